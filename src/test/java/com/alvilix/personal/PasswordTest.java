/*
 * Robolectric test of the password management screens: it checks that the wallet row starts the
 * find-password flow with flagNum 2, then drives the login password reset through three refusals
 * and one success, and finally logs in with both the old and the new password.
 */
package com.alvilix.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.alvilix.AppRun;
import com.alvilix.R;
import com.alvilix.moudle.personal.PasswordManageActivity;
import com.alvilix.moudle.personal.ResetLoginPasswordActivity;
import com.alvilix.moudle.wallet.SendCodeForFindPassword;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /**
     * Types the old password, the new one and its confirmation into their fields, then taps the
     * view showing the confirm text.
     */
    static void fill(Activity a, String old, String neu, String confirm) {
        AppRun.type(a, R.id.et_wallet_old_psd_manage, old);
        AppRun.type(a, R.id.et_wallet_new_psd_manage, neu);
        AppRun.type(a, R.id.et_confirm_wallet_new_psd_manage, confirm);
        AppRun.tap(a, "确定");
    }

    @Test
    public void loginPasswordResetWithTheOldOneThenTheNewOneLogsIn() throws Exception {
        AppRun.loggedIn();
        Activity manage = AppRun.open(PasswordManageActivity.class);
        manage.findViewById(R.id.ll_password_manage_wallet).performClick();
        Intent wallet = shadowOf(manage).getNextStartedActivity();
        assertEquals(SendCodeForFindPassword.class.getName(), wallet.getComponent().getClassName());
        // getIntExtra falls back to 0 when the extra is absent, so 2 proves it was set.
        assertEquals(2, wallet.getIntExtra("flagNum", 0));

        manage.findViewById(R.id.ll_password_manage_login).performClick();
        final Activity reset = AppRun.next(manage);
        assertEquals(ResetLoginPasswordActivity.class, reset.getClass());
        // Refusals in order: new and confirm differ, a letters-only new password, then a wrong old
        // password refused by the server, before the right old password succeeds.
        fill(reset, "abc123", "abc456", "abc457");
        // The first two refusals are read from the latest toast without waiting, since they happen
        // before any request.
        assertEquals("新密码两次输入不一致", ShadowToast.getTextOfLatestToast());
        fill(reset, "abc123", "abcdef", "abcdef");
        assertEquals("密码必须是字母和数字组合", ShadowToast.getTextOfLatestToast());
        fill(reset, "abc999", "abc456", "abc456");
        AppRun.toast("原密码错误,修改失败");
        fill(reset, "abc123", "abc456", "abc456");
        AppRun.toast("修改成功");
        // Pressing the success dialog's cancel button closes the reset screen.
        Dialog done = ShadowDialog.getLatestDialog();
        done.getWindow().findViewById(R.id.btn_cancel).performClick();
        assertTrue(reset.isFinishing());

        // A refused login leaves the login activity open and an accepted one finishes it, so the
        // old password now fails and the new one works.
        assertFalse(AppRun.login(AppRun.PHONE, "abc123").isFinishing());
        assertTrue(AppRun.login(AppRun.PHONE, "abc456").isFinishing());
    }
}
