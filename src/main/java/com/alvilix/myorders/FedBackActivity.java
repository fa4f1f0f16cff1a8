/*
 * Collects feedback text and posts it to the server's /app/order/feedback.do endpoint. onCreate
 * only wires up the views and the back button. Submission happens in doOnFedBack, which checks the
 * text, shows a progress dialog and sends the POST through xUtils. It then either closes the
 * screen on success or shows the server's message in the inline error view. The Gson instance
 * created in onCreate is reused to parse every reply.
 */
package com.alvilix.myorders;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alvilix.R;
import com.alvilix.bean.ReservationBean;
import com.alvilix.db.DbUtil;
import com.alvilix.others.MyApplication;
import com.alvilix.utils.ToastUtil;
import com.alvilix.utils.progressDialogUtil;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

//意见反馈界面（从订单状态界面进入）
public class FedBackActivity extends Activity {

    private EditText etFedBack;
    private TextView tvFedBackFailReason;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fed_back);
        gson = new Gson();
        ImageView ivBack = (ImageView) findViewById(R.id.iv_fed_back_back);
        etFedBack = (EditText) findViewById(R.id.et_fed_back_content);
        tvFedBackFailReason = (TextView) findViewById(R.id.tv_fed_back_fail_reason);
        // 点击事件处理
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The method is public and takes a View, which is the shape the framework requires for a
     * method named in a layout's android:onClick.
     */
    public void doOnFedBack(View view) {
        // Trimming means input made only of spaces counts as empty and is rejected below.
        String content = etFedBack.getText().toString().trim();
        if (content.equals("")) {
            tvFedBackFailReason.setVisibility(View.VISIBLE);
            tvFedBackFailReason.setText("请填写反馈内容");
            return;
        }
        // Hides any error left from an earlier attempt before sending again.
        tvFedBackFailReason.setVisibility(View.GONE);
        RequestParams params = new RequestParams(MyApplication.getServerUrl() + "/app/order/feedback.do");
        params.addBodyParameter("token", DbUtil.getUserBean().getId());
        params.addBodyParameter("desc", content);
        // The connect timeout is in milliseconds, so this is 10 seconds.
        params.setConnectTimeout(10000);
        progressDialogUtil.showDialog(FedBackActivity.this, "正在提交.....");
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("fedBack", result);
                ReservationBean bean = gson.fromJson(result, ReservationBean.class);
                // Any code of zero or above counts as success, while a negative code leaves the
                // screen open with the server's message shown.
                if (bean.getCode() >= 0) {
                    ToastUtil.toast(FedBackActivity.this, "提交成功，感谢您的反馈");
                    finish();
                } else {
                    tvFedBackFailReason.setVisibility(View.VISIBLE);
                    tvFedBackFailReason.setText(bean.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("fedBack", "onError " + ex);
                ToastUtil.toast(FedBackActivity.this, "网络错误,请稍后再试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // This runs after success, error or cancel alike, so the dialog shown before the
                // request is dismissed in every outcome.
                progressDialogUtil.dismiss();
            }
        });
    }
}
