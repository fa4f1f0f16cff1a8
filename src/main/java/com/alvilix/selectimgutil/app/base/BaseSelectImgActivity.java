/*
 * FragmentActivity base class whose onCreate only forwards to the superclass and adds no behavior
 * of its own.
 */
package com.alvilix.selectimgutil.app.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseSelectImgActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
