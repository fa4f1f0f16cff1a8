/*
 * Lists the user's fixed orders with pull-down refresh and pull-up paging, and opens an order's
 * detail screen on tap. The page counter is shared: refresh sets it to 0, pull-up adds 1, and
 * loadPage posts it to the server. The response callbacks then clear, append to or keep the shared
 * list the adapter shows, or step the counter back when a page fails or comes back empty. Tapping
 * an order sets isStartTo so that onResume rebuilds the list from page 0 when the user returns.
 */
package com.alvilix.orders;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvilix.R;
import com.alvilix.bean.FixedOrderBean;
import com.alvilix.bean.OrdersListviewItem;
import com.alvilix.db.DbUtil;
import com.alvilix.others.BaseActivity;
import com.alvilix.others.MyApplication;
import com.alvilix.utils.ToastUtil;
import com.alvilix.utils.constent;
import com.alvilix.utils.progressDialogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*订单信息*/
public class OrdersActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set when a detail screen is opened. onResume uses it to rebuild the list once and then
     * clears it.
     */
    private boolean isStartTo = false;
    private PullToRefreshListView pullToListView;
    /**
     * Zero-based page sent with each request. A value of 0 means refresh, so a successful response
     * on it clears the list before appending.
     */
    private int page = 0;
    //数据结果集中的data封装成的list集合
    private List<FixedOrderBean.DataBean> list = new ArrayList<>();

    //ListView的适配器
    private OrdersListviewAdapter ordersListviewAdapter;
    private ImageView mIvBack;
    private int curPage;
    private RelativeLayout orderNoInfo;

    private List<OrdersListviewItem> ordersListviewItems = new ArrayList<>();
    private Gson gson;
    /*最后的工单创建时间*/
    private Date leastOrderTime = null;
    /*加载数据次数*/
    private int loadDataCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.orders);
        //gson 初始化
        gson = new Gson();
        initView();
        initListener();

    }

    private void initListener() {

        // Tapping the empty-state layout retries from the first page.
        orderNoInfo.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_order_no_info:
                page = 0;
                loadPage();

                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a return from the detail screen rebuilds the list. The first onResume after
        // onCreate skips it, because onCreate has already called initView.
        if (isStartTo) {
            initView();
            isStartTo = false;
        }
    }


    /**
     * Calling this again clears the shared list, goes back to the first page, installs a new adapter
     * and replaces the listeners instead of adding more. It then starts a request.
     */
    private void initView() {
        //当工单无信息时出现的布局
        orderNoInfo = (RelativeLayout) findViewById(R.id.ll_order_no_info);

        //刷新组件
        pullToListView = (PullToRefreshListView) findViewById(R.id.orders_listview);


        //订单界面的返回按钮
        ImageView ivOrderBack = (ImageView) findViewById(R.id.iv_order_back);
        ivOrderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //给ListView设置适配器
        list.clear();
        // Reset before the new adapter is installed, so the adapter starts on an empty list that
        // loadPage fills from page 0.
        page = 0;
        ordersListviewAdapter = new OrdersListviewAdapter(OrdersActivity.this, list);


        // BOTH enables the pull-down and pull-up gestures handled by the listener below.
        pullToListView.setMode(PullToRefreshBase.Mode.BOTH);

        //设置刷新的拉动标签
        setPullToRefreshLabel();

        pullToListView.setAdapter(ordersListviewAdapter);
        // The first request starts here without any gesture, before the refresh listener is set.
        loadPage();

        //设置刷新监听
        pullToListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //调用下拉刷新的更新数据的方法
                //给page赋值0，每次都刷新请求，0代表刷新
                page = 0;
                loadPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the next page. If that page comes back empty or fails, the callbacks
                // step the counter back so the next pull-up asks for it again.
                page += 1;
                loadPage();
            }
        });

        pullToListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //list和ListView可能会出现差位，因为ListView中头部会有一个
                Log.d("OrdersActivity : ", "" + position);
                // Position 1 maps to list item 0.
                FixedOrderBean.DataBean listBean = ordersListviewAdapter.getItem(position - 1);
                Intent intent = new Intent(OrdersActivity.this, OrderDetailActivity.class);
                intent.putExtra("orderId", listBean.getId());
                // The countdown text is read from the tapped row's view rather than recomputed, so
                // the detail screen receives what the row showed.
                intent.putExtra("cutDownTime", ((TextView) view.findViewById(R.id.orders_listview_item_countdown_tv)).getText().toString());
                isStartTo = true;
                startActivity(intent);
            }
        });
    }

    private void loadPage() {
        // The dialog is also dismissed in onFinished, which runs after success, error or cancel.
        progressDialogUtil.showDialog(this, "正在加载数据.....");
        // Each request resets the screen to show the list. The empty-state layout returns only if
        // page 0 comes back empty.
        pullToListView.setVisibility(View.VISIBLE);
        orderNoInfo.setVisibility(View.GONE);
        Log.d("page", "" + page);
        RequestParams params = new RequestParams(MyApplication.getServerUrl() + "/app/order/fixed.do");

        // The body carries the user id from the local database, the page number and the token, and
        // the connection must open within 10 seconds.
        params.addBodyParameter("id", DbUtil.getUserBean().getId());
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("token", constent.getToken());
        params.setConnectTimeout(10 * 1000);
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("orderResult", result);
                // Clearing waits for the response, so the old rows stay visible while a refresh is
                // in flight.
                if (page == 0 && list.size() > 0) {
                    list.clear();
                    ordersListviewAdapter.notifyDataSetChanged();
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws JSONException when the response has no "data" key. That
                    // case is only logged, and onFinished still closes the dialog and the refresh.
                    String data = jsonObject.getString("data");


                    // The server reports no data as a "data" value of "{}". On page 0 the empty
                    // layout replaces the list; on later pages a "no more" toast is shown, the list
                    // is kept and the page counter steps back.
                    if ("{}".equals(data) && page == 0) {
                        //数据为空时显示无信息的界面
                        Log.d("getCount", "---------------------------数据是空的");
                        pullToListView.setVisibility(View.GONE);
                        orderNoInfo.setVisibility(View.VISIBLE);
                    } else if ("{}".equals(data)) {
                        ToastUtil.toast(OrdersActivity.this, "没有更多信息");
                        // Example: pulling up from page 2 requests page 3, and an empty reply sets
                        // the counter back to 2.
                        page--;

                    } else {

                        //请求成功后需要将数据解析，对象解析，gson解析
                        FixedOrderBean bean = gson.fromJson(result, FixedOrderBean.class);
                        Log.d("getCount", "数据获取到以后的bean存在的状态" + bean.getData().equals(""));
                        // A negative code keeps the list as it was and shows the server's message.
                        // A code of zero or more appends this page's items after those already
                        // loaded.
                        if (bean.getCode() >= 0) {
                            Log.d("getCount", "数据获取到以后的bean中的code值" + bean.getCode());
                            List<FixedOrderBean.DataBean> tempData = bean.getData();
                            Log.d("tempData.size()", tempData.size() + "");
                            list.addAll(tempData);
                        } else {
                            Toast.makeText(OrdersActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();

                        }
                        progressDialogUtil.dismiss();
                        ordersListviewAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                pullToListView.onRefreshComplete();
                Toast.makeText(OrdersActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                // The counter never goes below 0. A failed page 3 sets it to 2, so the next
                // pull-up asks for page 3 again.
                if (page > 0) {
                    page--;
                }
                Log.d("orderResult", "--------------onError");

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                pullToListView.onRefreshComplete();
                Log.d("orderResult", "--------------onCancelled");
            }

            @Override
            public void onFinished() {
                // Ends the pull animation on every outcome, and the dismiss here covers the paths
                // that skip the earlier one.
                pullToListView.onRefreshComplete();
                progressDialogUtil.dismiss();
                Log.d("onFinished：", "onFinished====");

            }
        });
    }

    /**
     * The first proxy (start true, end false) labels the pull-down header, and the second labels
     * the pull-up footer.
     */
    private void setPullToRefreshLabel() {
        //手动提供所要刷新的上下文
        ILoadingLayout startLoading = pullToListView.getLoadingLayoutProxy(true, false);
        startLoading.setPullLabel("下拉刷新");// 下拉刷新
        startLoading.setRefreshingLabel("正在刷新中...");// 刷新时
        startLoading.setReleaseLabel("释放即可刷新");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLoading = pullToListView.getLoadingLayoutProxy(false, true);
        endLoading.setPullLabel("上拉加载更多");// 上拉刷新
        endLoading.setRefreshingLabel("拼命加载中...");// 刷新时
        endLoading.setReleaseLabel("释放即可加载更多");// 上拉到一定距离时，显示的提示
    }


}
