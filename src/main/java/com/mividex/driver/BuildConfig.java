package com.mividex.driver;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
