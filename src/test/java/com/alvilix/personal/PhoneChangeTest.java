/*
 * Robolectric test of changing the account phone. The old number is shown masked and its code must
 * be requested and matched, then the new number is checked for length, its code matched and the
 * change saved on the server. The running MainActivity handles the exit_app intent by starting
 * login and dropping the token, after which only the new number gets a user id on login.
 */
package com.alvilix.personal;

import android.app.Activity;
import android.content.Intent;

import com.alvilix.AppRun;
import com.alvilix.R;
import com.alvilix.db.DbUtil;
import com.alvilix.moudle.personal.ResetPhoneNumActivity;
import com.alvilix.moudle.personal.SettingCentreActivity;
import com.alvilix.others.MainActivity;
import com.alvilix.register.LoginActivity;
import com.alvilix.stubserver.StubServer;
import com.alvilix.utils.constent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneChangeTest {

    @Test
    public void phoneChangeChecksBothCodesThenTheNewNumberLogsIn() throws Exception {
        final StubServer server = AppRun.loggedIn();
        // Kept as a controller so the exit intent can later reach this same instance through
        // newIntent.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        final Activity set = AppRun.open(SettingCentreActivity.class);
        // The masked text keeps three leading and four trailing digits, and its arrival shows the
        // profile has loaded.
        AppRun.waitFor("profile", () -> AppRun.text(set, R.id.tv_personal_info_phone_num).equals("138****8000"));
        set.findViewById(R.id.ll_setting_phone).performClick();
        final Activity old = AppRun.next(set);
        assertEquals("138****8000", AppRun.text(old, R.id.et_wallet_old_psd_manage));
        AppRun.tap(old, "下一步");
        // Going on before asking for a code is refused locally.
        assertEquals("未获取验证码", ShadowToast.getTextOfLatestToast());
        old.findViewById(R.id.tv_reset_phone_num_get_code).performClick();
        AppRun.toast("获取验证码成功");
        // A wrong code is refused by the server before the real one is read back with lastCode.
        AppRun.type(old, R.id.et_confirm_wallet_new_psd_manage, "x");
        AppRun.tap(old, "下一步");
        AppRun.toast("验证失败");
        AppRun.type(old, R.id.et_confirm_wallet_new_psd_manage, server.lastCode(AppRun.PHONE));
        AppRun.tap(old, "下一步");
        AppRun.waitFor("old phone checked", old::isFinishing);

        final Activity neu = AppRun.next(old);
        assertEquals(ResetPhoneNumActivity.class, neu.getClass());
        // Ten digits are refused as a wrong number; the eleven-digit number below is accepted.
        AppRun.type(neu, R.id.et_reset_num, "1371234567");
        neu.findViewById(R.id.tv_reset_phone_num_get_code).performClick();
        assertEquals("手机号码错误", ShadowToast.getTextOfLatestToast());
        AppRun.type(neu, R.id.et_reset_num, "13712345678");
        neu.findViewById(R.id.tv_reset_phone_num_get_code).performClick();
        AppRun.toast("获取验证码成功");
        AppRun.type(neu, R.id.et_confirm_wallet_new_psd_manage, server.lastCode("13712345678"));
        AppRun.tap(neu, "确定更换");
        AppRun.waitFor("phone changed", neu::isFinishing);
        assertEquals("更改成功,请重新登录", ShadowToast.getTextOfLatestToast());
        // Finding the worker under the new number shows the server moved the account.
        assertEquals("13712345678", server.getState().workerByPhone("13712345678").phone);

        // the running MainActivity gets the "exit_app" intent and sends the worker to login
        Intent exit = shadowOf(neu).getNextStartedActivity();
        assertEquals("exit_app", exit.getAction());
        main.newIntent(exit);
        // Delivering the intent makes MainActivity start LoginActivity and clear the stored token.
        assertEquals(LoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull("no old token is left", constent.getToken());
        AppRun.login(AppRun.PHONE, "abc123");
        // Logging in with the old number stores no user id locally, while the new number stores
        // one.
        assertNull(DbUtil.getUserBean().getId());
        AppRun.login("13712345678", "abc123");
        assertNotNull(DbUtil.getUserBean().getId());
    }
}
