/*
 * Lets the user change their nickname and hands the result back to the calling screen. initView
 * reads the old name from the "NickName" extra and binds the views, and this activity is itself
 * the click listener for both buttons. On confirm, the trimmed input must be non-empty and pass
 * nickNameIsRule.isRealName before it is posted with the token. When the server returns a positive
 * code, the new name is handed back; the back arrow hands back the old one.
 */
package com.alvilix.moudle.personal.realnameconfirm;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alvilix.R;
import com.alvilix.moudle.personal.SettingCentreActivity;
import com.alvilix.others.BaseActivity;
import com.alvilix.others.MyApplication;
import com.alvilix.utils.ToastUtil;
import com.alvilix.utils.constent;
import com.alvilix.view.nickNameIsRule;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RenamePersonNickName extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private EditText etNickName;
    private Button sureRename;
    /**
     * This value is returned unchanged when the user leaves through the back arrow; it is null if
     * the caller sent no "NickName" extra.
     */
    private String oldName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_nichname_rename);
        initView();
        initData();
        initListener();

    }
    private void initListener() {
        back.setOnClickListener(this);
        sureRename.setOnClickListener(this);
    }

    private void initData() {

    }

    private void initView() {

        oldName = this.getIntent().getStringExtra("NickName");
        back = (ImageView)findViewById( R.id.iv_setting_personal_back_rename);
        etNickName = (EditText)findViewById( R.id.et_seetting_person_nickname_rename);
        sureRename = (Button)findViewById( R.id.bt_setting_person_nickname_rename_sure);

    }

    @Override
    public void onClick(View v) {

        // Both buttons share this one listener, so the view id decides which action runs.
        switch (v.getId()){

            case R.id.iv_setting_personal_back_rename:

                // The caller reads only the "NewNickName" extra and the result code. Both exits
                // use code 10, so the caller gets the same code either way and takes the name from
                // the extra.
                Intent intent = new Intent(this, SettingCentreActivity.class);
                intent.putExtra("NewNickName",oldName);
                setResult(10,intent);

                finish();

                break;

            case R.id.bt_setting_person_nickname_rename_sure:  //确认修改

                final String newNickName = etNickName.getText().toString().trim();
                // The rule check runs even on empty input, but emptiness is reported first. When
                // the check fails, the emoji warning is the message shown.
                boolean isRealName = nickNameIsRule.isRealName(newNickName);
                if ("".equals(newNickName)) {  //昵称不能为空
                    Toast.makeText(this,"新昵称不能为空",Toast.LENGTH_SHORT).show();
                } else {
                    if (isRealName) {

                        RequestParams params = new RequestParams(MyApplication.getServerUrl() + "/app/worker/updateWorkerNick.do");
                        params.addBodyParameter("token",constent.getToken());
                        params.addBodyParameter("nickName",newNickName);
                        // The connect timeout is 60000 ms, which is 60 seconds.
                        params.setConnectTimeout(60000);
                        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {

                                Log.d("result","onSuccess: --------------------dd" + result);

                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // getInt throws JSONException when "code" is missing or not
                                    // numeric. The catch below only prints it, so no toast appears
                                    // and the screen stays open.
                                    int code = jsonObject.getInt("code");

                                    // Only a strictly positive code counts as success here, so a
                                    // code of 0 shows the failure toast.
                                    if (code > 0) {

                                        ToastUtil.toast(RenamePersonNickName.this, "更改昵称成功");
                                        Intent intent = new Intent(RenamePersonNickName.this, SettingCentreActivity.class);  //把新昵称返回给设置界面
                                        intent.putExtra("NewNickName",newNickName);
                                        setResult(10,intent);

                                        finish();

                                    } else {
                                        ToastUtil.toast(RenamePersonNickName.this, "更改昵称失败");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                // The screen stays open with the typed name, so the user can
                                // simply confirm again.
                                ToastUtil.toast(RenamePersonNickName.this, "网络错误");
                            }

                            @Override
                            public void onCancelled(Callback.CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        });

                    } else {
                        Toast.makeText(this,"不能输入表情符号",Toast.LENGTH_SHORT).show();
                    }
                }

                break;

            default:
                break;
        }
    }

}
