/*
 * Builds one DisplayImageOptions the first time it is asked for and returns that same instance to
 * every later caller.
 */
package com.alvilix.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Universal Image Loader 的显示配置
 */
public class ImageLoaderUtils {

    private static DisplayImageOptions options;

    /**
     * 内存和磁盘都缓存，RGB_565 解码以节省内存
     */
    public static DisplayImageOptions getDisplayImageOptions() {
        if (options == null) {
            // considerExifParams makes the loader honor the EXIF orientation. RGB_565 uses 2 bytes
            // per pixel instead of 4, so a 1000x1000 image takes about 2 MB instead of about 4 MB,
            // at the cost of transparency.
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return options;
    }
}
