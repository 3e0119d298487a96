/*
 * A stateless singleton over SharedPreferences. Ints go to a preferences file named on each call,
 * and objects go to one shared file as fastjson text. Writes use apply, so new values are visible
 * at once and reach disk later.
 */
package com.obvelin.learnenglish.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

/**
 * Small values in SharedPreferences: ints in the preferences file given by name, objects as JSON
 * text in the "object_data" file.
 */
public class SettingStore {
    private static final SettingStore instance = new SettingStore();

    public static SettingStore getInstance() {
        return instance;
    }

    private SharedPreferences preferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(Context context, String name, String key, int defaultValue) {
        return preferences(context, name).getInt(key, defaultValue);
    }

    public void putInt(Context context, String name, String key, int value) {
        preferences(context, name).edit().putInt(key, value).apply();
    }

    public void putObject(Context context, String key, Object value) {
        // The value is serialized at call time; changes made to it afterwards are not stored.
        preferences(context, "object_data").edit().putString(key, JSON.toJSONString(value)).apply();
    }

    /** The kept object parsed back, a JSONArray for a kept list, or defaultValue when none is kept. */
    public Object getObject(Context context, String key, Object defaultValue) {
        String text = preferences(context, "object_data").getString(key, null);
        // Only a key with no stored string gives defaultValue.
        return text == null ? defaultValue : JSON.parse(text);
    }
}
