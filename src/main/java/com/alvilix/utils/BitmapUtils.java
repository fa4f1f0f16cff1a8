/*
 * Bitmap compression entry points that only forward to ImageCompressUtil: compressImage goes to
 * compressBitmap, and comp goes to the Bitmap overload of compressImage.
 */
package com.alvilix.utils;

import android.graphics.Bitmap;

/**
 * 图片压缩：与 ImageCompressUtil 同一套做法
 */
public class BitmapUtils {

    /**
     * 质量压缩
     */
    public static Bitmap compressImage(Bitmap image) {
        return ImageCompressUtil.compressBitmap(image);
    }

    /**
     * 先按比例缩小，再做质量压缩
     */
    public static Bitmap comp(Bitmap image) {
        return ImageCompressUtil.compressImage(image);
    }
}
