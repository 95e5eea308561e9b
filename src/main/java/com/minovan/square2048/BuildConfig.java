package com.minovan.square2048;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.minovan.square2048";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "_10002";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "4.0";
}
