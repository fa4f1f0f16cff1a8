/*
 * Lets the user submit an emergency-contact phone number. The entered number must differ from the
 * user's own number, kept in SpUtils under "PhoneNumber", and must match an 11-digit mobile
 * pattern. It is then posted through Dao to the server's urgentPhoneUpdate endpoint together with
 * the worker ID from DbUtil. On a success reply a dialog is shown, and dismissing it hands the
 * number back with result code 4 and closes the page.
 */
package com.alvilix.moudle.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.alvilix.R;
import com.alvilix.bean.RegistResponseBean;
import com.alvilix.dao.Dao;
import com.alvilix.db.DbUtil;
import com.alvilix.others.MyApplication;
import com.alvilix.utils.JsonParseUtils;
import com.alvilix.utils.ResponseCallBack;
import com.alvilix.utils.SpUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 紧急联系人设置页面
 */
public class EmergencyContactActivity extends Activity implements View.OnClickListener {
    private ImageView back;
    private EditText etEmergencyContactNum;
    private Dao dao;
    private RequestQueue queue;
    private Button contactSure;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_contact);
        // initView must run before initListener, because the listeners are set on the views it
        // looks up. initData creates the dao and queue that the confirm handler uses later.
        initView();
        initListener();
        initData();

    }

    private void initData() {
        dao = new Dao();
        queue = Volley.newRequestQueue(this);
    }

    private void initListener() {
        back.setOnClickListener(this);
        contactSure.setOnClickListener(this);
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.iv_reset_num_back);
        etEmergencyContactNum = (EditText) findViewById(R.id.et_emergency_contact_num);
        contactSure = (Button) findViewById(R.id.emergence_contact_sure);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_reset_num_back:
                this.finish();
                break;
            case R.id.emergence_contact_sure:
                sureEmergenceContactNum();
                break;
        }
    }

    /**
     * 提交紧急联系人电话
     */
    private void sureEmergenceContactNum() {
        // The worker ID comes from the locally saved user bean and tells the server whose contact
        // to update.
        String workerId = DbUtil.getUserBean().getId();
        final String urgentPhone = etEmergencyContactNum.getText().toString();
        // The user's own number, read so that entering it can be rejected below.
        String mobile = SpUtils.getString(MyApplication.getContext(), "PhoneNumber", null);
        // The own-number check runs before the format check, so entering one's own valid number
        // shows the "own phone" toast rather than the format toast.
        if (!mobile.equals(urgentPhone)) {
            if (isMobileNO(urgentPhone)){
                dao.PostRequestForSetUrgentPhone(queue, MyApplication.getServerUrl()+"/app/worker/urgentPhoneUpdate.do", workerId,
                        urgentPhone, new ResponseCallBack() {
                            @Override
                            public void success(String response) {
                                Log.d("UrgentPhoneResquest", "紧急联系人请求成功！");
                                Log.d("response", "紧急联系人请求成功！---------------------" + response);
                                // Only a positive code together with the exact message "success"
                                // counts as success. Any other reply leaves the page open and does
                                // nothing further.
                                RegistResponseBean bean = JsonParseUtils.ParseJsonForRegistResponse(response);
                                if (bean.getCode() > 0 && bean.getMessage().equals("success")) {
                                    // The custom layout is applied after show(), because
                                    // AlertDialog sets up its own window content when first shown
                                    // and would otherwise replace dialog_clock. That layout
                                    // supplies the button and the two message views looked up
                                    // below.
                                    final AlertDialog dialog = new AlertDialog.Builder(EmergencyContactActivity.this).create();
                                    dialog.show();
                                    Window window = dialog.getWindow();
                                    window.setContentView(R.layout.dialog_clock);
                                    Button btnCancel = (Button) window.findViewById(R.id.btn_cancel);
                                    TextView tvMsg = (TextView) window.findViewById(R.id.tv_dialog_message);
                                    TextView tvMsg2 = (TextView) window.findViewById(R.id.tv_dialog_message2);
                                    tvMsg.setText("恭喜你");
                                    tvMsg.setTextSize(16);
                                    tvMsg2.setVisibility(View.VISIBLE);
                                    tvMsg2.setTextColor(Color.parseColor("#333333"));
                                    tvMsg2.setTextSize(14);
                                    tvMsg2.setText("紧急联系人设置成功！");
                                    btnCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // urgentPhone has already passed the pattern check, so
                                            // it is non-empty here. The component set on this
                                            // intent plays no part in setResult; only the
                                            // "emergencyContactNum" extra and result code 4 reach
                                            // the caller.
                                            if (!urgentPhone.equals("")){
                                                Intent intent = new Intent(EmergencyContactActivity.this, SettingCentreActivity.class);
                                                intent.putExtra("emergencyContactNum",urgentPhone);
                                                setResult(4,intent);
                                            }

                                            // setResult runs before finish, so the result is
                                            // delivered when the page closes.
                                            dialog.cancel();
                                            EmergencyContactActivity.this.finish();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void failed(VolleyError error) {
                                // A network failure is only printed. No message is shown and the
                                // page stays open.
                                error.printStackTrace();
                            }
                        }
                );
            }else {
                Toast.makeText(this,"请输入正确的号码",Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this,"不能是本人的手机号",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 验证电话格式
     */
    public boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 digits: a leading 1, then 3, 5, 7 or 8, then nine more digits. For
        // example "13812345678" matches, while "12812345678" and "1381234567" do not.
        Pattern p = Pattern.compile("^1[3578]\\d{9}$");
        Matcher m = p.matcher(mobiles);
        // matches() runs over the whole input each time, so this log and the return give the same
        // result.
        System.out.println(m.matches() + "---");
        return m.matches();
    }

}
