/*
 * Shows the ShareSDK platform picker in portrait and then in landscape on a bare activity. Each
 * page must lock the host's orientation, show as a dialog, and lay out one grid cell per ShareSDK
 * platform in 4 or 6 columns. The first cell must hold exactly one view whose text matches "QQ".
 */
package com.alvilix.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alvilix.share.cn.sharesdk.onekeyshare.OnekeyShareThemeImpl;
import com.alvilix.share.cn.sharesdk.onekeyshare.themes.classic.PlatformPageAdapter;
import com.alvilix.share.cn.sharesdk.onekeyshare.themes.classic.land.PlatformPageLand;
import com.alvilix.share.cn.sharesdk.onekeyshare.themes.classic.port.PlatformPagePort;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import cn.sharesdk.framework.ShareSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SharePagesTest {

    @Test
    public void portraitAndLandscapePagesShowTheShareSdkPlatforms() throws Exception {
        int[] orientations = {ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE};
        int[] columns = {4, 6};
        // Index i picks the orientation, the column count and the page class together: 0 is
        // portrait with 4 columns, 1 is landscape with 6.
        for (int i = 0; i < 2; i++) {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            OnekeyShareThemeImpl theme = new OnekeyShareThemeImpl();
            (i == 0 ? new PlatformPagePort(theme) : new PlatformPageLand(theme)).show(host);
            assertEquals(orientations[i], host.getRequestedOrientation());
            Dialog page = ShadowDialog.getLatestDialog();
            assertTrue(page.isShowing());
            // The grid is reached as the first child of the first child of the dialog's content
            // view, so a different page layout breaks these casts.
            GridView grid = (GridView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
            assertEquals(columns[i], ((PlatformPageAdapter) grid.getAdapter()).getColumns());
            // The adapter must offer one cell for every platform ShareSDK reports.
            assertEquals(ShareSDK.getPlatformList().length, grid.getAdapter().getCount());
            ArrayList<View> cells = new ArrayList<>();
            grid.getAdapter().getView(0, null, grid).findViewsWithText(cells, "QQ", View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, cells.size());
        }
    }
}
