// Stand-in for the closed beauty SDK's key-value store (the SDK is not served; its names are
// obfuscated), over SharedPreferences.
package com.cm.beauty.w;

import android.content.Context;
import android.content.SharedPreferences;

public class a {
    private static final String FILE = "cm_beauty_store";

    private final SharedPreferences preferences;

    private a(Context context) {
        preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static a a(Context context) {
        return new a(context);
    }

    /** The value stored for key, or def; def's type (Long or String) says how the value is stored. */
    public Object a(String key, Object def) {
        if (!preferences.contains(key)) {
            return def;
        }
        if (def instanceof Long) {
            return preferences.getLong(key, (Long) def);
        }
        if (def instanceof String) {
            return preferences.getString(key, (String) def);
        }
        return def;
    }
}
