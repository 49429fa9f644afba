/*
 * Reads device hardware figures: total RAM from ActivityManager and the highest maximum core
 * frequency from sysfs.
 */
package com.ralbetec.jalnoren.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.jalnoren.app.App;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class DeviceUtil {

    /** Total RAM in MB. */
    public static int getRam() {
        ActivityManager am = (ActivityManager) App.get().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null)
            return 0;
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // totalMem is in bytes; dividing by 1024 twice gives MiB, e.g. 4294967296 bytes gives
        // 4096.
        return (int) (info.totalMem / 1024 / 1024);
    }

    /** The highest cpuinfo_max_freq over all cores, 0 on failure. */
    public static float getCpuMaxFreqKHz() {
        float max = 0;
        File[] cpus = new File("/sys/devices/system/cpu/").listFiles();
        if (cpus == null)
            return 0;
        for (File cpu : cpus) {
            // Only entries named cpu plus digits count, which skips folders such as cpufreq and
            // cpuidle.
            if (!cpu.getName().matches("cpu\\d+"))
                continue;
            File f = new File(cpu, "cpufreq/cpuinfo_max_freq");
            try (BufferedReader reader = new BufferedReader(new FileReader(f))) {
                // A core whose file is missing, empty (readLine returns null) or not numeric is
                // skipped by the catch, so the result comes from the readable cores.
                max = Math.max(max, Float.parseFloat(reader.readLine().trim()));
            } catch (Exception ignored) {
            }
        }
        return max;
    }
}
