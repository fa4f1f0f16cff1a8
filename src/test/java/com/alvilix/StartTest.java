/*
 * Checks the app's start from the launcher the manifest declares. The test swipes to the last
 * guide page, taps its enter button, and follows the intent to MainActivity, then taps each of the
 * four footer tabs and checks that the matching fragment is in the container with its view built.
 * Native graphics mode lets screenshot render real pixels into PNG files under target.
 */
package com.alvilix;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.alvilix.moudle.personal.PersonalFragment;
import com.alvilix.moudle.wallet.WalletFragment;
import com.alvilix.myorders.fragment.OrdersFragment;
import com.alvilix.others.MainActivity;
import com.alvilix.others.MainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the launcher as the manifest declares it, through the guide to the main screen (see README). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /**
     * Each test begins against a new server holding only seed data.
     */
    @Before
    public void server() throws Exception {
        AppRun.freshServer();
    }

    @SuppressWarnings("unchecked")
    static Activity launch(Intent intent) throws Exception {
        // The activity class comes from the intent itself, so the test follows whatever screen the
        // manifest or the previous screen chose.
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Writes what the activity's window shows to target/NAME.png. */
    static void screenshot(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // Measuring and laying out at exactly 480x800 fixes the image size no matter how the
        // emulated display is configured; drawing without a layout pass would give empty output.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The folder is relative to the working directory and is created if needed.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void launcherGuideLeadsToMainWithItsFourTabs() throws Exception {
        // Asks the package manager for the MAIN/LAUNCHER activity, so the test starts wherever the
        // manifest points.
        Intent start = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.alvilix");
        assertNotNull("the manifest declares a launcher", start);
        Activity guide = launch(start);
        screenshot(guide, "start-first-screen");

        ViewPager pages = (ViewPager) guide.findViewById(R.id.vp_app_guide);
        assertEquals(4, pages.getAdapter().getCount());
        // Jumps straight to index 3, the last of the four pages, without animation; idling the
        // looper lets the pager lay out that page.
        pages.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        View enter = null;
        // Only the pages the ViewPager currently holds as children are searched.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View button = pages.getChildAt(i).findViewById(R.id.bt_app_in_guide);
            if (button.getVisibility() == View.VISIBLE) {
                // A second visible button fails here, because enter is already set.
                assertEquals("only the last page has the button", null, enter);
                enter = button;
            }
        }
        assertNotNull(enter);
        assertTrue(enter.performClick());
        // Tapping the button both starts the next screen and finishes the guide.
        assertTrue(guide.isFinishing());

        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = launch(next);

        // The two arrays are parallel: tapping tabs[i] must put a fragments[i] instance in
        // main_fragment_layout.
        Class<?>[] fragments = {MainFragment.class, OrdersFragment.class, WalletFragment.class, PersonalFragment.class};
        int[] tabs = {R.id.footer_mian, R.id.footer_order, R.id.footer_wollet, R.id.footer_myself};
        for (int i = 0; i < tabs.length; i++) {
            ((RadioButton) main.findViewById(tabs[i])).performClick();
            // Fragment transactions are committed asynchronously, so the looper is idled before
            // the container is checked.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = main.getFragmentManager().findFragmentById(R.id.main_fragment_layout);
            assertTrue("tab " + i + " shows " + fragments[i].getSimpleName(), fragments[i].isInstance(shown));
            assertNotNull(shown.getView());
        }
        ((RadioButton) main.findViewById(R.id.footer_mian)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(main, "start-main-screen");
    }
}
