/*
 * Lazily created singleton over the application's private "caldevo" preferences file. It reads
 * booleans by key with a caller-supplied default, and writes booleans and strings by key.
 */
package com.caldevo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.caldevo.ui.MApplication;

/**
 * SharedPreferences 存取
 */
public class SharePreHelper {
    private static SharePreHelper ins;
    private final SharedPreferences preferences;

    private SharePreHelper() {
        preferences = MApplication.getInstance().getSharedPreferences("caldevo", Context.MODE_PRIVATE);
    }

    public static SharePreHelper getIns() {
        if (ins == null) {
            ins = new SharePreHelper();
        }
        return ins;
    }

    public boolean getBooleanData(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setBooleanData(String key, boolean value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // read right after sees the new value but no write error is reported.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setTextData(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
