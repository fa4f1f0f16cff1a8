/*
 * Shared static state for image picking, plus one decode helper. revitionImageSize stores
 * BitmapHelper.getimage's result in smallPath, which getSmallPath then returns until the next
 * call. It then decodes the file, scaled down by a power of two, so that both sides are at most
 * 1000 pixels.
 */
package com.alvilix.selectimgutil.module.picture.picutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.alvilix.selectimgutil.module.picture.picbean.ImageItem;
import com.alvilix.utils.BitmapUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Bimp {
    /**
     * 选择的图片的bean
     */
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();   //选择的图片的临时列表
    public static String smallPath = "";

    public static int max = 0;


    public static Bitmap revitionImageSize(String path, Context context) throws IOException {
        File imagefile = new File(path);
        smallPath = BitmapHelper.getimage(context, imagefile.getAbsolutePath(), false);
        BufferedInputStream in = new BufferedInputStream(
                new FileInputStream(new File(path)));
        Log.i("paasdf", path);

        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;

        // Reads only the bounds into options; no bitmap is made here.
        Bitmap bm = BitmapFactory.decodeStream(in, null, options);

        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Closed because the bounds pass has consumed this stream; the pixels are read from a
        // fresh stream, in2.
        in.close();

        int i = 0;
        while (true) {
            // Finds the smallest shift i that leaves both sides at most 1000: a 4000x3000 image
            // stops at i=2 (1000x750). An unreadable file leaves the sizes at -1, so i stays 0.
            if ((options.outWidth >> i <= 1000)
                    && (options.outHeight >> i <= 1000)) {
                break;
            }
            i++;
        }

        BufferedInputStream in2 = new BufferedInputStream(
                new FileInputStream(new File(path)));
        // 2^i, so i=2 gives 4 and the decoder keeps every fourth pixel per side.
        options.inSampleSize = (int) Math.pow(2.0D, i);
        options.inJustDecodeBounds = false;
        bm = BitmapFactory.decodeStream(in2, null, options);
        BitmapUtils.comp(bm);
        return bm;
    }

    public static String getSmallPath() {
        return smallPath;
    }
}
