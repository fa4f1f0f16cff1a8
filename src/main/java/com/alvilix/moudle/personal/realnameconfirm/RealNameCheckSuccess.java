/*
 * Shows the approved real-name details. On creation it marks the user as verified in the
 * saved-data flag, wires the back image to close the screen, and then posts the stored user's id
 * through a Volley queue. The success callback parses the reply into a result bean and fills the
 * name, ID number and status text. A failed request only prints the error, so the views keep their
 * layout text.
 */
package com.alvilix.moudle.personal.realnameconfirm;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.alvilix.R;
import com.alvilix.bean.RealNameResultBean;
import com.alvilix.dao.Dao;
import com.alvilix.db.DbUtil;
import com.alvilix.others.MyApplication;
import com.alvilix.tempstaticsava.SaveDataUtils;
import com.alvilix.utils.JsonParseUtils;
import com.alvilix.utils.ResponseCallBack;

public class RealNameCheckSuccess extends Activity {

    private TextView tvName;
    private TextView tvId;
    private TextView tvState;
    private RequestQueue queue;
    private Dao dao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_check_success);
        // The flag is set as soon as the screen opens, whatever the outcome of the request below.
        SaveDataUtils.setIsRealNameConfirm(true);//设置已经实名认证了的标记为true
        ImageView imageView = (ImageView) findViewById(R.id.iv_real_name_success_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvName = (TextView)findViewById(R.id.tv_real_name_success_name);
        tvId = (TextView)findViewById(R.id.tv_real_name_success_id);
        tvState = (TextView)findViewById(R.id.tv_real_name_success_state);
        queue = Volley.newRequestQueue(this);
        dao = new Dao();
        dao.PostRequestForGetServiceInfo(queue, MyApplication.getServerUrl()+"/app/worker/workerRealNameAfter.do", DbUtil.getUserBean().getId(), new ResponseCallBack() {
            @Override
            public void success(String response) {
                Log.d("RealNameResponse",response);
                // The name shown is the bean's bank real name, the ID is its identity card field,
                // and the state is its status description.
                RealNameResultBean bean = JsonParseUtils.ParseJsonForCheckRealNameResult(response);
                tvName.setText(bean.getBankRealname());
                tvId.setText(bean.getIdentityCard());
                tvState.setText(bean.getStatusDesc());
            }

            @Override
            public void failed(VolleyError error) {
                error.printStackTrace();

            }
        });
    }

    //从实名认证成功页面返回到设置中心页面
    public void onBackInRealNameSuccess(View v)
    {
        // The calling screen receives result code 8 when this handler closes the screen, unlike
        // the back image, which finishes without setting a result.
        setResult(8);
        finish();
    }
}
