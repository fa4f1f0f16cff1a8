/*
 * Shows the user's withdrawal history in a list that can be pulled down to reload and pulled up
 * for the next page. Both gestures, and a tap on the empty-state view, set page and call initData,
 * which posts the user id, page and token and handles the reply in a callback. The callback shares
 * page and list with the listeners: it clears list when page is 0, appends parsed rows, shows the
 * empty-state view for an empty first page, and steps page back when a later page fails or brings
 * nothing. It reads page when the reply arrives, not the value that was sent.
 */
package com.alvilix.moudle.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvilix.R;
import com.alvilix.bean.DrawCashHistoryBean;
import com.alvilix.dao.Dao;
import com.alvilix.db.DbUtil;
import com.alvilix.moudle.wallet.adapter.DrawCashHistoryAdapter;
import com.alvilix.others.MyApplication;
import com.alvilix.utils.constent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 钱包历史记录
 */
public class WithDrawCashHistoryActivity extends Activity implements View.OnClickListener {

    /**
     * Zero-based page number sent to the server. Pull-down and the placeholder tap reset it to 0,
     * and pull-up increments it; a pull-up that fails or brings no rows takes it back.
     */
    private int page;
    private ImageView ivBack;
    private RequestQueue queue;
    private Dao dao;
    /**
     * Mode BOTH, set in initListener, enables both pull-down and pull-up.
     */
    private PullToRefreshListView lvDrawCashHistory;
    private DrawCashHistoryAdapter adapter;
    /**
     * Same instance the adapter was built with, so the callback edits it in place and then calls
     * notifyDataSetChanged.
     */
    private List<DrawCashHistoryBean.DataBean> list = new ArrayList<>();
    private Gson gson;
    /**
     * Empty-state view, shown only when page 0 returns an empty array; tapping it reloads page 0.
     */
    private RelativeLayout noInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_draw_cash_history);
        // initView must come before initListener, which uses the views it looks up, and the first
        // load comes last.
        initView();
        initListener();
        initFirstPage();

    }

    private void initFirstPage() {
        page = 0;
        initData();
    }

    private void initListener() {
        noInfo.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        // Created before the first request because the callback in initData parses with it.
        gson = new Gson();

        setPullToRefreshLabel();
        lvDrawCashHistory.setMode(PullToRefreshBase.Mode.BOTH);

        adapter = new DrawCashHistoryAdapter(this, list);
        lvDrawCashHistory.setAdapter(adapter);

        lvDrawCashHistory.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 0;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request; the callback takes it back if that page fails or
                // is empty, e.g. page 3 with no rows returns to 2, so the next pull asks for 3
                // again.
                page++;
                initData();
                // Called right after the request starts, so the footer indicator closes without
                // waiting for the reply.
                lvDrawCashHistory.onRefreshComplete();
            }
        });
    }


    private void initView() {
        noInfo = (RelativeLayout) findViewById(R.id.ll_wallet_history_no_info);
        ivBack = (ImageView) findViewById(R.id.iv_draw_cash_history_back);
        lvDrawCashHistory = (PullToRefreshListView) findViewById(R.id.lv_drawcash_history);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_draw_cash_history_back:
                finish();
                break;

            case R.id.ll_wallet_history_no_info:
                page = 0;
                // A tap on the empty-state view retries from the first page.
                initData();
                break;
        }

    }

    private void initData() {
        // The list is shown and the empty-state view hidden before every request; the callback
        // hides the list again only for an empty first page.
        lvDrawCashHistory.setVisibility(View.VISIBLE);
        noInfo.setVisibility(View.GONE);
        RequestParams params = new RequestParams(MyApplication.getServerUrl() + "/app/worker/drawMoneyDetail.do");
        params.addBodyParameter("id", DbUtil.getUserBean().getId());
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("token", constent.getToken());
        params.setConnectTimeout(10 * 1000);
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("resultttttttt", "onSuccess: ------------------" + result);

                // The list is cleared only for page 0, and only once the response arrives. Old
                // rows stay visible while page 0 loads.
                if (page == 0 && list.size() > 0) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                }

                String data = null;
                try {
                    data = new JSONObject(result).getString("data");
                    // The data field must be exactly the text "[]" on page 0 to show the empty
                    // state; an empty array on a later page goes to the else branch, where page
                    // steps back. A reply with no data key throws and lands in the catch below.
                    if ("[]".equals(data) && page == 0) {
                        lvDrawCashHistory.setVisibility(View.GONE);
                        noInfo.setVisibility(View.VISIBLE);
                        Log.d("drawCashHistoryResult", "------空数据进来了-----------服务器这边返回的数据-----------------");

                    } else {
                        lvDrawCashHistory.onRefreshComplete();
                        Log.d("drawCashHistoryResult", "-----------------服务器这边返回的数据--------------解析之前进来了---");
                        DrawCashHistoryBean bean = gson.fromJson(result, DrawCashHistoryBean.class);
                        // Only a positive code appends rows. Otherwise nothing is added.
                        if (bean.getCode() > 0) {
                            Log.d("drawCashHistoryResult", "-------数据解析ok----------服务器这边返回的数据-----------进来了------");
                            List<DrawCashHistoryBean.DataBean> tempData = bean.getData();
                            list.addAll(tempData);
                            adapter.notifyDataSetChanged();
                            lvDrawCashHistory.onRefreshComplete();
                        }
                        if ((bean.getCode() <= 0 || bean.getData().size() == 0) && page > 0) {//加载失败或没有更多,页码退回
                            page--;
                        }
                        Log.d("drawCashHistoryResult", "-------数据解析错误----------服务器这边返回的数据-----------进来了------");

                    }
                } catch (JSONException e) {
                    if (page > 0) {//加载失败,页码退回
                        page--;
                    }
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                Log.d("LoadData", "onError");
                if (page > 0) {//加载失败,页码退回
                    page--;
                }
                lvDrawCashHistory.onRefreshComplete();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                cex.printStackTrace();
                Log.d("LoadData", "onCancelled");
                lvDrawCashHistory.onRefreshComplete();
            }

            @Override
            public void onFinished() {
                Log.d("LoadData", "onFinished");
                // Stops the indicator once more at the end of the request, whichever of the other
                // callbacks ran.
                lvDrawCashHistory.onRefreshComplete();
            }
        });


    }


    private void setPullToRefreshLabel() {
        // The proxy for (true, false) covers only the header shown on pull-down; the (false, true)
        // proxy below covers only the footer for pull-up.
        ILoadingLayout startLoading = lvDrawCashHistory.getLoadingLayoutProxy(true, false);// 顶部下拉
        startLoading.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLoading.setRefreshingLabel("正在刷新中...");// 刷新时
        startLoading.setReleaseLabel("释放即可刷新");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLoading = lvDrawCashHistory.getLoadingLayoutProxy(false, true);// 底部上拉
        endLoading.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        endLoading.setRefreshingLabel("拼命加载中...");// 刷新时
        endLoading.setReleaseLabel("释放即可加载更多");// 上拉达到一定距离时，显示的提示
    }
}
