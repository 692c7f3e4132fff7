package com.selvirex.simplesearchlauncher.utils;

/**
 * Conversions between float alpha (0 to 1) and int alpha (0 to 255).
 */
public final class AlphaUtil {

    private AlphaUtil() {
    }

    /**
     * For example, 0.5 gives 128.
     */
    public static int floatToIntAlpha(float alpha) {
        return Math.round(alpha * 255);
    }

    /**
     * Clamps to the range 0 to 1.
     */
    public static float limitAlpha(float alpha) {
        return Math.max(0f, Math.min(1f, alpha));
    }
}
