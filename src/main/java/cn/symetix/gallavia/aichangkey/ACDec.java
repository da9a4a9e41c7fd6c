/*
 * Loads the native acdec library once, when the class is initialized, and wraps its decoders. Song
 * files go from file to file through tkmDec. Lyrics go from bytes, or from a UTF-8 string, to a
 * String through threeDec. Load failures of the two caught kinds are printed and not rethrown.
 */
package cn.symetix.gallavia.aichangkey;

import android.content.Context;

import com.gallavia.base.utils.FileUtil;

import java.io.UnsupportedEncodingException;

public class ACDec {
	public static final String TAG = "ACDec";

	static {
		try {
			System.loadLibrary("acdec");
		} catch ( Exception e ) {
			e.printStackTrace();
		}catch( ExceptionInInitializerError e1 ) {
			e1.printStackTrace();
		}
	}

	/**
	 * Returns true only when the file was read, tkmDec returned non-null and the save ran without
	 * throwing. Any exception gives false.
	 */
	public static boolean decodeSong(String efn, String dfn) {
		boolean decode = false;
		try {
			byte[] ebytes = FileUtil.getFileBytes(efn);
			if (ebytes != null) {
				byte[] dbytes = tkmDec(0, ebytes);
				if(dbytes != null) {
					FileUtil.saveByteToFile(dbytes,dfn);
					decode = true;
				}
			}
		} catch (Exception e) {
			decode = false;
		}
		return decode;
	}

	/**
	 * Null input or a null decode result gives null. An exception gives an empty string.
	 */
	public static String decodeLyric(byte[] ebytes){
		String dString = null;
		if(ebytes != null){
			try {
				byte[] dbytes = threeDec( ebytes);
				if(dbytes != null)
					dString = new String(dbytes);
			}catch ( Exception e){
				dString = "";
			}
		}
		return dString;
	}

	public static String decodeLyric(String eString){
		byte[] ebytes = null;
		try {
			ebytes = eString.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if(ebytes != null){
			byte[] dbytes = threeDec( ebytes);
			eString = new String(dbytes);
		}
		return eString;
	}

	public static native byte[] tkmDec(long vid, byte[] ebytes);

	private static native byte[] threeDec(byte[] ebytes);

	public static native void initAcDec(Context context);
}
