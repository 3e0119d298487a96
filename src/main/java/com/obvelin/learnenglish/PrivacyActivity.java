/*
 * Inflates the privacy layout, reads no extras and keeps no state; the only action is closing the
 * screen from its back icon.
 */
package com.obvelin.learnenglish;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Shows the privacy text.
 */
public class PrivacyActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        // This activity is the back icon's listener, so onClick below only has to check that one
        // id.
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }
}
