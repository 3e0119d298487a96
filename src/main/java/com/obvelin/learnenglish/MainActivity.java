/*
 * Home screen showing a three-column grid of the categories in MApp.categoryNames, each with an
 * icon; a tap opens WordActivity for that category. At start, a background thread copies each
 * word's saved "favorite" and "record" flags from SettingStore into the shared MApp.wordData
 * objects, using the word's "musicName" as the key. The volatile loading flag ignores grid taps
 * and the favorite, search and settings buttons until that copy ends, because FavoriteActivity and
 * PageActivity read those flags.
 */
package com.obvelin.learnenglish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obvelin.learnenglish.adapter.ItemClickListener;
import com.obvelin.learnenglish.adapter.MainAdapter;
import com.obvelin.learnenglish.application.MApp;
import com.obvelin.learnenglish.util.SettingStore;
import com.obvelin.learnenglish.custom.DividerGridItemDecoration;

import java.util.Map;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        loadItems();
    }

    ImageView favoriteButton;
    ImageView searchButton;
    ImageView gearButton;
    RecyclerView recyclerView;
    public MainAdapter adapter;

    private void initViews(){
        favoriteButton = findViewById(R.id.iv_favorite);
        favoriteButton.setOnClickListener(this);
        searchButton = findViewById(R.id.iv_search);
        searchButton.setOnClickListener(this);
        gearButton = findViewById(R.id.iv_gear);
        gearButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.rv_list);
        GridLayoutManager manager = new GridLayoutManager(this,3);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(MainActivity.this));
        adapter = new MainAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps made while loading are dropped, not queued.
                if (loading){
                  return;
                }
                Intent intent = new Intent();
                // The grid position indexes categoryNames directly, because loadItems adds the
                // items in the same order.
                intent.putExtra("name", MApp.categoryNames[position]);
                intent.setClass(MainActivity.this,WordActivity.class);
                startActivity(intent);
            }
        });
    }
    // true while saved favorite/record states are being loaded into the word data
    volatile boolean loading = true;
    private void loadItems(){
        JSONArray items = new JSONArray();
        // Icons are matched to categoryNames by index, and the loop reads IDS[i] for each name, so
        // this array needs at least as many entries as there are names.
        int[] IDS = {R.drawable.essentials,R.drawable.emergency,R.drawable.dating,R.drawable.greetings,R.drawable.numbers,
                R.drawable.eatdrink,R.drawable.shopping,R.drawable.transportation,R.drawable.accommodation,R.drawable.weather,R.drawable.directions,
                R.drawable.driving,R.drawable.places,R.drawable.sightseeing,R.drawable.animals,R.drawable.date,R.drawable.colors,
                R.drawable.time,R.drawable.studies,R.drawable.occupations,R.drawable.fruits,R.drawable.hobbies,
                R.drawable.health};
        for (int i=0;i<MApp.categoryNames.length;i++){
            addItem(items, MApp.categoryNames[i], IDS[i],i);
        }
        adapter.setData(items);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The field is already true from its initializer; it is set again before the scan.
                loading = true;
                for (Map.Entry<String,Object> entry : MApp.wordData.entrySet()){
                    JSONArray array = (JSONArray)entry.getValue();
                    int len = array.size();
                    for (int i=0;i<len;i++){
                        JSONObject item = array.getJSONObject(i);
                        // The word's musicName is the SettingStore group, and a missing value
                        // defaults to 0.
                        item.put("favorite",SettingStore.getInstance().getInt(MainActivity.this,item.getString("musicName"),"favorite",0));
                        item.put("record",SettingStore.getInstance().getInt(MainActivity.this,item.getString("musicName"),"record",0));
                    }
                }
                // Written last, so a UI-thread reader that sees false on the volatile field also
                // sees every flag written before it.
                loading = false;
            }
        }).start();

    }

    /**
     * Each grid entry holds the category name, its drawable id and its index under "id".
     */
    private void addItem(JSONArray items, String name, int imgId, int id){
        JSONObject object = new JSONObject();
        object.put("name",name);
        object.put("imgId",imgId);
        object.put("id",id);
        items.add(object);
    }

    @Override
    public void onClick(View view) {
        if (loading){
            return;
        }
        switch (view.getId()){
            case R.id.iv_favorite:
                Intent intent = new Intent();
                intent.setClass(this,FavoriteActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_search:
                startActivity(new Intent().setClass(this,SearchActivity.class));
                break;
            case R.id.iv_gear:
                startActivity(new Intent().setClass(this,GearActivity.class));
                break;
        }
    }
}
