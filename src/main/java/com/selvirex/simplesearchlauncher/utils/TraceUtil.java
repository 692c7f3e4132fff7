package com.selvirex.simplesearchlauncher.utils;

import android.os.Trace;

/**
 * Named sections in the system trace.
 */
public class TraceUtil {

    public static void beginSection(String sectionName) {
        Trace.beginSection(sectionName);
    }

    public static void endSection() {
        Trace.endSection();
    }
}
