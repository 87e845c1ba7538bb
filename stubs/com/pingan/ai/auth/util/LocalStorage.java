/*
 * Stand-in for part of the face SDK (com.pingan, not served by any registry): only the members
 * the app calls.  Keeps String and Integer values in the named shared preferences.
 */
package com.pingan.ai.auth.util;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalStorage {

    private final SharedPreferences preferences;

    public LocalStorage(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /** The stored value, or def when there is none; def's type says which kind is read. */
    public Object get(String key, Object def) {
        if (!preferences.contains(key)) {
            return def;
        }
        if (def instanceof Integer) {
            return preferences.getInt(key, (Integer) def);
        }
        return preferences.getString(key, def == null ? null : def.toString());
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
