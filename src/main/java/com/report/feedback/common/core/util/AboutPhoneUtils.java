/*
 * Formats the phone's RAM, internal storage and cameras as the short strings a report states.
 * Storage and cameras are read from the platform on each call.
 */
package com.report.feedback.common.core.util;

import android.content.Context;
import android.hardware.Camera;
import android.os.Environment;
import android.os.StatFs;

import java.util.HashMap;
import java.util.Map;

/**
 * The phone's memory, storage and cameras as a report states them.
 */
public class AboutPhoneUtils {
    private static final long GB = 1024L * 1024L * 1024L;
    /** The total RAM a report states, rounded; 0 until first worked out. */
    public static long sTotalRam;
    /** The OS's total memory in bytes; 0 until read. */
    public static long sTotalMemory;
    /** Devices whose RAM is stated as a fixed value. */
    public static final Map<String, Long> sDeviceRamMap = new HashMap<>();
    /** Boards whose stated RAM is offset after rounding. */
    public static final Map<String, Long> sBoardRamOffsetMap = new HashMap<>();

    /** "8 GB" for 8 GiB; under 1 GiB in MB. */
    public static String getRamText(Context context, long bytes) {
        // At or above 1 GiB the value is rounded to the nearest gigabyte: 8.4 GiB gives 8 GB, and
        // 7.6 GiB also gives 8 GB. Below that it is truncated in MiB, so 512 MiB gives 512 MB.
        return bytes >= GB ? (bytes + GB / 2) / GB + " GB" : bytes / (1024L * 1024L) + " MB";
    }

    /** The internal storage, rounded up to the next power of two gigabytes ("128 GB"). */
    public static String getRomText(Context context) {
        long total = new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
        long gb = 1;
        // Doubles from 1 until the total fits: a 119 GB partition goes 1, 2, 4 … 128, giving "128
        // GB".
        while (gb * GB < total) {
            gb *= 2;
        }
        return gb + " GB";
    }

    /** Each camera's id and facing, e.g. "0:back,1:front". */
    public static String getCameraModuleInfo() {
        StringBuilder info = new StringBuilder();
        Camera.CameraInfo camera = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, camera);
            // The comma goes before every entry but the first, and any facing other than front is
            // written as back.
            info.append(info.length() > 0 ? "," : "").append(id).append(':')
                    .append(camera.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back");
        }
        return info.toString();
    }
}
