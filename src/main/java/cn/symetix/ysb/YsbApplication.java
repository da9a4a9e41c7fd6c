package cn.symetix.ysb;

import android.app.Application;

import com.gallavia.base.ContextHolder;
import com.gallavia.base.manager.KShareManager;
import com.gallavia.base.storage.db.DBManager;

import cn.symetix.ysb.sdk.SDKManager;

/**
 * Sets up, before any screen, what the rest of the app reads: the application context, the
 * history database, the SDKs (log file, Umeng, Bugly, device info) and the social SDK.
 */
public class YsbApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ContextHolder.get().init(this);
        DBManager.get().init(this);
        SDKManager.get().init(this);
        KShareManager.get().init(this);
    }
}
