/*
 * Wraps one private SharedPreferences file named voicechanger, opened anew by each instance.
 * Writes use apply, so they reach disk in the background while later reads already see them.
 * Missing string keys read back as an empty string.
 */
package com.example.asp_win_7.voicechanger.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one SharedPreferences file.
 */
public class Preferen {
    private final SharedPreferences preferences;

    public Preferen(Context context) {
        preferences = context.getSharedPreferences("voicechanger", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as an empty string, not null.
        return preferences.getString(key, "");
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * A missing key returns defValue, which Launcher passes as 0.
     */
    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }
}
