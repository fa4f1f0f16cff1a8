package com.alvilix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按尺寸缩小本地图片，避免大图直接解码内存溢出
 */
public class ImageCut {

    private static final int MAX_WIDTH = 720;
    private static final int MAX_HEIGHT = 1280;

    /**
     * @param path 图片的本地路径
     * @return 缩小后的图片，宽高不超过 720x1280（横图为 1280x720）
     */
    public static Bitmap getCutBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int width = options.outWidth;
        int height = options.outHeight;
        int maxW = width > height ? MAX_HEIGHT : MAX_WIDTH;
        int maxH = width > height ? MAX_WIDTH : MAX_HEIGHT;
        int inSampleSize = 1;
        while (width / inSampleSize > maxW || height / inSampleSize > maxH) {
            inSampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(path, options);
    }
}
