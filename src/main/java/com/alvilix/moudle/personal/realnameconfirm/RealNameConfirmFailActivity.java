/*
 * Shows why real-name verification failed and offers a retry. onCreate binds the views and
 * registers this activity as the click listener. It then posts the session token to the server
 * with xUtils and, when the reply's code is 1000, shows the reason it carries. The back image
 * closes the screen, and the retry button opens the form activity while closing this one.
 */
package com.alvilix.moudle.personal.realnameconfirm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvilix.R;
import com.alvilix.others.MyApplication;
import com.alvilix.utils.constent;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RealNameConfirmFailActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView back;
    private Button rename;
    private TextView tvFailReason;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_confirm_fail);

        initView();

        initListener();

        // Runs after initView because the callback writes into tvFailReason.
        initData();
    }

    private void initData() {
        // This request identifies the user by session token as a body parameter, where the other
        // status screens pass the stored user id.
        RequestParams params = new RequestParams(MyApplication.getServerUrl()+"/app/worker/workerRealNameAfter.do");
        params.addBodyParameter("token", constent.getToken());
        // Connection timeout is 10 * 1000 ms, that is 10 seconds.
        params.setConnectTimeout(10 * 1000);
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt and getString throw if their key is missing, so a reply without
                    // "reason" skips the update even when code is 1000; any code other than 1000
                    // also leaves the layout's default text.
                    int code = jsonObject.getInt("code");
                    String reason = jsonObject.getString("reason");

                    if(code ==1000){

                        tvFailReason.setText("失败原因: "+reason);
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or server errors only show a toast, and the reason text keeps its
                // default.
                Toast.makeText(RealNameConfirmFailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after either success or error; here it only logs.
                Log.d("onSuccess", "onSuccess: ------onFinished--------失败的result");
            }
        });

    }

    private void initListener() {
        back.setOnClickListener(this);
        rename.setOnClickListener(this);

    }

    private void initView() {
        back = (ImageView) findViewById(R.id.iv_real_name_fail_back);
        rename = (Button) findViewById(R.id.bt_real_name_rename_again);
        tvFailReason = (TextView) findViewById(R.id.tv_real_name_fail_reson);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_real_name_fail_back:
                finish();
                break;
            case R.id.bt_real_name_rename_again:
                Intent intent = new Intent(this, RealNameFormActivity.class);
                startActivity(intent);
                // Finishing after starting the form removes this screen from the back stack, so
                // going back from the form does not return here.
                finish();
                break;
        }
    }
}
