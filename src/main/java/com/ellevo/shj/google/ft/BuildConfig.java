package com.ellevo.shj.google.ft;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ellevo.shj.google.dny";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dny_google";
  public static final int VERSION_CODE = 45;
  public static final String VERSION_NAME = "1.5.8";
}
