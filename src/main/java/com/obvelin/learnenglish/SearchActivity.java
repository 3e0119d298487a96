/*
 * Re-runs a full scan of MApp.wordData on every edit of the search field and shows the matches
 * grouped under their category headers. Each scan builds a new array, stores it as JSON under the
 * "search" key of SettingStore, and shows it through a new FavoriteAdapter. A tapped row sends
 * only its index and the isSearch flag, so PageActivity finds the word in the stored copy. That
 * works because the stored list and the shown rows have the same order.
 */
package com.obvelin.learnenglish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obvelin.learnenglish.adapter.FavoriteAdapter;
import com.obvelin.learnenglish.application.MApp;
import com.obvelin.learnenglish.util.SettingStore;

import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Lists the words of every category whose name or English holds the typed text. Tapping a row
 * opens PageActivity on the found list.
 */
public class SearchActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView backButton;
    EditText searchEdit;
    private StickyListHeadersListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        listView = findViewById(R.id.stick_list_view);
        searchEdit = findViewById(R.id.et_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so a field holding only spaces counts as empty and clears the list.
                search(s.toString().trim());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // i is the row's index in the found array, which is also its index in the stored
                // "search" list.
                intent.putExtra("position", i);
                intent.putExtra("isSearch", true);
                intent.setClass(SearchActivity.this, PageActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Matches are collected in wordData's category order and then in each category's own order,
     * which keeps an index stable between the shown rows and PageActivity. An empty query adds
     * nothing, so an empty list is both stored and shown. For example, "GOOD" becomes "good" and
     * is tested against each lowered englishName, while name is tested against the text exactly as
     * typed.
     */
    private void search(String text) {
        JSONArray found = new JSONArray();
        String lower = text.toLowerCase(Locale.ROOT);
        for (Map.Entry<String, Object> entry : MApp.wordData.entrySet()) {
            JSONArray array = (JSONArray) entry.getValue();
            for (int i = 0; i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                if (!text.isEmpty() && (item.getString("name").contains(text)
                        || item.getString("englishName").toLowerCase(Locale.ROOT).contains(lower))) {
                    found.add(item);
                }
            }
        }
        // PageActivity reads this list back when opened with "isSearch"
        SettingStore.getInstance().putObject(this, "search", found);
        // A new adapter on every edit; the previous one is dropped rather than updated.
        listView.setAdapter(new FavoriteAdapter(this, found));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }
}
