/*
 * Null and blank checks over arrays and collections, built on Apache Commons helpers; the
 * collection blank checks share one predicate that treats null, empty and whitespace-only text as
 * blank.
 */
package com.solviren.android.commoncore.util;

import java.util.Collection;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class ContainerUtil {

    /**
     * Stateless, so one shared instance serves every containsBlank call.
     */
    private static final Predicate<CharSequence> IS_BLANK_PREDICATE = new Predicate<CharSequence>() {
        @Override
        public boolean evaluate(CharSequence object) {
            return StringUtils.isBlank(object);
        }
    };

    /**
     * Does the same thing as {@code ArrayUtils.contains(items, null)}.
     */
    public static boolean containsNull(Object... items) {
        return ArrayUtils.contains(items, null);
    }

    public static boolean isOrContainsNull(Collection<?> c) {
        return c == null || c.contains(null);
    }

    public static boolean isOrContainsNull(Object... items) {
        // The null test covers a call that passes a single null array reference; a call with no
        // arguments gives an empty array and so false.
        return items == null || containsNull(items);
    }

    public static boolean containsBlank(Collection<? extends CharSequence> c) {
        // CollectionUtils.exists returns false for a null collection, so containsBlank(null) is
        // false; isNullOrContainsBlank adds the null case.
        return CollectionUtils.exists(c, IS_BLANK_PREDICATE);
    }

    public static boolean isNullOrContainsBlank(Collection<? extends CharSequence> c) {
        return c == null || containsBlank(c);
    }

    public static boolean isNullOrContainsBlank(String... items) {
        // True when any element is null, empty or whitespace-only.
        return StringUtils.isAnyBlank(items);
    }

}
