/*
 * Copies a collection into a new ArrayList, or returns an empty list for null, so callers can
 * iterate while the source changes.
 */
package com.zaldanex.allclass.lib_basecore.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class WebUtil {

    private WebUtil() {
    }

    /**
     * 集合的快照，遍历时不受原集合增删影响
     */
    public static <T> List<T> getSnapshot(Collection<T> collection) {
        return collection == null ? new ArrayList<>() : new ArrayList<>(collection);
    }
}
