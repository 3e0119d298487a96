/*
 * Builds a single list of every word whose "favorite" field is 1, gathered from all categories in
 * MApp.wordData, and shows it in a sticky-header list. The list is also saved under "favorite"
 * through SettingStore. A tapped row opens PageActivity with that row's position and "isFavorite",
 * and PageActivity indexes into the saved list, so the saved copy and the adapter's list must keep
 * the same order. The list is rebuilt only in onCreate.
 */
package com.obvelin.learnenglish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obvelin.learnenglish.adapter.FavoriteAdapter;
import com.obvelin.learnenglish.application.MApp;
import com.obvelin.learnenglish.util.SettingStore;

import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class FavoriteActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Built fresh in initViews; the same instance is passed to the adapter and to SettingStore.
     */
    JSONArray favoriteList = null;
    ImageView backButton;

    private FavoriteAdapter adapter;
    private StickyListHeadersListView listView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        initViews();
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        listView = findViewById(R.id.stick_list_view);
        favoriteList  =new JSONArray();
        // Each wordData value is cast to JSONArray, so every category entry must hold an array.
        // The "favorite" flags read here are the ones MainActivity's loader thread copied in from
        // SettingStore.
        for (Map.Entry<String,Object> entry : MApp.wordData.entrySet()){
            JSONArray array = (JSONArray)entry.getValue();
            int len = array.size();
            for (int i=0;i<len;i++){
                JSONObject item = array.getJSONObject(i);
                // getIntValue yields 0 when the field is absent, so words never flagged are
                // skipped.
                if (item.getIntValue("favorite") == 1){
                    favoriteList.add(item);
                }
            }
        }

        // PageActivity reads this list back when opened with "isFavorite"
        SettingStore.getInstance().putObject(this,"favorite",favoriteList);
        adapter = new FavoriteAdapter(this,favoriteList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // The list position equals the index into the saved list, because the adapter and
                // SettingStore receive the same array.
                intent.putExtra("position",i);
                intent.putExtra("isFavorite",true);
                intent.setClass(FavoriteActivity.this,PageActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back){
            finish();
        }
    }
}
