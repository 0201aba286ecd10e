package com.jaldevan.balthazar.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jaldevan.bonsplans";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "appBonsPlans";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "4.4.1";
  public static final boolean IS_PROD = true;
  public static final boolean ALLOW_DEBUG_MODE = false;
  public static final boolean REPORT_CRASHES = true;
  public static final String purchasely_api_key_staging = "";
  public static final String FLAVOR_app = "app";
  public static final String FLAVOR_nomadAppVariant = "bonsPlans";
}
