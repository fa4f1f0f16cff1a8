/*
 * Collects a bank card binding. The user picks a bank and an account region on other screens,
 * types a card number, then confirms to post the binding to the server. Picks come back through
 * onActivityResult, which stores the chosen BankListBean and the province and city ids in fields
 * that checkUserInfo later reads. On a successful reply it opens BindSuccessActivity with the bank
 * name, card number, real name and worker id, then closes itself. The real name arrives in the
 * launch intent and is only displayed.
 */
package com.alvilix.moudle.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.alvilix.R;
import com.alvilix.bean.BankBean;
import com.alvilix.bean.BaseJsonBean;
import com.alvilix.dao.Dao;
import com.alvilix.db.DbUtil;
import com.alvilix.moudle.wallet.adapter.BankListAdapter;
import com.alvilix.moudle.wallet.bean.BankListBean;
import com.alvilix.others.MyApplication;
import com.alvilix.register.SetHomeRegionActivity;
import com.alvilix.tempstaticsava.SaveDataUtils;
import com.alvilix.utils.ResponseCallBack;

import java.util.List;
import java.util.regex.Pattern;

public class BindActivity extends Activity {
    /**
     * Request codes 1, 3 and 4 are passed to startActivityForResult. The value 2 is a result code
     * that is passed back up when the success screen reports completion.
     */
    private static final int REQUEST_TO_WALLET_PSD = 1;
    private static final int RESULT_FOR_WALLET_FRAGMENT = 2;
    private static final int REQUEST_TO_SELECT_BANK = 3;
    private static final int REQUEST_TO_SELECT_BANK_PLACE = 4;
    private String BIND_URL = "";
    private PopupWindow popupWindow;
    private EditText etBankName;
    private EditText etCardId, etUserName;
    private RequestQueue queue;
    private String userName;
    private String bankName;
    private String bankPlace;
    private String cardID;
    private Dao dao;
    private TextView tvBankPlace;
    private String selectorBankName;
    private ListView lvBanks;
    private TextView tvBankName;
    private BankListAdapter adapter;
    private List<BankBean> bankList;
    private BankListBean bankInfo;
    private String cityName;
    private String provinceName;
    private int provinceId;
    private int cityId;
    private TextView tvRealName;
    private String bankRealname;
    private Gson gson;
    private TextView mSelfname;
    private int isBankInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        initView();
        Intent intent = getIntent();
        // The wallet tab sends the flag as the String "0". It is forwarded to the region picker in
        // onSelectBankPlace.
        isBankInfo = Integer.parseInt(intent.getStringExtra("isBankInfo"));
        bankRealname = intent.getStringExtra("bankRealname");
        Log.d("bankRealname", "onCreate: -----------------intent-------bindactivity" + bankRealname);
        tvRealName.setText(bankRealname);
        mSelfname.setText(bankRealname);
        gson = new Gson();
        Log.d("bankRealname---", bankRealname + "");
        dao = new Dao();
        queue = Volley.newRequestQueue(this);

    }

    private void initView() {
        tvBankPlace = (TextView) findViewById(R.id.tv_bankplace);
        tvBankName = (TextView) findViewById(R.id.tv_bank_name);
        etCardId = (EditText) findViewById(R.id.et_cardId);
        tvRealName = (TextView) findViewById(R.id.tv_bind_real_name);
        mSelfname=(TextView) findViewById(R.id.tv_add_bank_card_self_name);
        ImageView ivBindBack = (ImageView) findViewById(R.id.iv_bind_back);
        ivBindBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void onConfirmBind(View view) {
        checkUserInfo();
    }

    /**
     * 验证信息,并绑定
     */
    private void checkUserInfo() {
        cardID = etCardId.getText().toString().trim();
        bankPlace = tvBankPlace.getText().toString().trim();
        bankName = tvBankName.getText().toString().trim();
        Log.d("bankRealname", "----bankName" + bankName + "----bankPlace-" + bankPlace);
        // The two text comparisons treat a field that still shows its prompt text as not yet
        // chosen. Of the three inputs, only the card number is tested for emptiness.
        if (TextUtils.isEmpty(cardID) || "开户银行".equals(bankName) || "请选择银行开户地".equals(bankPlace)) {
            Toast.makeText(this, "请输入完整信息", Toast.LENGTH_LONG).show();
        } else {
            // The card number is stored before the request is sent, so it is saved whatever the
            // server replies.
            SaveDataUtils.setCardIdEnd(cardID);
            // 保存银行卡信息
            dao.PostRequestForPostBankInfo(queue, MyApplication.getServerUrl() + "/app/worker/saveBankInfo.do",
                    DbUtil.getUserBean().getId(), bankInfo.getBankName(), cardID, String.valueOf(provinceId), String.valueOf(cityId),
                    new ResponseCallBack() {
                        @Override
                        public void success(String response) {
                            Log.d("BindInfo", response);
                            BaseJsonBean bean = gson.fromJson(response, BaseJsonBean.class);
                            // Any code of 0 or above counts as success. A negative code shows the
                            // server's message and description joined by " : ".
                            if (bean.getCode() >= 0) {
                                Toast.makeText(BindActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(BindActivity.this, BindSuccessActivity.class);
                                // The success screen gets the bank name as shown on screen, while
                                // the request above used bankInfo's name. Both come from the same
                                // bean picked in BankListActivity.
                                intent.putExtra("bankName", bankName);
                                intent.putExtra("cardID", cardID);
                                intent.putExtra("bankRealname", bankRealname);
                                // workerId is forwarded from this activity's own launch intent, so
                                // it is -1 here when the opener did not supply it.
                                intent.putExtra("workerId", getIntent().getIntExtra("workerId", -1));
                                startActivityForResult(intent, REQUEST_TO_WALLET_PSD);
                                finish();
                            } else {
                                Toast.makeText(BindActivity.this, bean.getMessage() + " : " + bean.getDesc(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void failed(VolleyError response) {
                            // A network failure is only logged. The form stays open and the user
                            // sees no message.
                            response.printStackTrace();
                        }
                    });
        }
    }

    /**
     * 校验银行卡卡号：全部为数字，且长度为16位或19位
     *
     * @param cardId
     * @return
     */
    private boolean isNumeric(String cardId) {
        // "[0-9]*" also matches an empty string, so the length test is what rejects it. For
        // example, "1234567890123456" (16 digits) passes and "12345" fails on length.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(cardId).matches() && (cardId.length() == 16 || cardId.length() == 19);
    }
    /*
     * 判断中文字符
     */

    private boolean isChineseCharacter(String username) {
        boolean flag = false;
        char[] cc = username.toCharArray();
        // Returns true as soon as one character lies in U+4E00..U+9FBB, but the length rule
        // applies to the whole string. So "ab中" is 3 long and passes, while a run of five
        // ideographs fails.
        for (int i = 0; i < cc.length; i++) {
            //判断是否为中文字符，且长度为2到4个字
            if (cc[i] >= '\u4e00' && cc[i] <= '\u9fbb'
                    && (username.length() == 2 || username.length() == 3 || username.length() == 4)) {
                flag = true;
                break;
            }
        }

        return flag;
    }


    /*
      * 判断是否包含中文字符
      */
    private boolean isChinese(String username) {
        char[] cc = username.toCharArray();
        for (int i = 0; i < cc.length; i++) {
            //判断是否为中文字符
            if (cc[i] >= '\u4e00' && cc[i] <= '\u9fbb') {
                return true;
            }
        }
        return false;
    }

    /**
     * 选择银行的点击响应事件
     *
     * @param view
     */
    public void onSelectorBank(View view) {
        Intent intent = new Intent(this, BankListActivity.class);
        startActivityForResult(intent, REQUEST_TO_SELECT_BANK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the success screen returns result 2, this screen passes the same code up and
        // closes.
        if (requestCode == REQUEST_TO_WALLET_PSD) {
            if (resultCode == RESULT_FOR_WALLET_FRAGMENT) {
                setResult(RESULT_FOR_WALLET_FRAGMENT);
                finish();
            }
        }

        if (requestCode == REQUEST_TO_SELECT_BANK) {
            // Only null data is screened out. BankListActivity produces result code 0 both for a
            // pick (with data) and for its back arrow (without data), so the code alone cannot
            // tell them apart.
            if (data != null) {
                bankInfo = (BankListBean) data.getSerializableExtra("bankInfo");
                Log.d("aaa：", bankInfo.getBankName());
                tvBankName.setText(bankInfo.getBankName());
            }
        }
        if (requestCode == REQUEST_TO_SELECT_BANK_PLACE) {
            // The region pick is accepted only with result code 2. The ids default to -1 when
            // absent, and these values are what checkUserInfo sends to the server as strings.
            if (resultCode == 2) {
                data.getStringExtra("bankPlaceInfo");
                cityId = data.getIntExtra("cityId", -1);
                cityName = data.getStringExtra("cityName");
                provinceName = data.getStringExtra("provinceName");
                Log.d("provinceName - cityName", provinceName + "-" + cityName);
                // Shown as "province - city", so province A and city B give "A - B". This text
                // also no longer matches the prompt that checkUserInfo tests for.
                tvBankPlace.setText(provinceName + " - " + cityName);
                provinceId = data.getIntExtra("provinceId", -1);
            }
        }

    }

    /**
     * 选择银行的地点
     *
     * @param view
     */
    public void onSelectBankPlace(View view) {
        Intent intent = new Intent(this, SetHomeRegionActivity.class);
        intent.putExtra("isBankInfo",isBankInfo);
        startActivityForResult(intent, REQUEST_TO_SELECT_BANK_PLACE);
    }
}
