/*
 * Static helper that builds lists.
 */
package com.dradario.custoppromos.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CollectionsUtils {

    private CollectionsUtils() {
    }

    /**
     * A mutable list holding the given items in order.
     */
    @SafeVarargs
    public static <T> List<T> newArrayList(T... items) {
        // The list is presized to the item count. A call with no items gives an empty list, and a
        // null array throws.
        List<T> list = new ArrayList<>(items.length);
        Collections.addAll(list, items);
        return list;
    }
}
