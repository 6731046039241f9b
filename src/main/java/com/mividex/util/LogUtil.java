package com.mividex.util;

/**
 * The ES SDK's log, imported under this package by part of the SDK: the same class as
 * com.mividex.driver.util.LogUtil, whose static methods it carries.
 */
public class LogUtil extends com.mividex.driver.util.LogUtil {
}
