/*
 * Shows the worker's real-name verification status. After setting up the custom title, it posts
 * the stored phone and the session token to the server. When the reply arrives, a Handler decodes
 * the name and ID number into fields and picks a view from the status carried by the launching
 * intent. Both init methods read realName and passport, and they run only inside that callback,
 * after the reply is parsed. Status 1 fills the pending view, status 2 the approved view, and
 * checkResult records which one was chosen.
 */
package com.alvilix.moudle.personal.realnameconfirm;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvilix.R;
import com.alvilix.bean.UserBean;
import com.alvilix.db.DbUtil;
import com.alvilix.others.BaseActivity;
import com.alvilix.others.HttpUtil;
import com.alvilix.others.MyApplication;
import com.alvilix.utils.constent;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameCheckResultActivity extends BaseActivity {

    /**
     * Records which status view was shown: CHECKING matches status 1 and SUCCESS matches status 2.
     */
    public enum CheckResultEnum {
        CHECKING, SUCCESS;

    }
    private CheckResultEnum checkResult;
    private String realName;
    private String passport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //注意使用这个方法必须在装载布局前执行
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setContentView(R.layout.realname_check_result);
        // The custom title layout is installed only after the feature request and setContentView,
        // the order the custom-title feature expects.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_main);
        setTitleMain("实名认证",true);
        UserBean userBean = DbUtil.getUserBean();
        Map<String,String> param = new HashMap<String, String>();
        // The stored user's phone together with the session token selects whose worker info the
        // server returns.
        param.put("phone",userBean.getPhone());
        param.put("token", constent.getToken());
        // A Handler built with no arguments binds to the creating thread's looper, here the main
        // thread, so handleMessage can update the views directly.
        HttpUtil.doPost(MyApplication.getServerUrl()+ "/index.php/Lbdj/Worker/getWorkerInfo", param, new Handler()
                {

                    @Override
                    public void handleMessage(Message msg)
                    {
                        String data = msg.getData().getString("data");
                        try {
                            JSONObject obj = new JSONObject(data);
                            realName = obj.getString("realName");
                            passport = obj.getString("passport");
                            // Both values arrive URL-encoded and are decoded before display. If
                            // the JSON cannot be parsed, the exception is only printed and the
                            // views below are still filled with whatever the fields hold.
                            realName = URLDecoder.decode(realName);
                            passport = URLDecoder.decode(passport);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Intent intent = getIntent();
                        // The status comes from a bundle stored under "bundle" in the launching
                        // intent, not from the server reply. Any status other than 1 or 2 leaves
                        // the layout's default content and checkResult unset.
                        Bundle b = intent.getBundleExtra("bundle");
                        int status = b.getInt("status");
                        if(status == 1) { //审核中

                            checkResult = CheckResultEnum.CHECKING;
                            initCheckingView();

                        } else if(status == 2) { //审核成功

                            checkResult = CheckResultEnum.SUCCESS;
                            initSuccessView();

                        }
                    }
                }
        );


    }

    private void initCheckingView() {

        ImageView iv = (ImageView) findViewById(R.id.realname_check_result_status_iv);
        // The pending view swaps in the checking icon and colours the banner text orange, rgb(255,
        // 112, 0).
        iv.setBackgroundDrawable(this.getResources().getDrawable(R.mipmap.realname_checking));

        TextView tv = (TextView) findViewById(R.id.realname_check_result_status_tv);
        tv.setText("你的信息已提交，请耐心等待凭条审核");
        tv.setTextColor(Color.rgb(255, 112, 0));

        TextView tv1 = (TextView) findViewById(R.id.realname_check_result_realname_tv);
        tv1.setText(realName);
        TextView tv2 = (TextView) findViewById(R.id.realname_check_result_passport_tv);
        tv2.setText(passport);
        TextView tv3 = (TextView) findViewById(R.id.realname_check_result_curstatus_tv);
        tv3.setText("审核中");

    }

    private void initSuccessView() {

        ImageView iv = (ImageView) findViewById(R.id.realname_check_result_status_iv);
        iv.setBackgroundDrawable(this.getResources().getDrawable(R.mipmap.realname_success));

        TextView tv = (TextView) findViewById(R.id.realname_check_result_status_tv);
        tv.setText("你已通过实名认证");

        TextView tv1 = (TextView) findViewById(R.id.realname_check_result_realname_tv);
        tv1.setText(realName);
        TextView tv2 = (TextView) findViewById(R.id.realname_check_result_passport_tv);
        tv2.setText(passport);
        TextView tv3 = (TextView) findViewById(R.id.realname_check_result_curstatus_tv);
        tv3.setText("已通过");
        // The success view leaves the banner colour alone and sets the current-status line to
        // black instead.
        tv3.setTextColor(Color.rgb(0, 0, 0));

    }
}
