/*
 * Holds fixed build constants for the SDK, marking it as a release build with both the debug and
 * logging flags switched off.
 */
package com.solvetec.froadsqbk.sdk;

/**
 * sdk自定义的BuildConfig
 */
public final class SdkBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.solvetec.froadsqbk.sdk";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "1.0";
  public static final boolean LOG_ENABLED = false;
}
