/*
 * Lets the user withdraw balance to a bank card. onCreate reads the card number, bank name and
 * balance from the launching Intent and shows them. onDrawCashh, a public handler taking a View,
 * checks the typed amount and, if it passes, opens a bottom popup for the wallet password.
 * Finishing that password starts three chained POST requests: a date-limit check, the password
 * check, then the withdrawal itself, each sent only when the one before returns the expected code.
 * The amount and password wait in fields between these steps, and the callbacks dismiss the popup
 * held in window.
 */
package com.alvilix.moudle.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.alvilix.R;
import com.alvilix.bean.BaseJsonBean;
import com.alvilix.dao.Dao;
import com.alvilix.db.DbUtil;
import com.alvilix.moudle.wallet.bean.BankListBean;
import com.alvilix.others.MyApplication;
import com.alvilix.others.PasswordView;
import com.alvilix.register.SendCodeForSetWalletPassword;
import com.alvilix.utils.BankIconUtils;
import com.alvilix.utils.constent;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WithDrawCashActivity extends Activity {

    private int requestCode;
    /**
     * Full card number from the Intent; onCreate and the success screen both call length() on it,
     * so the extra must be present.
     */
    private String bankCard;
    private String bankName;
    /**
     * Balance as text, made by String.valueOf on a double extra, e.g. 1500.5 becomes "1500.5"; a
     * missing extra gives "-1.0", and every positive amount then fails the balance check.
     */
    private String totalMoney;
    private String DRAW_CASH_URL = "";
    private int isRealnameAuth;
    private OkHttpClient client;
    private BankListBean bean;
    private Gson gson;
    private RequestQueue queue;
    private String drawcash = "";
    private Dao dao;
    private ImageView ivBack;
    private PasswordView pvWalletPsd;
    /**
     * Newest password popup; null until an amount first passes validation, which is why the
     * blank-area listener checks it before touching brightness.
     */
    private PopupWindow window;
    private CharSequence etDrawCashLimit;
    /**
     * Amount as typed and trimmed, set on each onDrawCashh call; the drawMoney request and the
     * success screen later use this stored value, not the field's current text.
     */
    private String money;
    /**
     * Password read from the popup when input finishes, sent as walletPassWord in the second
     * request.
     */
    private String psd;
    private EditText etWithDraw;
    private TextView tvBankName;
    private TextView tvCardNum;
    private TextView tvBalance;
    private TextView tvMsg;
    private LinearLayout llDrawCash;//空白处点击

    private ImageView ivBankIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_draw_cash_confirm);
        // Views are looked up first because the lines below write into them.
        initView();
        queue = Volley.newRequestQueue(this);
        dao = new Dao();
        Intent intent = getIntent();

        gson = new Gson();
        // Fills bankCard, bankName and totalMoney, which the lines below display.
        getIntentData(intent);
        // 设置银行logo
        ivBankIcon.setImageResource(BankIconUtils.chooseBankIcon(bankName));
        tvBankName.setText(bankName);
        Log.d("totalMoney=",totalMoney+"");
        tvBalance.setText("可用余额：" + totalMoney);
        // For any card longer than five characters the last four are shown. Cards of 16, 17 or 19
        // characters then get the same tail again by fixed index, e.g. 19 characters,
        // substring(15) takes indices 15 to 18, the same four as length - 4. A card of five
        // characters or fewer keeps the layout's own text.
        if (bankCard.length()>5){
            tvCardNum.setText("(尾号" + bankCard.substring(bankCard.length() - 4) + ")");
        }

        if (bankCard.length()==16){
            tvCardNum.setText("(尾号" + bankCard.substring(12) + ")");
        }else if (bankCard.length()==17){
            tvCardNum.setText("(尾号" + bankCard.substring(13) + ")");
        }else if (bankCard.length()==19){
            tvCardNum.setText("(尾号" + bankCard.substring(15) + ")");
        }



        //返回
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 空白处点击
        llDrawCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the window brightness returns to full here; the popup itself is not
                // dismissed by this tap.
                if (window != null && window.isShowing()) {
                    backgroundAlpha(1.0f);//解决背景变暗不消失情况
                }


            }
        });


    }


    /**
     * 提币
     *
     * @param view
     */
    public void onDrawCashh(final View view) {
        // Checks run in this order: decimal places, empty, a number, zero, then balance. An empty
        // field passes the decimal check, because "" splits into one part, and is then caught as
        // empty.
        money = etWithDraw.getText().toString().trim();
        if (hasAtMostTwoDecimals(money)){
            if (!"".equals(money)) {//如果提现金额不等于空
                // Text that is not a number (a lone "." or several dots) is asked for again.
                // Comparing as doubles makes "100.00" equal to "100.0", and an amount equal to the
                // balance is allowed.
                Double m;
                try {
                    m=Double.parseDouble(money);
                } catch (NumberFormatException e) {
                    tvMsg.setText("请您输入提现金额");
                    return;
                }
                // totalMoney came from String.valueOf on a double, so parsing it here does not
                // throw.
                Double tm=Double.parseDouble(totalMoney);
                // "0", "0.00" and "-0" all compare equal to zero here and get the same message.
                if(m.doubleValue()!=0){
                    if (m<=tm){//提现金额小于总金额
                        if (!"0".equals(etWithDraw)&&!"0".equals(etWithDraw)){
                            // The amount stored in money at this point is what the withdrawal
                            // request will send.
                            initPopWindow(view);
                        }else {
                            Toast.makeText(this,"提现金额不能为空",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        tvMsg.setText("余额不足");
                    }
                }else{
                    tvMsg.setText("提现金额不能为零");
                }
            }else{
                tvMsg.setText("请您输入提现金额");
            }
        }else{
            tvMsg.setText("提现金额最多只能有两位小数");
        }
    }

    /**
     * Builds a new popup on each valid submit and stores it in window, replacing any earlier
     * reference.
     */
    private void initPopWindow(final View view) {
        client = new OkHttpClient();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.popwindow_wallet_password, null);
        window = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setAnimationStyle(R.style.popupAnimation);
        // Focusable so the password view gets input; with a background set and outside touch on, a
        // tap outside can close it, and the dismiss listener below then restores brightness.
        window.setFocusable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setOutsideTouchable(true);
        pvWalletPsd = (PasswordView) contentView.findViewById(R.id.ps_wallet_psd);
        // Dims this activity to half alpha while the popup is up; every dismissal goes through the
        // listener below and sets it back to 1.0.
        backgroundAlpha(0.5f);
        window.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // The request chain starts only when the PasswordView reports input finished, not from a
        // button.
        pvWalletPsd.setOnFinishInput(new PasswordView.OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                checkWalletPsd(pvWalletPsd, view);
            }
        });

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
    }


    /**
     * 验证钱包密码
     *
     * @param pvWalletPsd
     */
    private void checkWalletPsd(final PasswordView pvWalletPsd, final View mView) {
        // 验证钱包密码
        tvMsg.setText("");
        // Clears the previous message and keeps the password in psd, since it is sent only after
        // the first request returns.
        psd = pvWalletPsd.getStrPassword();
        final RequestParams params1=new RequestParams(MyApplication.getServerUrl()+"/app/worker/checkDrawMoneyDateLimit.do");
        params1.addBodyParameter("id",DbUtil.getUserBean().getId());
        params1.addBodyParameter("token",constent.getToken());
        params1.setConnectTimeout(10*1000);
        // First step, the date-limit check: a code above 0 goes on to the password check, -1
        // closes the popup with the seven-day message, -3 shows a toast, and any other code leaves
        // the popup open with nothing shown.
        x.http().request(HttpMethod.POST, params1, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("result111111",result);
                BaseJsonBean baseJsonBean = gson.fromJson(result, BaseJsonBean.class);
                if (baseJsonBean.getCode()>0){


                    RequestParams params = new RequestParams(MyApplication.getServerUrl() + "/app/worker/checkWalletPassWord.do");
                    params.addBodyParameter("id", String.valueOf(DbUtil.getUserBean().getId()));
                    params.addBodyParameter("walletPassWord", psd);
                    params.addBodyParameter("token", constent.getToken());
                    params.setConnectTimeout(10 * 1000);
                    x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            Log.d("result111111", result);
                            int code = 0;
                            try {
                                // A body that is not JSON or lacks an int code leaves code at 0,
                                // which matches neither branch below, so the popup stays open with
                                // no message.
                                code = new JSONObject(result).getInt("code");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // 1000 means the password passed; only then is the withdrawal sent,
                            // with the amount stored by onDrawCashh and the token.
                            if (code == 1000) {
                                RequestParams params = new RequestParams(MyApplication.getServerUrl() + "/app/worker/drawMoney.do");
                                Log.d("url", MyApplication.getServerUrl() + "/app/worker/drawMoney.do");
                                params.addBodyParameter("money", money);
                                params.addBodyParameter("token", constent.getToken());
                                params.setConnectTimeout(10 * 1000);
                                x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        Log.d("result111111", "-----1111111111111111-"+result);
                                        int code = 0;
                                        try {
                                            code = new JSONObject(result).getInt("code");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Success hands bank name, card number and amount to the
                                        // result screen and finishes this one, so back does not
                                        // return to the form.
                                        if (code == 1000) {
                                            window.dismiss();
                                            Intent intent = new Intent(WithDrawCashActivity.this, WithDrawCashSuccessActivity.class);
                                            intent.putExtra("bankName", bankName);//银行名称
                                            intent.putExtra("bankCard", bankCard);//银行卡号
                                            intent.putExtra("money", money);//提现金额
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            // Any other code, including 0 from an unparsable body,
                                            // closes the popup and shows a failure toast.
                                            window.dismiss();
                                            Toast.makeText(WithDrawCashActivity.this, "提现失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    @Override
                                    public void onError(Throwable ex, boolean isOnCallback) {
                                        // A failed withdrawal request is only logged; the popup
                                        // stays open.
                                        Log.d("result111111","onError");
                                        ex.printStackTrace();
                                    }
                                    @Override
                                    public void onCancelled(Callback.CancelledException cex) {
                                        Log.d("result111111","onCancelled");
                                    }
                                    @Override
                                    public void onFinished() {
                                        Log.d("result111111","onFinished");
                                    }
                                });
                            } else if (code == -1) {
                                // -1 means a wrong password: the popup closes and the message
                                // shows under the form.
                                window.dismiss();
                                tvMsg.setText("输入密码有误");
                            }
                        }

                        // Failures of the password request leave the popup and message as they
                        // are.
                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {

                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });

                }else if (baseJsonBean.getCode()==-1){
                    window.dismiss();
                    tvMsg.setText("您七天内发起过提现");
                }else if (baseJsonBean.getCode()==-3){
                    Toast.makeText(WithDrawCashActivity.this,"提现密码错误",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed date-limit request is only logged; the popup stays open.
                Log.e("onError","" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the SendCodeForSetWalletPassword screen started by getPassword, and closes
        // this screen only when it returns result code 2. Request 2 closes it for any result code.
        if (requestCode == 1 && resultCode == 2) {
            finish();
        }
        if (requestCode == 2) {
            finish();
        }
    }

    /**
     * 获取提现密码
     *
     * @param view
     */
    public void getPassword(View view) {
        // The screen for setting the wallet password reports back through onActivityResult as
        // request 1.
        Intent intent = new Intent(this, SendCodeForSetWalletPassword.class);
        // 发短信
        startActivityForResult(intent, 1);
    }


    // 背景变暗
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of this activity's whole window, so 0.5 dims everything behind the
        // popup and 1.0 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;  //0.0-1.0
        getWindow().setAttributes(lp);
    }


    /**
     * 获取Intent数据
     *
     * @param intent
     */
    private void getIntentData(Intent intent) {
        requestCode = intent.getIntExtra("requestCode", -1);
        bankCard = intent.getStringExtra("bankCard");
        bankName = intent.getStringExtra("bankName");
        // getDoubleExtra falls back to -1 when the extra is missing or not a double, so totalMoney
        // becomes "-1.0".
        totalMoney = String.valueOf(intent.getDoubleExtra("totalMoney", -1));
        isRealnameAuth = intent.getIntExtra("isRealnameAuth", -1);

    }

    /**
     * 初始化view
     */
    private void initView() {
        tvMsg = (TextView) findViewById(R.id.tv_draw_cash_msg);
        llDrawCash = (LinearLayout) findViewById(R.id.ll_draw_cash);
        ivBack = (ImageView) findViewById(R.id.iv_draw_cash_back);//返回
        etWithDraw = (EditText) findViewById(R.id.et_withdraw);//提现金额
        tvBankName = (TextView) findViewById(R.id.tv_draw_cash_bank_name);//银行名称
        ivBankIcon = (ImageView) findViewById(R.id.iv_bank_icon);
        tvBalance = (TextView) findViewById(R.id.tv_draw_cash);//可用余额
        tvCardNum = (TextView) findViewById(R.id.tv_draw_cash_end_num);//尾号
    }


    /*
        判断小数点后是否最多两位
         */
    public  boolean hasAtMostTwoDecimals(String str){
        // Splits on literal dots and rejects only when there are exactly two parts and the second
        // is longer than two characters: "12.345" gives ["12","345"] and fails, "12.34" passes,
        // "12." splits to ["12"] and passes, and "1.2.345" has three parts and passes here.
        boolean flag=true;
        String splitnumber[]=str.split("\\.");
        Log.d("splitnumber","------------------------"+splitnumber.length);
        if (splitnumber.length==2 && splitnumber[1].length()>2){ //判断是否有小数
            Log.d("splitnumber","------------------+ split.length------");
            flag=false;
            return false;
        }
        return flag;
    }

}
