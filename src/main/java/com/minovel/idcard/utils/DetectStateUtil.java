package com.minovel.idcard.utils;

/** Kept by the scan screen for its detection state; the screen holds no further calls on it. */
public class DetectStateUtil {
}
