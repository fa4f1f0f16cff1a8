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

import static com.alvilix.wallet.WalletRun.open;
import static com.alvilix.wallet.WalletRun.returnResult;
import static com.alvilix.wallet.WalletRun.started;
import static com.alvilix.wallet.WalletRun.text;
import static com.alvilix.wallet.WalletRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletPasswordTest {
    private StubServer server;
    private State.Worker worker;

    @Before
    public void login() throws Exception {
        server = AppRun.freshServer();
        worker = server.getState().workerByPhone(WalletRun.PHONE);
        WalletRun.login(WalletRun.PHONE, "abc123");
    }

    private static void waitForToast(String text) throws Exception {
        AppRun.waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void setsTheWalletPasswordWithAnSmsCode() throws Exception {
        worker.walletPassword = null;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View tab = WalletRun.walletTab(main);
        AppRun.waitFor("wallet", () -> "1280.0".equals(text(tab, R.id.tv_wallet_usable_balance)));
        tab.findViewById(R.id.ll_with_draw_cash).performClick();
        SendCodeForFindPassword find = open(SendCodeForFindPassword.class, started(main.get(), SendCodeForFindPassword.class));
        assertEquals("设置密码", text(find, R.id.tv_send_code_for_find_psd_title));

        type(find, R.id.et_send_code_for_find_psd_phone, "13800138001");
        find.findViewById(R.id.tv_send_code_for_find_psd_code_getCode).performClick();
        assertEquals("请输入注册时的手机号码", ShadowToast.getTextOfLatestToast());
        type(find, R.id.et_send_code_for_find_psd_phone, WalletRun.PHONE);
        find.findViewById(R.id.tv_send_code_for_find_psd_code_getCode).performClick();
        waitForToast("获取验证码成功");
        String code = server.lastCode(WalletRun.PHONE);
        type(find, R.id.et_send_code_for_find_psd_code, code.equals("000000") ? "111111" : "000000");
        find.onGetPasswordNext(null);
        waitForToast("验证码错误");
        type(find, R.id.et_send_code_for_find_psd_code, code);
        find.onGetPasswordNext(null);
        waitForToast("验证成功");

        IntentForResult toReset = shadowOf(find).getNextStartedActivityForResult();
        assertEquals(ResetPasswordForWallet.class.getName(), toReset.intent.getComponent().getClassName());
        ResetPasswordForWallet reset = open(ResetPasswordForWallet.class, toReset.intent);
        type(reset, R.id.et_reset_input, "654321");
        type(reset, R.id.et_reset_again, "654320");
        reset.onCompleteReset(null);
        assertEquals("两次输入密码必须一致", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_reset_again, "654321");
        reset.onCompleteReset(null);
        AppRun.waitFor("password set", reset::isFinishing);
        assertEquals("654321", worker.walletPassword);
        returnResult(find, toReset.intent, reset);
        assertTrue("the wallet tab hears of it", find.isFinishing());
    }

    @Test
    public void forgotPasswordOnTheWithdrawScreenSetsANewOne() throws Exception {
        WithDrawCashActivity screen = WalletRun.withdrawScreen();
        screen.getPassword(null);
        SendCodeForSetWalletPassword ask = open(SendCodeForSetWalletPassword.class, started(screen, SendCodeForSetWalletPassword.class));
        TextView sendCode = (TextView) ask.findViewById(R.id.tv_set_wallet_psd_get_code);
        ask.sendVerificationCode(sendCode);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("获取验证码", sendCode.getText().toString());
        assertTrue(sendCode.isClickable());
        ask.onSetPassword(null);
        IntentForResult toSet = shadowOf(ask).getNextStartedActivityForResult();
        SetWalletPassword set = open(SetWalletPassword.class, toSet.intent);
        type(set, R.id.et_set_wallet_psd, "112233");
        type(set, R.id.et_set_wallet_psd_again, "112233");
        set.onConfirmWalletPassword(null);
        AppRun.waitFor("password set", set::isFinishing);
        assertEquals("112233", worker.walletPassword);
        returnResult(ask, toSet.intent, set);
        assertTrue(ask.isFinishing());
    }
}
