/*
 * When its popup closes, sets the given activity's background alpha back to 1.0 through
 * BackgroundAlphaUtils.
 */
package com.alvilix.others;

import android.app.Activity;
import android.widget.PopupWindow;

import com.alvilix.utils.BackgroundAlphaUtils;

public class PopDismissListener implements PopupWindow.OnDismissListener {

    private Activity mActivity;

    public PopDismissListener(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public void onDismiss() {
        BackgroundAlphaUtils.backgroundAlpha(1.0f,mActivity);
    }

}
