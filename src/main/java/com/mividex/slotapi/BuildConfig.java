package com.mividex.slotapi;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
