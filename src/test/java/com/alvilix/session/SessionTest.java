/*
 * Tests the session lifecycle against a fresh stub server for each test. It covers the guide that
 * only shows on the first start, and a login that stores the token in both constent and DbUtil and
 * sets push tags for the worker's own services. It also covers an expired token that sends the app
 * back to login with the token cleared, a password reset by SMS code, and a logout from the set-up
 * centre. AppRun.login gives back the login screen, so its message field or its finishing can be
 * checked.
 */
package com.alvilix.session;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.alvilix.AppRun;
import com.alvilix.R;
import com.alvilix.db.DbUtil;
import com.alvilix.others.GuideActivity;
import com.alvilix.others.MainActivity;
import com.alvilix.others.MyApplication;
import com.alvilix.others.weChatNumberActivity;
import com.alvilix.register.LoginActivity;
import com.alvilix.register.ResetPasswordForLogin;
import com.alvilix.stubserver.StubServer;
import com.alvilix.utils.SpUtils;
import com.alvilix.utils.constent;

import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import static com.alvilix.AppRun.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private StubServer server;

    @Before
    public void server() throws Exception {
        server = AppRun.freshServer();
    }

    @Test
    public void laterStartSkipsTheGuide() throws Exception {
        Intent start = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.alvilix");
        Activity guide = Robolectric.buildActivity(GuideActivity.class, start).setup().get();
        ViewPager pages = (ViewPager) guide.findViewById(R.id.vp_app_guide);
        // Jumps to the fourth page without animation and idles, so the pages are laid out. The
        // enter button is then tapped on any page where it is visible.
        pages.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pages.getChildCount(); i++) {
            View enter = pages.getChildAt(i).findViewById(R.id.bt_app_in_guide);
            if (enter.getVisibility() == View.VISIBLE) {
                enter.performClick();
            }
        }
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        Activity later = Robolectric.buildActivity(GuideActivity.class, start).setup().get();
        // A second launch finishes at once and starts MainActivity without inflating the guide
        // pages.
        assertTrue(later.isFinishing());
        assertNull("no guide pages", later.findViewById(R.id.vp_app_guide));
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginSavesTheTokenInBothStoresSetsHisOwnPushTagsAndRefusesAWrongOrEmptyPassword() throws Exception {
        LoginActivity empty = AppRun.login(PHONE, "");
        assertEquals("密码不能为空", AppRun.text(empty, R.id.tv_login_message));
        LoginActivity wrong = AppRun.login(PHONE, "abc124");
        assertEquals("密码错误", AppRun.text(wrong, R.id.tv_login_message));
        // After the two refused attempts, no token has been stored.
        assertNull(constent.getToken());

        LoginActivity right = AppRun.login(PHONE, "abc123");
        assertTrue(right.isFinishing());
        String token = constent.getToken();
        // The same token is stored in constent and as the id of DbUtil's user record.
        assertEquals(token, DbUtil.getUserBean().getId());
        assertEquals(PHONE, server.getState().workerByToken(token).phone);
        assertEquals(PHONE, SpUtils.getString(MyApplication.getContext(), "PhoneNumber", null));
        assertTrue(SpUtils.getBoolean(MyApplication.getContext(), constent.IS_LOGIN, false));
        // His own counties 440106/440104/440105, categories 1 and 2, and every run of his types 1..5
        Set<String> tags = JPushInterface.getCurrentTags();
        // 3 counties × 2 categories × 15 type runs gives 90 tags. Five types have 5+4+3+2+1 = 15
        // contiguous runs.
        assertEquals(3 * 2 * 15, tags.size());
        assertTrue(tags.contains("440000_440100_440106_1_1|2|3|4|5"));
        assertTrue(tags.contains("440000_440100_440105_2_5"));
    }

    @Test
    public void anExpiredTokenOnTheHomeTabLeadsToLoginWithNoTokenLeft() throws Exception {
        AppRun.login(PHONE, "abc123");
        // Expiring the token on the server makes the home tab's first request fail, which leads to
        // login with the expiry toast.
        server.expireToken(constent.getToken());
        Robolectric.buildActivity(MainActivity.class).setup();
        AppRun.waitForStart(LoginActivity.class);
        assertEquals("登录过期,请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(constent.getToken());
        // Both token stores are cleared after the expiry.
        assertNull(DbUtil.getUserBean().getId());
    }

    @Test
    public void forgottenLoginPasswordIsResetWithAnSmsCodeFromTheLoginScreen() throws Exception {
        LoginActivity login = AppRun.open(LoginActivity.class);
        AppRun.tap(login, "忘记密码？");
        final Activity find = AppRun.next(login);
        AppRun.type(find, R.id.et_send_code_for_find_psd_phone, PHONE);
        find.findViewById(R.id.tv_send_code_for_find_psd_code_getCode).performClick();
        AppRun.toast("获取验证码成功");
        String code = server.lastCode(PHONE);
        // Types a code that is always wrong, 111111 or 000000, so the first "下一步" tap is refused.
        AppRun.type(find, R.id.et_send_code_for_find_psd_code, code.equals("000000") ? "111111" : "000000");
        AppRun.tap(find, "下一步");
        AppRun.toast("验证码错误");
        AppRun.type(find, R.id.et_send_code_for_find_psd_code, code);
        AppRun.tap(find, "下一步");
        AppRun.waitFor("code checked", find::isFinishing);

        final Activity reset = AppRun.next(find);
        assertTrue(reset instanceof ResetPasswordForLogin);
        AppRun.type(reset, R.id.et_reset_input, "xyz789");
        AppRun.type(reset, R.id.et_reset_again, "xyz789");
        AppRun.tap(reset, "完成");
        AppRun.waitFor("password reset", reset::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // After the reset, the old password is refused and the new one logs in.
        assertEquals("密码错误", AppRun.text(AppRun.login(PHONE, "abc123"), R.id.tv_login_message));
        assertTrue(AppRun.login(PHONE, "xyz789").isFinishing());
    }

    @Test
    public void logoutFromTheSetUpCentreLeadsToLoginAndTheWeChatPageOpens() throws Exception {
        AppRun.login(PHONE, "abc123");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((RadioButton) main.get().findViewById(R.id.footer_myself)).performClick();
        // Idling lets the me tab finish setting up before its settings icon is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        main.get().findViewById(R.id.iv_personal_set).performClick();
        Activity centre = AppRun.next(main.get());

        centre.findViewById(R.id.ll_set_up_weichat).performClick();
        Activity weChat = AppRun.next(centre);
        assertTrue(weChat instanceof weChatNumberActivity);
        weChat.findViewById(R.id.iv_personal_setting_detail_back).performClick();
        assertTrue(weChat.isFinishing());

        centre.findViewById(R.id.back).performClick();
        assertTrue(centre.isFinishing());
        // The intent the set-up centre started on logout is handed back to MainActivity as a new
        // intent, and MainActivity then starts LoginActivity.
        main.newIntent(shadowOf(centre).getNextStartedActivity());
        assertEquals(LoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(constent.getToken());
        assertNull(DbUtil.getUserBean().getId());
    }
}
