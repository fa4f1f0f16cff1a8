/*
 * Compresses the image at srcPath by delegating to ImageCompressUtil.compressImage and returns the
 * path it gives back; if that call throws, the trace is printed and null is returned.
 */
package com.alvilix.selectimgutil.module.picture.picutils;

import android.content.Context;

import com.alvilix.utils.ImageCompressUtil;

/**
 * 图片压缩（与 ImageCompressUtil 同一套做法）
 */
public class BitmapHelper {

    /**
     * 压缩 srcPath 指向的图片，返回压缩后文件的路径；压缩不成功时返回 null
     */
    public static String getimage(Context context, String srcPath, boolean overwrite) {
        try {
            return ImageCompressUtil.compressImage(srcPath);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
