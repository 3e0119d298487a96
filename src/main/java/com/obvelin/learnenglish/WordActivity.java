/*
 * Shows the words of the category named by the "name" extra as a sticky-header list. The same name
 * and the tapped row's index are passed on to PageActivity, so the rows and the pages both follow
 * that category's order in wordData.
 */
package com.obvelin.learnenglish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvelin.learnenglish.adapter.FavoriteAdapter;
import com.obvelin.learnenglish.application.MApp;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Lists the words of the category named by the "name" extra. Tapping a row opens PageActivity on
 * that category at the row's position.
 */
public class WordActivity extends AppCompatActivity implements View.OnClickListener {
    String name;
    ImageView backButton;
    private StickyListHeadersListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        // Null when the extra is absent; the same value serves as the title and as the wordData
        // key.
        name = getIntent().getStringExtra("name");
        initViews();
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(name);
        listView = findViewById(R.id.stick_list_view);
        // The adapter reads this wordData array itself, so rows keep their words.json order.
        listView.setAdapter(new FavoriteAdapter(this, MApp.wordData.getJSONArray(name)));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.putExtra("name", name);
                intent.putExtra("position", i);
                intent.setClass(WordActivity.this, PageActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }
}
