/*
 * Shows the home screen with five animated number views, an unread-orders badge, and tiles that
 * open order taking or show a placeholder toast. Every onResume posts the saved token to the
 * server to fetch order counts. A success code animates the total across the five views and shows
 * or hides the badge, while codes -8, -9 or -10 with a token present send the user back to login.
 * Network failures only show a toast.
 */
package com.alvilix.others;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alvilix.R;
import com.alvilix.orders.OrdersActivity;
import com.alvilix.utils.SpUtils;
import com.alvilix.utils.ToMainForLoginUtils;
import com.alvilix.utils.ToastUtil;
import com.alvilix.utils.UiUtil;
import com.alvilix.utils.constent;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout mGrab;
    private RelativeLayout mOffer;
    private RelativeLayout mReward;
    private RelativeLayout mHangUp;
    private RelativeLayout mStudy;
    private Button mBtOrderNumber;
    private LinearLayout setData;
    private ImageView message;
    private RunningNumView tx1;
    private RunningNumView tx2;
    private RunningNumView tx3;
    private RunningNumView tx4;
    private RunningNumView tx5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // initListener needs the tiles found by initView first, or setOnClickListener would run on
        // null fields.
        initListener();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment becomes visible, so the counts refresh after returning from
        // another screen.
        getOrderNumber();
    }

    private void initData() {
        //登录标记为真，判断为已经登录
        boolean isLogin = SpUtils.getBoolean(MyApplication.getContext(), constent.IS_LOGIN, false);
        if (isLogin) {
            getOrderNumber();
        }
    }

    private void initListener() {
        mGrab.setOnClickListener(this);
        mOffer.setOnClickListener(this);
        mReward.setOnClickListener(this);
        mHangUp.setOnClickListener(this);
        mStudy.setOnClickListener(this);
    }

    /**
     * The five number views must be found here before startAnima uses them after a successful
     * response.
     */
    private void initView(View view) {


        tx1=(RunningNumView) view.findViewById(R.id.tx_num1);
        tx2=(RunningNumView) view.findViewById(R.id.tx_num2);
        tx3=(RunningNumView) view.findViewById(R.id.tx_num3);
        tx4=(RunningNumView) view.findViewById(R.id.tx_num4);
        tx5=(RunningNumView) view.findViewById(R.id.tx_num5);

        mGrab = (RelativeLayout) view.findViewById(R.id.rl_grab);
        mOffer = (RelativeLayout) view.findViewById(R.id.rl_offer);
        mReward = (RelativeLayout) view.findViewById(R.id.reward);
        mHangUp = (RelativeLayout) view.findViewById(R.id.rl_hang_up);
        mStudy = (RelativeLayout) view.findViewById(R.id.lb_study);
        mBtOrderNumber = (Button) view.findViewById(R.id.main_order_number);
        setData = (LinearLayout) view.findViewById(R.id.ll_set_date);
        message = (ImageView) view.findViewById(R.id.iv_image_message);

    }

    @Override
    public void onClick(View v) {
        // The hang-up tile has a listener but reaches the default branch, so tapping it does
        // nothing.
        switch (v.getId()) {

            //接单
            case R.id.rl_grab:
                Intent intent = new Intent(UiUtil.getContext(), OrdersActivity.class);
                startActivity(intent);
                break;
            //让利
            case R.id.rl_offer:
            case R.id.reward:
            case R.id.lb_study:
                // Reached by the offer, reward and study tiles alike, which all fall through to
                // this toast saying the feature is still in development.
                ToastUtil.toast(MyApplication.getContext(), "亲，别调皮，攻城狮正在开发中...");
                break;
            default:
                break;
        }
    }

    //获取订单得个数
    public void getOrderNumber() {

        RequestParams params = new RequestParams(MyApplication.getServerUrl() + "/app/worker/getTobereadOrderCount.do");
        // The token is sent as a POST body parameter, and a 10000 ms connect timeout limits how
        // long the request waits to connect.
        params.addBodyParameter("token", constent.getToken());
        //超时时间
        params.setConnectTimeout(10000);
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.d("result", "---------1111-------------" + result);
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    Log.d("result", "-------2222----------" + jsonObj.optInt("code"));
                    // optInt yields 0 for a missing or non-numeric code, so such replies take
                    // neither branch and change nothing.
                    if (jsonObj.optInt("code") == 1000) {//请求成功
                        int ordertotal = jsonObj.optInt("ordertotal");//订单总数
                        startAnimation(ordertotal);

                        // Example: a tobereadOrderCount of 3 shows the badge with the text 3. A
                        // value of 0, or a missing field, resets the text to 0 and hides the
                        // badge.
                        if(jsonObj.optInt("tobereadOrderCount")>0){//未读数大于0
                            Log.d("result", "---------3333--------" + jsonObj.optInt("tobereadOrderCount"));
                            mBtOrderNumber.setVisibility(View.VISIBLE);
                            mBtOrderNumber.setText("" + jsonObj.optInt("tobereadOrderCount"));

                        } else {
                            //设置小红点为0
                            mBtOrderNumber.setText("0");
                            mBtOrderNumber.setVisibility(View.GONE);
                        }
                        Log.d("result", "-------4444444----------");
                    } else if (jsonObj.optInt("code") == -8 || jsonObj.optInt("code") == -9 || jsonObj.optInt("code") == -10) {
                        Log.d("result", "-------55555555----------");
                        //链接token不为空，判断为已经登录
                        String token = constent.getToken();
                        Log.d("result", "-------55555555-----666666666-----" + token);
                        if (token != null) {//非空，进行重新登录的操作
                            Log.d("result", "-----------------进行重新登录的操作");
                            ToastUtil.toast(MyApplication.getContext(), "登录过期,请重新登录");
                            ToMainForLoginUtils.toLogin(MyApplication.getContext());
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.toast(MyApplication.getContext(), "网络错误,请稍后再试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //延时启动动画
    private void startAnimation(final int ordertotal) {
        // The Handler is bound to the calling thread's looper and runs the animation 20 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnima(""+ordertotal);
            }
        }, 20
        );

    }
    //设置数字动画效果
    public void startAnima(String num){

        // Each view gets the same number string, a digit index from 5 down to 1 and a 1000 ms
        // duration, and then all five start together. Example: a total of 42 passes "42" to every
        // view.
        tx1.setDuration(1000).setTextAndDigit(num ,5);
        tx2.setDuration(1000).setTextAndDigit(num ,4);
        tx3.setDuration(1000).setTextAndDigit(num ,3);
        tx4.setDuration(1000).setTextAndDigit(num ,2);
        tx5.setDuration(1000).setTextAndDigit(num ,1);
        tx1.startAnimation();
        tx2.startAnimation();
        tx3.startAnimation();
        tx4.startAnimation();
        tx5.startAnimation();

    }
}
