/*
 * Fetches the orders matching one search field page by page, shows them in a pull-to-refresh list,
 * and opens a detail screen for a tapped order. onCreate reads the type and keyword extras,
 * enables both pull directions with their labels, and calls loadPage once. The refresh listeners
 * change the shared page counter and call loadPage again. loadPage posts the worker id, page,
 * token and one filter chosen by type, then appends the parsed orders to list, which is shared
 * with the adapter. Every callback path stops the refresh indicator.
 */
package com.alvilix.myorders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvilix.R;
import com.alvilix.bean.MyOrderBean;
import com.alvilix.bean.OrdersListviewItem;
import com.alvilix.db.DbUtil;
import com.alvilix.myorders.adapter.AllOrdersAdapter;
import com.alvilix.others.MyApplication;
import com.alvilix.utils.constent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 根据搜索条件查询到的订单列表
 */
public class SearchOrderListActivity extends Activity {

	private Gson gson;
	private PullToRefreshListView lvSearch;
	/**
	 * This same instance is given to AllOrdersAdapter, so loadPage changes it in place and
	 * notifies the adapter instead of replacing it.
	 */
	private List<MyOrderBean.DataBean> list = new ArrayList<MyOrderBean.DataBean>();
	private AllOrdersAdapter ordersAdapter;
	private List<OrdersListviewItem> processOrdersListviewItems;
	/**
	 * Pages start at 1. Pull-down resets to 1 and pull-up moves to the next page before requesting
	 * it; a pull-up that fails or finds no more steps back.
	 */
	private int page = 1;
	private String searchContent;
	/**
	 * Holds the label SearchOrder sent as "type". loadPage picks the filter parameter name by
	 * matching this label.
	 */
	private String mIdType;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_order_list_acticity);
		gson = new Gson();

		Intent mIntent = getIntent();
		searchContent = mIntent.getStringExtra("searchContent");
		mIdType = mIntent.getStringExtra("type");
		lvSearch = (PullToRefreshListView) findViewById(R.id.search_orders_listview);
		// BOTH turns on pull-down refresh and pull-up load more, and each is handled by the
		// listener set below.
		lvSearch.setMode(PullToRefreshBase.Mode.BOTH);
		ordersAdapter = new AllOrdersAdapter(this, list);
		setPullToRefreshLabel();
		lvSearch.setAdapter(ordersAdapter);

		// 加载数据
		loadPage();
		lvSearch.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// With page at 1, onSuccess clears list before adding, so a refresh replaces the
				// rows rather than appending to them.
				page = 1;
				loadPage();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page++;
				loadPage();
			}
		});

		lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表带有下拉头，位置需减一
				MyOrderBean.DataBean item = ordersAdapter.getItem(position - 1);
				// The detail screen gets the tapped order's id, exception reason and get-time
				// under these keys.
				Intent intent = new Intent(SearchOrderListActivity.this,
						ProcessOrdersDetail.class);
				Log.d("orderId0100：", ""+item.getId());
				intent.putExtra("orderId", item.getId());
				intent.putExtra("exceptionReason", item.getExceptionReason());
				intent.putExtra("orderGetTime", item.getOrderGetTime());
				startActivity(intent);
			}
		});

		ImageView ivBack = (ImageView) findViewById(R.id.iv_search_order_list_back);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 按搜索条件查询订单
	 */
	private void loadPage() {
		RequestParams params = new RequestParams(MyApplication.getServerUrl()
				+ "/app/order/myorder.do");
		// The worker id comes from the stored user, and page is sent as a string.
		params.addBodyParameter("workerId", (DbUtil.getUserBean().getId()));
		params.addBodyParameter("page", String.valueOf(page));
		Log.d("mIdType", "-------------------"+mIdType);
		// At most one filter is added. A null or unmatched type sends only worker, page and token.
		if("订单号".equals(mIdType)){// 订单号
			params.addBodyParameter("orderSn",searchContent);
			Log.d("mIdType", "-------------------"+mIdType);
		}else if("客户名".equals(mIdType)){// 客户名称
			params.addBodyParameter("customerName",searchContent);
			Log.d("mIdType", "-------------------"+mIdType);
		}else if("客户电话".equals(mIdType)){// 客户电话
			params.addBodyParameter("customerPhone",searchContent);
			Log.d("mIdType", "-------------------"+mIdType);
		}
		params.addBodyParameter("token", constent.getToken());
		// The connect timeout is 10000 ms, which is 10 seconds.
		params.setConnectTimeout(10000);
		x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Log.d("orderResult", result);
				// 清空数据
				if (page == 1) {
					// Clearing happens before parsing, so if a page-1 response has a negative
					// code, the list is still left empty.
					if (list.size() > 0) {
						list.clear();
						ordersAdapter.notifyDataSetChanged();
					}
				}
				MyOrderBean orderBean = gson.fromJson(result,
						MyOrderBean.class);
				// Any code of zero or above counts as success.
				if (orderBean.getCode() >= 0) {
					List<MyOrderBean.DataBean> tempData = orderBean
							.getData();
					Log.d("tempData.size()", tempData.size() + "");
					// Rows build up across pages: a page 1 of 10 followed by a page 2 of 10 leaves
					// 20 rows.
					list.addAll(tempData);
					ordersAdapter.notifyDataSetChanged();
					// 上拉没有更多时页码退回，下次上拉再请求这一页
					if (tempData.isEmpty() && page > 1) {
						page--;
					}
				} else {
					// A negative code only logs the message, and page is not stepped back on this
					// path.
					Log.d("pullUpToRefresh", orderBean.getMessage());
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				lvSearch.onRefreshComplete();
				// Steps back only after a pull-up, so a failed first page or refresh keeps page at
				// 1.
				if (page > 1) {
					page--;
				}
				Log.e("ex：", "" + ex.getMessage());
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				lvSearch.onRefreshComplete();
				Log.e("cex：", "" + cex.getMessage());
			}

			@Override
			public void onFinished() {
				// On the success path this is the only place the indicator is stopped.
				lvSearch.onRefreshComplete();
				Log.d("onFinished：", "onFinished====");
			}
		});
	}

	private void setPullToRefreshLabel() {
		// The arguments (true, false) select the header used by pull-down, and (false, true)
		// select the footer used by pull-up.
		ILoadingLayout startLoading = lvSearch.getLoadingLayoutProxy(true,
				false);
		startLoading.setPullLabel("下拉刷新");
		startLoading.setRefreshingLabel("正在刷新中...");
		startLoading.setReleaseLabel("释放即可刷新");

		ILoadingLayout endLoading = lvSearch.getLoadingLayoutProxy(false, true);
		endLoading.setPullLabel("上拉加载更多");
		endLoading.setRefreshingLabel("拼命加载中...");
		endLoading.setReleaseLabel("释放即可加载更多");
	}
}
