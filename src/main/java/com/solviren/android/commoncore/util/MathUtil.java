package com.solviren.android.commoncore.util;

public class MathUtil {

    private MathUtil() {}

    /**
     * @return -1 for a negative value, 1 otherwise (zero included).
     */
    public static int sign(double value) {
        return value < 0 ? -1 : 1;
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * @return true when value lies outside the inclusive range [min, max].
     */
    public static boolean outOfRange(float value, float min, float max) {
        return value < min || value > max;
    }
}
