// Stand-in for the MultiImageSelector library's me.nereo.multi_image_selector.MultiImageSelector (the
// library can't be had here). Written for this project from the app's callers
// (myorders/SubmitCompletePicture, myorders/IncreasedCostActivity, moudle/personal/SettingCentreActivity,
// moudle/personal/realnameconfirm/RealNameFormActivity): a builder that opens MultiImageSelectorActivity,
// whose result carries the chosen paths as an ArrayList<String> under EXTRA_RESULT.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class MultiImageSelector {
    public static final String EXTRA_RESULT = MultiImageSelectorActivity.EXTRA_RESULT;

    private int maxCount = 9;
    private int mode = MultiImageSelectorActivity.MODE_MULTI;

    private MultiImageSelector() {
    }

    /** A new selector (max 9 images, multi mode) for the given screen. */
    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector();
    }

    /** Most images the user may tick in multi mode. */
    public MultiImageSelector count(int count) {
        maxCount = count;
        return this;
    }

    /** One image: a tap picks it and returns. */
    public MultiImageSelector single() {
        mode = MultiImageSelectorActivity.MODE_SINGLE;
        return this;
    }

    /** Several images, ticked, then confirmed. */
    public MultiImageSelector multi() {
        mode = MultiImageSelectorActivity.MODE_MULTI;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, maxCount);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, mode);
        activity.startActivityForResult(intent, requestCode);
    }
}
