/*
 * Robolectric tests of the personal tab inside MainActivity. The first test selects the tab, waits
 * for the profile name, clicks each row and checks which activity it started, takes the
 * customer-service row through a runtime permission request to a call intent, and checks that the
 * wallet row swaps in the wallet fragment and checks the wallet footer button. The second makes
 * the profile request throw on the server and checks that an error toast appears yet the personal
 * info row still opens its screen.
 */
package com.alvilix.personal;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.RadioButton;

import com.alvilix.AppRun;
import com.alvilix.R;
import com.alvilix.moudle.personal.ImproveInformationActivity;
import com.alvilix.moudle.personal.PasswordManageActivity;
import com.alvilix.moudle.personal.SetUpCenterActivity;
import com.alvilix.moudle.personal.SettingCentreActivity;
import com.alvilix.moudle.wallet.WalletFragment;
import com.alvilix.others.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @Test
    public void meTabShowsProfileOpensRowsCallsServiceAndSwitchesToWallet() throws Exception {
        AppRun.loggedIn();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.footer_myself)).performClick();
        // The username matching the server's profile shows the profile request has completed.
        AppRun.waitFor("profile", () -> AppRun.text(main, R.id.tv_personal_username).equals("王师傅"));
        assertEquals(AppRun.PHONE, AppRun.text(main, R.id.tv_personal_fragment_phone));

        // Rows and screens are parallel arrays: the row at index i must start the class at index
        // i, and the last two rows both open ImproveInformationActivity.
        int[] rows = {R.id.ll_my_set_personal_info, R.id.iv_personal_set, R.id.ll_psd_service, R.id.ll_improve_information,
                R.id.ll_message_perfect};
        Class<?>[] screens = {SettingCentreActivity.class, SetUpCenterActivity.class, PasswordManageActivity.class,
                ImproveInformationActivity.class, ImproveInformationActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // intent from this click.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The grade row starts nothing and only shows a toast.
        main.findViewById(R.id.ll_person_grade).performClick();
        AppRun.toast("亲,别调皮,攻城狮正在开发中");

        // customer service: asks for the call permission, then dials once it is granted
        main.findViewById(R.id.ll_my_call_custom_service).performClick();
        // Robolectric records the permission request as an intent started for result with
        // ACTION_REQUEST_PERMISSIONS, so no call is placed before the grant.
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        // The permission is granted on the shadow application first so a later permission check
        // passes, then the result with the names and grant codes is delivered to the activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Intent granted = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CALL_PHONE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, granted);
        // The grant leads the activity to start a call intent with a tel: URI.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        main.findViewById(R.id.ll_personal_wallet).performClick();
        // The fragment swap is checked by polling the container for a WalletFragment instance.
        AppRun.waitFor("wallet tab", () -> {
            Fragment shown = main.getFragmentManager().findFragmentById(R.id.main_fragment_layout);
            return shown instanceof WalletFragment;
        });
        // The footer button is checked too, so the tab bar follows the row click.
        assertTrue(((RadioButton) main.findViewById(R.id.footer_wollet)).isChecked());
    }

    @Test
    public void personalInfoOpensWhenTheProfileFailedToLoad() throws Exception {
        // Every findUserInfo request now throws in the route handler, so the profile load fails.
        AppRun.loggedIn().route("/app/worker/findUserInfo.do", r -> {
            throw new IllegalStateException("down");
        });
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.footer_myself)).performClick();
        AppRun.toast("网络错误,请稍后再试");
        main.findViewById(R.id.ll_my_set_personal_info).performClick();
        // The row must still start SettingCentreActivity though no profile data arrived.
        AppRun.started(main, SettingCentreActivity.class);
    }
}
