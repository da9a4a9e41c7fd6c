/*
 * Sets up the app's third-party SDKs in one pass at startup: the log file directory, Umeng, Bugly
 * crash reporting tagged with the saved session's user id and the Umeng channel, and finally
 * device info. The user id is set before initCrashReport runs, and Const.D switches both the
 * development-device flag and the debug flag.
 */
package cn.symetix.ysb.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.gallavia.base.Const;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.manager.UmengManager;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.LogFileUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemDevice;
import com.gallavia.base.utils.SystemUtil;
import com.tencent.bugly.crashreport.CrashReport;

public class SDKManager {
	
	/**
	 * Holding the instance in a nested class means it is created on the first call to get().
	 */
	public static final class SingletonHolder {
		private static SDKManager instance = new SDKManager();
	}
	
	public static SDKManager get() {
		return SingletonHolder.instance;
	}
	
	public void init(Context context) {
		LogFileUtil.get().init(FileUtil.getLogDir(context));
		UmengManager.get().init(context);
		// Any failure while reading the session is swallowed, so crash reporting is still set up,
		// just without a user id.
		try {
			KUser user = SessionUtil.getSession(context);
			if (user != null && !TextUtils.isEmpty(user.getUserid())) {
				CrashReport.setUserId(user.getUserid());
			}
		} catch(Exception e) {
			
		}
		CrashReport.setIsDevelopmentDevice(context, Const.D);
		CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(context);
		String channel = SystemUtil.getUmengChannel(context);
		if (!TextUtils.isEmpty(channel)) {
			userStrategy.setAppChannel(channel);
		}
		CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", Const.D, userStrategy);
		SystemDevice.get().init(context);
	}
	
	/**
	 * Exit delegates to closeTopicPlayer, which has an empty body, so nothing runs here.
	 */
	public void onExit(Context context) {
		closeTopicPlayer(context);
	}
	
	public void closeTopicPlayer(Context context) {
	}
}
