package com.galnero.hidden.object.difference.clue.cn;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galnero.all.people.object.difference.clue.cn.huawei";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hw_qm";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
}
