/*
 * Shows the worker's wallet balances and bound bank card, and sends taps on the withdraw and bind
 * areas to the real-name, wallet-password, card-binding, withdraw or bind-success screen, based on
 * state the server reports. onViewCreated registers with EventBus, creates the Gson, Volley queue
 * and Dao, finds the views, attaches listeners, then calls initData; onResume and some activity
 * results call initData again. initData posts to getMyWallet.do and copies the balances, the flags
 * isRealnameAuth, isWalletPassword and isBankInfo, statusDesc and the card details into fields,
 * then setPersonalBankInfo redraws the card row. onClick only reads those fields, so its routing
 * follows the most recent reply.
 */
package com.alvilix.moudle.wallet;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.alvilix.R;
import com.alvilix.bean.WorkerWalletBean;
import com.alvilix.dao.Dao;
import com.alvilix.db.DbUtil;
import com.alvilix.moudle.personal.realnameconfirm.RealNameCheckingActivity;
import com.alvilix.moudle.personal.realnameconfirm.RealNameConfirmFailActivity;
import com.alvilix.moudle.personal.realnameconfirm.RealNameFormActivity;
import com.alvilix.moudle.wallet.bean.BankListBean;
import com.alvilix.others.MyApplication;
import com.alvilix.tempstaticsava.SaveDataUtils;
import com.alvilix.utils.BankIconUtils;
import com.alvilix.utils.ResponseCallBack;
import com.alvilix.utils.ToMainForLoginUtils;
import com.alvilix.utils.ToastUtil;
import com.alvilix.utils.UiUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * 我的页面,钱包(Fragment)
 * 
 */
public class WalletFragment extends Fragment implements View.OnClickListener {

    /** 提现界面 */
    private LinearLayout llWithDrawCash;
    /** 绑定结果 */
    private static final int RESULT_FROM_BIND_SUCCESS = 2;
    /** 充值 */
    private LinearLayout llRecharge;
    /** 账单明细 */
    private TextView tvWalletDetail;
    /** 充值 */
    private TextView tvRecharge;
    /** 可用余额 */
    private TextView tvUsableBalance;
    /** 总的金额 */
    private TextView tvTotalLoan;
    /** 提现中金额 */
    private TextView tvTotalDrawCash;
    /** 提现记录 */
    private TextView tvWithDrawCashHistory;
    /** 绑定 */
    private RelativeLayout rlBind;
    private ImageView ivBankIcon;
    private TextView tvBankName;
    private TextView tvBind;
    private TextView tvCardEndNum, tvCardKind;
    /** 提现 */
    private TextView tvWithDrawCash;
    /**
     * Root view is kept so setPersonalBankInfo can look up views after the network response
     * arrives.
     */
    private View fragmentView;
    /** 绑定银行卡后判断状态 */
    private String isBankInfo;
    /** 目前余额 */
    private double totalMoney;
    /** 是否实名认证，0代表未实名认证和认证失败，1代表实名认证,2代表已提交审核资料 */
    private int isRealnameAuth;
    private String bankName, bankCard, bankRealname;
    private Dao dao;
    private Gson gson;
    private RequestQueue queue;
    /** 当前用户的id,传到绑定界面,获取数据用的 */
    private int mId;
    private String statusDesc;
    private BankListBean bankBean;
    private ProgressDialog mProgressDialog;
    private boolean recoglizeFalse = true;
    private int isWalletPassword;
    /** 请求跳转钱包页面密码 */
    private static final int REQUEST_TO_WALLET_PSD = 1;

    /**
     * Only inflates and keeps the root; the child views are looked up later in onViewCreated
     * through initView.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_wallet, container, false);
        return fragmentView;
    }
    /**
     * The ids of these five views must match the case labels in onClick, or the tap falls through
     * the switch.
     */
    private void initListener() {
        rlBind.setOnClickListener(this);
        llWithDrawCash.setOnClickListener(this);
        tvWithDrawCashHistory.setOnClickListener(this);
        tvWalletDetail.setOnClickListener(this);
        llRecharge.setOnClickListener(this);
    }

    /**
     * Handles the views registered in initListener; any other id falls through the switch and does
     * nothing.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wallet_detail:
                Intent detailIntent = new Intent(getActivity(), BothEndDetailsActivity.class);
                startActivity(detailIntent);
                break;
            case R.id.ll_recharge:
                Toast.makeText(UiUtil.getContext(), "亲,别调皮,攻城狮正在开发中", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_with_draw_cash:
                Log.d("isRealnameAuth", "-----------------------" + isRealnameAuth);

                // Checks run in a fixed order: real-name status, then wallet password, then bank
                // binding. WithDrawCashActivity opens only when isRealnameAuth is neither 0 nor 2,
                // isWalletPassword is not 0 and isBankInfo is not "0". Before the first reply,
                // isRealnameAuth is 0 and statusDesc is null, so a tap does nothing.
                if (isRealnameAuth == 0) {//未验证
                    // A statusDesc that matches none of the three compared strings starts no
                    // screen.
                    if (statusDesc != null) {
                        if (statusDesc.equals("未认证")) {
                            Intent intent = new Intent(getActivity(), RealNameFormActivity.class);
                            startActivity(intent);
                        } else if (statusDesc.equals("待审核")) {
                            Intent intent = new Intent(getActivity(), RealNameCheckingActivity.class);
                            startActivity(intent);
                        } else if (statusDesc.equals("认证失败")) {
                            Intent intent = new Intent(getActivity(), RealNameConfirmFailActivity.class);
                            startActivity(intent);
                        }
                    }

                } else if (isRealnameAuth == 2) {//资料审核中
                    Intent intent = new Intent(getActivity(), RealNameCheckingActivity.class);
                    startActivity(intent);
                } else if (isWalletPassword==0){//跳转钱包验证
                    Intent intent = new Intent(getActivity(), SendCodeForFindPassword.class);
                    intent.putExtra("flagNum", 2);
                    // Started for result with request code 2; onActivityResult reloads the wallet
                    // only when the result code is also 2.
                    startActivityForResult(intent, RESULT_FROM_BIND_SUCCESS);

                } else if ("0".equals(isBankInfo)) {//进入提现去绑定,信息补全页面
                    Intent intent = new Intent(getActivity(), BindActivity.class);
                    intent.putExtra("isBankInfo",isBankInfo);
                    intent.putExtra("bankRealname", bankRealname);
                    intent.putExtra("workerId", mId);
                    Log.d("bankRealname-",""+bankRealname);
                    startActivity(intent);
                    //跳转绑定页面
                } else {
                    //跳转提现页面
                    Intent intent = new Intent(getActivity(), WithDrawCashActivity.class);
                    // The request code goes in only as an extra named requestCode; startActivity
                    // is used, so no result comes back to this fragment.
                    intent.putExtra("requestCode",REQUEST_TO_WALLET_PSD);
                    intent.putExtra("bankCard", bankCard);
                    intent.putExtra("bankName", bankName);
                    intent.putExtra("totalMoney", totalMoney);
                    intent.putExtra("isRealnameAuth", isRealnameAuth);
                    startActivity(intent);
                }


                break;
            case R.id.rl_bind://点击绑定
                //1.首先判断是否有绑定银行卡,2.没有前往绑定,3.如果已经绑定,直接进入绑定成功界面
                if (isRealnameAuth == 0) {
                    if (statusDesc != null) {
                        if (statusDesc.equals("未认证")) {
                            Intent intent = new Intent(getActivity(), RealNameFormActivity.class);
                            startActivity(intent);
                        } else if (statusDesc.equals("待审核")) {
                            Intent intent = new Intent(getActivity(), RealNameCheckingActivity.class);
                            startActivity(intent);
                        } else if (statusDesc.equals("认证失败")) {
                            Intent intent = new Intent(getActivity(), RealNameConfirmFailActivity.class);
                            startActivity(intent);
                        }
                    }
                } else if (isRealnameAuth == 2) {//资料审核中
                    Intent intent = new Intent(getActivity(), RealNameCheckingActivity.class);
                    startActivity(intent);
                } else if(isWalletPassword==0){//跳转钱包验证
                    Intent intent = new Intent(getActivity(), SendCodeForFindPassword.class);
                    intent.putExtra("flagNum", 2);
                    startActivityForResult(intent, RESULT_FROM_BIND_SUCCESS);
                } else if ("0".equals(isBankInfo)) {//进入提现去绑定,信息补全页面
                    Intent intent = new Intent(getActivity(), BindActivity.class);
                    intent.putExtra("isBankInfo",isBankInfo);
                    intent.putExtra("bankRealname", bankRealname);
                    intent.putExtra("workerId", mId);
                    Log.d("bankRealname-",""+bankRealname);
                    startActivity(intent);
                    //跳转绑定页面
                } else {
                    Intent intent = new Intent(getActivity(), BindSuccessActivity.class);
                    intent.putExtra("totalMoney", totalMoney);
                    intent.putExtra("bankName",bankName);
                    intent.putExtra("cardID", bankCard);
                    intent.putExtra("bankRealname", bankRealname);
                    intent.putExtra("workerId", mId);
                    // Request code 1 makes onActivityResult call initData when this screen
                    // returns, whatever its result code.
                    startActivityForResult(intent, 1);
                }

                break;
            case R.id.tv_withdrawcash_history:
                Intent historyIntent = new Intent(getActivity(), WithDrawCashHistoryActivity.class);
                startActivity(historyIntent);
                break;
        }
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with unregister in onDestroyView, so a view made again registers once more;
        // BankListBean events posted before this line are not delivered here.
        EventBus.getDefault().register(this);
        // initView must run before initData, because the response callback writes into the
        // TextViews it finds.
        gson = new Gson();
        // One queue per view creation, shared by every initData call.
        queue = Volley.newRequestQueue(getActivity());
        dao = new Dao();
        initView(view);
        initListener();
        initData();
    }

    /**
     * 当再次进入该界面的时候回调
     */
    @Override
    public void onResume() {
        super.onResume();
        // onResume also follows onViewCreated on the first display, so the wallet request is sent
        // twice then; each reply overwrites the same fields.
        initData();
    }

    /**
     * Posts the logged-in user's id from DbUtil; the reply arrives later in the callback, and
     * until then the fields keep their previous values.
     */
    private void initData() {
        dao.PostRequestForGetServiceInfo(queue, MyApplication.getServerUrl() + "/app/worker/getMyWallet.do",
                String.valueOf(DbUtil.getUserBean().getId()), new ResponseCallBack() {
            @Override
            public void success(String response) {
                Log.d("onactivityResult", "-------------------response---------方法进来了" + response);
                Log.d("WalletResponse", response);
                WorkerWalletBean bean = gson.fromJson(response, WorkerWalletBean.class);
                // These three codes send the user to login; no field or view is updated for them.
                if (bean.getCode() == -8 || bean.getCode() == -9 || bean.getCode() == -10) {
                    //session 过期
                    ToastUtil.toast(MyApplication.getContext(), "登录过期,请重新登录");
                    ToMainForLoginUtils.toLogin(MyApplication.getContext());
                } else {
                    // totalMoney is the usable balance; it is shown here and passed as an extra to
                    // the withdraw and bind-success screens.
                    totalMoney = bean.getWorkerAccount().getTotalMoney();
                    tvUsableBalance.setText("" + totalMoney);
                    tvTotalDrawCash.setText("提现中金额：" + bean.getWorkerAccount().getWithdrawalMoney() + "元");
                    // Total is usable plus in-withdrawal money, e.g. 100.5 and 20.0 give 120.5,
                    // shown through double-to-string concatenation.
                    double total = (bean.getWorkerAccount().getTotalMoney() + bean.getWorkerAccount().getWithdrawalMoney());
                    tvTotalLoan.setText("总金额：" + total + "元");
                    isBankInfo = bean.getIsBankInfo();
                    isWalletPassword = bean.getWalletPassword();
                    isRealnameAuth = bean.getIsRealnameAuth();
                    bankName = bean.getBankName();
                    bankCard = bean.getBankCard();
                    bankRealname = bean.getBankRealname();
                    mId = bean.getWorkerAccount().getWorkerId();
                    statusDesc = bean.getStatusDesc();//认证状态

                    // Must come after the assignments above, because it reads isBankInfo, bankName
                    // and bankCard.
                    setPersonalBankInfo();
                    Log.d("bankRealname-",""+bankRealname);
                }
            }

            @Override
            public void failed(VolleyError response) {
                // On a network failure the fields keep their earlier values, so onClick routes by
                // the last successful reply.
                response.printStackTrace();
                ToastUtil.toast(MyApplication.getContext(), "网络错误,请稍后再试");
            }
        });
    }



    /**
     * The parameter shadows the fragmentView field. Only some views are found here;
     * setPersonalBankInfo looks up the card-type views itself, but uses the tvCardEndNum,
     * tvBankName and ivBankIcon fields set here.
     */
    private void initView(View fragmentView) {
        tvUsableBalance = (TextView) fragmentView.findViewById(R.id.tv_wallet_usable_balance);
        tvTotalLoan = (TextView) fragmentView.findViewById(R.id.tv_total_loan);
        tvTotalDrawCash = (TextView) fragmentView.findViewById(R.id.tv_total_draw_cash);
        tvWithDrawCashHistory = (TextView) fragmentView.findViewById(R.id.tv_withdrawcash_history);
        tvRecharge = (TextView) fragmentView.findViewById(R.id.tv_recharge);//充值
        llRecharge = (LinearLayout) fragmentView.findViewById(R.id.ll_recharge);//充值
        llWithDrawCash = (LinearLayout) fragmentView.findViewById(R.id.ll_with_draw_cash);//提现
        rlBind = (RelativeLayout) fragmentView.findViewById(R.id.rl_bind);
        tvWalletDetail = (TextView) fragmentView.findViewById(R.id.tv_wallet_detail);//账单明细
        ivBankIcon = (ImageView) fragmentView.findViewById(R.id.iv_bind_bank_icon);//绑定
        tvBankName = (TextView) fragmentView.findViewById(R.id.tv_bank_name);
        tvCardEndNum = (TextView) fragmentView.findViewById(R.id.tv_card_end_num);

    }

    /**
     * Only "1" shows the card details; any other value, including null, shows the add-card prompt.
     */
    private void setPersonalBankInfo() {
        if ("1".equals(isBankInfo)) {
            Log.d("onactivityResult", "-------------------进行了页面设置---------方法进来了");

            ImageView ivBankIcon = (ImageView) fragmentView.findViewById(R.id.iv_bind_bank_icon);
            TextView tvBankName = (TextView) fragmentView.findViewById(R.id.tv_bank_name);
            TextView tvCardNum = (TextView) fragmentView.findViewById(R.id.tv_card_end_num);
            ImageView ivArrow = (ImageView) fragmentView.findViewById(R.id.iv_bank_card_kind);
            TextView tvCardType = (TextView) fragmentView.findViewById(R.id.tv_bank_card_type);

            ivBankIcon.setVisibility(View.VISIBLE);
            ivBankIcon.setImageResource(BankIconUtils.chooseBankIcon(bankName));
            tvBankName.setText(bankName);
            tvBankName.setTextSize(16);
            // Visibility is set on the tvCardEndNum field, while the text below goes to the local
            // tvCardNum, which comes from the same view id.
            tvCardEndNum.setVisibility(View.VISIBLE);
            // Shows the last 4 digits. A number of 13 characters or fewer, or null, leaves the
            // previous text.
            if (bankCard!=null&&bankCard.length()>13) {
                // E.g. a 17-character card number "12345678901234567" gives substring(13), so
                // "4567" is shown.
                tvCardNum.setText("(尾号"+bankCard.substring(bankCard.length()-4)+")");
                tvCardNum.setTextSize(16);
            }
            ivArrow.setVisibility(View.GONE);
            tvCardType.setVisibility(View.VISIBLE);
            tvCardType.setTextSize(16);
            tvCardType.setText("储蓄卡");

        } else {
            ImageView ivArrow = (ImageView) fragmentView.findViewById(R.id.iv_bank_card_kind);
            TextView tvCardType = (TextView) fragmentView.findViewById(R.id.tv_bank_card_type);

            // This branch uses the field references from initView rather than fresh lookups.
            ivBankIcon.setVisibility(View.GONE);
            tvCardEndNum.setVisibility(View.GONE);
            ivArrow.setVisibility(View.VISIBLE);
            tvCardType.setVisibility(View.GONE);
            tvBankName.setText("添加提现银行卡");
        }

        // The sleep runs on its own thread, so this method returns and the log line below runs
        // without waiting.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(2000);
            }
        }) {
        }.start();
        Log.d("zulrzheli","----------------------确实进行了休眠-");
    }

    //订阅者接收事件的方法与传递参数类型bean,在主线程执行
    @Subscribe public void onEventMainThread(BankListBean event) {
        Log.d("a：", event.getBankName());
        // Keeps the latest event in SaveDataUtils; only events posted while this fragment is
        // registered, between onViewCreated and onDestroyView, arrive here.
        SaveDataUtils.setBean(event);
    }

    /**
     * 请求码,结果码,接收到的包含参数的intent对象
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the bind-success launch; the wallet reloads for any result
        // code.
        if (requestCode == 1) {//添加提现卡
            initData();
            Log.d("onactivityResult", "-------------------onactivityResult---------方法进来了");
        }

        // Both codes must be 2, which the wallet-password verification screen launched from
        // onClick must return.
        if (requestCode == RESULT_FROM_BIND_SUCCESS&&resultCode==RESULT_FROM_BIND_SUCCESS) {//提现去绑定
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onViewCreated, so a recreated view registers only once.
        EventBus.getDefault().unregister(this);
    }
}
