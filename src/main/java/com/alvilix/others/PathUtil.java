/*
 * Builds image URLs by taking the server base, turning every lbdj in it into vip, and appending
 * the image path. All three methods do exactly this and differ only in the screen they serve.
 */
package com.alvilix.others;

/**
 * 图片路径处理工具类
 */

public class PathUtil {
    //订单列表页面图片
    public static String ordersListImg(String imgPath) {
        String url = MyApplication.getServerUrl();
        try {
            url = url.replace("lbdj","vip");
        } catch (NullPointerException e) {
            //ignore
        }
        // No separator is added, so imgPath must carry its own leading slash, e.g. /img/1.jpg.
        return url + imgPath;
    }

    //订单详情页面图片
    public static String ordersDetailImg(String imgPath) {
        String url = MyApplication.getServerUrl();
        try {
            url = url.replace("lbdj","vip");
        } catch (NullPointerException e) {
            //ignore

        }
        return url + imgPath;
    }

    //个人界面，订单详情页面图片
    public static String personalOrderDetailImg(String imgPath) {
        String url = MyApplication.getServerUrl();
        try {
            url = url.replace("lbdj","vip");
        } catch (NullPointerException e) {
            //ignore
        }
        return url + imgPath;
    }
}
