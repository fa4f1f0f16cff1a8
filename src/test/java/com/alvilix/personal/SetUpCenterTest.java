/*
 * Checks that the clean, about-us and suggestion rows of the set-up centre start nothing and leave
 * the page open, and that the back arrow finishes it.
 */
package com.alvilix.personal;

import android.app.Activity;

import com.alvilix.AppRun;
import com.alvilix.R;
import com.alvilix.moudle.personal.SetUpCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetUpCenterTest {

    @Test
    public void setUpCenterOtherRowsDoNothing() throws Exception {
        Activity setUp = AppRun.open(SetUpCenterActivity.class);
        for (int row : new int[]{R.id.ll_set_up_clean, R.id.ll_set_up_about_us, R.id.ll_set_up_suggest}) {
            setUp.findViewById(row).performClick();
        }
        // Null here shows that none of the three taps started an activity.
        assertNull(shadowOf(setUp).getNextStartedActivity());
        assertFalse(setUp.isFinishing());

        setUp.findViewById(R.id.iv_personal_setting_back).performClick();
        assertTrue(setUp.isFinishing());
    }
}
