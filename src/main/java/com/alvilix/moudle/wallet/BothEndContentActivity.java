/*
 * Shows the details of one wallet transaction using only values from the launch intent, with no
 * network or storage access. logType picks the wording and which serial number fills the
 * transaction field, and it hides the rl_info_from_up block for withdrawals. The amount, date and
 * order number are shown as received.
 */
package com.alvilix.moudle.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvilix.R;

/**
 * 交易明细
 */
public class BothEndContentActivity extends AppCompatActivity {

    /**
     * A logType of 0 means order income and 1 to 3 a balance withdrawal (under review, paid,
     * failed). It is -1 when the extra is missing.
     */
    private int logType;
    private double money;
    private String createTime;
    private String orderSn;
    private String withdrawalSn;
    private String accountLogSn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_both_end_content);
        Intent intent = getIntent();
        logType = intent.getIntExtra("logType", -1);
        // money defaults to -1 when the extra is absent, which then displays as "-1.0元".
        money = intent.getDoubleExtra("money", -1);
        createTime = intent.getStringExtra("createTime");
        orderSn = intent.getStringExtra("orderSn");
        withdrawalSn = intent.getStringExtra("WithdrawalSn");
        accountLogSn = intent.getStringExtra("accountLogSn");

        Log.d("ordersn", "------------------------------------" + orderSn);
        Log.d("ordersn", "------------------------------------" + withdrawalSn);

        ImageView ivBack = (ImageView) findViewById(R.id.iv_wallet_income_content);
        TextView tvTransaction = (TextView) findViewById(R.id.tv_both_end_content_transaction);
        TextView tvType = (TextView) findViewById(R.id.tv_both_end_content_type);
        TextView tvLoan = (TextView) findViewById(R.id.tv_both_end_content_loan);
        TextView tvLoanType = (TextView) findViewById(R.id.tv_both_end_content_loan_type);
        TextView tvDate = (TextView) findViewById(R.id.tv_both_end_content_date);
        TextView tvOrderNum = (TextView) findViewById(R.id.tv_both_end_content_order_num);

        RelativeLayout dismiss = (RelativeLayout)findViewById(R.id.rl_info_from_up);
        // Hidden for every withdrawal type, 1 and up. logType 0, -1 and any other negative value
        // keep it visible.
        if (logType>=1){
            dismiss.setVisibility(View.GONE);
        }
        // Other values keep the type and label texts from the layout.
        if (logType != -1) {
            if (logType == 0) {
                tvType.setText("订单收入");
                tvLoanType.setText("收入：");
            } else if (logType >= 1) {
                tvType.setText("余额提现");
                tvLoanType.setText("支出：");
            }
        }
        // The double is shown through its string form, so 12.5 becomes "12.5元" and 12 becomes
        // "12.0元".
        tvLoan.setText(money + "元");
        tvDate.setText(createTime);
        // orderSn is null when the extra is absent, and setText then shows an empty field.
        tvOrderNum.setText(orderSn);

        // Withdrawals show withdrawalSn and every other type shows accountLogSn. The extra key
        // "WithdrawalSn" is case-sensitive, so callers must use the same spelling.
        if (logType>=1){
            tvTransaction.setText(withdrawalSn);
        }else {
            tvTransaction.setText(accountLogSn);
        }
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
