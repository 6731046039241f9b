/*
 * Holds process-wide static tuning values for the Bluetooth driver, including a flag and a value
 * derived from the phone model. initDeviceQuirks reads the model, OS version and manufacturer from
 * Build and recomputes baseFlag and value. Setters store overrides, and getOverrideFlag and
 * getValue return an override in place of the model-derived result once it has been set.
 */
package com.mividex.driver.bluetooth;

import android.os.Build;

public final class DeviceQuirks {
  private static int value = 0;

  private static boolean overrideActive = false;

  private static boolean overrideValueSet = false;

  private static int overrideValue = 0;

  private static boolean overrideFlag = false;

  private static boolean quirkFlag = false;

  private static boolean baseFlag = false;

  private static int level = 0;

  private static int limit = 6;

  private static int size = 16;

  private static int count = 0;

  private static int timeout = 700;

  private static int counter = 0;

  private static String deviceModel = "";

  private static String osVersion = "";

  private static String manufacturer = "";

  public static void setLevel(int newLevel) {
    level = newLevel;
  }

  public static void setOverrideFlag(boolean flag) {
    overrideFlag = flag;
    // Marks the flag override active, so getOverrideFlag returns this flag instead of baseFlag.
    overrideActive = true;
  }

  /**
   * Sets both overrides at once; nothing in this class clears the override markers afterwards.
   */
  public static void setOverride(boolean flag, int newValue) {
    overrideValueSet = true;
    overrideActive = true;
    overrideValue = newValue;
    overrideFlag = flag;
  }

  /**
   * Recomputes the model quirks, then writes the effective and model-derived results into element
   * 0 of each caller-supplied array, so every array needs at least one element.
   */
  public static void readState(boolean[] overrideFlagOut, int[] valueOut, boolean[] baseFlagOut, int[] baseValueOut, boolean[] quirkFlagOut) {
    initDeviceQuirks();
    overrideFlagOut[0] = getOverrideFlag();
    valueOut[0] = getValue();
    baseFlagOut[0] = baseFlag;
    baseValueOut[0] = value;
    quirkFlagOut[0] = quirkFlag;
  }

  public static boolean getOverrideFlag() {
    return overrideActive ? overrideFlag : baseFlag;
  }

  public static int getValue() {
    return overrideValueSet ? overrideValue : value;
  }

  /**
   * Replaces only the value; the flag override is left as it was.
   */
  public static void setOverrideValue(int newValue) {
    overrideValueSet = true;
    overrideValue = newValue;
  }

  public static int getLevel() {
    return level;
  }

  public static void setLimit(int newLimit) {
    limit = newLimit;
  }

  /**
   * Build values are fetched only while the cached string is null or empty, so later calls reuse
   * the cached ones.
   */
  public static void initDeviceQuirks() {
    if (deviceModel == null || deviceModel.isEmpty())
      deviceModel = Build.MODEL;
    if (osVersion == null || osVersion.isEmpty())
      osVersion = Build.VERSION.RELEASE;
    if (manufacturer == null || manufacturer.isEmpty())
      manufacturer = Build.MANUFACTURER;
    // baseFlag and value are reset before matching so each call recomputes them, while quirkFlag
    // is not reset here and stays true once a listed model has matched.
    baseFlag = false;
    value = 0;
    // The first three models compare exactly and set baseFlag; the last four compare ignoring case
    // and set value to 5. Every match also sets quirkFlag.
    if (deviceModel != null && deviceModel.equals("OPPO R9 Plustm A")) {
      baseFlag = true;
      quirkFlag = true;
    }
    if (deviceModel != null && deviceModel.equals("SM-A9000")) {
      baseFlag = true;
      quirkFlag = true;
    }
    if (deviceModel != null && deviceModel.equals("Redmi Note 3")) {
      baseFlag = true;
      quirkFlag = true;
    }
    if (deviceModel != null && deviceModel.equalsIgnoreCase("OPPO A33M")) {
      value = 5;
      quirkFlag = true;
    }
    if (deviceModel != null && deviceModel.equalsIgnoreCase("KIW-AL10")) {
      value = 5;
      quirkFlag = true;
    }
    if (deviceModel != null && deviceModel.equalsIgnoreCase("ATH-AL00H")) {
      value = 5;
      quirkFlag = true;
    }
    if (deviceModel != null && deviceModel.equalsIgnoreCase("MI MAX")) {
      value = 5;
      quirkFlag = true;
    }
  }

  public static void setSize(int newSize) {
    size = newSize;
  }

  public static int getLimit() {
    return limit;
  }

  public static int getSize() {
    return size;
  }

  public static int getCount() {
    return count;
  }

  public static int getTimeout() {
    return timeout;
  }

  public static int getCounter() {
    return counter;
  }

}
