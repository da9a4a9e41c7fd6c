/*
 * Builds signed request URLs and decodes server payloads, using Java string and Base64 handling
 * around native routines from the ackey library, which loads once at class initialization. The
 * HTTP variants append a timestamp, sign the text with httpSign and append the number as reqsign.
 * The socket variant gets a string signature from getSign. The decode helpers split input or
 * Base64-decode it before passing the bytes to the native side.
 */
package cn.symetix.gallavia.aichangkey;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

public class ACkey {
	static final String TAG = "ACkey";

	static {
		try {
			System.loadLibrary("ackey");
		} catch (Exception e) {
			e.printStackTrace();
		} catch (ExceptionInInitializerError e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * The timestamp is in milliseconds and the whole URL plus timestamp is signed. Because
	 * parameters are joined with '&', url should already carry a query. For "u?a=1" at 5000 ms the
	 * result is "u?a=1&timestamp=5000&reqsign=" followed by the sign.
	 */
	public static String encode(String url) {
		long timestamp = System.currentTimeMillis();
		String redirect = String.format("%s&timestamp=%d", url, timestamp);
		long sign = httpSign(redirect);
		redirect = String.format("%s&reqsign=%d", redirect, sign);
		return redirect;
	}
	/**
	 * The URL and the millisecond timestamp go to getSign as separate arguments, then both are
	 * appended as ts and sign.
	 */
	public static String socketEncode(String url) {
		long timestamp = System.currentTimeMillis();
		String sign = getSign(url, String.valueOf(timestamp));
		String redirect = String.format("%s&ts=%d&sign=%s", url, timestamp, sign);
		return redirect;
	}

	/**
	 * Timestamp is in seconds and only the encoded query plus timestamp is signed; for query "a=1"
	 * at second 100 the signed string is "a=1&timestamp=100". A Uri without a query is returned
	 * unsigned.
	 */
	public static String httpencode(Uri url) {
		long timestamp = System.currentTimeMillis() / 1000;
		String ret = url.toString();
		String query = url.getEncodedQuery();
		if (!TextUtils.isEmpty(query)) {
			String redirect = String.format("%s&timestamp=%d", query, timestamp);
			long sign = httpSign(redirect);
			ret = String.format("%s&timestamp=%d&reqsign=%d", url.toString(), timestamp, sign);
		}
		return ret;
	}

	/**
	 * Works like httpencode but names the parameter ts, so for query "a=1" at second 100 the
	 * signed text is "a=1&ts=100".
	 */
	public static String httpencodets(Uri url) {
		long timestamp = System.currentTimeMillis() / 1000;
		String ret = url.toString();
		String query = url.getEncodedQuery();
		if (!TextUtils.isEmpty(query)) {
			String redirect = String.format("%s&ts=%d", query, timestamp);
			long sign = httpSign(redirect);
			ret = String.format("%s&ts=%d&reqsign=%d", url.toString(), timestamp, sign);
		}
		return ret;
	}

	private static native long httpSign(String url);

	private static native String getSign(String url, String timestamp);

	public static native void initAckey(Context context);

	public static native String urldecode(byte[] src);

	public static long testHttpEncode(String src) {
		long sign = httpSign(src);
		return sign;
	}

	public static String decodeurl(String src) {
		byte[] decode = Base64.decode(src, Base64.DEFAULT);
		String url = urldecode(decode);
		return url;
	}

	public static String decoderes(byte[] src) {
		return bytedecode(src);
	}

	public static byte[] encoderes(String src) {
		return byteencode(src.getBytes());
	}

	/**
	 * src must have at least 22 characters or substring throws. The first 22 plus "=="
	 * Base64-decode to 16 bytes passed as keyiv, and the rest decodes to the data. A native result
	 * shorter than 32 characters makes the method return src unchanged.
	 */
	public static String decodestr(String src) {
		String sub22 = src.substring(0, 22) + "==";
		byte[] ivData = Base64.decode(sub22, Base64.DEFAULT);

		byte[] ebytes = Base64.decode(src.substring(22), Base64.DEFAULT);
		String decode = strdecode(ebytes, ivData);
		int length = decode.length();
		if (length >= 32) {
			return decode.substring(0, length - 32); // 去掉末尾32个字符
		} else {
			return src;
		}
	}

	public static String testDecodeString(String src) {
		String sub22 = src.substring(0, 22) + "==";
		byte[] ivData = Base64.decode(sub22, Base64.DEFAULT);

		byte[] ebytes = Base64.decode(src.substring(22), Base64.DEFAULT);
		String decode = strdecode(ebytes, ivData);
		return decode;
	}

	private static native String strdecode(byte[] data, byte[] keyiv);
	
	public static native String bytedecode(byte[] data);

	public static native byte[] byteencode(byte[] data);

	public static native byte[] decodebyte2(byte[] data1, int data2);

	public static native byte[] decodebyte(byte[] data);
}
