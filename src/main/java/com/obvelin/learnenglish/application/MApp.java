/*
 * Reads words.json from assets once, when the process starts, and exposes it through static fields
 * together with the category names and the recordings folder. Application.onCreate runs before any
 * activity is created, so these fields are set by the time a screen reads them.
 */
package com.obvelin.learnenglish.application;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the word data shared by all screens: the categories in grid order, their words from
 * assets/words.json, and the folder the recordings are kept in.
 */
public class MApp extends Application {
    // AudioPlayer reads the settings and the assets through this instance.
    public static MApp instance;
    // In the order of MainActivity's icons; each name is a key of wordData.
    public static String[] categoryNames = {"基本用语", "紧急情况", "约会", "问候", "数字", "饮食", "购物", "交通",
            "住宿", "天气", "方向", "驾驶", "地点", "观光", "动物", "日期", "颜色", "时间", "学习", "职业", "水果", "爱好", "健康"};
    public static JSONObject wordData;
    public static String recordDir;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The record folder lives in app-private storage; mkdirs leaves an existing folder as it
        // is.
        File dir = new File(getFilesDir(), "record");
        dir.mkdirs();
        recordDir = dir.getPath();
        try (InputStream in = getAssets().open("words.json")) {
            // OrderedField keeps categories and fields in file order, so iterating wordData
            // follows words.json.
            wordData = JSON.parseObject(in, JSONObject.class, Feature.OrderedField);
        } catch (IOException e) {
            // A missing or unreadable words.json stops the app from starting.
            throw new RuntimeException(e);
        }
    }
}
