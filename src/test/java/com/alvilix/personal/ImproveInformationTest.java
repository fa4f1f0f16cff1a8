/*
 * Robolectric test of the service information screen opened with isLoad set to 1. It reads the
 * worker's service types, counties and categories, edits the types and counties on their own
 * screens, returns and checks the summary text, then opens a fresh screen to see the saved values
 * come back from the server.
 */
package com.alvilix.personal;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alvilix.AppRun;
import com.alvilix.R;
import com.alvilix.moudle.personal.ImproveInformationActivity;
import com.alvilix.register.SetActionCategoryActivity;
import com.alvilix.register.SetServiceRegionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImproveInformationTest {

    /**
     * setup creates, starts and resumes the activity; a non-empty area text shows the service info
     * has loaded.
     */
    static ImproveInformationActivity open() throws Exception {
        final ImproveInformationActivity info = Robolectric.buildActivity(ImproveInformationActivity.class,
                new Intent().putExtra("isLoad", 1)).setup().get();
        AppRun.waitFor("service info", () -> AppRun.text(info, R.id.tv_personal_area).length() > 0);
        return info;
    }

    @Test
    public void typesAndCountiesChangedInEditModeAreSavedAndShownAgain() throws Exception {
        AppRun.loggedIn();
        ImproveInformationActivity info = open();
        assertEquals("安装,维修,配送,量尺,拆装", AppRun.text(info, R.id.tv_personal_type));
        assertEquals("天河区,越秀区,海珠区", AppRun.text(info, R.id.tv_personal_area));
        assertEquals("家具,家电", AppRun.text(info, R.id.tv_personal_category));

        // The handlers are called directly with a null view instead of a click.
        info.onResetServiceType(null);
        final SetActionCategoryActivity types = (SetActionCategoryActivity) AppRun.next(info);
        final ListView typeList = (ListView) types.findViewById(R.id.set_action_type_listview);
        // The list fills after a load, so the click waits until all five types are in the adapter.
        AppRun.waitFor("types", () -> typeList.getAdapter().getCount() == 5);
        // Clicking position 4 turns off the last of the five types, which the summary below no
        // longer lists.
        shadowOf(typeList).performItemClick(4);
        types.doOnCompleteServiceType(null);
        AppRun.toast("修改成功");
        AppRun.back(info, types);
        assertEquals("安装,维修,配送,量尺", AppRun.text(info, R.id.tv_personal_type));

        info.onResetServiceArea(null);
        final SetServiceRegionActivity counties = (SetServiceRegionActivity) AppRun.next(info);
        final ListView countyList = (ListView) counties.findViewById(R.id.set_service_region_listview);
        // Waits for three checked rows, the saved counties, so the click below unchecks the first
        // of them.
        AppRun.waitFor("counties", () -> countyList.getCheckedItemCount() == 3);
        shadowOf(countyList).performItemClick(0);
        counties.doOnCompleteServiceRegion(null);
        AppRun.waitFor("counties saved", counties::isFinishing);
        AppRun.back(info, counties);
        assertEquals("越秀区,海珠区", AppRun.text(info, R.id.tv_personal_area));

        // A new instance loads again from the server, so the edits must have been saved and not
        // only shown locally.
        Activity again = open();
        assertEquals("安装,维修,配送,量尺", AppRun.text(again, R.id.tv_personal_type));
        assertEquals("越秀区,海珠区", AppRun.text(again, R.id.tv_personal_area));
    }
}
