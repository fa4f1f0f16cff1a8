/*
 * Robolectric tests of the extra-service settings screen against the server object returned by
 * loggedIn. The first test reads the worker's seven additive entries into checkboxes, a radio
 * choice and fee fields, changes them, saves, checks the stored additiveValue list and reopens the
 * screen to see the saved state drawn again. The second trims the stored list to three entries and
 * checks that saving writes seven while the kept entries keep their ids, then points the update
 * route at a refusal and at a non-JSON body, and the load route at a refusal, checking the screen
 * stays usable.
 */
package com.alvilix.personal;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.alvilix.AppRun;
import com.alvilix.R;
import com.alvilix.moudle.personal.extraservice.ExtraServiceActivity;
import com.alvilix.stubserver.State;
import com.alvilix.stubserver.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExtraServiceTest {

    /**
     * Opens the screen and waits until the non-transport fee field shows the expected value, which
     * marks that the additives have reached the views; the first visit expects 30 and the revisit
     * after saving expects 40.
     */
    static Activity open(String sportFee) throws Exception {
        final Activity extra = AppRun.open(ExtraServiceActivity.class);
        AppRun.waitFor("extra services", () -> AppRun.text(extra, R.id.et_non_transport_fee).equals(sportFee));
        return extra;
    }

    /**
     * Returns the drawable resource id the ImageView was created from, so a checkbox or radio
     * state can be compared with a mipmap id.
     */
    static int icon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void sevenExtraServicesAreLoadedChangedSavedAndShownAgain() throws Exception {
        State.Worker w = AppRun.loggedIn().getState().workerByPhone(AppRun.PHONE);
        Activity extra = open("30");
        // Starting state: free translation checked, second fee 50, the ll_to_here_free_money row
        // visible and floor three selected.
        assertEquals(R.mipmap.checkbox_select, icon(extra, R.id.iv_free_translation));
        assertEquals("50", AppRun.text(extra, R.id.et_second_fee));
        assertEquals(View.VISIBLE, extra.findViewById(R.id.ll_to_here_free_money).getVisibility());
        assertEquals(R.mipmap.radiobutton_selector, icon(extra, R.id.iv_free_to_floor_three));

        // Toggles translation off and store on, sets the non-transport fee to 40, toggles the
        // second service, picks floor seven and sets its fee to 15.
        extra.findViewById(R.id.ll_free_translation).performClick();
        extra.findViewById(R.id.ll_free_store).performClick();
        AppRun.type(extra, R.id.et_non_transport_fee, "40");
        extra.findViewById(R.id.ll_free_to_second_service).performClick();
        extra.findViewById(R.id.ll_free_to_seven_floor).performClick();
        AppRun.type(extra, R.id.et_floor_fee, "15");
        extra.findViewById(R.id.btn_personal_commit_extra_service).performClick();
        // Saving finishes the activity, so isFinishing shows the update call has returned.
        AppRun.waitFor("saved", extra::isFinishing);
        List<String> values = new ArrayList<>();
        for (JsonElement e : w.additives) {
            values.add(e.getAsJsonObject().get("additiveValue").getAsString());
        }
        // One additiveValue per stored entry in stored order, holding the typed 40 and 15 and the
        // unchanged 50.
        assertEquals(Arrays.asList("0", "1", "40", "1", "50", "0", "15"), values);

        // Waiting for 40, the saved fee, makes the checks below read the reloaded state rather
        // than the edited views.
        Activity again = open("40");
        assertEquals(R.mipmap.checkbox_normal, icon(again, R.id.iv_free_translation));
        assertEquals(R.mipmap.checkbox_select, icon(again, R.id.iv_free_store));
        assertEquals(View.GONE, again.findViewById(R.id.ll_to_here_free_money).getVisibility());
        assertEquals(R.mipmap.radiobutton_selector, icon(again, R.id.iv_free_to_floor_seven));
        assertEquals("15", AppRun.text(again, R.id.et_floor_fee));
    }

    /**
     * The condition dereferences the latest dialog, so a dialog must already have been shown
     * before this is called.
     */
    static void loaded() throws Exception {
        AppRun.waitFor("dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void fewerSavedItemsKeepTheirIdsAndRefusalsLeaveTheScreenUsable() throws Exception {
        StubServer server = AppRun.loggedIn();
        State.Worker w = server.getState().workerByPhone(AppRun.PHONE);
        JsonArray three = new JsonArray();
        // Keeps the entries at indexes 0, 3 and 5, fewer than the seven rows the screen shows.
        for (int i : new int[]{0, 3, 5}) {
            three.add(w.additives.get(i));
        }
        w.additives = three; // parentIds 1, 4 and 6 with ids 1, 4 and 6
        Activity extra = AppRun.open(ExtraServiceActivity.class);
        loaded();
        extra.findViewById(R.id.btn_personal_commit_extra_service).performClick();
        AppRun.waitFor("saved", extra::isFinishing);
        // Saving from the shortened list stores all seven rows, and the three kept parents must
        // still carry ids equal to their parentIds.
        assertEquals(7, w.additives.size());
        for (JsonElement e : w.additives) {
            JsonObject o = e.getAsJsonObject();
            int parent = o.get("parentId").getAsInt();
            if (parent == 1 || parent == 4 || parent == 6) {
                assertEquals(parent, o.get("id").getAsInt());
            }
        }

        // Two failing update answers, a refusal with code -1 and a body that is not JSON; each
        // must show the failure toast and leave the activity open.
        String[] answers = {StubServer.refusal(-1, "失败"), "not json"};
        for (String answer : answers) {
            // Replacing the route makes every later update call get this answer.
            server.route("/app/worker/updateWorkerAdditive.do", r -> answer);
            Activity again = AppRun.open(ExtraServiceActivity.class);
            loaded();
            // Clears recorded toasts so the toast check can only match one from this save.
            ShadowToast.reset();
            again.findViewById(R.id.btn_personal_commit_extra_service).performClick();
            AppRun.toast("修改失败");
            // Waits for the dialog to close before checking that the activity did not finish.
            loaded();
            assertFalse(again.isFinishing());
        }
        // A refusal with code -8 on the load route; the test only requires that the screen opens
        // and its dialog closes without an exception.
        server.route("/app/worker/getWorkerAdditive.do", r -> StubServer.refusal(-8, "登录过期"));
        AppRun.open(ExtraServiceActivity.class);
        loaded();
    }
}
