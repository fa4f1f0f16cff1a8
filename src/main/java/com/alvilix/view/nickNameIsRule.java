package com.alvilix.view;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class nickNameIsRule {



 	//验证汉字 大小写的正则表达式
	public static boolean isRealName(String chars){
		boolean flag = true;
	    // matches() needs the whole one-char input, so "张3a" passes and "a_b" fails at '_'.
	    Pattern pNumber=Pattern.compile( "[0-9]*");
		Pattern pEN=Pattern.compile( "[a-zA-Z]");
		Pattern pChinese=Pattern.compile("[\u4e00-\u9fa5]");
		char[] c = chars.toCharArray();
		//遍历输入
		for(int i = 0;i<c.length;i++) {
			Matcher mnumber=pNumber.matcher("" + c[i]);
			Matcher mEN=pEN.matcher("" + c[i]);
			Matcher mchinese = pChinese.matcher("" + c[i]);
			boolean isNumber = mnumber.matches();
			boolean isEnglish = mEN.matches();
			boolean isChinese = mchinese.matches();
			Log.d("numbernumber", "------------------------"+c[i]);
			if (!isNumber && !isEnglish &&!isChinese){
				flag = false;
				break;
			}
		}
		return flag;
	}
}
