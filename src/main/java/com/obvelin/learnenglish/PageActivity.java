/*
 * Study page that steps through a list of words and shows the current word's text, symbol and page
 * number. It plays the word's pronunciation, records the user's voice, plays that recording back
 * and toggles a favorite flag. Intent extras choose the list: the saved "favorite" or "search"
 * list in SettingStore, or a category from MApp.wordData. Three toggles (speech, recording and
 * playback) share the AudioPlayer and RecordManager singletons; each start first stops the other
 * two, and Next and Previous stop all three before moving. Speech starts on its own when the page
 * opens and after each page change.
 */
package com.obvelin.learnenglish;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obvelin.learnenglish.application.MApp;
import com.obvelin.learnenglish.audio.AudioPlayer;
import com.obvelin.learnenglish.audio.RecordManager;
import com.obvelin.learnenglish.util.SettingStore;

public class PageActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Index of currentItem in items; the navigation handlers keep it within 0 to items.size()-1.
     */
    int position;
    boolean isFavorite = false;
    boolean isSearch = false;
    JSONArray items;
    JSONObject currentItem;

    TextView nameText;
    TextView symbolText;
    TextView englishNameText;
    TextView pageNumberText;
    ImageView backButton;
    CheckBox favoriteCheck;

    ImageView recordAnim1;
    ImageView recordAnim2;

    Animatable recordAnimable1;
    Animatable recordAnimable2;

    ImageView recordButton;
    ImageView recordPlayButton;
    ImageView speakerButton;
    TextView preText;
    TextView nextText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        // "isFavorite" selects the stored "favorite" list and "isSearch" the stored "search" list.
        // Otherwise the category named by "name" is taken from MApp.wordData.
        isFavorite = getIntent().getBooleanExtra("isFavorite",false);
        isSearch = getIntent().getBooleanExtra("isSearch",false);
        if (isFavorite){
            position = getIntent().getIntExtra("position",0);
            items = (JSONArray) SettingStore.getInstance().getObject(this,"favorite",new JSONArray());
        }else if (isSearch){
            position = getIntent().getIntExtra("position",0);
            items = (JSONArray) SettingStore.getInstance().getObject(this,"search",new JSONArray());
        }else {
            String name = getIntent().getStringExtra("name");
            // A missing "position" extra opens the first word.
            position = getIntent().getIntExtra("position",0);
            items = MApp.wordData.getJSONArray(name);
        }
        // currentItem is the object held in the source list, so the flag changes below also change
        // that list's entry.
        currentItem = items.getJSONObject(position);
        initViews();
        bindData();
        updateNavigation();
        // Plays the current word as soon as the page opens.
        toggleSpeech();
    }

    private void updateNavigation(){
        if (position == 0){
            preText.setVisibility(View.GONE);
        }
        // With a single item, both the previous and next links are hidden.
        if (position>=items.size()-1){
            nextText.setVisibility(View.GONE);
        }
    }

    private void initViews(){
        backButton = findViewById(R.id.iv_back);
        favoriteCheck = findViewById(R.id.iv_favorite);
        backButton.setOnClickListener(this);
        favoriteCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // only react to changes made by the user, not by setChecked()
                if (!compoundButton.isPressed()){
                    return;
                }
                // Writes the flag both to the in-memory item and to SettingStore under the word's
                // musicName, so MainActivity loads it again on the next start.
                if (b){
                    currentItem.put("favorite",1);
                    SettingStore.getInstance().putInt(PageActivity.this,currentItem.getString("musicName"),"favorite",1);
                }else {
                    currentItem.put("favorite",0);
                    SettingStore.getInstance().putInt(PageActivity.this,currentItem.getString("musicName"),"favorite",0);
                }
            }
        });
        pageNumberText = findViewById(R.id.tv_page_number);
        nameText = findViewById(R.id.tv_name);
        englishNameText = findViewById(R.id.tv_english_name);
        symbolText = findViewById(R.id.tv_symbol);
        preText = findViewById(R.id.tv_pre);
        nextText = findViewById(R.id.tv_next);
        preText.setOnClickListener(this);
        nextText.setOnClickListener(this);
        recordAnim1 = findViewById(R.id.iv_recordAnimi);
        recordAnim2 = findViewById(R.id.iv_recordAnimi2);
        // These casts need the two ImageViews' drawables to be animated drawables.
        recordAnimable1 = (Animatable)recordAnim1.getDrawable();
        recordAnimable2 = (Animatable)recordAnim2.getDrawable();
        recordButton = findViewById(R.id.iv_record);
        recordButton.setOnClickListener(this);
        recordPlayButton = findViewById(R.id.iv_record_play);
        recordPlayButton.setOnClickListener(this);
        speakerButton = findViewById(R.id.iv_speaker);
        speakerButton.setOnClickListener(this);
        recordPlayButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                confirmDeleteRecord();
                // The long press is consumed, so releasing the finger delivers no click.
                return true;
            }
        });
    }

    private void confirmDeleteRecord(){
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage("确定要删除录音文件吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Deletes the word's recording, resets the in-memory "record" flag and restores
                // the plain play icon.
                RecordManager.getInstance().delete(currentItem.getString("musicName"));
                Toast.makeText(PageActivity.this,"已删除",Toast.LENGTH_LONG).show();
                currentItem.put("record",0);
                recordPlayButton.setImageResource(R.drawable.icon_play);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).create();
        dialog.show();
    }

    private void bindData(){
        // The page number is 1-based: position 2 of 10 items shows "3/10".
        pageNumberText.setText((position+1)+"/"+items.size());
        // The yellow play icon shows that this word has a recording.
        if (currentItem.getIntValue("record") == 1){
            recordPlayButton.setImageResource(R.drawable.icon_paly_hear_yellow);
        }else {
            recordPlayButton.setImageResource(R.drawable.icon_play);
        }
        if (currentItem.getIntValue("favorite")==1){
            favoriteCheck.setChecked(true);
        }else {
            favoriteCheck.setChecked(false);
        }
        nameText.setText(currentItem.getString("name"));
        englishNameText.setText(currentItem.getString("englishName"));
        symbolText.setText("["+currentItem.getString("symbol")+"]");
    }

    boolean speaking = false;
    /**
     * A second call while speaking acts as stop. The completion listener is held by the shared
     * AudioPlayer, so each start replaces the listener set before it. When the audio ends,
     * stopSpeech resets the icon.
     */
    private void toggleSpeech(){
        if (speaking){
            stopSpeech();
            return;
        }
        stopRecord();
        stopRecordPlay();
        speaking = true;
        // The animated drawable is set first and then started; stopSpeech replaces it with the
        // static horn icon.
        speakerButton.setImageResource(R.drawable.playanimi);
        ((Animatable)speakerButton.getDrawable()).start();
        AudioPlayer.getInstance().play(currentItem.getString("musicName"));
        AudioPlayer.getInstance().setCompletionListener(new AudioPlayer.CompletionListener() {
            @Override
            public void onCompletion() {
                stopSpeech();
            }
        });
    }

    private void stopSpeech(){
        AudioPlayer.getInstance().stop();
        // The instanceof check covers the case where the static icon is already shown, such as a
        // stop called from toggleRecordPlay while nothing was playing.
        if (speakerButton.getDrawable() instanceof Animatable){
            ((Animatable)speakerButton.getDrawable()).stop();
        }
        speakerButton.setImageResource(R.drawable.icon_play_horn_3);
        speaking = false;
    }

    boolean playingRecord = false;
    /**
     * Same toggle pattern as toggleSpeech, but it plays the user's own recording for this word.
     */
    private void toggleRecordPlay(){
        if (playingRecord){
            stopRecordPlay();
            return;
        }
        stopSpeech();
        stopRecord();
        playingRecord = true;
        recordPlayButton.setImageResource(R.drawable.playrecordanimi);
        ((Animatable)recordPlayButton.getDrawable()).start();
        AudioPlayer.getInstance().playRecord(currentItem.getString("musicName"));
        AudioPlayer.getInstance().setCompletionListener(new AudioPlayer.CompletionListener() {
            @Override
            public void onCompletion() {
                stopRecordPlay();
            }
        });
    }

    private void stopRecordPlay(){
        AudioPlayer.getInstance().stop();
        // Shows the yellow icon only when AudioPlayer reports a recording for this word; otherwise
        // it shows the plain play icon.
        if (AudioPlayer.getInstance().hasRecord(currentItem.getString("musicName"))){
            if (recordPlayButton.getDrawable() instanceof Animatable){
                ((Animatable)recordPlayButton.getDrawable()).stop();
            }

            recordPlayButton.setImageResource(R.drawable.icon_paly_hear_yellow);
        }else {
            recordPlayButton.setImageResource(R.drawable.icon_play);
        }
        playingRecord = false;
    }

    boolean recording = false;
    /**
     * Records into MApp.recordDir under the word's musicName, and stores "record" = 1 in
     * SettingStore as soon as recording starts.
     */
    private void toggleRecord(){
        if (recording){
            stopRecord();
            return;
        }
        stopSpeech();
        stopRecordPlay();
        recording = true;
        recordButton.setImageResource(R.drawable.icon_prep_btn_accomplish);

        recordAnim1.setVisibility(View.VISIBLE);
        recordAnim2.setVisibility(View.VISIBLE);

        recordAnimable1.start();
        recordAnimable2.start();

        // If RecordManager is already recording even though this page's flag was false, the call
        // stops that recording instead of starting a new one.
        if (!RecordManager.getInstance().isRecording()){
            RecordManager.getInstance().setOutput(MApp.recordDir,currentItem.getString("musicName"));
            RecordManager.getInstance().prepare();
            RecordManager.getInstance().start();
            SettingStore.getInstance().putInt(this,currentItem.getString("musicName"),"record",1);
        }else {
            stopRecord();
        }
    }

    /**
     * The other start methods and page changes all call this, so it asks RecordManager to stop
     * even when nothing is recording.
     */
    private void stopRecord(){
        RecordManager.getInstance().stop();
        recordAnimable1.stop();
        recordAnimable2.stop();
        recordAnim1.setVisibility(View.INVISIBLE);
        recordAnim2.setVisibility(View.INVISIBLE);
        recordButton.setImageResource(R.drawable.icon_prep_btn_voice);
        recordPlayButton.setImageResource(R.drawable.icon_paly_hear_yellow);
        recording = false;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.iv_record:
                toggleRecord();
                break;
            case R.id.iv_record_play:
                toggleRecordPlay();
                break;
            case R.id.iv_speaker:
                toggleSpeech();
                break;
            case R.id.tv_next:
                stopSpeech();
                stopRecord();
                stopRecordPlay();
                // Example with 5 items at position 3: Next gives 4, which is >= 4, so the position
                // stays at 4 and Next is hidden; because 4 > 0, Previous is shown.
                position += 1;
                if (position>=items.size()-1){
                    position = items.size()-1;
                    nextText.setVisibility(View.GONE);
                }
                if (position>0){
                    preText.setVisibility(View.VISIBLE);
                }
                currentItem = items.getJSONObject(position);
                bindData();
                toggleSpeech();
                break;
            case R.id.tv_pre:
                stopSpeech();
                stopRecord();
                stopRecordPlay();
                // Example from position 1: Previous gives 0, hides Previous, and shows Next when
                // there are at least 2 items.
                position -= 1;
                if (position <= 0){
                    position = 0;
                    preText.setVisibility(View.GONE);
                }
                if (position<items.size()-1){
                    nextText.setVisibility(View.VISIBLE);
                }
                currentItem = items.getJSONObject(position);
                bindData();
                toggleSpeech();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // Releases the microphone and the shared player, and drops this page's completion listener.
    @Override
    protected void onDestroy() {
        RecordManager.getInstance().stop();
        AudioPlayer.getInstance().stop();
        AudioPlayer.getInstance().setCompletionListener(null);
        super.onDestroy();
    }
}
