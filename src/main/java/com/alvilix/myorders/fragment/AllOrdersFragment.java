/*
 * Shows the signed-in user's orders page by page in a pull-to-refresh list. Each request posts the
 * user token and the page number to the order endpoint. The records in the response are appended
 * to one list that the adapter renders, and that list is cleared when a page-1 response arrives.
 * Pulling down restarts at page 1, pulling up asks for the next page, and tapping the empty view
 * reloads page 1. Expired-session codes send the user to login, and tapping a row opens the order
 * detail screen with the order's id, exception reason and time.
 */
package com.alvilix.myorders.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvilix.R;
import com.alvilix.bean.MyOrderBean;
import com.alvilix.bean.OrdersListviewItem;
import com.alvilix.db.DbUtil;
import com.alvilix.myorders.AllOrdersListviewItem;
import com.alvilix.myorders.ProcessOrdersDetail;
import com.alvilix.myorders.adapter.AllOrdersAdapter;
import com.alvilix.others.MyApplication;
import com.alvilix.utils.ToMainForLoginUtils;
import com.alvilix.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AllOrdersFragment extends Fragment implements View.OnClickListener {

    private AllOrdersAdapter ordersAdapter;
    private ArrayList<AllOrdersListviewItem> ordersListviewItems;
    private PullToRefreshListView ordersListView;
    private PullToRefreshListView allOrdersListView;
    private List<OrdersListviewItem> ordersListviewItem;
    private List<OrdersListviewItem> processOrdersListviewItems;
    private Gson gson;
    private MyOrderBean bean;
    /**
     * The next page to request. It starts at 1 and is reset to 1 by a refresh or an empty-view
     * tap. It is stepped back when a later page fails or comes back empty.
     */
    private int page =1;
    /**
     * The adapter reads this same object, so every change here is followed by
     * notifyDataSetChanged.
     */
    private List<MyOrderBean.DataBean> list = new ArrayList<>();
    private RelativeLayout noInfo;

    public AllOrdersFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentLayout = inflater.inflate(R.layout.fragment_orders_all, container, false);
        return fragmentLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
        // Order matters. initView finds the views that initListener configures, and the first
        // request needs the adapter and gson to exist.
        initData();
    }

    private void initData() {
        gson = new Gson();

            loadPage();

    }

    private void initListener() {
        ordersListviewItem = new ArrayList<>();
        processOrdersListviewItems = new ArrayList<>();
        setPullToRefreshLabel();
        // BOTH enables pull-down and pull-up, so both refresh callbacks below can fire.
        allOrdersListView.setMode(PullToRefreshBase.Mode.BOTH);
        ordersAdapter = new AllOrdersAdapter(getActivity(), list);
        allOrdersListView.setAdapter(ordersAdapter);
        noInfo.setOnClickListener(this);
        //点击进入订单详情界面
        allOrdersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.d("posistionAllOrder", ""+position);
                Log.d("posistionSize", ""+list.size());
                // The click position is one ahead of the adapter index, so position 1 reads item
                // 0.
                MyOrderBean.DataBean item = ordersAdapter.getItem(position-1);
                Intent intent = new Intent(getActivity(), ProcessOrdersDetail.class);
                Log.d("orderId0100：", ""+ item.getId());
                intent.putExtra("orderId", item.getId());
                intent.putExtra("exceptionReason", item.getExceptionReason());
                intent.putExtra("orderGetTime", item.getOrderGetTime());
                startActivity(intent);
            }
        });
        // OnRefreshListener2 gives each gesture its own callback, so each one can set page before
        // loading.
        allOrdersListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.d("onPullDownToRefresh", "----------------------xiala加载更多");
                page =1;
                loadPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.d("onPullUpToRefresh", "----------------------上拉加载更多");
                // The page is advanced before the request. onError and an empty response undo the
                // step, so the next pull-up asks for the same page again.
                page++;
                loadPage();
            }
        });
    }

    private void initView(View view) {
        noInfo = view.findViewById(R.id.ll_order_all_no_info);
        allOrdersListView = view.findViewById(R.id.fragment_orders_all_listview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The empty view acts as a retry button and reloads from the first page.
            case R.id.ll_order_all_no_info:
                page =1;
                loadPage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadPage() {
        Log.d("pullUpToRefresh", "-------------------------------");
        Log.d("pullUpToRefresh", "-------------111------------------");
        // Showing the list and hiding the empty view up front undoes the empty state left by an
        // earlier empty page 1.
        allOrdersListView.setVisibility(View.VISIBLE);
        noInfo.setVisibility(View.GONE);
        RequestParams params = new RequestParams(MyApplication.getServerUrl() + "/app/order/myorder.do");
        // The token sent is the stored user's id.
        params.addBodyParameter("token", DbUtil.getUserBean().getId());
        params.addBodyParameter("page",String.valueOf(page));
        // The connect timeout is in milliseconds, so 10000 is 10 seconds.
        params.setConnectTimeout(10000);
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("orderResult", result);
                // Rows are cleared only when page 1's response arrives, so old rows stay visible
                // while a refresh loads. The clear runs before the code is checked, so a page-1
                // expired-session reply also empties the list.
                if (page==1&&list.size()>0) {
                    list.clear();
                    ordersAdapter.notifyDataSetChanged();
                }

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Codes -8, -9 and -10 all lead to a toast and the login flow, and nothing is
                    // added to the list.
                    if (jsonObject.getInt("code") == -8 || jsonObject.getInt("code") == -9 || jsonObject.getInt("code") == -10) {
                        Log.d("toLOgin", "-----------------------------执行了跳转到登录界面的操作");
                        ToastUtil.toast(MyApplication.getContext(), "登录过期,请重新登录");
                        ToMainForLoginUtils.toLogin(MyApplication.getContext());
                    } else {
                        String data = jsonObject.getString("data");
                        // "{}" data means no orders. On page 1 the empty view is shown. On later
                        // pages the loaded rows stay and the page counter steps back.
                        if ("{}".equals(data)&&page==1) {
                            allOrdersListView.setVisibility(View.GONE);
                            noInfo.setVisibility(View.VISIBLE);
                        } else if(!"{}".equals(data)){
                            // The whole response is parsed again with Gson; the JSONObject above
                            // is used only for the code and the empty-data check.
                            MyOrderBean bean = gson.fromJson(result, MyOrderBean.class);
                            // Any non-negative code counts as success and appends the page's
                            // records after the rows already shown. A negative code is only
                            // logged.
                            if (bean.getCode() >= 0) {
                                List<MyOrderBean.DataBean> tempData = bean.getData();
                                Log.d("tempData.size()", ""+tempData.size());
                                list.addAll(tempData);
                                ordersAdapter.notifyDataSetChanged();

                            } else {
                                Log.d("pullUpToRefresh", bean.getMessage());
                            }
                        } else {
                            page--;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                allOrdersListView.onRefreshComplete();
                ToastUtil.toast(MyApplication.getContext(), "网络错误,请稍后再试");
                // Only pages after the first are rolled back, so page never drops below 1. For
                // example, a failed page 3 leaves page at 2, and the next pull-up asks for 3
                // again.
                if (page > 1) {
                    page--;
                }
                Log.e("ex：", "" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                allOrdersListView.onRefreshComplete();
                Log.e("cex：", "" + cex.getMessage());
            }

            @Override
            public void onFinished() {
                // Hides the refresh indicator once the request ends; the error and cancel paths
                // call it as well.
                allOrdersListView.onRefreshComplete();
                Log.d("onFinished：", "onFinished====");
            }
        });
    }

    private void setPullToRefreshLabel() {
        // The (true, false) proxy covers the header shown on pull-down; the (false, true) proxy
        // below covers the footer shown on pull-up.
        ILoadingLayout startLoading = allOrdersListView.getLoadingLayoutProxy(true, false);
        startLoading.setPullLabel("下拉刷新");
        startLoading.setRefreshingLabel("正在刷新中...");
        startLoading.setReleaseLabel("释放即可刷新");

        ILoadingLayout endLoading = allOrdersListView.getLoadingLayoutProxy(false, true);
        endLoading.setPullLabel("上拉加载更多");
        endLoading.setRefreshingLabel("拼命加载中...");
        endLoading.setReleaseLabel("释放即可加载更多");
    }
}
