package com.alvilix.selectimgutil.module.picture.picutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：先按比例缩小（长边不超过800，短边不超过480），再降低 JPEG 质量直到不超过100KB
 */
public class BitmapHelper {
    private static final float MAX_LONG_SIDE = 800f;
    private static final float MAX_SHORT_SIDE = 480f;
    private static final int MAX_KB = 100;

    /**
     * 压缩 srcPath 指向的图片，返回压缩后文件的路径；overwrite 为 true 时覆盖原文件，
     * 否则存到缓存目录的 small 文件夹。不是图片或写不成功时返回 null。
     */
    public static String getimage(Context context, String srcPath, boolean overwrite) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 只读宽高
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, newOpts);
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        if (w <= 0 || h <= 0) {
            return null;
        }
        float longSide = Math.max(w, h);
        float shortSide = Math.min(w, h);
        int be = 1;
        while (longSide / (be * 2) >= MAX_LONG_SIDE || shortSide / (be * 2) >= MAX_SHORT_SIDE) {
            be *= 2;
        }
        newOpts.inJustDecodeBounds = false;
        newOpts.inSampleSize = be;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        if (bitmap == null) {
            return null;
        }

        // 质量压缩
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.toByteArray().length / 1024 > MAX_KB && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        bitmap.recycle();

        File out;
        if (overwrite) {
            out = new File(srcPath);
        } else {
            File dir = new File(context.getCacheDir(), "small");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String name = new File(srcPath).getName();
            int dot = name.lastIndexOf('.');
            if (dot > 0) {
                name = name.substring(0, dot);
            }
            out = new File(dir, "small_" + name + ".jpg");
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return out.getAbsolutePath();
    }
}
