/*
 * Covers setting the wallet password with an SMS code; each test starts a fresh stub server and
 * logs in first. The first test starts from the wallet tab with no password, so the withdraw tap
 * leads to the code screen. It checks a wrong phone, a wrong code and mismatched entries before
 * the password reaches the stub worker. The second test starts from the withdraw screen's
 * forgot-password link, lets the code countdown run out, and sets a new password the same way.
 */
package com.alvilix.wallet;

import android.view.View;
import android.widget.TextView;

import com.alvilix.AppRun;
import com.alvilix.R;
import com.alvilix.moudle.wallet.ResetPasswordForWallet;
import com.alvilix.moudle.wallet.SendCodeForFindPassword;
import com.alvilix.moudle.wallet.WithDrawCashActivity;
import com.alvilix.others.MainActivity;
import com.alvilix.register.SendCodeForSetWalletPassword;
import com.alvilix.register.SetWalletPassword;
import com.alvilix.stubserver.State;
import com.alvilix.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.alvilix.AppRun.back;
import static com.alvilix.AppRun.next;
import static com.alvilix.AppRun.open;
import static com.alvilix.AppRun.text;
import static com.alvilix.AppRun.toast;
import static com.alvilix.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletPasswordTest {
    /**
     * The stub server and its logged-in worker, whose fields the tests change before acting and
     * read afterwards.
     */
    private StubServer server;
    private State.Worker worker;

    @Before
    public void login() throws Exception {
        server = AppRun.freshServer();
        worker = server.getState().workerByPhone(AppRun.PHONE);
        AppRun.login();
    }

    @Test
    public void setsTheWalletPasswordWithAnSmsCode() throws Exception {
        // With no wallet password, the withdraw row opens the code screen titled for setting a
        // password.
        worker.walletPassword = null;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View tab = WalletRun.walletTab(main);
        AppRun.waitFor("wallet", () -> "1280.0".equals(text(tab, R.id.tv_wallet_usable_balance)));
        tab.findViewById(R.id.ll_with_draw_cash).performClick();
        SendCodeForFindPassword find = next(main.get(), SendCodeForFindPassword.class);
        assertEquals("设置密码", text(find, R.id.tv_send_code_for_find_psd_title));

        // A number other than the logged-in phone is refused with a toast before any code is sent.
        type(find, R.id.et_send_code_for_find_psd_phone, "13800138001");
        find.findViewById(R.id.tv_send_code_for_find_psd_code_getCode).performClick();
        assertEquals("请输入注册时的手机号码", ShadowToast.getTextOfLatestToast());
        type(find, R.id.et_send_code_for_find_psd_phone, AppRun.PHONE);
        find.findViewById(R.id.tv_send_code_for_find_psd_code_getCode).performClick();
        toast("获取验证码成功");
        // lastCode reads the code the stub sent; the wrong code always differs from it, being
        // 000000 unless the sent code is 000000, in which case it is 111111.
        String code = server.lastCode(AppRun.PHONE);
        type(find, R.id.et_send_code_for_find_psd_code, code.equals("000000") ? "111111" : "000000");
        find.onGetPasswordNext(null);
        toast("验证码错误");
        type(find, R.id.et_send_code_for_find_psd_code, code);
        find.onGetPasswordNext(null);
        toast("验证成功");

        IntentForResult toReset = shadowOf(find).getNextStartedActivityForResult();
        assertEquals(ResetPasswordForWallet.class.getName(), toReset.intent.getComponent().getClassName());
        ResetPasswordForWallet reset = open(ResetPasswordForWallet.class, toReset.intent);
        type(reset, R.id.et_reset_input, "654321");
        type(reset, R.id.et_reset_again, "654320");
        // Entries that do not match are refused on the screen with a toast.
        reset.onCompleteReset(null);
        assertEquals("两次输入密码必须一致", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_reset_again, "654321");
        reset.onCompleteReset(null);
        AppRun.waitFor("password set", reset::isFinishing);
        assertEquals("654321", worker.walletPassword);
        // The reset screen's result goes back to the code screen, which is then expected to
        // finish.
        back(find, reset);
        assertTrue("the wallet tab hears of it", find.isFinishing());
    }

    @Test
    public void forgotPasswordOnTheWithdrawScreenSetsANewOne() throws Exception {
        WithDrawCashActivity screen = WalletRun.withdrawScreen();
        screen.getPassword(null);
        SendCodeForSetWalletPassword ask = next(screen, SendCodeForSetWalletPassword.class);
        TextView sendCode = (TextView) ask.findViewById(R.id.tv_set_wallet_psd_get_code);
        ask.sendVerificationCode(sendCode);
        // Idling the main looper for 60 seconds lets the resend countdown end, after which the
        // button shows its label again and accepts clicks.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("获取验证码", sendCode.getText().toString());
        assertTrue(sendCode.isClickable());
        ask.onSetPassword(null);
        // The set screen is started for a result, which back() later returns to the code screen.
        IntentForResult toSet = shadowOf(ask).getNextStartedActivityForResult();
        SetWalletPassword set = open(SetWalletPassword.class, toSet.intent);
        type(set, R.id.et_reset_input, "112233");
        type(set, R.id.et_reset_again, "112233");
        set.onCompleteReset(null);
        AppRun.waitFor("password set", set::isFinishing);
        assertEquals("112233", worker.walletPassword);
        back(ask, set);
        assertTrue(ask.isFinishing());
    }
}
