/*
 * Static File paths built once at class load from the external storage root. Reassigning
 * IMAGE_PATH later does not change FILE_LOCAL, and nothing here creates a folder on disk.
 */
package com.alvilix.selectimgutil.config;

import android.os.Environment;

import java.io.File;

public class Config {
    public static File FILE_SDCARD =  Environment.getExternalStorageDirectory();

    public static String IMAGE_PATH = "Pictures";

    public static File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);

	/** 软件截图存储路径 */
	public static File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,
			"photo");
}
