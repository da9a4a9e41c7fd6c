package cn.symetix.ysb;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.kuaiyuhudong.kangle";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "other";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.4";

  public static final boolean isFirstAppStore = false;
}
