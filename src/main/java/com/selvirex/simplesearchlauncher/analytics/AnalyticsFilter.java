package com.selvirex.simplesearchlauncher.analytics;

import android.content.Context;

import org.json.JSONObject;

/**
 * Last step before an event log is queued: returns the log to keep, or null to discard it. No rule
 * drops events at present, so every log passes through unchanged.
 */
public class AnalyticsFilter {

    public AnalyticsFilter(Context context) {
    }

    public JSONObject filter(JSONObject eventLog) {
        return eventLog;
    }
}
