/*
 * A blocking GET that parses the response body into a JSONObject. Any failure becomes an empty
 * object, and the error is logged under the JsonFetcher tag along with the URL.
 */
package com.obvelin.learnenglish.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvelin.learnenglish.util.LogUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a JSON object over HTTP. Call it from a worker thread.
 */
public class JsonFetcher {
    /**
     * Returns the parsed body of a GET on url, or an empty object when the request or the parsing
     * fails.
     */
    public static JSONObject fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds each for connecting and reading, so a stalled server ends in the empty
            // result.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                JSONObject object = JSON.parseObject(in, JSONObject.class);
                // A null parse result also falls through to the empty object.
                if (object != null) {
                    return object;
                }
            }
        } catch (Exception e) {
            LogUtil.log("JsonFetcher", "fetch " + url + " failed: " + e);
        } finally {
            if (connection != null) {
                // Runs on every path, after the stream has already closed.
                connection.disconnect();
            }
        }
        return new JSONObject();
    }
}
