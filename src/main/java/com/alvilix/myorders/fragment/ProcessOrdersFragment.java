/*
 * Shows a paged, pull-to-refresh list of orders requested with status "2", and opens
 * ProcessOrdersDetail for a tapped row. After the view exists, the views are wired and page 1 is
 * loaded. Pulling down or tapping the no-info panel reloads page 1, and pulling up asks for the
 * next page. getRefreshData posts the token, page and status. Its success callback empties the
 * list for page 1, sends expired sessions to login, shows the no-info panel for an empty first
 * page and appends rows otherwise. page and list are the shared state that the gestures and
 * callbacks change.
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

/**
 * 类描述：正在执行订单列表
 */
public class ProcessOrdersFragment extends Fragment implements View.OnClickListener {

    /**
     * Passed to the adapter in initListener and changed in place; each change is followed by
     * notifyDataSetChanged.
     */
    private List<MyOrderBean.DataBean> list = new ArrayList<MyOrderBean.DataBean>();
    private Gson gson;
    /**
     * One-based page number sent with each request. It is reset to 1 for a reload and raised by
     * one on pull-up. It is lowered again on a network error or an empty later page, so the next
     * pull-up asks for the same page.
     */
    private int page;
    private RelativeLayout noinfo;
    private AllOrdersAdapter processOrdersAdapter;
    private PullToRefreshListView processOrdersListView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentLayout = inflater.inflate(R.layout.fragment_orders_process,container,false);
        return fragmentLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because initListener uses noinfo and the list view. initListener
        // in turn creates gson and the adapter that the callback started by initData relies on.
        initView(view);
        initListener();
        initData();
    }

    private void initData() {
        page = 1;
        getRefreshData();
    }

    private void initListener() {
        noinfo.setOnClickListener(this);
        gson = new Gson();
        // BOTH turns on the pull-down and pull-up gestures, which reach the two callbacks of
        // OnRefreshListener2 below.
        processOrdersListView.setMode(PullToRefreshBase.Mode.BOTH);
        processOrdersAdapter = new AllOrdersAdapter(getActivity(), list);
        setPullToRefreshLabel();
        processOrdersListView.setAdapter(processOrdersAdapter);
        processOrdersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.d("posistionAllOrder", "" + position);
                Log.d("posistionSize", "" + list.size());

                // 列表带有下拉头部，位置需减一
                MyOrderBean.DataBean item = processOrdersAdapter.getItem(position -1);
                Intent intent = new Intent(getActivity(), ProcessOrdersDetail.class);
                Log.d("orderId0100：", "" + item.getId());
                intent.putExtra("orderId", item.getId());
                intent.putExtra("exceptionReason", item.getExceptionReason());
                intent.putExtra("orderGetTime", item.getOrderGetTime());
                startActivity(intent);
            }
        });
        processOrdersListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getRefreshData();
                Log.d("OnRefresh", "onPullDownToRefresh");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request; onError or an empty response moves it
                // back.
                page = page + 1;
                getRefreshData();
                Log.d("OnRefresh", "onPullUpToRefresh");
            }
        });
    }
    private void initView(View view) {
        noinfo = (RelativeLayout) view.findViewById(R.id.ll_order_pro_no_info);
        processOrdersListView = (PullToRefreshListView) view.findViewById(R.id.fragment_orders_process_listview);
    }

    /**
     * 点击无订单提示时重新加载第一页
     * @param v 被点击的view
     */
    @Override
    public void onClick(View v) {
        // Only the no-info panel is registered with this listener.
        switch (v.getId()){

            case R.id.ll_order_pro_no_info:
                page = 1;
                getRefreshData();
                break;
            default:
                break;

        }
    }


    private void getRefreshData() {

        // Shows the list and hides the no-info panel before each request, so an earlier empty
        // state does not stay on screen while loading.
        processOrdersListView.setVisibility(View.VISIBLE);
        noinfo.setVisibility(View.GONE);
        RequestParams params = new RequestParams(MyApplication.getServerUrl() + "/app/order/myorder.do");
        // The user's id from DbUtil is sent as the token.
        params.addBodyParameter("token", DbUtil.getUserBean().getId());
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("status", "2");
        params.setConnectTimeout(10*1000);

        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Log.d("orderResult", result);
                // This runs before the response is parsed, so on page 1 even an expired-session or
                // failed response leaves the list empty.
                if (page == 1 && list.size() > 0) {
                    list.clear();
                    processOrdersAdapter.notifyDataSetChanged();
                }

                try {
                        JSONObject jsonObject = new JSONObject(result);

                        //返回码为-8,-9,-10时登录过期，跳转到登录页面
                    if (jsonObject.optInt("code") == -8 || jsonObject.optInt("code") == -9
                                || jsonObject.optInt("code") == -10) {
                            ToastUtil.toast(MyApplication.getContext(), "登录过期,请重新登录");
                            ToMainForLoginUtils.toLogin(MyApplication.getContext());
                        } else {

                            // getString throws JSONException when data is absent; the catch below
                            // only prints the stack trace, so page and the list stay as they are.
                            String data = jsonObject.getString("data");
                            //第一页没有data时，显示无订单提示
                            if ("{}".equals(data) && page == 1) {
                                processOrdersListView.setVisibility(View.GONE);
                                noinfo.setVisibility(View.VISIBLE);
                           //有data时解析
                            } else if (!"{}".equals(data)) {
                                // The whole response string is parsed again with Gson, this time
                                // into MyOrderBean.
                                MyOrderBean bean = gson.fromJson(result, MyOrderBean.class);
                                //成功
                                if (bean.getCode() >= 0) {
                                    List<MyOrderBean.DataBean> tempData = bean.getData();
                                    Log.d("tempData.size()", "" + tempData.size());
                                    list.addAll(tempData);
                                    processOrdersAdapter.notifyDataSetChanged();
                                    //失败
                                } else {
                                    Toast.makeText(getActivity(), bean.getMessage(), Toast.LENGTH_SHORT).show();
                                    Log.d("pullUpToRefresh", bean.getMessage());
                                }
                            } else {
                                // A later page with empty data steps page back: if page 3 is
                                // empty, page becomes 2, the list is unchanged and the next
                                // pull-up requests page 3 again.
                                page--;
                            }
                        }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                processOrdersListView.onRefreshComplete();
                ToastUtil.toast(MyApplication.getContext(), "网络错误,请稍后再试");
                // Page 1 is never lowered, so a pull-down after an error still asks for page 1.
                if (page > 1) {
                    page--;
                }
                Log.e("ex：", "" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                processOrdersListView.onRefreshComplete();
                Log.e("cex：", "" + cex.getMessage());

            }

            @Override
            public void onFinished() {
                // onSuccess does not call onRefreshComplete, so this is what stops the indicator
                // after a successful load.
                processOrdersListView.onRefreshComplete();
                Log.d("onFinished：", "onFinished====");

            }


        });

    }


    private void setPullToRefreshLabel() {
        //下拉标签
        ILoadingLayout startLoading = processOrdersListView.getLoadingLayoutProxy(true, false);
        startLoading.setPullLabel("下拉刷新");
        startLoading.setRefreshingLabel("正在刷新中...");
        startLoading.setReleaseLabel("释放即可刷新");
        //上拉标签
        ILoadingLayout endLoading = processOrdersListView.getLoadingLayoutProxy(false, true);
        endLoading.setPullLabel("上拉加载更多");
        endLoading.setRefreshingLabel("拼命加载中...");
        endLoading.setReleaseLabel("释放即可加载更多");

    }
}
