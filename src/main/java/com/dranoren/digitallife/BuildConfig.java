package com.dranoren.digitallife;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dranoren.utahlife";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "utahlife";
  public static final int VERSION_CODE = 40005;
  public static final String VERSION_NAME = "4.0.5";
  public static final int PRIMARY_COLOR = 0x00029548;
}
