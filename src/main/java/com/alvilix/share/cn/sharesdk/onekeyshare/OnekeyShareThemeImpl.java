package com.alvilix.share.cn.sharesdk.onekeyshare;

import java.util.ArrayList;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * 一键分享的界面主题：保存分享内容，并把内容分享到选择平台页面（PlatformPage）上所选的平台
 */
public class OnekeyShareThemeImpl {
    /** 分享的内容（标题、文字、图片、链接等） */
    protected HashMap<String, Object> shareParamsMap = new HashMap<String, Object>();
    /** 自定义的分享按钮 */
    protected ArrayList<CustomerLogo> customerLogos = new ArrayList<CustomerLogo>();
    /** 按平台修改分享内容 */
    protected ShareContentCustomizeCallback customizeCallback;
    /** 分享结果的回调 */
    protected PlatformActionListener callback;

    /** 不经编辑页，直接把内容分享到所选平台 */
    public void shareSilently(Platform platform) {
        Platform.ShareParams sp = new Platform.ShareParams(shareParamsMap);
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, sp);
        }
        platform.setPlatformActionListener(callback);
        platform.share(sp);
    }

    public ArrayList<CustomerLogo> getCustomerLogos() {
        return customerLogos;
    }
}
