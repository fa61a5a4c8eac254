/*
 * Detects duplicates by comparing a collection's size with that of a HashSet copy; the varargs
 * form delegates through a list view.
 */
package com.solviren.android.commoncore.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

public class CollectionsUtil {

    public static <T> boolean containsDuplicates(Collection<T> collection) {
        ParamUtil.validateParamNotNull(collection);
        // Equality follows equals and hashCode; for example [a, b, a] gives a set of 2 against
        // size 3, so true.
        return new HashSet<T>(collection).size() != collection.size();
    }

    public static <T> boolean containsDuplicates(T... elements) {
        return CollectionsUtil.<T>containsDuplicates(Arrays.asList(elements));
    }

}
