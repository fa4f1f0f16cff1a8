package com.alvilix.share.cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 自定义分享的内容
 */
public interface ShareContentCustomizeCallback {

    /** 自定义每个平台分享的内容 */
    void onShare(Platform platform, Platform.ShareParams paramsToShare);

}
