package com.alvilix.share.cn.sharesdk.onekeyshare;

/**
 * 一键分享的界面主题：选择平台页面（PlatformPage）由它创建
 */
public class OnekeyShareThemeImpl {
}
