package com.zennetra.youwo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zennetra.youwo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "society";
  public static final int VERSION_CODE = 38;
  public static final String VERSION_NAME = "2.9.7.4";
  public static final boolean IS_SCHOOL = false;
  public static final boolean IS_TOOL = false;
  public static final boolean LOG_DEBUG = false;
  public static final boolean SHOW_VCODE = false;
}
