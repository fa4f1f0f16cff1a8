/*
 * Shows the result of a withdrawal from the bank name, card number and amount put in the Intent by
 * WithDrawCashActivity, with the bank's icon chosen from the name. The back icon just finishes,
 * while onDrawCashSuccess, a public handler taking a View, sets result code 2 before finishing.
 */
package com.alvilix.moudle.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvilix.R;
import com.alvilix.tempstaticsava.SaveDataUtils;
import com.alvilix.utils.BankIconUtils;

/**
 *
 * 提现结果页面
 */

public class WithDrawCashSuccessActivity extends Activity {

    private String bankCard;
    private String bankName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_draw_cash_success);
        Intent intent = getIntent();
        bankCard = intent.getStringExtra("bankCard");//银行卡号
        bankName = intent.getStringExtra("bankName");//银行名称
        money = intent.getStringExtra("money");//提现开始金额

        TextView tvBankName = (TextView) findViewById(R.id.tv_draw_cash_success_bank_name);//银行名称
        TextView tvCardId = (TextView) findViewById(R.id.tv_draw_cash_success_bank_end_num);//银行卡尾号
        TextView tvLimit = (TextView) findViewById(R.id.tv_draw_cash_success_limit);//提现开始金额
        ImageView ivBack = (ImageView) findViewById(R.id.iv_draw_cash_success_back);//返回
        ImageView ivIcon = (ImageView) findViewById(R.id.iv_draw_cash_success_icon);
        // The icon comes from the Intent's bank name, as on the form screen.
        ivIcon.setImageResource(BankIconUtils.chooseBankIcon(bankName));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The card tail is the last four characters of bankCard. A card of fewer than four
        // characters would make substring throw.
        if (SaveDataUtils.getBean() != null) {
            // The Intent's bankName set just below replaces this text, so the screen ends up
            // showing the Intent value.
            tvBankName.setText(SaveDataUtils.getBean().getBankName());
        }
        tvCardId.setText("(尾号" + bankCard.substring(bankCard.length() - 4) + ")");
        tvBankName.setText(bankName);
        // The amount appears exactly as typed on the form, without formatting.
        tvLimit.setText(money);

    }

    /**
     * Amount text from the Intent, set in onCreate.
     */
    private String money;

    /**
     * 完成提币
     *
     * @param view
     */
    public void onDrawCashSuccess(View view) {
        // Result code 2 is the value WithDrawCashActivity's onActivityResult checks for request 1.
        setResult(2);
        finish();
    }
}
