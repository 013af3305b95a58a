package com.galtenix.sx;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.galtenix.sx";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huawei";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.0.8";
  // Fields from product flavor: huawei
  public static final String APP_NAME = "旋风518";
  public static final String CHANNEL_A = "12Uofg";
  public static final String CHANNEL_NAME = "huawei";
}
