/*
 * Decodes only the image bounds first and returns null when no width comes out, which is the case
 * for a file that is not a decodable picture. Otherwise it takes the compressed bytes from
 * ImageCompressUtil and decodes them into a Bitmap.
 */
package com.alvilix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按尺寸缩小本地图片，避免大图直接解码内存溢出（缩放规则同 ImageCompressUtil）
 */
public class ImageCut {

    /**
     * @param path 图片的本地路径
     * @return 缩小后的图片, or null when the file is no picture
     */
    public static Bitmap getCutBitmap(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // In bounds-only mode, decodeFile fills outWidth and outHeight without allocating pixel
        // memory, so even a very large file is cheap to check.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0) {
            return null;
        }
        byte[] bytes = ImageCompressUtil.compressImageBytes(path);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
