package com.calranor.airfighter;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.calranor.airfighter";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1676885096;
  public static final String VERSION_NAME = "2.0.19";
}
