/*
 * Loads and pages the user's orders with a status parameter of 1, using the same endpoint, paging
 * rules and row adapter as the full order list. One field tracks the page number: pull-down and
 * the empty-view tap reset it to 1, pull-up advances it, and failures or an empty later page step
 * it back. A page-1 response clears the shared list before new records are appended, and the
 * adapter redraws after each change. Expired-session codes send the user to login, and tapping a
 * row opens the order detail screen.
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvilix.R;
import com.alvilix.bean.MyOrderBean;
import com.alvilix.db.DbUtil;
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

public class CompleteOrdersFragment extends Fragment implements View.OnClickListener {


    private PullToRefreshListView completeListView;
    /**
     * Shared with ordersAdapter. It changes only in loadPage's callback, and each change is
     * followed by notifyDataSetChanged.
     */
    private List<MyOrderBean.DataBean> list = new ArrayList<>();
    private Gson gson;
    /**
     * Holds 0 until initData sets it to 1 just before the first request.
     */
    private int page;
    private RelativeLayout noInfo;
    /**
     * The full-list adapter is reused, so these orders get the same row layout and status badges.
     */
    private AllOrdersAdapter ordersAdapter;

    public CompleteOrdersFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentLayout = inflater.inflate(R.layout.fragment_orders_complete, container, false);
        return fragmentLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // initView must run first. initListener creates gson and the adapter that initData's
        // request relies on.
        initListener();
        initData();
    }

    private void initData() {
        page = 1;
        loadPage();
    }

    private void initListener() {
        // gson is created here, so it exists before the first response is parsed.
        gson = new Gson();
        completeListView.setMode(PullToRefreshBase.Mode.BOTH);
        setPullToRefreshLabel();
        ordersAdapter = new AllOrdersAdapter(getActivity(), list);
        completeListView.setAdapter(ordersAdapter);
        noInfo.setOnClickListener(this);
        //点击进入订单详情界面
        completeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.d("posistionAllOrder", ""+position);
                Log.d("posistionSize", ""+list.size());
                // One is subtracted to turn the list's click position into the adapter index, so
                // position 1 reads item 0.
                MyOrderBean.DataBean item = ordersAdapter.getItem(position-1);
                Intent intent = new Intent(getActivity(), ProcessOrdersDetail.class);
                Log.d("orderId0100：", ""+ item.getId());
                intent.putExtra("orderId", item.getId());
                intent.putExtra("exceptionReason", item.getExceptionReason());
                intent.putExtra("orderGetTime", item.getOrderGetTime());
                startActivity(intent);
            }
        });



        completeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh restarts from the first page. The old rows stay until page 1's
                // response clears them.
                page = 1;
                loadPage();
                Log.d("OnRefresh", "onPullDownToRefresh");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request. A failed or empty response decrements
                // it again, so the next pull-up repeats that page.
                page++;
                loadPage();
                Log.d("OnRefresh", "onPullDownToRefresh");
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Tapping the empty view reloads from page 1.
            case R.id.ll_order_com_no_info:
                page =1;
                loadPage();
                break;
            default:
                break;
        }
    }

    private void initView(View view) {
        noInfo = view.findViewById(R.id.ll_order_com_no_info);
        completeListView = (PullToRefreshListView) view.findViewById(R.id.fragment_orders_complete_listview);
    }

    private void loadPage() {

        // Shows the list and hides the empty view before each request, undoing an earlier empty
        // result.
        completeListView.setVisibility(View.VISIBLE);
        noInfo.setVisibility(View.GONE);
        RequestParams params = new RequestParams(MyApplication.getServerUrl() + "/app/order/myorder.do");
        params.addBodyParameter("token", DbUtil.getUserBean().getId());
        params.addBodyParameter("page", String.valueOf(page));
        // This is the same request as the full order list, plus a status parameter of 1.
        params.addBodyParameter("status", "1");
        // A connect timeout of 10000 ms, which is 10 seconds.
        params.setConnectTimeout(10000);
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("orderResult", result);
                // The clear happens on page 1 before the response code is checked, so a page-1
                // expired-session reply also empties the list.
                if (page == 1 && list.size() > 0) {
                    list.clear();
                    ordersAdapter.notifyDataSetChanged();
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Codes -8, -9 and -10 show the expired-login toast, start the login flow and
                    // add nothing to the list.
                    if (jsonObject.getInt("code") == -8 || jsonObject.getInt("code") == -9 || jsonObject.getInt("code") == -10) {
                        ToastUtil.toast(MyApplication.getContext(), "登录过期,请重新登录");
                        ToMainForLoginUtils.toLogin(MyApplication.getContext());
                    } else {
                        String data = jsonObject.getString("data");
                        // "{}" on page 1 shows the empty view. On later pages it leaves the loaded
                        // rows untouched and steps the page counter back.
                        if ("{}".equals(data) && page == 1) {
                            completeListView.setVisibility(View.GONE);
                            noInfo.setVisibility(View.VISIBLE);
                          } else if (!"{}".equals(data)) {
                            MyOrderBean bean = gson.fromJson(result, MyOrderBean.class);
                            // A non-negative code appends the records after the loaded rows. A
                            // negative code shows the server's message in a toast and also logs
                            // it.
                            if (bean.getCode() >= 0) {
                                List<MyOrderBean.DataBean> tempData = bean.getData();
                                Log.d("tempData.size()", "" + tempData.size());
                                list.addAll(tempData);
                                ordersAdapter.notifyDataSetChanged();

                            } else {
                                Toast.makeText(getActivity(), bean.getMessage(), Toast.LENGTH_SHORT).show();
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
                completeListView.onRefreshComplete();
                ToastUtil.toast(MyApplication.getContext(), "网络错误,请稍后再试");
                // Only pages above 1 are rolled back, so page stays at 1 or more. For example, a
                // failed page 4 becomes 3, so the next pull-up retries 4.
                if (page > 1) {
                    page--;
                }
                Log.e("ex：", "" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                completeListView.onRefreshComplete();
                Log.e("cex：", "" + cex.getMessage());
            }

            @Override
            public void onFinished() {
                // Ends the refresh animation when the request finishes; the error and cancel paths
                // call it too.
                completeListView.onRefreshComplete();
                Log.d("onFinished：", "onFinished====");
            }
        });
    }
    private void setPullToRefreshLabel() {
        // Pull-down header labels come from the (true, false) proxy, and pull-up footer labels
        // come from the (false, true) proxy.
        ILoadingLayout startLoading = completeListView.getLoadingLayoutProxy(true, false);
        startLoading.setPullLabel("下拉刷新");
        startLoading.setRefreshingLabel("正在刷新中...");
        startLoading.setReleaseLabel("释放即可刷新");

        ILoadingLayout endLoading = completeListView.getLoadingLayoutProxy(false, true);
        endLoading.setPullLabel("上拉加载更多");
        endLoading.setRefreshingLabel("拼命加载中...");
        endLoading.setReleaseLabel("释放即可加载更多");
    }
}
