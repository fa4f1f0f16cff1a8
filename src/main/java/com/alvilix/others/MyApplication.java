/*
 * Sets up process-wide services when the app starts: UI helpers, push messaging, the xUtils
 * network layer, and an image loader with bounded memory and disk caches. It also keeps the
 * application context in a static field and resolves the server base address. Other classes read
 * both through its static getters.
 */
package com.alvilix.others;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alvilix.utils.UiUtil;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import org.xutils.x;

public class MyApplication extends Application {
    /**
     * Set in onCreate, so getContext returns null if called before the application has been
     * created.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();

        UiUtil.init(MyApplication.this);

        //推送
        Log.d("ABC", "启动极光推送 in MyApplication");
        JPushInterface.setDebugMode(true);
        JPushInterface.init(getApplicationContext());

        //获取全局上下文
        context = getApplicationContext();

        //xUtils3初始化
        x.Ext.init(this);

        //初始化imageLoader
        int memoryCacheSize = 2 * 1024 * 1024;
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(480, 800)
                .memoryCache(new LruMemoryCache(memoryCacheSize))
                .memoryCacheSize(memoryCacheSize)
                .memoryCacheSizePercentage(13)
                .diskCacheExtraOptions(480, 800, null)
                .taskExecutorForCachedImages(DefaultConfigurationFactory.createExecutor(3, 5, QueueProcessingType.FIFO))
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileCount(50)
                .diskCacheSize(50 * 1024 * 1024)
                .build();
        ImageLoader.getInstance().init(config);
    }

    //全局上下文
    public static Context getContext() {
        return context;
    }

    //服务器地址
    public static String getServerUrl() {
        // The system property alvilix.server overrides the built-in address. getImageUrl reads the
        // same property and default, so both methods always return the same value.
        return System.getProperty("alvilix.server", "https://app.service-host.example/erp");    //正式环境
    }

    //正式环境图片
    public static String getImageUrl() {
        return System.getProperty("alvilix.server", "https://app.service-host.example/erp");
    }

}
