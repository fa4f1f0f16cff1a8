/*
 * Shows the same withdrawal layout that WithDrawCashActivity uses, with no behavior of its own.
 */
package com.alvilix.moudle.wallet;

import android.app.Activity;
import android.os.Bundle;

import com.alvilix.R;

/**
 * 提现确认
 */

public class WithDrawCashConfirmActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_draw_cash_confirm);
    }
}
