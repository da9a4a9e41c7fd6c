/*
 * Collects device build properties, app version details and a device identifier into a lazily
 * created singleton whose public fields are read by callers. The fields are filled only by init,
 * so they stay null until it runs with a Context. The identifier falls back from the telephony id
 * to a hash of the Wi-Fi MAC and then to a hash of build properties. A separate static helper
 * counts CPU cores from sysfs.
 */
package com.gallavia.base.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public class SystemDevice {

    public String BRAND;// 手机品牌
    public String MANUFACTURER;// 厂商
    public String HARDWARE;// 硬件名称
    public String CPU_ABI;// cpu类型
    public String CPU_ABI2;
    public String PRODUCT;
    public String ID;
    public String FINGERPRINT;
    public String RADIO;
    public String BOOTLOADER;
    public String SDK_VERSION;
    public String SDK_RELEASE;
    public String MODEL;// 手机名称
    public boolean isMeizu3 = false;
    public boolean isVivoX5 = false;

    public String VERSION_CODE;
    public String VERSION_NAME;
    public String PACKAGE_NAME;

  /*单例对象*/
    private SystemDevice() {

    }

    /**
     * The holder class defers creation to the first call, and class initialization makes that
     * creation happen once.
     */
    public static SystemDevice get() {
        return SystemDevice.SingletonHolder.instance;
    }

    public String CHANNEL;
    public String DEVICE_ID;

  /*懒加载*/
    private static class SingletonHolder {
        public static SystemDevice instance = new SystemDevice();
    }

    /**
     * Must run before the fields are read; calling it again overwrites them.
     */
    public void init(Context context) {
        BRAND = Build.BRAND;
        MANUFACTURER = Build.MANUFACTURER;
        HARDWARE = Build.HARDWARE;
        CPU_ABI = Build.CPU_ABI;
        CPU_ABI2 = Build.CPU_ABI2;
        PRODUCT = Build.PRODUCT;
        ID = Build.ID;
        FINGERPRINT = Build.FINGERPRINT;
        RADIO = Build.RADIO;
        BOOTLOADER = Build.BOOTLOADER;
        SDK_VERSION = Build.VERSION.SDK;
        SDK_RELEASE = Build.VERSION.RELEASE;
        MODEL = Build.MODEL;
        CHANNEL = SystemUtil.getUmengChannel(context);
        if (!TextUtils.isEmpty(BRAND) && BRAND.equalsIgnoreCase("meizu")) {
            isMeizu3 = false;
        }
        // 判断是否为vivo X5机型
        if (!TextUtils.isEmpty(BRAND) && BRAND.equalsIgnoreCase("vivo")) {
            // The brand test ignores case, but this model match is case-sensitive.
            if (!TextUtils.isEmpty(MODEL) && MODEL.indexOf("vivo X5") >= 0) {
                isVivoX5 = true;
            }
        }

        VERSION_CODE = String.valueOf(SystemUtil.getVersionCode(context));
        VERSION_NAME = SystemUtil.getVersionName(context);
        PACKAGE_NAME = context.getPackageName();

        String deviceId = null;

        // Any exception from the telephony service, such as a missing permission, is logged and
        // leaves deviceId null so the fallbacks run.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            LogUtil.exception(e);
        }

        // Fallback order: an MD5 of the Wi-Fi MAC, then, when the MAC is empty, an MD5 of the
        // concatenated build fields.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = readMACID(context);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = readDeviceId();
            }
        }
        DEVICE_ID = deviceId;
    }

    private String readMACID(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String deviceId = info.getMacAddress();
        return TextUtils.isEmpty(deviceId) ? null : MD5Util.md5(deviceId);
    }

    /**
     * Relies on init having filled the build fields first; a null field concatenates as the text
     * "null".
     */
    private String readDeviceId() {
    String deviceId = BRAND + MANUFACTURER + HARDWARE + CPU_ABI + CPU_ABI2 + PRODUCT + SDK_VERSION
            + RADIO   + ID;
        return MD5Util.md5(deviceId);
    }


    /**
     * Gets the number of cores available in this device, across all
     * processors. Requires: Ability to peruse the filesystem at
     * "/sys/devices/system/cpu"
     *
     * @return The number of cores, or 1 if failed to get result
     */
    public static int getNumCores() {
        // Counts entries named cpu plus one digit, so only cpu0 to cpu9 are counted. If listing
        // fails, including a null array from listFiles, the exception path returns 1.
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    // Check if filename is "cpu", followed by a single digit
                    // number
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }

            });
            // Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            // Print exception
            e.printStackTrace();
            // Default to return 1 core
            return 1;
        }
    }

}
