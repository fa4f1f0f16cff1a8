/*
 * Collects a worker's registration details (real name, province and city, service counties,
 * service categories and service types), checks them and posts them to the register endpoint
 * together with the phone number, password and verification code received from the launching
 * intent. Each choice is made in a separate picker screen, and onActivityResult stores it by
 * request code: 0 for province and city, 1 for counties, 2 for categories and 3 for types. The
 * county picker only opens after a province result. Each result rebuilds one of four shared
 * buffers, which feed the push tags after a successful registration, and the id strings that
 * doRegister sends. On success the token and login flag are stored, tags are set and the task is
 * replaced with the main screen.
 */
package com.alvilix.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.alvilix.R;
import com.alvilix.bean.BaseJsonBean;
import com.alvilix.bean.UserBean;
import com.alvilix.dao.Dao;
import com.alvilix.db.DbUtil;
import com.alvilix.others.MainActivity;
import com.alvilix.others.MyApplication;
import com.alvilix.tempstaticsava.SaveDataUtils;
import com.alvilix.utils.JpushTagsUtils;
import com.alvilix.utils.JsonParseUtils;
import com.alvilix.utils.ResponseCallBack;
import com.alvilix.utils.SpUtils;
import com.alvilix.utils.constent;
import com.alvilix.utils.progressDialogUtil;
import com.alvilix.view.nickNameIsRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDetailInfo extends Activity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvCategory,tvType,tvProvince,tvCounty;
    /**
     * Maps a service type id, as a string, to the tag code used for push tags. It is filled once
     * in onCreate, and an id outside "1" to "5" looks up null.
     */
    private Map<String ,String > type;
    /**
     * Both stay 0 until a province result arrives, and doRegister treats 0 as "no region chosen".
     */
    private int provinceId,cityId;
    /**
     * Comma-joined id lists built in onActivityResult and sent as they are to the server;
     * categoryId starts null while serviceTypeId starts empty.
     */
    private String categoryId,serviceTypeId ="";
    private RequestQueue queue;
    private EditText etWorkerName;
    private String workerName;
    private String phoneNum;
    private TextView tvRegisterMsg;
    /**
     * Verification code and password handed over by the previous registration step, passed
     * straight into the register request.
     */
    private String code,psd;
    private Dao dao;
    /**
     * Used only as an empty/non-empty marker: a non-empty value means at least one category was
     * picked, and the text itself is never read.
     */
    private String categoryMsg = "";
    private String serviceTypeMsg = "";
    private TextView mRegistAgree;//获取 当前注册页面中的  绑定注册协议
    private Button regist;
    /**
     * Comma-joined county ids from the last non-empty county result, sent to the server in
     * doRegister.
     */
    private String countyId;
    private CheckBox mCheck;//获取复选框
    private String countyNameMsg = "";
    private boolean isAddProvince,isAddArea;//表示县区是否被添加  true 代表被添加   false   代表没有被添加

    /**
     * These four buffers hold the push tag parts. region is "provinceId,cityId," with a trailing
     * comma so that area's county ids can be appended to it directly. category holds category ids
     * and types holds mapped tag codes.
     */
    private  StringBuffer region ;
    private  StringBuffer area ;
    private  StringBuffer category ;
    private  StringBuffer types ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_detail_info);
        // Start with neither region nor county chosen, so the county picker and doRegister both
        // refuse until picks are made.
        isAddProvince = false;
        isAddArea = false;
        type = new HashMap<String,String >();
        type.put("1","anz");
        type.put("2","wx");
        type.put("3","ps");
        type.put("4","lc");
        type.put("5","cz");

        category = new StringBuffer();
        types = new StringBuffer();
        region = new StringBuffer();
        area = new StringBuffer();

        // The phone number, code and password come from the launching intent and are only
        // forwarded to the register request and preferences.
        Intent intent = getIntent();
        phoneNum = intent.getStringExtra("phoneNum");
        code = intent.getStringExtra("code");
        psd = intent.getStringExtra("psd");
        ivBack = (ImageView) findViewById(R.id.iv_register_detail_back);
        tvCategory = (TextView) findViewById(R.id.register_category_tv);
        tvType= (TextView) findViewById(R.id.register_type_tv);
        tvProvince= (TextView) findViewById(R.id.register_place_tv);
        tvCounty = (TextView) findViewById(R.id.register_area_tv);
        etWorkerName = (EditText) findViewById(R.id.register_real_name_et);
        tvRegisterMsg = (TextView) findViewById(R.id.tv_register_msg);
        regist=(Button) findViewById(R.id.bt_regist);
        mCheck = (CheckBox) findViewById(R.id.ck_regist_agreement_select);
        mRegistAgree = (TextView) findViewById(R.id.tv_regist_agreement);

        // One Volley queue per screen, handed to Dao for the single register post.
        queue = Volley.newRequestQueue(this);
        dao = new Dao();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRegistAgree.setOnClickListener(this);
    }

    //设置服务地区的点击事件
    public void onSelectPlace(View view){
        // Request code 0. Its result is handled only when the picker returns result code 2, unlike
        // the other pickers, which return 1.
        Intent intent = new Intent(RegisterDetailInfo.this, SetHomeRegionActivity.class);
        startActivityForResult(intent,0);

    }


    //设置服务类目的点击事件
    public void onSelectCategory(View view){
        // Request code 2. The result arrives as "tempStringList" names and "tempList" ids.
        Intent intent = new Intent(RegisterDetailInfo.this, SetServiceCategoryActivity.class);
        startActivityForResult(intent,2);
    }

    //设置服务类型的点击事件
    public void onSelectType(View view){
        // Request code 3. It uses the same extra keys as the category picker, told apart by the
        // request code.
        Intent intent = new Intent(RegisterDetailInfo.this, SetActionCategoryActivity.class);
        startActivityForResult(intent,3);
    }

    //设置县区的点击事件
    public void onSelectArea(View view){
        // The county picker opens only after a province/city result has set isAddProvince. Until
        // then a toast is shown instead.
        if (isAddProvince){
            Intent intent = new Intent(RegisterDetailInfo.this, SetServiceRegionActivity.class);
            // Request code 1. The result is read as "countyName" and "countyId" lists.
            startActivityForResult(intent,1);
        }else {
            Toast.makeText(RegisterDetailInfo.this,"请先进行省市的设置",Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These builders are fresh on every call, and only one branch matches a given request
        // code, so names from different pickers never mix.
        String tempString = "";
        StringBuffer names = new StringBuffer();
        StringBuffer countyCategoryId = new StringBuffer();
        StringBuffer typeIdBuffer = new StringBuffer();
        if(requestCode == 0 && resultCode == 2){
            // Clear the old region so a second province pick replaces the tag prefix instead of
            // appending to it.
            region.delete(0, region.length());
            Log.d("jpushTest",  "onActivityResult: ========================" + region);
            String provinceName = data.getStringExtra("provinceName");
            String cityName = data.getStringExtra("cityName");
            // The province id comes from the result intent and defaults to 0. The city id is read
            // from SaveDataUtils instead of the intent.
            provinceId = data.getIntExtra("provinceId", 0);

            cityId = SaveDataUtils.getCityId();
            // Example: province 11 and city 101 give region "11,101,".
            region.append(provinceId).append(",");
            region.append(cityId).append(",");

            Log.d("JpushTest",  "onActivityResult: -------------------------" + provinceId + "---------" + cityId);
            tvProvince.setText(provinceName + " - " + cityName);
            isAddProvince = true;//赋值为true   证明进行了地区的选择操作
            // A new province invalidates the counties, so doRegister asks for counties again. The
            // area buffer and county label keep their old values until the next county result.
            isAddArea =false;
            Log.d("onActivityResult",  "onActivityResult: --------------isAddProvice----1-1------" + isAddProvince + "-1--1--isAddArea----" + isAddArea);
        }

        //如果是选择区域和县区的点击跳转
        if(requestCode == 1 && resultCode == 1){
            // The buffer is cleared before the size check, so an empty result also drops the
            // previous county ids from the push tags, and no county counts as chosen any more.
            area.delete(0, area.length());

            Log.d("JpushTest", "onActivityResult: ---------------" + area);
            ArrayList<String> countyName = data.getStringArrayListExtra("countyName");
            ArrayList<Integer> idList = data.getIntegerArrayListExtra("countyId");

            if(countyName.size() > 0){
                // Joins names and ids with commas and no trailing comma. For example, names
                // ["A","B"] with ids [7,9] give label "A,B" and countyId "7,9".
                for (int i = 0; i < countyName.size(); i ++){
                    if(i == countyName.size() - 1){
                        names.append(countyName.get(i));
                        countyCategoryId.append(idList.get(i));
                    }else {
                        names.append(countyName.get(i)).append(",");
                        countyCategoryId.append(idList.get(i)).append(",");
                    }
                    tempString = names.toString();
                    Log.d("JpushTest", "onActivityResult: ----------sss-----------" + tempString);
                }
                countyId = countyCategoryId.toString();
                tvCounty.setText(tempString);
                // With region "11,101," this makes the combined region tag "11,101,7,9".
                area.append(countyId);
                isAddArea = true;
                Log.d("onActivityResult",  "onActivityResult: ---------------2222222--isAddArea----" + isAddArea);
                Log.d("JpushTest", "onActivityResult: -----------countyId----------" + countyId);

            }else {
                countyNameMsg = "请选择您的服务区域";
                tvCounty.setText("");
                isAddArea = false;
            }
        }

        //如果是选择服务类目的点击跳转
        if(requestCode == 2 && resultCode == 1){
            // Clear old category ids so a new pick replaces them, even when the new pick is empty.
            category.delete(0, category.length());
            ArrayList<String> tempStringList = data.getStringArrayListExtra("tempStringList");
            ArrayList<Integer> tempList = data.getIntegerArrayListExtra("tempList");

            if(tempStringList.size() > 0){
                // Same joining as the county branch. Names and ids are read at the same index, so
                // both lists are expected to have the same length.
                for (int i = 0; i < tempStringList.size(); i ++){
                    if(i == tempStringList.size() - 1){
                        names.append(tempStringList.get(i));
                        countyCategoryId.append(tempList.get(i));
                    }else {
                        names.append(tempStringList.get(i)).append(",");
                        countyCategoryId.append(tempList.get(i)).append(",");
                    }
                    tempString = names.toString();
                }
                // categoryId is sent to the server, and the same text goes into the category tag
                // buffer.
                categoryId = countyCategoryId.toString();
                category.append(categoryId);

                Log.d("JpushTest", "---------------categoryId-----------" + categoryId);
                tvCategory.setText(tempString);
                // A non-empty value is the only thing doRegister checks to accept the category
                // step.
                categoryMsg = "不为空进行";
            }else {
                // Empty again, so doRegister asks for a category instead of sending the old id.
                tvCategory.setText("");
                categoryMsg = "";
            }
        }

        //如果是跳转到服务类型的 点击事件
        if(requestCode == 3 && resultCode == 1){
            // Clear the old tag codes so a new type pick replaces them.
            types.delete(0, types.length());
            ArrayList<String> tempStringList = data.getStringArrayListExtra("tempStringList");
            ArrayList<Integer> tempList = data.getIntegerArrayListExtra("tempList");

            if(tempStringList.size() > 0){
                for (int i = 0; i < tempStringList.size(); i ++){
                    if(i == tempStringList.size() - 1){
                        names.append(tempStringList.get(i));
                        typeIdBuffer.append(tempList.get(i));
                    }else {
                        names.append(tempStringList.get(i)).append(",");
                        typeIdBuffer.append(tempList.get(i)).append(",");
                    }
                    tempString = names.toString();
                }
                // Example: ids [1,3] give serviceTypeId "1,3", which maps through the type table
                // to "anz,ps," and is then trimmed to "anz,ps".
                serviceTypeId = typeIdBuffer.toString();
                // split always yields at least one element here because the list is non-empty, so
                // the loop appends at least one code and a comma.
                String[] typeData = serviceTypeId.split(",");
                Log.d("JpushTest", "---------------typeData.length-----------" + typeData.length);
                for (int i = 0; i < typeData.length; i ++){
                    types.append(type.get(typeData[i]));
                    types.append(",");
                }
                // Removes the trailing comma left by the loop above. Its length is at least one
                // because of that comma, so the delete stays in range.
                types.delete(types.length() - 1,types.length());
                Log.d("JpushTest", "---------------serviceTypeId-----------" + serviceTypeId);
                tvType.setText(tempString);
                // Marks the type step as done for doRegister; the text is never read.
                serviceTypeMsg = "不为空就行";
            }else {
                tvType.setText("");
                serviceTypeMsg = "";
            }
        }


    }

    /**
     * Checks the inputs in a fixed order and shows only the first failing message in
     * tvRegisterMsg. Only when every check passes does it post the registration.
     */
    public void doRegister(View view){
        Log.d("onActivityResult",  "onActivityResult: ---------------是否勾选了注册协议----" + mCheck.isChecked());
        // This local name hides the field of the same name. Only this trimmed-free text from the
        // edit box is validated and sent.
        String workerName = etWorkerName.getText().toString();
        // Defaults to passing. isRealName returns false when the name holds characters it rejects.
        boolean result = true;
        if (workerName != null) { //  如果用户填写的昵称不为空 才进行违禁字符的跳转
            result = nickNameIsRule.isRealName(workerName);//返回的布尔值 : true代表不含有特殊符号   false 代表含有特殊符号
        }
        if(workerName.equals("")){ // 判断名称是否为空
            tvRegisterMsg.setText("昵称不能为空");
        }else if (result == false){ //为true 才去执行跳转  否则给以提示信息
            tvRegisterMsg.setText("昵称中不能包含特殊字符");
        }else if(provinceId == 0 || cityId == 0){
            tvRegisterMsg.setText("请选择您所在的地区");
        }else if(categoryMsg.equals("")){
            tvRegisterMsg.setText("请选择你的服务类目");
            Log.d("onActivityResult",  "onActivityResult: --------服务类目-------44444--isAddArea----");
        }else if(serviceTypeMsg.equals("")){
            tvRegisterMsg.setText("请选择你的服务类型");
            Log.d("onActivityResult",  "onActivityResult: --------服务类型-------44444--isAddArea----");
        }else if(!isAddArea){
            tvRegisterMsg.setText("请设置服务区域");
        }else if (!mCheck.isChecked()){
            tvRegisterMsg.setText("请确认你阅读了注册协议");
        }else {

            // Shows a progress dialog and blocks the button so a second tap cannot send a
            // duplicate request. Every branch of both callbacks re-enables it.
            progressDialogUtil.showDialog(RegisterDetailInfo.this,"正在上传资料.....");
            regist.setClickable(false);
            // Arguments in order: name, phone, password, "provinceId,cityId" without the trailing
            // comma used in region, category ids, type ids, county ids and the verification code.
            dao.PostRequestForRegister(queue, MyApplication.getServerUrl() + "/app/worker/register.do", workerName,
                    phoneNum,psd,(provinceId+","+cityId),categoryId,serviceTypeId,String.valueOf(countyId),code,new ResponseCallBack() {
                        // Holds the "token" field of the response. It stays null when that field
                        // is missing, because the JSONException is caught and logged.
                        private String mToken;

                        @Override
                        public void success(String response) {
                            Log.d("thread","------------------------"+ Thread.currentThread().getName());

                            // The token is read directly from the raw JSON, separately from the
                            // parsed bean that supplies the result code.
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                mToken = jsonObject.getString("token");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            tvRegisterMsg.setText("");
                            BaseJsonBean baseJsonBean = JsonParseUtils.ParseJsonForPostRegisterInfo(response);

                            // A null bean, meaning the response could not be parsed, is handled
                            // like an unknown code: close the dialog and show the generic error
                            // toast.
                            if(baseJsonBean != null){
                                int code = baseJsonBean.getCode();
                                Log.d("code：",""+code);
                                // Code 1000 means success. The other known codes are -1 (error),
                                // -2 (phone already registered) and -3 (wrong verification code).
                                if (code == 1000) {              //code为1000时，接收data中的id
                                    UserBean userBean = new UserBean();
                                    String dataId = baseJsonBean.getId();

                                    Log.d("id", "" + dataId);

                                    constent.setToken(mToken);
                                    // The stored user's id is set to the token, not to dataId,
                                    // which is only logged.
                                    userBean.setId(mToken);
                                    DbUtil.saveUserBean(userBean);
                                    SpUtils.putString(MyApplication.getContext(),"PhoneNumber", phoneNum);
                                    SpUtils.putBoolean(MyApplication.getContext(), constent.IS_LOGIN, true);
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(RegisterDetailInfo.this, "注册成功", Toast.LENGTH_SHORT).show();

                                        }
                                    });
                                    // Example: region "11,101," plus area "7,9" gives
                                    // "11,101,7,9". The three tag strings are set on the push
                                    // service and saved under preference keys.
                                    String regionAndArea = region.toString() + area.toString();
                                    String categoryIds = category.toString();
                                    String typeTags = types.toString();
                                    Log.d("registInfo","===================");
                                    JpushTagsUtils.setJpushTags(RegisterDetailInfo.this,categoryIds,typeTags,regionAndArea);//注册成功后即可设置极光推送  Tag 标签的问题
                                    SpUtils.putString(MyApplication.getContext(),"regionAndArea", regionAndArea);
                                    SpUtils.putString(MyApplication.getContext(),"categoryy", categoryIds);
                                    SpUtils.putString(MyApplication.getContext(),"typess", typeTags);

                                    progressDialogUtil.dismiss();
                                    // Clearing the task keeps back navigation from returning to
                                    // the registration screens once the main screen opens.
                                    Intent intent = new Intent(RegisterDetailInfo.this, MainActivity.class);
                                    //注册页面不再留在主页面下面
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                }else if (code == -1) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialogUtil.dismiss();
                                            Toast.makeText(RegisterDetailInfo.this, "注册异常", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    // The server's description is logged only and is not shown to
                                    // the user.
                                    Log.d("注册异常：",baseJsonBean.getDesc());

                                }else if(code == -2){

                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialogUtil.dismiss();
                                            Toast.makeText(RegisterDetailInfo.this, "手机号已注册", Toast.LENGTH_SHORT).show();
                                            // For -2 and -3 the message line is made visible and
                                            // given the reason, in addition to the toast.
                                            tvRegisterMsg.setVisibility(View.VISIBLE);
                                            tvRegisterMsg.setText("您的手机号码已被注册，请重新输入");

                                        }
                                    });
                                    Log.d("code",code + "--------------------");

                                }else if(code == -3){
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialogUtil.dismiss();
                                            Toast.makeText(RegisterDetailInfo.this, "验证码错误", Toast.LENGTH_SHORT).show();
                                            tvRegisterMsg.setVisibility(View.VISIBLE);
                                            tvRegisterMsg.setText("验证码错误");
                                        }
                                    });
                                }else {
                                    // Any other code closes the dialog and shows the generic error
                                    // toast directly, without posting to the main looper.
                                    progressDialogUtil.dismiss();
                                    Toast.makeText(RegisterDetailInfo.this, "注册异常", Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                progressDialogUtil.dismiss();
                                Toast.makeText(RegisterDetailInfo.this, "注册异常", Toast.LENGTH_SHORT).show();
                            }

                            // Runs after every branch, including success just after finish(), so
                            // the button is never left blocked.
                            regist.setClickable(true);
                        }

                        @Override
                        public void failed(VolleyError response) {
                            // The failure path closes the dialog, says so and re-enables the button.
                            response.printStackTrace();
                            progressDialogUtil.dismiss();
                            Toast.makeText(RegisterDetailInfo.this, "注册异常", Toast.LENGTH_SHORT).show();
                            regist.setClickable(true);
                        }
                    });

        }
    }
    /**
     * Only the agreement text is wired to this listener. The other buttons use the layout's
     * onClick methods.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_regist_agreement:
            Intent intent = new Intent(RegisterDetailInfo.this, RegisterAgreeActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }
    }
}
