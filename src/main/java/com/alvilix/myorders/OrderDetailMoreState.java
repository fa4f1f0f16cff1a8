/*
 * Shows the progress of one order as a row of stage icons with timestamps, plus buttons to
 * reschedule or add a cost. onCreate reads the order id, state code, check result and other extras
 * from the launching intent and collects six stage rows and six time labels into lists. It then
 * calls initData, which posts the history request; the success callback parses the JSON with the
 * shared Gson and passes the entry list to the handler, which fills the time labels by position.
 * initData must run after orderId and gson are set, because the request and its callback read
 * both. Coming back from the add-cost screen closes this screen with result 1.
 */
package com.alvilix.myorders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alvilix.R;
import com.alvilix.bean.OrderDateBean;
import com.alvilix.db.DbUtil;
import com.alvilix.myorders.morestate.AppointmentCustom;
import com.alvilix.others.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

//订单详情查看多重状态界面
public class OrderDetailMoreState extends Activity {

    /**
     * Taken from the "orderId" extra, or -1 if that extra is missing; it is sent with the history
     * request and passed to both follow-up screens.
     */
    private int orderId;
    private Gson gson;
    private List<RelativeLayout> relativeLayoutList = new ArrayList<>();
    /**
     * The labels are added in the same stage order as the rows, so history entry i is shown in
     * label i and entries map to stages by position alone.
     */
    private List<TextView> tvList = new ArrayList<>();
    private String customerPhone;
    private String orderGetTime;
    /**
     * The handler is built while the activity is being constructed on the main thread, so it runs
     * on the main looper and can touch the views that the network callback hands it.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // arg1 1 marks a message carrying the history list; any other message is ignored.
            if (msg.arg1 == 1){
                List<OrderDateBean.DataBean> data = (List<OrderDateBean.DataBean>) msg.obj;
                for (int i = 0; i < data.size(); i++) {
                    tvList.get(i).setVisibility(View.VISIBLE);
                    // The entry at index 1 stores its time as two comma-joined parts, so "x,y" is
                    // shown as "时间：x y"; every other entry shows createTime unchanged.
                    if (i != 1){
                        tvList.get(i).setText("时间："+data.get(i).getCreateTime());
                    }else {
                        String[] split = data.get(i).getCreateTime().split(",");
                        tvList.get(i).setText("时间："+split[0]+" "+split[1]);
                    }

                }

            }
            // Returning true tells the Handler that the message was handled.
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_more_state);
        Intent intent = getIntent();
        // states defaults to -1, which reaches the default branch of the switch below and leaves
        // every icon as the layout defines it.
        int states = intent.getIntExtra("states", -1);
        orderId = intent.getIntExtra("orderId", -1);
        // A value of 1 hides the reschedule button further down; any other value, including the
        // default -1, leaves it alone.
        int times = intent.getIntExtra("times", -1);
        Log.d("orderDetailId", "" + orderId);
        gson = new Gson();
        orderGetTime = intent.getStringExtra("orderGetTime");
        String exceptionReason = intent.getStringExtra("exceptionReason");
        // This extra has no default and equals is called on it directly below, so the launching
        // screen must always supply it.
        String checkResult = intent.getStringExtra("checkResult");
        customerPhone = intent.getStringExtra("customerPhone");

        ImageView ivMoreStateBack = (ImageView) findViewById(R.id.iv_more_state_back);
        ImageView ivOrdered = (ImageView) findViewById(R.id.iv_ordered);
        ImageView ivWaitClock = (ImageView) findViewById(R.id.iv_wait_receive);
        ImageView ivCompleteClock = (ImageView) findViewById(R.id.iv_complete_clock);
        ImageView ivCompleteService = (ImageView) findViewById(R.id.iv_finish_service);
        ImageView ivCheckStatement = (ImageView) findViewById(R.id.iv_check_statement);
        ImageView ivCompletePay = (ImageView) findViewById(R.id.iv_complete_pay);
        RelativeLayout rlWaitAppointment = (RelativeLayout) findViewById(R.id.rl_wait_appointment);
        RelativeLayout rlWaitClock = (RelativeLayout) findViewById(R.id.rl_wait_clock);
        RelativeLayout rlServicing = (RelativeLayout) findViewById(R.id.rl_servicing);
        RelativeLayout rlWaitStatementOfAccount = (RelativeLayout) findViewById(R.id.rl_wait_statement_of_account);
        RelativeLayout rlWaitObligation = (RelativeLayout) findViewById(R.id.rl_wait_obligation);
        RelativeLayout rlWaitCheck = (RelativeLayout) findViewById(R.id.rl_wait_check);
        relativeLayoutList.add(rlWaitAppointment);
        relativeLayoutList.add(rlWaitClock);
        relativeLayoutList.add(rlServicing);
        relativeLayoutList.add(rlWaitStatementOfAccount);
        relativeLayoutList.add(rlWaitObligation);
        relativeLayoutList.add(rlWaitCheck);
        TextView tvAppointment = (TextView) findViewById(R.id.tv_time_appointment);
        TextView tvClock = (TextView) findViewById(R.id.tv_time_clock);
        TextView tvServicing = (TextView) findViewById(R.id.tv_time_servicing);
        TextView tvStatementOfAccount = (TextView) findViewById(R.id.tv_time_statement_of_account);
        TextView tvObligation = (TextView) findViewById(R.id.tv_time_obligation);
        TextView tvCheck = (TextView) findViewById(R.id.tv_time_check);
        tvList.add(tvAppointment);
        tvList.add(tvClock);
        tvList.add(tvServicing);
        tvList.add(tvStatementOfAccount);
        tvList.add(tvObligation);
        tvList.add(tvCheck);

        // Called only after orderId and gson are assigned, since the request body and the response
        // parsing use them.
        initData();
        final Button btn1 = (Button) findViewById(R.id.btn_more_state1);
        final Button btn2 = (Button) findViewById(R.id.btn_more_state2);
        Log.d("states", states + "");
        // This hides btn2 at first, but states 3, 4 and 5 make it visible again in the switch.
        if (checkResult.equals("0")) {
            btn2.setVisibility(View.GONE);
        }

        // Each state lights the icons of every stage reached so far. For example, 6 lights
        // ordered, wait clock, complete clock and complete service, and 9 or 10 also light
        // statement and payment. States 3 to 5 show btn2 and relabel it for adding the cost again
        // when checkResult is "-1", and only 4 shows btn1.
        switch (states) {
            case 3:
                ivOrdered.setImageResource(R.mipmap.takenorder);
                if (checkResult.equals("-1")) {
                    btn2.setText("重新增加费用");
                }
                btn2.setVisibility(View.VISIBLE);
                break;
            case 4:
                if (checkResult.equals("-1")) {
                    btn2.setText("重新增加费用");
                }
                btn2.setVisibility(View.VISIBLE);
                ivWaitClock.setImageResource(R.mipmap.clock);
                ivOrdered.setImageResource(R.mipmap.takenorder);
                btn1.setVisibility(View.VISIBLE);
                break;
            case 5:
                if (checkResult.equals("-1")) {
                    btn2.setText("重新增加费用");
                }
                btn2.setVisibility(View.VISIBLE);
                ivCompleteClock.setImageResource(R.mipmap.completeclock);
                ivOrdered.setImageResource(R.mipmap.takenorder);
                ivWaitClock.setImageResource(R.mipmap.clock);
                break;
            case 6:
                ivCompleteService.setImageResource(R.mipmap.completeservice);
                ivOrdered.setImageResource(R.mipmap.takenorder);
                ivWaitClock.setImageResource(R.mipmap.clock);
                ivCompleteClock.setImageResource(R.mipmap.completeclock);
                break;
            case 7:
            case 8:
                ivCheckStatement.setImageResource(R.mipmap.checkstatement);
                ivOrdered.setImageResource(R.mipmap.takenorder);
                ivWaitClock.setImageResource(R.mipmap.clock);
                ivCompleteClock.setImageResource(R.mipmap.completeclock);
                ivCompleteService.setImageResource(R.mipmap.completeservice);
                break;
            case 9:
            case 10:
                ivCompletePay.setImageResource(R.mipmap.completepay);
                ivOrdered.setImageResource(R.mipmap.takenorder);
                ivWaitClock.setImageResource(R.mipmap.clock);
                ivCompleteClock.setImageResource(R.mipmap.completeclock);
                ivCompleteService.setImageResource(R.mipmap.completeservice);
                ivCheckStatement.setImageResource(R.mipmap.checkstatement);
                break;
            default:
                break;
        }
        // This runs after the switch, so it overrides it: a check result of "0" together with an
        // exception reason hides both buttons. A null reason also passes the non-empty test here.
        if ("0".equals(checkResult) && !"".equals(exceptionReason)) {
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.GONE);
        }
        // This runs last, so a times value of 1 hides btn1 even when state 4 has just shown it.
        if (times == 1) {
            btn1.setVisibility(View.GONE);
        }
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the order time, phone and id to the reschedule screen. finish() closes
                // this screen at once, so request code 2 never reaches onActivityResult here.
                Intent intent = new Intent(OrderDetailMoreState.this, AppointmentCustom.class);
                intent.putExtra("orderGetTime", orderGetTime);
                intent.putExtra("customerPhone", customerPhone);
                intent.putExtra("orderId",orderId);
                startActivityForResult(intent, 2);
                finish();
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is the only code onActivityResult acts on; it closes this screen
                // once the add-cost screen returns.
                Intent intent = new Intent(OrderDetailMoreState.this, IncreasedCostActivity.class);
                intent.putExtra("orderId", orderId);
                startActivityForResult(intent, 1);
            }
        });
        // 点击事件处理
        ivMoreStateBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // Posts the user's token from DbUtil and the order id to the order-history endpoint, with
        // a 10-second connect timeout.
        RequestParams params = new RequestParams(MyApplication.getServerUrl() + "/app/order/queryorderhistory.do");
        params.addBodyParameter("token", DbUtil.getUserBean().getId());
        params.addBodyParameter("orderId", String.valueOf(orderId));
        params.setConnectTimeout(10000);
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.d("resulttttttt", "------------------111111111------------------" + result);
                //gson解析json数据
                OrderDateBean bean = gson.fromJson(result, OrderDateBean.class);
                // Only a positive code counts as success; otherwise no message is sent and no
                // label is changed.
                int code = bean.getCode();
                if (code > 0) {
                    //获取正确response数据
                    List<OrderDateBean.DataBean> data = bean.getData();
                    // obtainMessage takes a pooled Message bound to this handler, and arg1 1 is
                    // the tag that handleMessage checks for.
                    Message msg = handler.obtainMessage();
                    msg.arg1 = 1;
                    msg.obj = data;
                    handler.sendMessage(msg);

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged, so the time labels keep their layout state.
                Log.d("LoadData", "onError");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.d("LoadData", "onCancelled");
            }

            @Override
            public void onFinished() {
                Log.d("LoadData", "onFinished");
            }
        });

    }

    public void onFedBack(View view) {
        // Opens the feedback screen on top of this one, without waiting for a result.
        startActivity(new Intent(this, FedBackActivity.class));
    }

    public void onCallCustomerService(View view) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("onActivityResult", "onActivityResult:------------进来了-----------order ");
        // Any result code from the add-cost screen is handled the same way: result 1 is passed
        // back with an intent naming ProcessOrdersDetail, and this screen closes.
        if (requestCode == 1) {
            Log.d("onActivityResult", "onActivityResult:-----------------------order ");
            Intent intent = new Intent(OrderDetailMoreState.this, ProcessOrdersDetail.class);
            setResult(1, intent);
            finish();
        }
    }


}
