/*
 * Registration screen that walks a worker through phone verification before the detail-info step.
 * A click on the get-code text checks the phone number's format, starts a 60-second lockout
 * countdown and posts a code request. Only a successful reply sets the isSendMessage flag, which
 * doRegisterNext checks before anything else. doRegisterNext validates the code and both password
 * fields in a fixed order, then posts the phone and code with a token; on a positive reply it
 * opens the detail-info screen with phone, code and password as extras. Four picker screens are
 * started with request codes 0 to 3, and onActivityResult routes each returned "data" string to a
 * parser that appends items to the matching list field.
 */
package com.alvilix.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alvilix.R;
import com.alvilix.bean.BaseJsonBean;
import com.alvilix.others.BaseActivity;
import com.alvilix.others.LogUtil;
import com.alvilix.others.MyApplication;
import com.alvilix.utils.SoftInputUtils;
import com.alvilix.utils.ToastUtil;
import com.alvilix.utils.constent;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {
    /**
     * The four lists collect parsed picker results; items are only ever added, so each new pick
     * appends to whatever earlier picks left in the list.
     */
    private ArrayList<ListViewItem> homeRegionListViewItems = new ArrayList<>();
    private ArrayList<ListViewItem> serviceRegionListViewItems = new ArrayList<>();
    private ArrayList<ListViewItem> serviceCategoryListViewItems = new ArrayList<>();
    private ArrayList<ListViewItem> actionCategoryListViewItems = new ArrayList<>();
    private String password;
    private String phone;
    private String confirmPassword;
    private String realName;
    private TextView realNameTextView;
    private EditText etPwd, etPhone, etCode, etConfirmPwd;
    private TextView tvGetCode, tvMsg;
    private ImageView ivRegister;
    private LinearLayout llLogin;
    private Gson gson;
    private String code;
    /**
     * Gate for doRegisterNext: set false in onCreate and set true only when a code request's reply
     * carries a positive code; nothing in this class sets it back to false.
     */
    private boolean isSendMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        isSendMessage=false;
        gson=new Gson();
        initView();
      // Must run after initView, because etPhone is only assigned there.
      SoftInputUtils.popSoftInput(etPhone);

    }

    private void initView(){
        etPhone = (EditText) findViewById(R.id.register_phone_et);
        etCode = (EditText) findViewById(R.id.et_code);
        etConfirmPwd = (EditText) findViewById(R.id.register_confirm_password_et);
        etPwd = (EditText) findViewById(R.id.register_password_et);
        tvGetCode = (TextView) findViewById(R.id.tv_register_get_code);
        ivRegister = (ImageView) findViewById(R.id.iv_register);
        llLogin = (LinearLayout) findViewById(R.id.ll_register_login);
        tvMsg = (TextView) findViewById(R.id.tv_register_message);
        tvGetCode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // 获取短信验证码时间（单位：秒）
                        int time = 60;
                        // Trimmed so surrounding spaces neither fail the format check nor reach
                        // the server; an entry of only spaces becomes "" and gets the empty-number
                        // message below.
                        final String phoneNum=etPhone.getText().toString().trim();
                        String typeDesc="注册";
                        String validateType="register";
                        Log.d("phoneNum",phoneNum);
                        if (isMobileNO(phoneNum)) {
                            tvMsg.setText("");
                            // Counts down 60 000 ms in 1 000 ms ticks. The label stays unclickable
                            // while it runs and becomes clickable again only in onFinish. The
                            // timer starts before the request is sent and runs the full minute
                            // whether the request succeeds or fails.
                            new CountDownTimer(time * 1000, 1000) {

                                @Override
                                public void onFinish() {
                                    tvGetCode.setText("获取验证码");
                                    tvGetCode.setClickable(true);
                                }

                                @Override
                                public void onTick(long millisUntilFinished) {

                                    // Integer division truncates, so with 59 500 ms left the label
                                    // shows 59 seconds.
                                    tvGetCode.setText("获取验证码（" + millisUntilFinished / 1000 + "秒)");
                                    tvGetCode.setClickable(false);
                                }
                            }.start();
                            // The body carries the phone plus a description and a type value that
                            // mark this as a registration code; a connection not made within 10
                            // seconds ends in onError.
                            RequestParams params = new RequestParams(MyApplication.getServerUrl()+"/app/worker/getValidateCode.do");
                                params.addBodyParameter("workerPhone", phoneNum);
                                params.addBodyParameter("typeDesc", typeDesc);
                                params.addBodyParameter("validateType", validateType);
                            params.setConnectTimeout(10000);
                            x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    Log.d("result", "onSuccess: --------code-----------------" + result);
                                  // Every reply is mapped onto BaseJsonBean with the shared Gson
                                  // instance; a code above zero is the success signal used here
                                  // and in doRegisterNext.
                                  final  BaseJsonBean  bean=gson.fromJson(result,BaseJsonBean.class);
                                    if(bean.getCode()>0){
                                        isSendMessage=true;
                                        Toast.makeText(RegisterActivity.this,"验证码发送成功",Toast.LENGTH_SHORT).show();
                                    }
                                    else {
                                        // On rejection, all four input fields are cleared and the
                                        // server's message is shown in tvMsg, so the user must
                                        // re-enter everything.
                                        ToastUtil.toast(RegisterActivity.this,"发送验证码失败");
                                        tvMsg.setText(bean.getMessage());
                                        etPhone.setText("");
                                        etCode.setText("");
                                        etConfirmPwd.setText("");
                                        etPwd.setText("");
                                    }
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    // Concatenating with "" turns a null exception message into
                                    // the text "null" instead of passing null to the log call.
                                    Log.e("ex：", "" + ex.getMessage());
                                    ToastUtil.toast(RegisterActivity.this,"网络错误");

                                }

                                @Override
                                public void onCancelled(Callback.CancelledException cex) {
                                    Log.e("cex：", "" + cex.getMessage());

                                }

                                @Override
                                public void onFinished() {
                                    Log.d("onFinished：", "onFinished====");
                                }
                            });

                        } else {
                            // The format check also fails for an empty string, so this branch
                            // separates the empty case to give a more specific message.
                            if (phoneNum.equals("")){
                                tvMsg.setText("手机号码不能为空");
                            }  else{
                                tvMsg.setText("请输入正确的手机号码");}
                        }
                    }
       });
            ivRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The register image simply closes this screen without saving anything.
                    finish();
                }
            });
            llLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing after starting the login screen removes this screen from the back
                    // stack, so Back from login does not return here.
                    Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }

    //设置家庭服务区域
    public void setHomeRegion(View view) {
        // Request code 0 is what onActivityResult uses to send this picker's reply to
        // checkHomeRegion; codes 1, 2 and 3 below map the same way to the other three parsers.
        Intent intent = new Intent(RegisterActivity.this, SetHomeRegionActivity.class);
        startActivityForResult(intent, 0);
    }

    //设置服务区域
    public void setServiceRegion(View view) {

        Intent intent = new Intent(RegisterActivity.this, SetServiceRegionActivity.class);
        startActivityForResult(intent, 1);
    }

    //设置服务种类
    public void setServiceCategory(View view) {
        Intent intent = new Intent(RegisterActivity.this, SetServiceCategoryActivity.class);

        startActivityForResult(intent, 2);
    }

    //设置专业项目
    public void setActionCategory(View view) {
        Intent intent = new Intent(RegisterActivity.this, SetActionCategoryActivity.class);
        startActivityForResult(intent, 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked: any returned Intent is parsed, while a null one, as when a
        // picker closes without setting a result, is ignored.
        if (data != null) {
            if (requestCode == 0) {
                checkHomeRegion(data);
            } else if (requestCode == 1) {
                checkServiceRegion(data);
            } else if (requestCode == 2) {
                checkServiceCategory(data);
            } else if (requestCode == 3){
                checkActionCategory(data);
            }
        }
    }

    //选择家庭服务区域的结果
    private void checkHomeRegion(Intent intent) {
        String temp;
        try{
            temp = intent.getStringExtra("data");
        }catch (NullPointerException e){
            return;
        }
        // The picker returns records separated by "@#", each holding fields separated by "&#" in
        // the order id, name, region level. For example, "12&#A&#0@#34&#B&#1" yields two items: id
        // 12 at level 0 and id 34 at level 1.
        String[] bigStrings = temp.split("@#");
        for(int i=0;i<bigStrings.length;i++){
            String[] smallStrings = bigStrings[i].split("&#");
            ListViewItem listViewItem = new ListViewItem();
            listViewItem.id = Integer.parseInt(smallStrings[0]);
            listViewItem.name = smallStrings[1];
            listViewItem.regionLevel = Integer.parseInt(smallStrings[2]);
            homeRegionListViewItems.add(listViewItem);

        }

        // Scans every accumulated item and keeps the last name seen at each level, so if the list
        // holds two level-0 items, province ends up as the later one.
        String province = null;
        String city = null;
        String district = null;
        for (ListViewItem listViewItem : homeRegionListViewItems) {
            if (listViewItem.regionLevel == 0 ){
                province = listViewItem.name;
            }
            if (listViewItem.regionLevel == 1){
                city = listViewItem.name;
            }
            if (listViewItem.regionLevel == 2){
                district = listViewItem.name;
            }
        }


    }

    //服务区域的结果
    private void checkServiceRegion(Intent intent) {
        String temp;
        try{
            temp = intent.getStringExtra("data");
        }catch (NullPointerException e){
            return;
        }
        LogUtil.d("ABC", temp);
        // Same record format as the home-region result, with id, name and level in each record.
        String[] bigStrings = temp.split("@#");
        for(int i=0;i<bigStrings.length;i++){
            String[] smallStrings = bigStrings[i].split("&#");
            ListViewItem listViewItem = new ListViewItem();
            listViewItem.id = Integer.parseInt(smallStrings[0]);
            listViewItem.name = smallStrings[1];
            listViewItem.regionLevel = Integer.parseInt(smallStrings[2]);
            serviceRegionListViewItems.add(listViewItem);
        }
        // Joins names with "、", adding the separator only once the builder is non-empty; for names
        // A and B the text becomes "A、B".
        StringBuilder stringBuilder = new StringBuilder();
        for (ListViewItem listViewItem : serviceRegionListViewItems) {
            if (stringBuilder.toString().equals("")){
                stringBuilder.append(listViewItem.name);

            }else {
                stringBuilder.append("、"+listViewItem.name);
            }
        }
    }

    //服务种类的结果
    private void checkServiceCategory(Intent intent) {
        String temp;
        try{
            temp = intent.getStringExtra("data");
        }catch (NullPointerException e){
            return;
        }
        LogUtil.d("ABC", temp);
        String[] bigStrings = temp.split("@#");
        for(int i=0;i<bigStrings.length;i++){
            // Only id and name are read for categories, so regionLevel keeps its default of 0 on
            // these items.
            String[] smallStrings = bigStrings[i].split("&#");
            ListViewItem listViewItem = new ListViewItem();
            listViewItem.id = Integer.parseInt(smallStrings[0]);
            listViewItem.name = smallStrings[1];
            serviceCategoryListViewItems.add(listViewItem);
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (ListViewItem listViewItem : serviceCategoryListViewItems) {
            if (stringBuilder.toString().equals("")){
                stringBuilder.append(listViewItem.name);
            }else {
                stringBuilder.append("、"+listViewItem.name);

            }
        }
    }

    //专业项目的结果
    private void checkActionCategory(Intent intent) {
        String temp;
        try{
            temp = intent.getStringExtra("data");
        }catch (NullPointerException e){
            return;
        }

        LogUtil.d("ABC", temp);

        String[] bigStrings = temp.split("@#");
        for(int i=0;i<bigStrings.length;i++){
            String[] smallStrings = bigStrings[i].split("&#");
            ListViewItem listViewItem = new ListViewItem();
            listViewItem.id = Integer.parseInt(smallStrings[0]);
            listViewItem.name = smallStrings[1];
            actionCategoryListViewItems.add(listViewItem);
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (ListViewItem listViewItem : actionCategoryListViewItems) {
            if (stringBuilder.toString().equals("")){
                stringBuilder.append(listViewItem.name);
            }else {
                stringBuilder.append("、"+listViewItem.name);

            }
        }
    }

    /**
     * The View parameter matches the signature of a layout click handler; the method only closes
     * the screen.
     */
    public void finishCurActivity(View view){
        finish();
    }

    public void doRegisterNext(View view){
        // Without a successful code request, only the "no code obtained" message is shown and no
        // field is checked.
        if(isSendMessage){
        final  String phoneNum=etPhone.getText().toString();
        final String code=etCode.getText().toString();
        final String psd=etPwd.getText().toString();
        String confirmPsd = etConfirmPwd.getText().toString();
        // Checks run in this order and stop at the first failure, each writing its own message
        // into tvMsg.
        if (code.equals("")) {
            tvMsg.setText("验证码不能为空");
        } else if (psd.equals("")) {
            tvMsg.setText("密码不能为空");
        } else if (psd.length() < 6 || confirmPsd.length() < 6) {
            tvMsg.setText("密码长度不能小于6位");
        } else if (!confirmPsd.equals(psd)) {
            tvMsg.setText("两次输入密码不一致");
        } else if (!isTrueLoginPwd(psd)) {
            tvMsg.setText("密码必须是字母和数字组合");
        } else {
            // The server checks the code against the phone number; the token comes from the
            // constent helper and is sent with them.
            RequestParams params= new RequestParams(MyApplication.getServerUrl()+"/app/worker/checkPhoneAndCode.do");
            params.addBodyParameter("workerPhone",phoneNum);
            params.addBodyParameter("validateCode",code);
            params.addBodyParameter("token", constent.getToken());
            params.setConnectTimeout(10000);
            x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.d("result", "onSuccess: --------code-----------------" + result);
                    final  BaseJsonBean  bean=gson.fromJson(result,BaseJsonBean.class);
                    if(bean.getCode()>0){
                        // The password travels to RegisterDetailInfo as a plain Intent extra
                        // together with phone and code; this screen is not finished and stays
                        // beneath it.
                        Intent intent=new Intent(RegisterActivity.this,RegisterDetailInfo.class);
                        intent.putExtra("phoneNum",phoneNum);
                        intent.putExtra("code",code);
                        intent.putExtra("psd",psd);
                        startActivity(intent);
                    }
                    else {
                        // This failure path shows the reply's desc field, while the code-request
                        // failure shows its message field.
                        Toast.makeText(RegisterActivity.this,""+bean.getDesc(),Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Log.e("ex：", "" + ex.getMessage());
                    ToastUtil.toast(RegisterActivity.this,"网络错误");

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    Log.d("onFinished：", "onFinished====");


                }
            });


        }
      }else{ tvMsg.setText("未获取验证码");}
    }




    /**
     * Non-static inner class holding one parsed picker record; isSelect starts false and is not
     * changed anywhere in this class.
     */
    class ListViewItem{
        public int id;//id
        public String name;//名称
        public int regionLevel;//0-省,1-市,2-区
        public boolean isSelect = false;//是否被选中
    }


    /**
     * Accepts exactly 11 digits: a leading 1, then 3, 5, 7 or 8, then nine more digits. Any space,
     * plus sign or country prefix makes the match fail.
     */
    public boolean isMobileNO(String mobiles) {

        String regex = "^1[3578]\\d{9}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(mobiles);
        System.out.println(m.matches() + "---");
        return m.matches();
    }

    public boolean isTrueLoginPwd(String passWord) {

        // Two lookaheads require at least one ASCII letter and one digit, and the body allows only
        // ASCII letters and digits, at least 6 of them: "abc123" passes, "abcdef" fails for
        // lacking a digit, and "abc12!" fails for the symbol.
        String regex = "^(?=.*?[a-zA-Z])(?=.*?[0-9])[a-zA-Z0-9]{6,}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(passWord);
        System.out.println(m.matches() + "---");
        return m.matches();
    }




}
