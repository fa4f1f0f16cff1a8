/*
 * Application subclass that adds no behavior of its own.
 */
package com.alvilix.selectimgutil.app.application;

import android.app.Application;

public class BaseApplication extends Application {
}
