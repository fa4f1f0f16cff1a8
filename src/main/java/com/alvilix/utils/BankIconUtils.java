/*
 * Maps a bank's Chinese name to the mipmap resource id of its logo through an exact string switch.
 */
package com.alvilix.utils;

import com.alvilix.R;

/**
 * 用于选择银行卡logo的工具类
 */

public class BankIconUtils {

    public static int chooseBankIcon(String bankName){
        // Stays 0 when no case matches, and 0 is never a valid Android resource id, so callers
        // must test for it before using the result.
        int bankIconName = 0;
        // Switching on a null String throws NullPointerException. Matching is exact, so a name
        // with extra spaces or a longer form of the name misses every case.
        switch (bankName){
            case "工商银行":
                bankIconName = R.mipmap.gongshangbank;
                break;
            case "广发银行":
                bankIconName = R.mipmap.guangfabank;
                break;
            case "光大银行":
                bankIconName = R.mipmap.guangdabank;
                break;
            case "华夏银行":
                bankIconName = R.mipmap.huaxiabank;
                break;
            case "建设银行":
                bankIconName = R.mipmap.jianshebank;
                break;
            case "交通银行":
                bankIconName = R.mipmap.jiaotongbank;
                break;
            case "民生银行":
                bankIconName = R.mipmap.minshengbank;
                break;
            case "农业银行":
                bankIconName = R.mipmap.nongyebank;
                break;
            case "平安银行":
                bankIconName = R.mipmap.pinganbank;
                break;
            case "浦发银行":
                bankIconName = R.mipmap.pufabank;
                break;
            case "兴业银行":
                bankIconName = R.mipmap.xingyebank;
                break;
            case "邮政银行":
                bankIconName = R.mipmap.youzhengbank;
                break;
            case "招商银行":
                bankIconName = R.mipmap.zhaoshangbank;
                break;
            case "中国银行":
                bankIconName = R.mipmap.zhongguobank;
                break;
            case "中信银行":
                bankIconName = R.mipmap.zhongxinbank;
                break;

        }
        return bankIconName;
    }
}
