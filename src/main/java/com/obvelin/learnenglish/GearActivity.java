/*
 * Settings screen that shows and changes two stored choices in the "setting_data" group of
 * SettingStore: voice ("woman") and speed ("speed"), each written as 0 or 1. initViews reads both
 * values once and sets the paired checked and normal icons. onClick writes a new value and updates
 * the same icon pair, so the screen and the store agree. The screen can also delete all recordings
 * through RecordManager and open PrivacyActivity.
 */
package com.obvelin.learnenglish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvelin.learnenglish.audio.RecordManager;
import com.obvelin.learnenglish.util.SettingStore;

public class GearActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gear);
        initViews();
    }

    ImageView backButton;
    ImageView manSelect;
    ImageView womanSelect;
    ImageView normalSelect;
    ImageView lowSelect;
    TextView versionText;
    private void initViews(){
        backButton = findViewById(R.id.iv_back);
        findViewById(R.id.ll_delete).setOnClickListener(this);
        findViewById(R.id.ll_about).setOnClickListener(this);
        findViewById(R.id.ll_privacy).setOnClickListener(this);
        findViewById(R.id.ll_man).setOnClickListener(this);
        findViewById(R.id.ll_woman).setOnClickListener(this);
        findViewById(R.id.ll_nomal).setOnClickListener(this);
        findViewById(R.id.ll_low).setOnClickListener(this);
        manSelect  = findViewById(R.id.iv_man_select);
        versionText = findViewById(R.id.tv_version);
        versionText.setText("版本 1.0.0");
        womanSelect = findViewById(R.id.iv_woman_select);
        normalSelect = findViewById(R.id.iv_nomal_select);
        lowSelect = findViewById(R.id.iv_low_select);

        backButton.setOnClickListener(this);
        // Missing keys default to 0, so on first run the woman row and the normal-speed row show
        // as checked.
        int isWoman = SettingStore.getInstance().getInt(this, "setting_data", "woman", 0);

        int isLow = SettingStore.getInstance().getInt(this, "setting_data", "speed", 0);
        // A value of 0 checks the woman row; any other value checks the man row, which matches the
        // 1 that the ll_man click writes.
        if (isWoman == 0){
            manSelect.setImageResource(R.drawable.pay_normal);
            womanSelect.setImageResource(R.drawable.pay_checked);
        }else {
            manSelect.setImageResource(R.drawable.pay_checked);
            womanSelect.setImageResource(R.drawable.pay_normal);
        }
        // speed 0 checks the normal row; any nonzero value checks the low row.
        if (isLow == 0){
            normalSelect.setImageResource(R.drawable.pay_checked);
            lowSelect.setImageResource(R.drawable.pay_normal);
        }else {
            normalSelect.setImageResource(R.drawable.pay_normal);
            lowSelect.setImageResource(R.drawable.pay_checked);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.ll_delete:
                // Deletes every stored recording; the per-word "record" flags kept in SettingStore
                // are not changed here.
                RecordManager.getInstance().deleteAll();
                Toast.makeText(this,"已清空",Toast.LENGTH_LONG).show();
                break;
            // This row has no action.
            case R.id.ll_about:
                break;
            case R.id.ll_privacy:
                Intent intent = new Intent();
                intent.setClass(this,PrivacyActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_man:
                    // Choosing the man row stores woman=1, the value initViews reads back as a man
                    // selection.
                    SettingStore.getInstance().putInt(this,"setting_data","woman",1);
                    manSelect.setImageResource(R.drawable.pay_checked);
                    womanSelect.setImageResource(R.drawable.pay_normal);
                break;
            case R.id.ll_woman:
                SettingStore.getInstance().putInt(this,"setting_data","woman",0);
                manSelect.setImageResource(R.drawable.pay_normal);
                womanSelect.setImageResource(R.drawable.pay_checked);
                break;
            case R.id.ll_nomal:
                // speed 0 means normal and 1 means low, the same codes initViews checks.
                SettingStore.getInstance().putInt(this,"setting_data","speed",0);
                normalSelect.setImageResource(R.drawable.pay_checked);
                lowSelect.setImageResource(R.drawable.pay_normal);
                break;
            case R.id.ll_low:
                SettingStore.getInstance().putInt(this,"setting_data","speed",1);
                normalSelect.setImageResource(R.drawable.pay_normal);
                lowSelect.setImageResource(R.drawable.pay_checked);
                break;
        }
    }
}
