/*
 * Holds small static string helpers for JSON reading, character counting, truncation, URL query
 * building and parsing, and number display; each method stands alone.
 */
package com.gallavia.base.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class StringUtil {
	public final static String Encoding = "UTF-8";

	/**
	 * The value, or the default when the key is absent, is URL-decoded as UTF-8, so '+' becomes a
	 * space. If decoding throws, the raw undecoded value is returned. A null object returns the
	 * default untouched.
	 */
	public static String optStringFromJson(JSONObject jobj, String key, String defaultValue) {
		if (jobj != null) {
			String data = "";
			try {
				data = jobj.optString(key, defaultValue);
				data = URLDecoder.decode(data, Encoding);
			} catch (UnsupportedEncodingException e) {
				// ignore this
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}
		return defaultValue;
	}

	/**
	 * Counts characters in the common CJK ideograph range; groupCount is 0 here, so the inner loop
	 * adds exactly one per match, e.g. "ab中文" gives 2.
	 */
	public static int getChineseCount(String str) {
		String regEx = "[\\u4e00-\\u9fa5]"; // 这里用的是unicode
		int count = 0;
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		while (m.find()) {
			for (int i = 0; i <= m.groupCount(); i++) {
				count = count + 1;
			}
		}
		return count;
	}

	public static String shortString(String sourceStr, int length) {
		if (!TextUtils.isEmpty(sourceStr)) {
			if (sourceStr.length() > length) {
				sourceStr = sourceStr.substring(0, length);
			}

		} else {
			sourceStr = "";
		}
		return sourceStr;
	}

	/**
	 * Uri.Builder encodes and appends each entry after any existing query; the input is returned
	 * only if the built string is empty.
	 */
	public static String urlAddParams(String url, Map<String, String> map){
		Uri.Builder build = Uri.parse(url).buildUpon();
		for(Map.Entry<String, String> entry : map.entrySet()){
			build.appendQueryParameter(entry.getKey(), entry.getValue());
		}
		Uri newUri = build.build();
		if (newUri != null && !TextUtils.isEmpty(newUri.toString())){
			return newUri.toString();
		}
		return url;
	}
	/**
	 * 获得百分比
	 * @param numString
	 * @return
	 */
	public static int getUploadPercent(String numString){
		// Treats the string as bits and returns the share of '1's truncated to an int, e.g. "0110"
		// gives 50 and "011" gives 66. Any other character yields 100, and an empty string gives 0
		// because 0/0f is NaN.
		boolean isBinary = true;
		int count_for_all = 0;
		int count_for_1=0;
		for(int i=0;i<numString.length();i++){
			char ch = numString.charAt(i);
			if(ch=='0'||ch=='1'){
				count_for_all++;
				if(ch=='1'){
					count_for_1++;
				}
			}else{
				isBinary = false;
				break;
			}
		}
		if(isBinary){
			float percentFloat =   (count_for_1*100)/((float)count_for_all);
			return (int)percentFloat;
		}else{
			return 100;
		}
	}
	/**
	 * page_num=1&page_size=36&last_id=0
	 * @param str
	 * queyStr
	 * @return
	 * map
	 */
	public static Map<String, String> parseQueryToMap(String str){
		// No decoding is done; parts without '=' are dropped, a value is cut at any second '=',
		// and a repeated key keeps its last value.
		String[] array = str.split("&");
		Map<String, String> map = new HashMap<String, String>();
		if(array!=null&&array.length>0){
			for(String text : array){
				String[] pair = text.split("=");
				if(pair.length>1){
					map.put(pair[0], pair[1]);  
				}  
			}
		}
		return map;
	}
    public static String parseNum(int val) {
        // Values above 10000 show in units of 万 with two decimals, e.g. 12345 gives "1.23万";
        // exactly 10000 stays "10000".
        if (val > 10000) {
            return String.format("%.2f万", (double) val / 10000);
        }
        return "" + val;
    }
}
