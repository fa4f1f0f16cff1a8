/*
 * Shrinks images in two stages. First, a decode subsamples by getCompressibility's factor when a
 * side exceeds 1100 pixels; then the JPEG is re-encoded at falling quality until it is at most 300
 * KB. compressImage(String) writes the result to a copy named by getCompressImageFile and reuses
 * that copy on later calls, and compressSingelPath wraps it and reports through CompressListener.
 * The Bitmap variants return either a decoded Bitmap or raw bytes. The delete methods find copies
 * by rebuilding their names from the source paths.
 */
package com.alvilix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * SWIDTH and SHEIGHT are side limits in pixels and SSIZE is a limit in KB. Every size test divides
 * a byte count by UNIT using integer division, so it rounds down.
 */
public class ImageCompressUtil {
    /**
     * 原图的宽
     */
    public static final float SWIDTH = 1100f;
    /**
     * 原图的高
     */
    public static final float SHEIGHT = 1100f;
    /**
     * 缩略图大小
     */
    public static final int SSIZE = 300;


    /**
     * 图片降低质量话的范围
     */
    private static final int QUALITY = 50;
    /**
     * 图片每次to压缩时的,压缩的比率,默认为10
     */
    private static final int REDUCE = 10;
    /**
     * 倍率单位,默认为1024
     */
    private static final int UNIT = 1024;
    /**
     * 解析方式
     */
    private static final String CONFIG = "RGB_565";

    /**
     * 压缩单张图片
     *
     * @param srcPath
     * @param listener 重写压缩成功方法,返回压缩生成的值
     */
    public static void compressSingelPath(String srcPath,
                                          final CompressListener listener) {
        // Runs on the caller's thread. The listener may be null, in which case results and
        // failures are dropped.
        try {
            // Gives back the input path when no compression is needed, and otherwise the copy's
            // path.
            srcPath = ImageCompressUtil.compressImage(srcPath);
            if (listener != null) {
                Log.i("se7en", srcPath + "压缩成功");
                listener.compressSingelPathSuccessed(srcPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                Log.i("se7en", srcPath + "压缩失败");
                listener.failed();
            }
        }
    }

    // 图片压缩结果回调
    public static class CompressListener {
        public void compressSingelPathSuccessed(String path) {
        }

        public void compressPathArraysSuccessed(String[] paths) {
        }

        public void failed() {
        }
    }

    /**
     * 保存压缩后的图片的路径
     *
     * @param baos
     * @param curPath
     * @return
     * @throws IOException
     */

    private static String saveCompressPath(ByteArrayOutputStream baos,
                                           String curPath) throws IOException {
        File file = new File(curPath);
        byte[] buf = baos.toByteArray();
        String newPath = getCompressImageFile(curPath);
        // Overwrites any file already at newPath; getCompressImageFile has already created its
        // parent folder.
        FileOutputStream out = new FileOutputStream(newPath);
        out.write(buf, 0, buf.length);
        out.flush();
        out.close();
        return newPath;
    }


    /**
     * Returns srcPath unchanged when the image fits in 1100x1100 and is at most 300 KB. Otherwise
     * it returns the path of the compressed copy and reuses a copy that already exists. Copies are
     * keyed by the source's full path and the time it was last written, so each image has its own.
     */
    public static String compressImage( String srcPath)
            throws Exception {

        // 先解析一次图片
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // Bounds-only pass that fills outWidth and outHeight without allocating pixels. For a file
        // that cannot be decoded, both stay at -1, so only the file-size test below can lead to
        // compression.
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, newOpts);

        // 计算图片的缩放值
        // 得到图片的真实高宽
        final int height = newOpts.outHeight;
        // The test below compresses when a side exceeds 1100 or when length/1024 exceeds 300: a
        // file of 307,200 bytes gives 300 and is left alone, while 308,224 bytes gives 301 and is
        // compressed.
        final int width = newOpts.outWidth;
        // 初始化文件file
        File file = new File(srcPath);
        // 宽或高超出设定值,或文件大小超出设定值时才压缩
        if (height > ImageCompressUtil.SHEIGHT
                || width > ImageCompressUtil.SWIDTH
                || file.length() / ImageCompressUtil.UNIT > ImageCompressUtil.SSIZE) {

            // 检测压缩文件是否存在
            if (!isCompressImageExists(srcPath)) {

                // Back to a full decode. newOpts still holds the bounds read above, which
                // getCompressibility needs, so the factor must be set before this second decode.
                newOpts.inJustDecodeBounds = false;
                // 计算缩放比例
                newOpts.inSampleSize = getCompressibility(newOpts);
                newOpts.inPreferredConfig = Bitmap.Config.RGB_565;// 低质量的解析方式
                // 对图片进行压缩
                Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
                // A failed decode gives a null bitmap, which makes this throw; compressSingelPath
                // catches that and calls failed.
                srcPath = compressBitmap(bitmap, srcPath);


            } else {
                // The existing copy is returned as it is, with no check that it still meets the
                // limits.
                srcPath = getCompressImageFile(srcPath);
            }
        }

        return srcPath;
    }


    /**
     * 压缩一张图片使之符合规定尺寸,返回压缩后的Bitmap
     *
     * @param image
     * @return
     */
    public static Bitmap compressImage(Bitmap image) {
        // 调整质量
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes once at full quality. If the result exceeds 1024 KB (1,049,600 bytes or more),
        // it is re-encoded at QUALITY 50 before resizing.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (baos.toByteArray().length / ImageCompressUtil.UNIT > ImageCompressUtil.UNIT) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, QUALITY, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());

        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;

        // Bounds-only pass over the JPEG bytes, so bitmap is null here and only the sizes in
        // newOpts are filled.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);

        newOpts.inJustDecodeBounds = false;

        // 计算缩放比例
        newOpts.inSampleSize = getCompressibility(newOpts);

        // A fresh stream is needed because the bounds pass read the first one to its end.
        isBm = new ByteArrayInputStream(baos.toByteArray());

        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);

        // The returned Bitmap is decoded back from the reduced JPEG, so its pixels carry the
        // quality loss.
        return compressBitmap(bitmap);//压缩好比例大小后再进行质量压缩
    }

    /**
     * 对Bitmap进行质量压缩
     *
     * @param image
     * @return
     */
    public static Bitmap compressBitmap(Bitmap image) {
        // Decoded with default options, so the result carries the JPEG quality loss but not
        // RGB_565's smaller pixel size.
        ByteArrayOutputStream baos = compress(image);
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }

    /**
     * 获取到压缩的比例值
     *
     * @param options
     * @return
     */
    private static int getCompressibility(BitmapFactory.Options options) {
        // 定义初始的值为1
        int be = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;

        // The factor is the integer part of the larger side ratio plus 1. For 3000x2000 the ratios
        // are 2.73 and 1.82, giving 3; exactly 1100 needs no scaling, but 1101 already gives 2 and
        // 2200 gives 3.
        if (height > ImageCompressUtil.SHEIGHT || width > ImageCompressUtil.SWIDTH) {
            // 只考虑缩小的问题
            final float be1 = width / ImageCompressUtil.SWIDTH
                    ; // 定义缩放多少倍
            final float be2 = height / ImageCompressUtil.SHEIGHT
                    ;
            if (be1 > be2) {
                be = (int) be1 + 1;
            }else{
                be = (int) be2 + 1;
            }
        }
        if (be <= 0)
            be = 1;
        // The decoder rounds a sample size down to a power of two, so 3 acts as 2 and the
        // 3000x2000 example decodes to 1500x1000.
        return be;
    }

    /**
     * 对图片进行质量压缩,参数为需要压缩的image
     *
     * @param image
     * @return
     */
    private static ByteArrayOutputStream compress(Bitmap image) {
        // 降低质量之后的存储空间
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Starts at full quality; each pass then lowers quality by REDUCE and re-encodes until the
        // data is at most 300 KB, running 100, 90, 80 and so on.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        while (baos.toByteArray().length / ImageCompressUtil.UNIT > ImageCompressUtil.SSIZE) {

            baos.reset();
            options -= REDUCE;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            Log.d("debug", "压缩后 = " + baos.toByteArray().length);
        }
        Log.d("debug", "----------- 压缩完毕 ---------- ");


        return baos;
    }

    /**
     * 图片压缩
     *
     * @param image
     * @param curPath
     * @return
     * @throws Exception
     */
    private static String compressBitmap(Bitmap image, String curPath)
            throws Exception {
        ByteArrayOutputStream baos = compress(image);
        return saveCompressPath(baos, curPath);
    }

    /**
     * 压缩获取图片的byteArray
     *
     * @param srcPath
     * @return
     */
    public static byte[] compressImageBytes(String srcPath) {
        // Unlike compressImage(String), this always decodes and re-encodes, even small files, and
        // writes nothing to disk.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        newOpts.inSampleSize = getCompressibility(newOpts);// 计算缩放比
        // A file that cannot be decoded gives a null bitmap, so the compress call inside throws
        // NullPointerException to the caller.
        byte[] bytes = compressBitmaptoBytes(BitmapFactory.decodeFile(srcPath, newOpts));
        return bytes;
    }

    /**
     * 压缩bitmap,返回bitmap的Bytes[数组
     *
     * @param image
     * @return
     */
    public static byte[] compressImageBytes(Bitmap image) {
        // 调整质量
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Same steps as compressImage(Bitmap), but the result is returned as JPEG bytes instead of
        // being decoded back.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (baos.toByteArray().length / ImageCompressUtil.UNIT > ImageCompressUtil.UNIT) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, QUALITY, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());

        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;

        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);

        newOpts.inJustDecodeBounds = false;

        // 计算缩放比例
        newOpts.inSampleSize = getCompressibility(newOpts);

        isBm = new ByteArrayInputStream(baos.toByteArray());

        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);

        return compressBitmaptoBytes(bitmap);//压缩好比例大小后再进行质量压缩
    }

    private static byte[] compressBitmaptoBytes(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Each pass re-encodes at the current quality and only then lowers it by REDUCE. After the
        // first encoding, the passes run at 100, 90, 80 and onward until the data is at most 300
        // KB.
        while ((baos.toByteArray().length / ImageCompressUtil.UNIT) > ImageCompressUtil.SSIZE) {

            Log.d("debug", "compressImage size0=" + baos.toByteArray().length);

            baos.reset();

            // 每次都减少10

            image.compress(Bitmap.CompressFormat.JPEG, options, baos);

            options -= REDUCE;

            Log.d("debug", "compressImage size1=" + baos.toByteArray().length);

        }
        byte[] bytes = baos.toByteArray();
        return bytes;
    }

    /**
     * 检测该路径的压缩文件是否存在
     *
     * @param path
     * @return
     */
    private static boolean isCompressImageExists(String path) {
        // The answer depends on the source's current last-modified time: once the source is
        // edited, a new name is built and the old copy no longer counts. Building the name also
        // creates the copy's folder.
        String newPath = getCompressImageFile(path);
        File newImage = new File(newPath);
        return newImage.exists();
    }

    /**
     * 生成压缩图片路径
     *
     * @param path
     * @return
     */
    public static String getCompressImageFile(String path) {

        // Returned unchanged if anything in the try throws.
        String newPath = path;
        try {
            // For a source that does not exist, lastModified is 0, so the name ends in _0.
            File file = new File(path);
            // Produces /sdcard/compress, the source's own folder, then RGB_565 plus its full name and
            // the time it was last written, so no two source files, nor two versions of one file,
            // share a copy. For example, /x/a.jpg becomes /sdcard/compress/x/RGB_565a.jpg_<time>.
            newPath = "/sdcard/compress" + file.getAbsoluteFile().getParent() + File.separator
                    + ImageCompressUtil.CONFIG + file.getName() + "_" + file.lastModified();
            File newFile = new File(newPath);

            File parentFile = newFile.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return newPath;

    }

    /**
     * 清除多张已经压缩好的产品图片
     *
     * @param paths
     */
    public static void deleteCompressImages(String[] paths) {
        // A null array throws NullPointerException; null entries are skipped by
        // deleteCompressImage.
        for (int i = 0; i < paths.length; i++) {
            deleteCompressImage(paths[i]);
        }
    }

    /**
     * 清除单张图片
     *
     * @param path
     */
    public static void deleteCompressImage(String path) {
        if (path != null) {
            // The name is rebuilt from the source's current last-modified time, so the copy is
            // found only while the source is unchanged and still present.
            File curFile = new File(getCompressImageFile(path));

            if (curFile.exists()) {
                curFile.delete();
            }
        }
    }
}
