/*
 * Robolectric test of the personal settings screen opened with NickName and message extras. Each
 * sub-screen, for nickname, sex and emergency contact, is first given input it must refuse and
 * then valid input, and the test checks both the text on the settings screen after returning and
 * the field stored on the server's worker.
 */
package com.alvilix.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.alvilix.AppRun;
import com.alvilix.R;
import com.alvilix.moudle.personal.SettingCentreActivity;
import com.alvilix.stubserver.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditsTest {

    @Test
    public void nicknameSexAndEmergencyContactAreRefusedWhenWrongAndShownBackWhenSaved() throws Exception {
        State.Worker w = AppRun.loggedIn().getState().workerByPhone(AppRun.PHONE);
        Intent open = new Intent().putExtra("NickName", "王师傅").putExtra("message", "personal");
        final Activity set = Robolectric.buildActivity(SettingCentreActivity.class, open).setup().get();
        // The sex text reaching its loaded value shows the profile has finished loading.
        AppRun.waitFor("profile", () -> AppRun.text(set, R.id.tv_sex).equals("男"));

        set.findViewById(R.id.ll_person_nickname).performClick();
        final Activity rename = AppRun.next(set);
        // Confirming an empty field is refused before any request.
        rename.findViewById(R.id.bt_setting_person_nickname_rename_sure).performClick();
        assertEquals("新昵称不能为空", ShadowToast.getTextOfLatestToast());
        // The name ends in a surrogate pair, a character outside the Basic Multilingual Plane,
        // which the screen must refuse.
        AppRun.type(rename, R.id.et_seetting_person_nickname_rename, "老王\uD83D\uDE00");
        rename.findViewById(R.id.bt_setting_person_nickname_rename_sure).performClick();
        assertEquals("不能输入表情符号", ShadowToast.getTextOfLatestToast());
        AppRun.type(rename, R.id.et_seetting_person_nickname_rename, "老王");
        rename.findViewById(R.id.bt_setting_person_nickname_rename_sure).performClick();
        AppRun.waitFor("rename", rename::isFinishing);
        // Returning to settings lets the new name be checked both on screen and on the server
        // worker.
        AppRun.back(set, rename);
        assertEquals("老王", AppRun.text(set, R.id.tv_personal_worker_real_name));
        assertEquals("老王", w.nick);
        // a second visit left by its back arrow keeps the new name
        set.findViewById(R.id.ll_person_nickname).performClick();
        Activity again = AppRun.next(set);
        again.findViewById(R.id.iv_setting_personal_back_rename).performClick();
        AppRun.back(set, again);
        assertEquals("老王", AppRun.text(set, R.id.tv_personal_worker_real_name));

        set.findViewById(R.id.ll_setting_sex).performClick();
        final Activity sex = AppRun.next(set);
        // Posting without a choice is refused.
        sex.findViewById(R.id.btn_post_sex).performClick();
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        sex.findViewById(R.id.ll_female).performClick();
        sex.findViewById(R.id.btn_post_sex).performClick();
        AppRun.waitFor("sex", sex::isFinishing);
        AppRun.back(set, sex);
        assertEquals("女", AppRun.text(set, R.id.tv_sex));
        // Choosing female stores sex 0 on the server while the screen shows the female text.
        assertEquals(0, w.sex);

        set.findViewById(R.id.ll_setting_emergency_contact).performClick();
        final Activity contact = AppRun.next(set);
        // Parallel arrays: the worker's own phone and an eleven-digit number starting with 12 are
        // each refused with the toast at the same index.
        String[] refused = {AppRun.PHONE, "12345678901"};
        String[] why = {"不能是本人的手机号", "请输入正确的号码"};
        for (int i = 0; i < refused.length; i++) {
            AppRun.type(contact, R.id.et_emergency_contact_num, refused[i]);
            contact.findViewById(R.id.emergence_contact_sure).performClick();
            assertEquals(why[i], ShadowToast.getTextOfLatestToast());
        }
        AppRun.type(contact, R.id.et_emergency_contact_num, "13712345678");
        contact.findViewById(R.id.emergence_contact_sure).performClick();
        // The save answers with a dialog after its request, so the test waits until one is
        // showing.
        AppRun.waitFor("saved dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog done = ShadowDialog.getLatestDialog();
        done.getWindow().findViewById(R.id.btn_cancel).performClick();
        AppRun.back(set, contact);
        // Settings masks the contact to three leading and four trailing digits while the server
        // keeps the full number.
        assertEquals("137****5678", AppRun.text(set, R.id.tv_emergency_contact_num));
        assertEquals("13712345678", w.urgentPhone);
    }
}
