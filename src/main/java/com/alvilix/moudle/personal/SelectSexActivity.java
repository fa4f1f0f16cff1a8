/*
 * Lets the user pick male or female by tapping one of two rows, then uploads the choice through
 * Dao on a Volley queue to the server's uploadWorkerSex endpoint. The row handlers only switch
 * which check image is shown and store the chosen label in the sex field. The submit button reads
 * that field, maps it to a numeric code and posts it with the current user's id. On a positive
 * response code the activity returns the label to its caller with result code 3 and closes. The
 * queue is created in onCreate and stopped in onDestroy.
 */
package com.alvilix.moudle.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.alvilix.R;
import com.alvilix.dao.Dao;
import com.alvilix.db.DbUtil;
import com.alvilix.others.MyApplication;
import com.alvilix.utils.ResponseCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectSexActivity extends Activity {

    private ImageView ivMale;
    private ImageView ivFemale;
    /**
     * Stays empty until a row is tapped, and the submit handler treats empty as no choice, showing
     * only a prompt. It holds the display label, not the code sent to the server.
     */
    private String sex = "";
    private RequestQueue queue;
    private Dao dao;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sex);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_sex_back);
        ivMale = (ImageView) findViewById(R.id.iv_male);
        ivFemale = (ImageView) findViewById(R.id.iv_female);
        LinearLayout llMale = (LinearLayout) findViewById(R.id.ll_male);
        LinearLayout llFemale = (LinearLayout) findViewById(R.id.ll_female);
        Button btnPostSex = (Button) findViewById(R.id.btn_post_sex);
        // Each activity instance has its own queue, which onDestroy stops.
        queue = Volley.newRequestQueue(this);
        dao = new Dao();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        llMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the other row's image first leaves only the tapped row's mark shown, so
                // the screen matches the sex field.
                ivFemale.setVisibility(View.GONE);
                ivMale.setVisibility(View.VISIBLE);
                sex = "男";
            }
        });

        llFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivMale.setVisibility(View.GONE);
                ivFemale.setVisibility(View.VISIBLE);
                sex = "女";
            }
        });

        btnPostSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"".equals(sex)) {
                    // Male maps to "1" and female to "0". Only the two row handlers assign sex, so
                    // one of these branches always matches once sex is non-empty.
                    String sexCode = "";
                    if (sex.equals("男")) {
                        sexCode = "1";
                    } else if (sex.equals("女")) {
                        sexCode = "0";

                    }
                    dao.PostRequestForResetSex(queue, MyApplication.getServerUrl() + "/app/worker/uploadWorkerSex.do",
                            String.valueOf(DbUtil.getUserBean().getId()), sexCode, new ResponseCallBack() {
                                @Override
                                public void success(String response) {
                                    Log.d("response", "---------------------" + response);
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        int code = jsonObject.getInt("code");
                                        // Any positive code counts as success. Zero or a negative
                                        // code shows a failure toast and keeps the screen open so
                                        // the user can retry.
                                        if (code > 0) {
                                            Toast.makeText(SelectSexActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent(SelectSexActivity.this, SettingCentreActivity.class);
                                            // The caller receives the label, not the numeric code,
                                            // under the key sex, with result code 3.
                                            intent.putExtra("sex",sex);
                                            SelectSexActivity.this.setResult(3, intent);
                                            finish();
                                        } else {
                                            Toast.makeText(SelectSexActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void failed(VolleyError error) {
                                    error.printStackTrace();
                                    Toast.makeText(SelectSexActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    Toast.makeText(SelectSexActivity.this, "请选择性别", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so they do not keep running after the activity is gone.
        queue.stop();
    }
}
