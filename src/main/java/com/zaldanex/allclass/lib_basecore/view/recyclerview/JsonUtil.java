/*
 * Turns any object into a JSON string through one shared Gson instance that is reused across
 * calls.
 */
package com.zaldanex.allclass.lib_basecore.view.recyclerview;

import com.google.gson.Gson;

final class JsonUtil {

    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    static String toJsonString(Object object) {
        return GSON.toJson(object);
    }
}
