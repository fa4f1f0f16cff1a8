/*
 * Shows the logged-in worker's profile screen. After the view is inflated, it POSTs the stored
 * user id and token to the findUserInfo endpoint and fills the phone, nickname and avatar views
 * from the reply. It also routes taps on each row to other screens or actions. The parsed reply is
 * kept in bean so onClick can pass the nickname to the settings screen. When that screen, started
 * with REQUEST_CODE_FOR_PERSON_SELF_INFO, returns, initData runs again so the header shows any
 * edits. Calling customer service is gated by the CALL_PHONE permission; if it has to be
 * requested, onRequestPermissionsResult places the call.
 */
package com.alvilix.moudle.personal;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.alvilix.R;
import com.alvilix.bean.EventBean;
import com.alvilix.bean.UserInfoBean;
import com.alvilix.db.DbUtil;
import com.alvilix.others.MyApplication;
import com.alvilix.utils.CircleImageView;
import com.alvilix.utils.ToMainForLoginUtils;
import com.alvilix.utils.ToastUtil;
import com.alvilix.utils.UiUtil;
import com.alvilix.utils.constent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的
 */
public class PersonalFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code passed to requestPermissions when the customer-service row is tapped without
     * CALL_PHONE granted.
     */
    private static final int CALL_PHONE_REQ_CODE = 100;
    /**
     * Request code for the settings screen; onActivityResult compares against it to decide whether
     * to reload the profile.
     */
    private static final int REQUEST_CODE_FOR_PERSON_SELF_INFO = 200;
    private LinearLayout llSetPersonalInfo;
    private TextView tvPhone;
    private TextView tvUserName;
    private LinearLayout llImprove;
    private LinearLayout llPsdService;
    /**
     * Number dialled by both call paths, sent as a tel: URI.
     */
    private String custPhone = "4000000000";
    private LinearLayout llCallCustomService;
    private LinearLayout llWallet;
    private TextView textView;
    private ImageView ivSet;
    /**
     * Last parsed findUserInfo reply. It stays null until the first reply arrives, and onClick
     * checks for that before reading the nickname.
     */
    private UserInfoBean bean;
    /**
     * A new Gson is created on each initData call and used by that request's callback to parse the
     * reply.
     */
    private Gson gson;
    private CircleImageView ivHead;
    private LinearLayout signBonus;
    private LinearLayout integralExchange;
    private LinearLayout messagePerfect;
    private LinearLayout rmManager;
    private LinearLayout cmManager;
    private LinearLayout emManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_personal, container, false);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //试试注册
        EventBus.getDefault().register(this.getActivity());
        // initView has to run first, because setClickListener and the initData callback
        // dereference the view fields it assigns.
        initView(view);
        setClickListener();
        initData();
    }

    private void initData() {
        gson = new Gson();
        RequestParams params = new RequestParams(MyApplication.getServerUrl() + "/app/worker/findUserInfo.do");
        // DbUtil.getUserBean() is dereferenced without a null check, so a stored user must exist
        // before this fragment is shown.
        params.addBodyParameter("id", DbUtil.getUserBean().getId());
        params.addBodyParameter("token", constent.getToken());
        // Connect timeout of 10 * 1000 = 10000 ms; when it expires, the request ends in onError.
        params.setConnectTimeout(10 * 1000);
        x.http().
                request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d("ididid", "--------1111-------------" + result);
                        try {
                            JSONObject data = new JSONObject(result);
                            // getInt throws JSONException if the reply has no code field; the
                            // catch below then leaves every view unchanged.
                            int code = data.getInt("code");
                            // These three codes are treated as an expired session: the user gets a
                            // toast and is sent to the login flow, and the reply is not parsed
                            // further.
                            if (code == -8 || code == -9 || code == -10) {
                                ToastUtil.toast(MyApplication.getContext(), "登录过期,请重新登录");
                                ToMainForLoginUtils.toLogin(MyApplication.getContext());
                            } else {
                                bean = gson.fromJson(result, UserInfoBean.class);
                                // Only a positive code in the parsed bean updates the views; zero
                                // or other negative codes leave them as they were.
                                if (bean.getCode() > 0) {
                                    // Every "/erp" in the stored path is removed before the path
                                    // is appended to the image base URL, e.g. "/erp/img/a.jpg"
                                    // becomes "/img/a.jpg".
                                    String image = bean.getWorkerImage().replace("/erp", "");

                                    Log.d("imgUrl", MyApplication.getImageUrl() + image);
                                    tvPhone.setText(bean.getWorkerPhone());
                                    tvUserName.setText(bean.getWorkerNick());
                                    // If the avatar fails to load, Glide shows R.mipmap.user in
                                    // its place.
                                    Glide.with(UiUtil.getContext()).load(MyApplication.getImageUrl() + image).error(R.mipmap.user).into(ivHead);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // On a network failure only a toast is shown; the header keeps whatever it
                        // showed before.
                        ToastUtil.toast(MyApplication.getContext(), "网络错误,请稍后再试");

                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });

    }

    /**
     * Each row routes to the single onClick below, which tells them apart by view id.
     */
    private void setClickListener() {
        signBonus.setOnClickListener(this);
        integralExchange.setOnClickListener(this);
        messagePerfect.setOnClickListener(this);
        mPersonGrade.setOnClickListener(this);
        mPersonIntegral.setOnClickListener(this);
        llSetPersonalInfo.setOnClickListener(this);
        llCallCustomService.setOnClickListener(this);
        llPsdService.setOnClickListener(this);

        llImprove.setOnClickListener(this);

        ivSet.setOnClickListener(this);
        llWallet.setOnClickListener(this);
    }

    /**
     * Looks up every widget once from the inflated layout. The fields keep these references for
     * the fragment's lifetime.
     */
    private void initView(View view) {
        llSetPersonalInfo = view.findViewById(R.id.ll_my_set_personal_info);
        tvPhone = view.findViewById(R.id.tv_personal_fragment_phone);
        tvUserName = view.findViewById(R.id.tv_personal_username);

        llImprove = view.findViewById(R.id.ll_improve_information);

        llWallet = view.findViewById(R.id.ll_personal_wallet);
        llPsdService = view.findViewById(R.id.ll_psd_service);
        llCallCustomService = view.findViewById(R.id.ll_my_call_custom_service);
        ivSet = view.findViewById(R.id.iv_personal_set);
        llRealNameConfirm = view.findViewById(R.id.ll_personal_real_name_confirm);
        ivHead = view.findViewById(R.id.iv_personal_fragment_head);
        signBonus = view.findViewById(R.id.ll_sign_bonus);
        integralExchange = view.findViewById(R.id.ll_integral_exchange);
        messagePerfect = view.findViewById(R.id.ll_message_perfect);
        mPersonGrade = view.findViewById(R.id.ll_person_grade);
        mPersonIntegral = view.findViewById(R.id.ll_persion_integral);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_my_set_personal_info:
                Intent intent = new Intent(getActivity(), SettingCentreActivity.class);
                // bean is only set by the initData response, so this reads the nickname from that
                // response; before it arrives (or after it failed) no nickname is passed.
                intent.putExtra("NickName", bean == null ? null : bean.getWorkerNick());
                intent.putExtra("message", "personal");
                // Started for a result so that onActivityResult can reload the profile afterwards.
                startActivityForResult(intent, REQUEST_CODE_FOR_PERSON_SELF_INFO);
                break;
            case R.id.iv_personal_set:
                Intent intents = new Intent(getActivity(), SetUpCenterActivity.class);
                startActivity(intents);
                break;
            case R.id.ll_personal_wallet:
                // This local bean shadows the bean field from here to the end of the switch. The
                // EventBean only carries the replace-fragment flag to EventBus subscribers.
                EventBean bean = new EventBean();
                bean.setReplaceFragmentFlag(true);
                EventBus.getDefault().post(bean);
                break;

            // These four ids fall through to one shared toast.
            case R.id.ll_person_grade:
            case R.id.ll_persion_integral:
            case R.id.ll_sign_bonus:
            case R.id.ll_integral_exchange:
                ToastUtil.toast(UiUtil.getContext(), "亲,别调皮,攻城狮正在开发中");
                break;
            case R.id.ll_message_perfect:
                // Opens the same screen with the same isLoad extra as the ll_improve_information
                // case below.
                Intent intent1 = new Intent(getActivity(), ImproveInformationActivity.class);
                intent1.putExtra("isLoad", 1);
                startActivity(intent1);
                break;

            //完善信息
            case R.id.ll_improve_information:
                Intent intent2 = new Intent(getActivity(), ImproveInformationActivity.class);
                intent2.putExtra("isLoad", 1);
                startActivity(intent2);
                break;
            case R.id.ll_psd_service:
                Intent intent4 = new Intent(getActivity(), PasswordManageActivity.class);
                startActivity(intent4);
                break;
            case R.id.ll_my_call_custom_service:
                //获取拨打电话权限

                boolean result = false;
                // If CALL_PHONE is already granted, the call is placed at once. Otherwise the
                // permission is requested, and the call happens in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(UiUtil.getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                }
                if (!result) {
                    // Calling the fragment's own requestPermissions sends the answer back to this
                    // fragment's onRequestPermissionsResult.
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_REQ_CODE);
                } else {
                    Intent intent3 = new Intent();
                    // ACTION_CALL dials straight away without showing the dialler, which is why
                    // CALL_PHONE is checked first.
                    intent3.setAction(Intent.ACTION_CALL);
                    intent3.setData(Uri.parse("tel:" + custPhone));
                    startActivity(intent3);
                }

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.d("result", "----------------------------监听到了");
        // grantResults is empty when the prompt is interrupted. Only the first entry is read
        // because one permission is requested, and this class issues no other permission requests.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //同意调用拨打电话功能
            Toast.makeText(UiUtil.getContext(), "授权成功", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + custPhone));
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The profile is reloaded whatever resultCode the settings screen returns.
        if (requestCode == REQUEST_CODE_FOR_PERSON_SELF_INFO) {
            initData();
            Log.d("onactivityForResult", "------------------图片的重新加载-------------");
        }
    }

    /**
     * Assigned in initView along with the other views.
     */
    private LinearLayout mPersonGrade;
    private LinearLayout mPersonIntegral;
    private LinearLayout llRealNameConfirm;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same Activity object that onViewCreated registered.
        EventBus.getDefault().unregister(this.getActivity());
    }

}
