/*
 * Shows the signed-in user's wallet entries in a pull-to-refresh list that loads from the server
 * one page at a time. onCreate finds the views, wires the listeners and adapter, then loads page
 * 0. Pulling down or tapping the empty-state panel also restarts at page 0, while pulling up asks
 * for the next page. Every load goes through initData, which posts the user id, a fixed logType of
 * -1, the page and a token, then adds the returned rows to the list the adapter shares. The page
 * field is the only paging state: a later-page load that errors, fails to parse, is rejected or
 * comes back empty steps it back by one.
 */
package com.alvilix.moudle.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvilix.R;
import com.alvilix.bean.BothEndDetailsBean;
import com.alvilix.db.DbUtil;
import com.alvilix.others.MyApplication;
import com.alvilix.utils.constent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BothEndDetailsActivity extends AppCompatActivity implements View.OnClickListener{
    private RelativeLayout noInfo;
    private PullToRefreshListView lvIncomeDetails;
    private ImageView ivBack;
    /**
     * Zero-based page index sent with each request; it is the only record of how far the list has
     * been loaded.
     */
    private int page;
    /**
     * Backing rows for the list, handed by reference to the adapter, so any change here shows only
     * after adapter.notifyDataSetChanged.
     */
    private List<BothEndDetailsBean.DataBean> list = new ArrayList<>();
    /**
     * Last parsed reply; it is read only inside onSuccess.
     */
    private BothEndDetailsBean bean;
    private BothEndDetailsAdapter adapter;
    private Gson gson;
    private TextView tvTransaction;
    private TextView tvType;
    private TextView tvLoan;
    private TextView tvDate;
    private TextView tvOrderNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_details);
        //初始化视图
        initView();
        //初始化相应
        initListener();
        //初始化数据
        initFirstPage();
    }

    /**
     * Resetting page to 0 makes onSuccess clear the old rows instead of appending to them.
     */
    private void initFirstPage() {
        page = 0;
        initData();
    }

    private void initListener() {
        noInfo.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        gson = new Gson();
        // BOTH enables the pull-down and pull-up gestures, which map to the two refresh callbacks
        // below.
        lvIncomeDetails.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter gets the same list object that onSuccess fills, not a copy.
        adapter = new BothEndDetailsAdapter(this, list);
        lvIncomeDetails.setAdapter(adapter);
        //进入明细详情界面
        lvIncomeDetails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list reports positions one higher than the index into list,
                // so each lookup uses position-1; for example, the first row arrives as position
                // 1. Each field the detail screen shows is passed as its own named extra.
                Intent intent = new Intent(BothEndDetailsActivity.this, BothEndContentActivity.class);
                intent.putExtra("logType", list.get(position-1).getLogType());
                intent.putExtra("money",list.get(position-1).getMoney());
                intent.putExtra("createTime",list.get(position-1).getCreateTime());
                intent.putExtra("WithdrawalSn",list.get(position-1).getWithdrawalSn());
                intent.putExtra("orderSn",list.get(position-1).getOrderSn());
                intent.putExtra("accountLogSn",list.get(position-1).getAccountLogSn());
                startActivity(intent);
            }
        });
        //下拉刷新直接网络刷新
        lvIncomeDetails.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//从头开始 0
                // Restarting at 0 makes onSuccess drop the old rows before the fresh ones are
                // added.
                page = 0;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//加载更多 --请求更多网络数据
                // page is raised before the request, so initData asks for the page after the last
                // one loaded; a load that fails or brings no rows takes it back.
                page ++ ;
                initData();
            }
        });
    }

    private void initView() {
        //无数据
        noInfo = (RelativeLayout) findViewById(R.id.ll_wallet_history_no_info_details);
        //收入支出列表
        lvIncomeDetails = (PullToRefreshListView) findViewById(R.id.lv_wallet_income_details);
        ivBack = (ImageView) findViewById(R.id.iv_wallet_income_details);
        tvTransaction = (TextView) findViewById(R.id.tv_both_end_content_transaction);
        tvType = (TextView) findViewById(R.id.tv_both_end_content_type);
        tvLoan = (TextView) findViewById(R.id.tv_both_end_content_loan);
        tvDate = (TextView) findViewById(R.id.tv_both_end_content_date);
        tvOrderNum = (TextView) findViewById(R.id.tv_both_end_content_order_num);
    }

    //处理点击
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_wallet_income_details:
                finish();
                break;
            // Tapping the empty-state panel retries from the first page.
            case R.id.ll_wallet_history_no_info_details://重新刷新数据
                page = 0;
                initData();
                break;
            default:
                break;
        }
    }

    private void initData() {
        // Show the list and hide the empty panel up front; onSuccess swaps them back only when
        // page 0 returns no rows.
        lvIncomeDetails.setVisibility(View.VISIBLE);
        noInfo.setVisibility(View.GONE);
        Log.d("id ,logType ,index",DbUtil.getUserBean().getId()+ " "  + String.valueOf(-1) + " "+String.valueOf(page));
        RequestParams params = new RequestParams(MyApplication.getServerUrl() + "/app/worker/receiptsBranchDetail.do");
        params.addBodyParameter("id",String.valueOf(DbUtil.getUserBean().getId()));
        params.addBodyParameter("logType",String.valueOf(-1));
        params.addBodyParameter("page",String.valueOf(page));
        params.addBodyParameter("token", constent.getToken());
        x.http().request(HttpMethod.POST, params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("BothEndDetailsBean","---------------确认一下拂去其返回了几条数据"+result);
                // Clearing happens before the reply is parsed, so on a refresh the old rows are
                // gone even if parsing then fails.
                if (page == 0) {//刷新清空--
                    if (list.size() > 0) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                    }
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws when the reply has no data key, which lands in the catch
                    // below and rolls the page back.
                    String data = jsonObject.getString("data");
                    // The raw string check catches only an empty first page; an empty later page
                    // skips it, is parsed by Gson and handled by the size check below.
                    if ("[]".equals(data) && page == 0) {//重新刷新时 数据为空时
                        lvIncomeDetails.setVisibility(View.GONE);
                        noInfo.setVisibility(View.VISIBLE);
                        Log.d("BothEndDetailsBean","---------数据是空的时候进来了------解析完成了");
                    } else {//数据不是空数据
                        bean = gson.fromJson(result, BothEndDetailsBean.class);
                        // Rows are added only when code is above 0. Any other code adds nothing and
                        // shows no message.
                        if (bean.getCode() >0) {
                            Log.d("BothEndDetailsBean","---------------解析完成了");
                            List<BothEndDetailsBean.DataBean> tempList = bean.getData();
                            if (tempList.size() >0) {//数据不为空
                                list.addAll(tempList);//添加新数据
                                Log.d("BothEndDetailsBean","---------------进来了");
                                adapter.notifyDataSetChanged();
                                lvIncomeDetails.onRefreshComplete();
                            } else if (page != 0){//非第一页没有更多数据
                                page--;
                                Toast.makeText(BothEndDetailsActivity.this, "无更多明细", Toast.LENGTH_SHORT).show();
                            }
                        } else if (page > 0) {//加载失败,页码退回
                            page--;
                        }
                    }

                } catch (JSONException e) {
                    if (page > 0) {//加载失败,页码退回
                        page--;
                    }
                    e.printStackTrace();
                    Log.d("BothEndDetailsBean","---------------解析出错");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("LoadData", "onError");
                if (page > 0) {//加载失败,页码退回
                    page--;
                }
                // The refresh indicator is stopped here as well as in onFinished.
                lvIncomeDetails.onRefreshComplete();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.d("LoadData", "onCancelled");
                // A cancelled request does not roll the page back.
                lvIncomeDetails.onRefreshComplete();
            }

            @Override
            public void onFinished() {
                Log.d("LoadData", "onFinished");
                // onFinished follows each of the other callbacks, so the refresh indicator is
                // stopped whatever the outcome.
                lvIncomeDetails.onRefreshComplete();
            }
        });
    }


}
