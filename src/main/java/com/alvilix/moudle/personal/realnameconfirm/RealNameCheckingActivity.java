/*
 * Shows real-name details while verification is pending. onCreate binds the three text views,
 * creates a Volley queue, shows a loading dialog and posts the stored user's id to the server. The
 * callback parses the reply into a result bean and writes the name, ID number and status
 * description. On failure it prints the error and shows a network-error toast. The back handler
 * returns result code 7 with an intent naming the setting centre.
 */
package com.alvilix.moudle.personal.realnameconfirm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.alvilix.R;
import com.alvilix.bean.RealNameResultBean;
import com.alvilix.dao.Dao;
import com.alvilix.db.DbUtil;
import com.alvilix.moudle.personal.SettingCentreActivity;
import com.alvilix.others.MyApplication;
import com.alvilix.utils.JsonParseUtils;
import com.alvilix.utils.ResponseCallBack;
import com.alvilix.utils.progressDialogUtil;

public class RealNameCheckingActivity extends Activity {

    private TextView tvName;
    private TextView tvId;
    private TextView tvState;
    private RequestQueue queue;
    private Dao dao;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_checking);
        tvName = (TextView) findViewById(R.id.tv_real_name_checking_name);
        tvId = (TextView) findViewById(R.id.tv_real_name_checking_idNum);
        tvState = (TextView) findViewById(R.id.tv_real_name_checking_state);
        queue = Volley.newRequestQueue(this);
        dao = new Dao();
        // The dialog is dismissed in the success callback, after the views are filled, and on
        // failure.
        mProgressDialog = progressDialogUtil.showDialog(this,"正在加载.....");
        // Same endpoint, id and parser as the success screen, so both screens render the same
        // reply shape and differ only in layout.
        dao.PostRequestForGetServiceInfo(queue, MyApplication.getServerUrl()+"/app/worker/workerRealNameAfter.do", DbUtil.getUserBean().getId(), new ResponseCallBack() {
            @Override
            public void success(String response) {
               RealNameResultBean bean = JsonParseUtils.ParseJsonForCheckRealNameResult(response);
                tvName.setText(bean.getBankRealname());
                tvId.setText(bean.getIdentityCard());
                tvState.setText(bean.getStatusDesc());
                mProgressDialog.dismiss();
            }

            @Override
            public void failed(VolleyError error) {
                error.printStackTrace();
                mProgressDialog.dismiss();
                // After a failure the text views keep their layout defaults, so the toast is the
                // only sign of the error.
                Toast.makeText(RealNameCheckingActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });
    }
    //从实名认证审核中页面返回到设置中心页面
    public void doOnBackToSettingCentre(View v)
    {
        // This intent only names the setting-centre class; it is handed back as result data with
        // code 7 rather than started.
        Intent data = new Intent(this, SettingCentreActivity.class);
        setResult(7,data);
        finish();
    }
}
