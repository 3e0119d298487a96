/*
 * Backs a sticky-header list with a JSONArray of word objects, showing each object's name and
 * English text. Each row's header is the category whose wordData array contains it. category
 * rescans every category of MApp.wordData on each call, so wordData must be loaded before the list
 * draws. Rows from one category get the same header id, so a run of them shares one header.
 */
package com.obvelin.learnenglish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obvelin.learnenglish.R;
import com.obvelin.learnenglish.application.MApp;

import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * A list of word objects, each row its name and English, under a header naming its category.
 */
public class FavoriteAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private final Context context;
    private final JSONArray items;

    public FavoriteAdapter(Context context, JSONArray items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.getJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id; the word objects carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered; a recycled row is simply rewritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_word, parent, false);
        }
        JSONObject item = items.getJSONObject(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getString("name"));
        ((TextView) convertView.findViewById(R.id.tv_english_name)).setText(item.getString("englishName"));
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_header, parent, false);
        }
        ((TextView) convertView).setText(category(position));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The id is the hash of the category key, so equal keys give equal ids and consecutive
        // rows of one category merge under a single header.
        return category(position).hashCode();
    }

    // The key of MApp.wordData whose list holds the word.
    private String category(int position) {
        JSONObject item = items.getJSONObject(position);
        for (Map.Entry<String, Object> entry : MApp.wordData.entrySet()) {
            // contains compares with equals, so the first category in wordData's order that holds
            // an equal object wins.
            if (((JSONArray) entry.getValue()).contains(item)) {
                return entry.getKey();
            }
        }
        // When no category holds the word, the header text is empty.
        return "";
    }
}
