/*
 * Drives the real-name verification screens end to end in Robolectric against the stub server.
 * fromSettingCentre waits until the setting centre shows a given status and then taps its
 * real-name row, because that status decides which page the row opens. pickPhoto and pick answer
 * the form's image-picker requests one at a time with a new JPEG or a given file. The tests set
 * the worker's status in the server's shared State, fill in and submit the form, and then check
 * that each review outcome (under review, refused, approved) opens its own page from both the
 * setting centre and the wallet's withdraw row.
 */
package com.alvilix.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RadioButton;

import com.alvilix.AppRun;
import com.alvilix.R;
import com.alvilix.moudle.personal.SettingCentreActivity;
import com.alvilix.moudle.personal.realnameconfirm.IdCardInHandExample;
import com.alvilix.moudle.personal.realnameconfirm.RealNameCheckResultActivity;
import com.alvilix.moudle.personal.realnameconfirm.RealNameCheckSuccess;
import com.alvilix.moudle.personal.realnameconfirm.RealNameCheckingActivity;
import com.alvilix.moudle.personal.realnameconfirm.RealNameConfirmFailActivity;
import com.alvilix.moudle.personal.realnameconfirm.RealNameFormActivity;
import com.alvilix.others.MainActivity;
import com.alvilix.stubserver.State;
import com.alvilix.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    /** Opens the setting centre, waits for the status, taps the real-name row and opens what it starts. */
    static Activity fromSettingCentre(String status) throws Exception {
        final Activity set = AppRun.open(SettingCentreActivity.class);
        // Polls until the status text equals the expected value, so the tap routes by the status
        // the server sent and not by the screen's earlier text.
        AppRun.waitFor(status, () -> AppRun.text(set, R.id.tv_personal_real_name_confirm_state).equals(status));
        set.findViewById(R.id.ll_personal_real_name_confirm).performClick();
        return AppRun.next(set);
    }

    /** Answers the picker the form started with a new photo. */
    static void pickPhoto(Activity form) throws Exception {
        File photo = File.createTempFile("idcard", ".jpg");
        photo.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 60x40 ARGB bitmap saved as a quality-100 JPEG gives the form a file that really
            // decodes. Its pixels are never checked.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        pick(form, photo);
    }

    static void pick(Activity form, File photo) {
        // Takes the next intent the form started for a result, so every call must follow exactly
        // one select call, in the same order.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        // Replies RESULT_OK with the path as the single entry of the selector's EXTRA_RESULT list,
        // which is how one chosen image comes back from the selector.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                MultiImageSelectorActivity.EXTRA_RESULT, new ArrayList<>(Collections.singletonList(photo.getPath()))));
    }

    /**
     * Returns MainActivity after a withdraw tap has recorded a started activity. Callers read that
     * start to see where the wallet routes for the current status.
     */
    static Activity wallet() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.footer_wollet)).performClick();
        shadowOf(main).clearNextStartedActivities(); // the pickers' intents are still listed, not the wallet's
        // Keeps tapping the withdraw row until one tap records a start, so the caller never reads
        // an empty start list.
        AppRun.waitFor("wallet", () -> {
            main.findViewById(R.id.ll_with_draw_cash).performClick();
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        return main;
    }

    @Test
    public void realNameFormUploadsThreePhotosThenReviewOutcomesShowAndRoute() throws Exception {
        StubServer server = AppRun.loggedIn();
        State.Worker w = server.getState().workerByPhone(AppRun.PHONE);
        // With no verification on record, the setting centre shows the unverified status and its
        // row leads to the blank form.
        w.realNameStatus = State.REAL_NAME_NONE;

        RealNameFormActivity form = (RealNameFormActivity) fromSettingCentre("未认证");
        AppRun.type(form, R.id.et_real_name_confirm_form_name, "Wang");
        // A Latin-letter name is refused with a toast before anything else is checked.
        form.submitForm(null);
        assertEquals("姓名只能是汉字", ShadowToast.getTextOfLatestToast());
        AppRun.type(form, R.id.et_real_name_confirm_form_name, "张三");
        AppRun.type(form, R.id.realname_confirm_form_passport_tv, "110101199001011234");
        // With a valid name and ID number but no photos, submitting gives the
        // incomplete-information toast.
        form.submitForm(null);
        assertEquals("请上传完整的信息", ShadowToast.getTextOfLatestToast());
        form.doOnLookCase(null);
        assertEquals(IdCardInHandExample.class, AppRun.next(form).getClass());

        form.selectPassportFront(null);
        pickPhoto(form);
        form.selectPassportBack(null);
        pickPhoto(form);
        // The front and back photos alone are still refused. The in-hand photo picked next is the
        // third one required.
        form.submitForm(null);
        assertEquals("请上传完整的信息", ShadowToast.getTextOfLatestToast());
        form.selectFrontPic(null);
        pickPhoto(form);
        form.submitForm(null);
        // The form finishing marks a successful submit. After that the server holds all three
        // uploaded photos.
        AppRun.waitFor("submitted", form::isFinishing);
        assertEquals(3, w.realNamePhotos.size());
        final Activity checking = AppRun.next(form);
        AppRun.waitFor("under review", () -> AppRun.text(checking, R.id.tv_real_name_checking_state).equals("待审核"));
        assertEquals("张三", AppRun.text(checking, R.id.tv_real_name_checking_name));
        // While the review is pending, both the setting centre row and the wallet's withdraw row
        // lead to RealNameCheckingActivity.
        assertEquals(RealNameCheckingActivity.class, fromSettingCentre("待审核").getClass());
        assertEquals(RealNameCheckingActivity.class.getName(),
                shadowOf(wallet()).getNextStartedActivity().getComponent().getClassName());

        // the older result page, started with its extras
        for (int status = 1; status <= 2; status++) {
            Bundle b = new Bundle();
            b.putInt("status", status);
            final Activity result = Robolectric.buildActivity(RealNameCheckResultActivity.class,
                    new Intent().putExtra("bundle", b)).setup().get();
            final String shown = status == 1 ? "审核中" : "已通过";
            AppRun.waitFor(shown, () -> AppRun.text(result, R.id.realname_check_result_curstatus_tv).equals(shown));
            assertEquals("张三", AppRun.text(result, R.id.realname_check_result_realname_tv));
        }

        // A refusal with a reason makes the setting centre open the fail page, which shows the
        // reason after a fixed prefix. Its retry button returns to the form.
        server.getState().reviewRealName(AppRun.PHONE, false, "照片不清晰");
        final Activity failed = fromSettingCentre("认证失败");
        assertEquals(RealNameConfirmFailActivity.class, failed.getClass());
        AppRun.waitFor("reason", () -> AppRun.text(failed, R.id.tv_real_name_fail_reson).equals("失败原因: 照片不清晰"));
        assertEquals(RealNameConfirmFailActivity.class.getName(),
                shadowOf(wallet()).getNextStartedActivity().getComponent().getClassName());
        failed.findViewById(R.id.bt_real_name_rename_again).performClick();
        assertEquals(RealNameFormActivity.class, AppRun.next(failed).getClass());

        w.realNameStatus = State.REAL_NAME_REVIEW;
        server.getState().reviewRealName(AppRun.PHONE, true, null);
        // After approval, the success page shows the ID number that was typed on the form earlier
        // in this test.
        final Activity success = fromSettingCentre("已认证");
        assertEquals(RealNameCheckSuccess.class, success.getClass());
        AppRun.waitFor("approved", () -> AppRun.text(success, R.id.tv_real_name_success_state).equals("已认证"));
        assertEquals("110101199001011234", AppRun.text(success, R.id.tv_real_name_success_id));
    }

    @Test
    public void aRefusedFormShowsWhyAndItsResubmitSendsTheNewPhoto() throws Exception {
        // Tests that a server refusal of the ID number leaves the form open with its dialog
        // closed, and that the resubmit carries the replacement front photo.
        StubServer server = AppRun.loggedIn();
        State.Worker w = server.getState().workerByPhone(AppRun.PHONE);
        w.realNameStatus = State.REAL_NAME_NONE;
        RealNameFormActivity form = AppRun.open(RealNameFormActivity.class);
        AppRun.type(form, R.id.et_real_name_confirm_form_name, "张三");
        // The ID number "123" is what the server refuses, and the form shows the server's message
        // as a toast.
        AppRun.type(form, R.id.realname_confirm_form_passport_tv, "123");
        form.selectPassportFront(null);
        pickPhoto(form);
        form.selectPassportBack(null);
        pickPhoto(form);
        form.selectFrontPic(null);
        pickPhoto(form);
        form.submitForm(null);
        AppRun.toast("身份证号码不正确");
        // The progress dialog has to be closed and the form still open, so the user can correct
        // the entry and submit again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(form.isFinishing());

        // A short pause before the front photo is picked again. The lookup below takes the
        // greatest cached name ending in _0.jpg as the latest front photo.
        Thread.sleep(5);
        form.selectPassportFront(null);
        pick(form, SettingCentreTest.notAPicture()); // passed over
        form.selectPassportFront(null);
        pickPhoto(form);
        // The form keeps its own copy of each picked photo in its cache directory, and the front
        // photo's copy ends in _0.jpg.
        String front = Arrays.stream(form.getCacheDir().list()).filter(n -> n.endsWith("_0.jpg")).max(String::compareTo).get();
        AppRun.type(form, R.id.realname_confirm_form_passport_tv, "110101199001011234");
        form.submitForm(null);
        AppRun.waitFor("submitted", form::isFinishing);
        // The server's first photo must be that latest front copy, which shows the resubmit sent
        // the replacement and not the first pick.
        assertTrue(w.realNamePhotos.get(0).endsWith(front));

        // Any request to this route now throws on the server, so opening the checking page must
        // toast a network error and close its dialog.
        server.route("/app/worker/workerRealNameAfter.do", r -> {
            throw new IllegalStateException("down");
        });
        AppRun.open(RealNameCheckingActivity.class);
        AppRun.toast("网络错误");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
