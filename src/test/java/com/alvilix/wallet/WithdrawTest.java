package com.alvilix.wallet;

import android.widget.PopupWindow;

import com.alvilix.AppRun;
import com.alvilix.R;
import com.alvilix.moudle.wallet.WithDrawCashActivity;
import com.alvilix.moudle.wallet.WithDrawCashSuccessActivity;
import com.alvilix.stubserver.State;
import com.alvilix.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.alvilix.AppRun.next;
import static com.alvilix.AppRun.text;
import static com.alvilix.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    /** Types the amount, taps withdraw and, when the password popup opens, enters the password. */
    private static void withdraw(WithDrawCashActivity screen, String amount, String password) {
        type(screen, R.id.et_withdraw, amount);
        screen.onDrawCashh(screen.findViewById(R.id.ll_draw_cash));
        if (password != null) {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            WalletRun.press(popup.getContentView().findViewById(R.id.ps_wallet_psd), password);
        }
    }

    @Test
    public void checksAmountAndPasswordThenWithdrawsOncePerSevenDays() throws Exception {
        StubServer server = AppRun.freshServer();
        State.Worker worker = server.getState().workerByPhone(AppRun.PHONE);
        AppRun.login();
        WithDrawCashActivity screen = WalletRun.withdrawScreen();
        assertEquals("(尾号3334)", text(screen, R.id.tv_draw_cash_end_num));
        assertEquals("可用余额：1280.0", text(screen, R.id.tv_draw_cash));

        String[][] refused = {{"12.345", "提现金额最多只能有两位小数"}, {"", "请您输入提现金额"}, {".", "请您输入提现金额"},
                {"0", "提现金额不能为零"}, {"1280.01", "余额不足"}};
        for (String[] r : refused) {
            withdraw(screen, r[0], null);
            assertEquals(r[0], r[1], text(screen, R.id.tv_draw_cash_msg));
        }

        withdraw(screen, "100.5", "111111");
        AppRun.waitFor("wrong password", () -> "输入密码有误".equals(text(screen, R.id.tv_draw_cash_msg)));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(1280.0, worker.balance, 0);

        withdraw(screen, "100.5", "123456");
        AppRun.waitFor("withdrawn", screen::isFinishing);
        assertEquals(1179.5, worker.balance, 0.001);
        assertEquals(400.5, worker.withdrawing, 0.001);
        assertEquals(100.5, worker.withdrawals.get(0).money, 0.001);
        WithDrawCashSuccessActivity done = next(screen, WithDrawCashSuccessActivity.class);
        assertEquals("工商银行", text(done, R.id.tv_draw_cash_success_bank_name));
        assertEquals("(尾号3334)", text(done, R.id.tv_draw_cash_success_bank_end_num));
        assertEquals("100.5", text(done, R.id.tv_draw_cash_success_limit));

        WithDrawCashActivity again = WalletRun.withdrawScreen();
        withdraw(again, "10", "123456");
        AppRun.waitFor("seven-day limit", () -> "您七天内发起过提现".equals(text(again, R.id.tv_draw_cash_msg)));
        assertEquals(1179.5, worker.balance, 0.001);
    }
}
