/*
 * Builds push-notification tags for the JPush SDK out of comma-separated category ids, type tags
 * and region codes, then sends the whole set to JPushInterface.setTags. setJpushTags turns each
 * type tag into a one-digit code. splitNumber then writes every contiguous run of those codes into
 * the static run and runList, and getRealData strips the leading separator into RealData. Finally
 * setJpushTags crosses RealData with the region prefixes and category ids. These static fields are
 * cleared at the start of setJpushTags and shared by all three methods, so two calls must not
 * overlap.
 */
package com.alvilix.utils;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JpushTagsUtils {
    /**
     * Maps each type tag to its code and is rebuilt on every setJpushTags call.
     */
    private static Map<String, String> map;
    /**
     * Holds the run that splitNumber is extending; it must be empty before the first splitNumber
     * call, which the reset in setJpushTags ensures.
     */
    private static String run = "";
    private static ArrayList<String> runList = new ArrayList<String>();  //查看字符串
    private static ArrayList<String> RealData = new ArrayList<String>();  //最终字符串

    /**
     * An empty or null categoryIds sets no tags. typeTags and regionInfo must be non-null.
     */
    public static void setJpushTags(Context context, String categoryIds, String typeTags, String regionInfo) {
        map = new HashMap<>();
        map.put("anz", "1");
        map.put("wx", "2");
        map.put("ps", "3");
        map.put("lc", "4");
        map.put("cz", "5");
        run = "";
        runList.clear();
        RealData.clear();
        if (categoryIds != null && !"".equals(categoryIds)) {
            Log.d("JpushTest", "setJpushTags: ---------------------进来了");
            // LinkedHashSet drops duplicate tags and keeps the order in which they were built.
            Set<String> allList = new LinkedHashSet<>();
            List<String> regionList = new ArrayList<>();
            String[] service_key = categoryIds.split(",");  //最底层数据保存
            String[] typeTagArray = typeTags.split(",");
            String[] typeNewString = new String[typeTagArray.length];    //保存类型编号
            // Each type tag is replaced by its code, so "wx,ps" gives ["2","3"].
            for (int i = 0; i < typeTagArray.length; i++) {
                typeNewString[i] = map.get(typeTagArray[i]);
            }
            Log.d("typeNewString", "-----------进行新的字符串查看?----------------" + typeNewString.toString());
            // For codes ["1","2","3"], runList becomes |1, |1|2, |1|2|3, |2, |2|3, |3, which is
            // every contiguous run.
            splitNumber(typeNewString, 0, typeNewString.length);
            Log.d("result", "============11==============" + runList.toString());
            getRealData(runList);
            Log.d("result", "============11==============" + RealData.toString());
            String typeStr = null;  //保存省市或者省市县
            String[] regionCodes = regionInfo.split(",");
            // regionInfo needs at least two codes. The first two form a shared prefix, and only
            // codes from the third onward produce regions, so "11,22,33,44" gives 11_22_33_ and
            // 11_22_44_. With exactly two codes the region list is empty and the tag set sent is
            // empty.
            typeStr = regionCodes[0] + "_" + regionCodes[1] + "_";
            for (int i = 2; i < regionCodes.length; i++) {
                StringBuffer regionStr = new StringBuffer();
                regionStr.append(typeStr);   //拼接省市或者省市县
                regionStr.append(regionCodes[i]); //拼接县
                regionStr.append("_");
                Log.d("regionStr", "setJpushTags: ______________________" + regionStr);
                regionList.add(String.valueOf(regionStr));
            }
            // Before de-duplication there are regions × category ids × type runs tags. For
            // example, prefix 11_22_33_, category "7" and types 2,3 give 11_22_33_7_2,
            // 11_22_33_7_2|3 and 11_22_33_7_3.
            for (int j = 0; j < regionList.size(); j++) {
                for (int k = 0; k < service_key.length; k++) {
                    for (int v = 0; v < RealData.size(); v++) {
                        StringBuffer allStr = new StringBuffer();
                        allStr.append(regionList.get(j));   //拼接省市或者省市县
                        allStr.append(service_key[k]);   //拼接底层key
                        allStr.append("_");
                        allStr.append(RealData.get(v));   //拼接类型
                        Log.d("JpushTest", "setJpushTags: ______________________" + allStr);
                        allList.add(String.valueOf(allStr));
                    }
                }
            }
            generateJpushTags(context, allList);
        }
    }

    private static void generateJpushTags(Context context, Set<String> allList) {
        JPushInterface.setTags(context, allList, new tagAliasCallback());
    }

    private static class tagAliasCallback implements TagAliasCallback {

        @Override
        public void gotResult(int i, String s, Set<String> set) {
            // Only result code 0 is logged; any other code produces no output.
            if (i == 0) {
                Log.d("gotResult", "gotResult: -----------------保存成功");
            }
        }

    }

    /**
     * Strips the leading "|" that splitNumber puts on every entry.
     */
    private static void getRealData(ArrayList<String> runList) {
        for (int i = 0; i < runList.size(); i++) {
            String str = runList.get(i).substring(1, runList.get(i).length());
            RealData.add(str);
        }
    }

    //暴力循环：依次拼接从每个起点开始的连续组合
    public static void splitNumber(String[] number, int start, int end) {
        // Each pass extends run by one code per index and records every prefix. It then clears run
        // and recurses with start + 1, so the runs starting at every index are produced.
        for (int i = start; i < end; i++) {
            // This case is reached only when a single code remains; recording it and returning
            // ends the recursion.
            if (start == end - 1) {
                run = run + "|" + number[i];
                runList.add(run);
                Log.d("result", "==========================" + run);
                return;
            }
            if (start >= 0 && start < end - 1) {
                run = run + "|" + number[i];
            }
            Log.d("result", "==========================" + run);
            runList.add(run);
        }
        run = "";
        splitNumber(number, start + 1, end);
    }
}
