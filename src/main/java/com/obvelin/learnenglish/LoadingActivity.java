/*
 * Splash screen that moves to MainActivity only after a remote JSON config allows it. On Android
 * 6.0 (M) and later it first asks for storage, Wi-Fi-state and audio-recording permissions; below
 * M it goes straight to the config check. The config is fetched on a background thread, and
 * MainActivity opens only if the config's "xk" value is nonzero. If the value is 0, or the first
 * permission is refused, the activity stays on this screen.
 */
package com.obvelin.learnenglish;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.obvelin.learnenglish.net.JsonFetcher;
import com.obvelin.learnenglish.util.LogUtil;
import com.obvelin.learnenglish.util.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

public class LoadingActivity extends AppCompatActivity {

    LinearLayout bottomLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        bottomLayout = findViewById(R.id.app_bottom);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            requestStoragePermissions();
        }else {
            checkAndEnter();
        }
    }

    // Enters the main screen only when the remote config's "xk" flag is not 0
    private void checkAndEnter(){
        // The network fetch runs off the main thread; starting MainActivity is posted back to the
        // UI thread with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject object = JsonFetcher.fetch("https://appconfig.example/learnEnglish/xk.json");
                // getIntValue returns 0 for a missing key, so a config without "xk" also keeps the
                // user on this screen.
                int xk = object.getIntValue("xk");
                if (xk == 0){
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(LoadingActivity.this,MainActivity.class));
                        LoadingActivity.this.finish();
                    }
                });
            }
        }).start();
    }
    private List<String> permissions;
    private void requestStoragePermissions(){
        permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.ACCESS_WIFI_STATE);
        permissions.add(Manifest.permission.RECORD_AUDIO);

        // If all four permissions are already granted, the system dialog is skipped.
        if (PermissionUtil.hasPermissions(this,permissions)){
            checkAndEnter();
        }else {
            String[] names = new String[permissions.size()];
            for (int i=0;i<names.length;i++){
                names[i] = permissions.get(i);
            }
            // Request code 100 is the value that onRequestPermissionsResult matches.
            ActivityCompat.requestPermissions(this, names,100);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 100:
                LogUtil.log("wyn","onRequestPermissionsResult"+permissions);
                // Only the first result decides whether to continue; that is READ_EXTERNAL_STORAGE
                // in the order built above.
                if (grantResults.length >0&& grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    checkAndEnter();
                }
                break;
        }
    }
}
