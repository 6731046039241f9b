package com.mividex.driver.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CpuUtil {

    /** The CPU's top frequency in kHz as the kernel gives it, or "N/A" when it can't be read. */
    public static String getMaxCpuFreq() {
        try (BufferedReader r = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            String line = r.readLine();
            return line == null ? "N/A" : line.trim();
        } catch (IOException e) {
            return "N/A";
        }
    }
}
