/*
 * Guards for method arguments: not null, not blank, not equal, a true condition and a float range.
 * The varargs forms reject a null array first, then check elements in order and stop at the first
 * one that fails.
 */
package com.solviren.android.commoncore.util;

import org.apache.commons.lang3.StringUtils;

import java.util.Objects;

/**
 * Argument checks. Each one throws {@link IllegalArgumentException} when its condition fails.
 */
public class ParamUtil {

    /**
     * Holds only static methods, so it is never instantiated.
     */
    private ParamUtil() {}

    public static void validateParamNotNull(Object param) {
        // Uses a generic message when the caller gives none.
        validateParamNotNull("Parameter must not be null", param);
    }

    public static void validateParamNotNull(String message, Object param) {
        if (param == null) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * An empty array passes, since the loop has nothing to check.
     */
    public static void validateParamsNotNull(Object... params) {
        // A null array counts as a null parameter.
        validateParamNotNull(params);
        for (Object param : params) {
            validateParamNotNull(param);
        }
    }

    public static void validateParamNotBlank(String param) {
        // StringUtils.isBlank is true for null, "" and whitespace-only strings, so all three
        // throw.
        if (StringUtils.isBlank(param)) {
            throw new IllegalArgumentException("Parameter must not be blank");
        }
    }

    public static void validateParamsNotBlank(String... params) {
        // Same null-array guard as validateParamsNotNull; a null element then fails as blank.
        validateParamNotNull(params);
        for (String param : params) {
            validateParamNotBlank(param);
        }
    }

    /**
     * Equality is {@link Object#equals}, so boxed NaN equals NaN.
     */
    public static void validateParamsNotEqual(Object first, Object second) {
        // Objects.equals treats two nulls as equal, so passing null for both throws.
        if (Objects.equals(first, second)) {
            throw new IllegalArgumentException("Parameters must not be equal: " + first);
        }
    }

    public static void validateParamTrue(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException("Parameter condition must be true");
        }
    }

    /**
     * Inclusive range: min and max themselves are valid.
     */
    public static void validRange(float value, float min, float max) {
        // Example: 5 with range [0, 5] passes, and 5.1 throws. A NaN value is neither below min
        // nor above max, so it passes.
        if (MathUtil.outOfRange(value, min, max)) {
            throw new IllegalArgumentException(value + " is not within [" + min + ", " + max + "]");
        }
    }
}
