/*
 * Hands each image URL and target view to the shared ImageLoader singleton, with the display
 * options from ImageLoaderUtils, and returns at once.
 */
package com.alvilix.others;

import android.widget.ImageView;

import com.alvilix.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 异步加载网络图片（交给 MyApplication 里初始化好的 ImageLoader，它负责线程和缓存）
 */
public class AsyncLoadImage {

    public void loadImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderUtils.getDisplayImageOptions());
    }
}
