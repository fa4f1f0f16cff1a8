package com.alvilix.share.cn.sharesdk.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 自定义分享按钮对象
 */
public class CustomerLogo {
    /** 按钮图标 */
    public Bitmap logo;

    /** 按钮文字 */
    public String label;

    /** 点击事件的监听器 */
    public View.OnClickListener listener;
}
