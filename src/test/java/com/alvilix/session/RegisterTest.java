/*
 * Tests the two-step registration against the stub server. Step one asks for an SMS code, checks
 * the code and the passwords, then starts RegisterDetailInfo. Step two collects the name, home
 * region and service choices through picker activities, each reached with chooseHome or choose,
 * which hand their result back to the detail page. The success test follows registration through
 * to MainActivity with the token, user record and push tags in place. The failure test checks that
 * every failing request closes its progress dialog and shows a toast, using closesAndSays.
 */
package com.alvilix.session;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alvilix.AppRun;
import com.alvilix.R;
import com.alvilix.db.DbUtil;
import com.alvilix.others.MainActivity;
import com.alvilix.register.RegisterActivity;
import com.alvilix.register.RegisterAgreeActivity;
import com.alvilix.register.RegisterDetailInfo;
import com.alvilix.stubserver.State;
import com.alvilix.stubserver.StubServer;
import com.alvilix.utils.constent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void registerInTwoStepsEndsInMainLoggedInWithItsPushTags() throws Exception {
        StubServer server = AppRun.freshServer();
        final RegisterActivity reg = AppRun.open(RegisterActivity.class);
        AppRun.type(reg, R.id.register_phone_et, AppRun.PHONE);
        reg.findViewById(R.id.tv_register_get_code).performClick();
        AppRun.toast("发送验证码失败");
        // The phone number that is already registered is refused, and the phone field is cleared.
        assertEquals("手机号已注册", AppRun.text(reg, R.id.tv_register_message));
        assertEquals("", AppRun.text(reg, R.id.register_phone_et));
        // Moves the main looper 61 seconds on, so any timer the first tap started has run out
        // before the code button is tapped again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        String phone = "13700137000";
        AppRun.type(reg, R.id.register_phone_et, phone);
        reg.findViewById(R.id.tv_register_get_code).performClick();
        AppRun.toast("验证码发送成功");
        String code = server.lastCode(phone);
        // Always types a wrong code: 111111 if the real code is 000000, otherwise 000000.
        AppRun.type(reg, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        AppRun.type(reg, R.id.register_password_et, "abc123");
        AppRun.type(reg, R.id.register_confirm_password_et, "abc123");
        AppRun.tap(reg, "下一步");
        AppRun.toast("验证码错误");
        AppRun.type(reg, R.id.et_code, code);
        AppRun.tap(reg, "下一步");
        // Step one is complete once it has recorded a started activity, which is the detail page.
        AppRun.waitFor("step 2", () -> shadowOf(reg).peekNextStartedActivity() != null);

        final Activity detail = AppRun.next(reg);
        AppRun.type(detail, R.id.register_real_name_et, "李师傅");
        chooseHome(detail);
        // The first province and its first city are shown joined with " - ".
        assertEquals("广东省 - 广州市", AppRun.text(detail, R.id.register_place_tv));
        choose(detail, "服务区域", R.id.set_service_region_listview, 0);
        choose(detail, "服务类目", R.id.set_service_category_listview, 0);
        // Ticking rows 0 and 2 of the type list gives type ids 1 and 3, as the server record below
        // shows.
        choose(detail, "服务类型", R.id.set_action_type_listview, 0, 2);
        assertEquals("天河区 家具 安装,配送", AppRun.text(detail, R.id.register_area_tv) + " "
                + AppRun.text(detail, R.id.register_category_tv) + " " + AppRun.text(detail, R.id.register_type_tv));

        detail.findViewById(R.id.bt_regist).performClick();
        // Registering without ticking the agreement is refused with a message, and nothing is
        // sent.
        assertEquals("请确认你阅读了注册协议", AppRun.text(detail, R.id.tv_register_msg));
        detail.findViewById(R.id.tv_regist_agreement).performClick();
        assertTrue(AppRun.next(detail) instanceof RegisterAgreeActivity);
        detail.findViewById(R.id.ck_regist_agreement_select).performClick();
        detail.findViewById(R.id.bt_regist).performClick();
        ProgressDialog upload = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(upload.isShowing());
        // The progress dialog stays up while the details upload and is checked again after the
        // page finishes.
        assertEquals("正在上传资料.....", shadowOf(upload).getMessage().toString());
        AppRun.waitFor("register", detail::isFinishing);
        assertFalse(upload.isShowing());

        Intent main = shadowOf(detail).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Main is started with FLAG_ACTIVITY_CLEAR_TASK, so the registration screens are not left
        // beneath it.
        assertTrue("registration is not left under Main", (main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        String token = constent.getToken();
        assertEquals(token, DbUtil.getUserBean().getId());
        State.Worker w = server.getState().workerByToken(token);
        assertEquals(phone, w.phone);
        assertEquals("[440106] [1] [1, 3]", w.countyIds + " " + w.categoryIds + " " + w.typeIds);
        // The tags are one per non-empty run of the chosen types for county 440106 and category 1.
        // With types 1 and 3 that gives 1, 3 and 1|3.
        assertEquals(new LinkedHashSet<>(Arrays.asList("440000_440100_440106_1_1", "440000_440100_440106_1_1|3",
                "440000_440100_440106_1_3")), JPushInterface.getCurrentTags());
    }

    @Test
    public void failuresOnStepTwoCloseTheirDialogAndSaySo() throws Exception {
        StubServer server = AppRun.freshServer();
        // Opens step two directly with the step-one extras (phone, code, password), without going
        // through step one.
        Activity detail = AppRun.open(RegisterDetailInfo.class, new Intent()
                .putExtra("phoneNum", "13700137000").putExtra("code", "123456").putExtra("psd", "abc123"));
        AppRun.type(detail, R.id.register_real_name_et, "李师傅");
        chooseHome(detail);
        choose(detail, "服务区域", R.id.set_service_region_listview, 0);
        choose(detail, "服务类目", R.id.set_service_category_listview, 0);
        choose(detail, "服务类型", R.id.set_action_type_listview, 0);
        detail.findViewById(R.id.ck_regist_agreement_select).performClick();

        // The type list request now throws, so opening the type picker must close its loading
        // dialog and toast a connection failure.
        server.route("/app/workerservicetype/selectList.do", r -> { throw new IllegalStateException("down"); });
        AppRun.tap(detail, "服务类型");
        closesAndSays(() -> AppRun.next(detail), "网络连接失败");

        server.route("/app/worker/register.do", r -> { throw new IllegalStateException("down"); });
        // A throwing server, a non-JSON body and a refusal code must all end in the same
        // registration-error toast with the dialog closed.
        closesAndSays(() -> detail.findViewById(R.id.bt_regist).performClick(), "注册异常");
        server.route("/app/worker/register.do", r -> "not json");
        closesAndSays(() -> detail.findViewById(R.id.bt_regist).performClick(), "注册异常");
        server.route("/app/worker/register.do", r -> StubServer.refusal(-5, "失败"));
        closesAndSays(() -> detail.findViewById(R.id.bt_regist).performClick(), "注册异常");
    }

    /** Runs the step that shows a progress dialog, then waits for that dialog to close and the toast. */
    private static void closesAndSays(Callable<?> step, String message) throws Exception {
        // The shadow records are reset first, so the dialog and toast read next are the ones this
        // step produced.
        ShadowDialog.reset();
        ShadowToast.reset();
        step.call();
        // The dialog is captured as soon as the step returns, before the background request can
        // close it.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        AppRun.waitFor("the dialog closes", () -> !dialog.isShowing());
        AppRun.toast(message);
    }

    /** Picks the first province and its first city from the step-2 row 所在地区. */
    private static void chooseHome(Activity detail) throws Exception {
        AppRun.tap(detail, "所在地区");
        Activity province = AppRun.next(detail);
        pick(province, R.id.set_home_region_listview, 0);
        Activity city = AppRun.next(province);
        pick(city, R.id.set_home_child_region_listview, 0);
        // Closes the city picker before the province picker, so each result reaches the activity
        // that started it.
        AppRun.back(province, city);
        AppRun.back(detail, province);
    }

    /** Opens a picker from the step-2 row, ticks the rows and hands the choice back. */
    private static void choose(Activity detail, String row, int listId, int... positions) throws Exception {
        AppRun.tap(detail, row);
        Activity picker = AppRun.next(detail);
        for (int p : positions) {
            pick(picker, listId, p);
        }
        // Tapping "完成" sends the ticked rows back to the detail page.
        AppRun.tap(picker, "完成");
        AppRun.back(detail, picker);
    }

    /** Taps the row of a list once the list shows it. */
    private static void pick(Activity a, int listId, int position) throws Exception {
        ListView list = (ListView) a.findViewById(listId);
        // Waits until the list has laid out more children than the position, so position 2 needs
        // three rows on screen.
        AppRun.waitFor("list row " + position, () -> list.getChildCount() > position);
        shadowOf(list).performItemClick(position);
    }
}
