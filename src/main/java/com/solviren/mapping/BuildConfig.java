package com.solviren.mapping;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.solviren.mapping";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mqExternal";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2.0.10";
  // Fields from product flavor: mqExternal
  public static final boolean IS_INTERNAL = false;
}
