/*
 * Process-wide mutable statics: an int defaulting to 5 and one shared list of Activity instances.
 */
package com.alvilix.selectimgutil.module.picture.picbean;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
    public static int num = 5;
    public static List<Activity> activityList = new ArrayList<Activity>();
}
