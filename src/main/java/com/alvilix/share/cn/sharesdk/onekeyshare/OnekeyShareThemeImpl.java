package com.alvilix.share.cn.sharesdk.onekeyshare;

/**
 * 一键分享的界面主题：选择平台页面（PlatformPage 及其横竖屏页面）用它构建，它本身不创建页面
 */
public class OnekeyShareThemeImpl {
}
