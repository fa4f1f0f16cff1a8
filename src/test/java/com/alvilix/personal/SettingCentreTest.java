/*
 * Covers the setting centre's profile display and avatar change against the stub server.
 * shownAvatar uses reflection to read the model of the Glide request kept as an ImageView's tag,
 * and returns it only once a Glide bitmap is on screen, so a wait can compare full image URLs.
 * pick taps the avatar, checks that the multi-image selector opened and answers it with one file.
 * notAPicture makes Robolectric's BitmapFactory reject invalid data from then on, and RealNameTest
 * also uses it. The tests follow a new avatar from upload to the me tab, a refused profile answer,
 * and an empty status together with an unreadable pick.
 */
package com.alvilix.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.alvilix.AppRun;
import com.alvilix.R;
import com.alvilix.moudle.personal.SettingCentreActivity;
import com.alvilix.others.MainActivity;
import com.alvilix.others.MyApplication;
import com.alvilix.stubserver.State;
import com.alvilix.stubserver.StubServer;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.GenericRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingCentreTest {

    /** The address the avatar view's Glide request loaded, once it has shown a picture from it. */
    static String shownAvatar(ImageView view) throws Exception {
        // The private model field of GenericRequest holds what the request was asked to load, so
        // it must be opened with setAccessible before reading.
        Field model = GenericRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        // getCurrent looks through a container drawable to the one actually shown. A placeholder
        // or an empty view gives null instead of an address.
        boolean loaded = view.getDrawable() != null && view.getDrawable().getCurrent() instanceof GlideBitmapDrawable;
        return loaded ? String.valueOf(model.get(view.getTag())) : null;
    }

    /** A file that is no picture; from here on it decodes to no picture, as on a device. */
    static File notAPicture() throws Exception {
        File notes = File.createTempFile("notes", ".jpg");
        notes.deleteOnExit();
        Files.write(notes.toPath(), "not a picture".getBytes());
        // The setting lives on the shadow class, not on the file, so it affects every decode for
        // the rest of the test.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        return notes;
    }

    static void pick(Activity set, File photo) {
        set.findViewById(R.id.civ_setting_centre).performClick();
        Intent pick = shadowOf(set).getNextStartedActivityForResult().intent;
        // The avatar tap must start the multi-image selector. Otherwise the result sent next would
        // go to the wrong request.
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(set).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                MultiImageSelectorActivity.EXTRA_RESULT, new ArrayList<>(Collections.singletonList(photo.getPath()))));
    }

    @Test
    public void settingCentreShowsProfileAndNewAvatarReachesTheMeTab() throws Exception {
        StubServer server = AppRun.loggedIn();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.footer_myself)).performClick();
        AppRun.waitFor("profile", () -> AppRun.text(main, R.id.tv_personal_username).equals("王师傅"));
        final ImageView head = (ImageView) main.findViewById(R.id.iv_personal_fragment_head);
        // The expected address is the app's image base URL plus the avatar path the stub server
        // has for this worker.
        AppRun.waitFor("avatar on the me tab", () -> (MyApplication.getImageUrl() + "/upload/avatar/worker_1.png").equals(shownAvatar(head)));
        main.findViewById(R.id.ll_my_set_personal_info).performClick();
        final Activity set = AppRun.next(main);
        // The sex text serves as the sign that the profile answer has arrived. The fields after it
        // are then read without waiting.
        AppRun.waitFor("setting centre", () -> AppRun.text(set, R.id.tv_sex).equals("男"));
        assertEquals("王师傅", AppRun.text(set, R.id.tv_personal_worker_real_name));
        // The phone numbers are shown masked, with the middle four digits replaced by asterisks.
        assertEquals("138****8000", AppRun.text(set, R.id.tv_personal_info_phone_num));
        assertEquals("139****9000", AppRun.text(set, R.id.tv_emergency_contact_num));
        assertEquals("已认证", AppRun.text(set, R.id.tv_personal_real_name_confirm_state));
        final ImageView civ = (ImageView) set.findViewById(R.id.civ_setting_centre);
        // Picasso hands its pictures to the screen in batches, 200 ms apart
        AppRun.waitFor("avatar in the setting centre", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // PicassoDrawable is matched by its simple class name, and any such drawable counts as
            // the avatar having arrived.
            return civ.getDrawable() != null && civ.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });

        File photo = File.createTempFile("avatar", ".jpg");
        photo.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The bytes are read before picking, so the check after the upload can show the chosen
        // file was left unchanged.
        byte[] picked = Files.readAllBytes(photo.toPath());
        pick(set, photo);
        final State.Worker w = server.getState().workerByPhone(AppRun.PHONE);
        // The server stores the new avatar under /upload/avatar/ with a name ending in _0.jpg.
        // Polling waits for the upload to finish in the background.
        AppRun.waitFor("avatar upload", () -> w.avatar.startsWith("/upload/avatar/") && w.avatar.endsWith("_0.jpg"));
        assertArrayEquals("the picked photo is left as it was", picked, Files.readAllBytes(photo.toPath()));

        set.finish();
        // Going back to MainActivity must refresh the me tab, which then loads the image base URL
        // plus the new server path.
        AppRun.back(main, set);
        AppRun.waitFor("new avatar on the me tab", () -> (MyApplication.getImageUrl() + w.avatar).equals(shownAvatar(head)));
    }

    @Test
    public void aRefusedProfileLeavesTheScreenAsItIs() throws Exception {
        StubServer server = AppRun.loggedIn();
        // A one-element array lets the route lambda record that the request came in.
        final boolean[] asked = new boolean[1];
        // Every profile request is answered with refusal code -8 and a message, so no profile data
        // reaches the screen.
        server.route("/app/worker/workerCore.do", r -> { asked[0] = true; return StubServer.refusal(-8, "登录过期"); });
        final Activity set = Robolectric.buildActivity(SettingCentreActivity.class, new Intent()).setup().get();
        AppRun.waitFor("the refusal", () -> asked[0]);
        for (int i = 0; i < 10; i++) { // its answer is handed to the screen
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The phone field stays empty, which shows the refused answer filled in nothing.
        assertEquals("", AppRun.text(set, R.id.tv_personal_info_phone_num));
    }

    @Test
    public void anEmptyStatusAndAnUnreadablePickLeaveTheScreenWorking() throws Exception {
        State.Worker w = AppRun.loggedIn().getState().workerByPhone(AppRun.PHONE);
        // An empty status string is a value the setting centre gets no page for.
        w.realNameStatus = "";
        Intent open = new Intent().putExtra("NickName", "王师傅").putExtra("message", "personal");
        final Activity set = Robolectric.buildActivity(SettingCentreActivity.class, open).setup().get();
        set.findViewById(R.id.ll_personal_real_name_confirm).performClick(); // before the answer
        AppRun.waitFor("profile", () -> AppRun.text(set, R.id.tv_sex).equals("男"));
        // Once the profile has loaded, tapping the row again with the empty status still starts
        // nothing. The check below covers both taps.
        set.findViewById(R.id.ll_personal_real_name_confirm).performClick();
        assertNull(shadowOf(set).getNextStartedActivity());

        File notes = notAPicture();
        pick(set, notes);
        // The unreadable pick neither crashes the page nor changes the file's content.
        assertEquals("not a picture", new String(Files.readAllBytes(notes.toPath())));
    }
}
