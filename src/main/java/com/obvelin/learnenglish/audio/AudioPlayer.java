/*
 * Keeps a single MediaPlayer that each play call releases and replaces, so a new sound always cuts
 * off the previous one. Asset paths are built from two ints kept in the "setting_data"
 * preferences. Recordings are found through RecordManager's file naming. The one completion
 * listener, set by the caller, is attached to every new player, and failures are only logged.
 */
package com.obvelin.learnenglish.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.obvelin.learnenglish.application.MApp;
import com.obvelin.learnenglish.util.LogUtil;
import com.obvelin.learnenglish.util.SettingStore;

import java.io.IOException;

/**
 * Plays one sound at a time: a word's audio from assets/audio/{voice}_{speed}/, or its recording.
 */
public class AudioPlayer {
    public interface CompletionListener {
        void onCompletion();
    }

    private static final AudioPlayer instance = new AudioPlayer();
    private MediaPlayer player;
    private CompletionListener completionListener;

    public static AudioPlayer getInstance() {
        return instance;
    }

    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    /** Plays the word's audio in the voice ("woman": 0 the woman's) and speed ("speed": 0 normal) GearActivity keeps. */
    public void play(String musicName) {
        Context context = MApp.instance;
        // Any stored value other than 0 selects man or low; for example woman=1 and speed=0 read
        // audio/man_normal/{name}.ogg.
        String voice = SettingStore.getInstance().getInt(context, "setting_data", "woman", 0) == 0 ? "woman" : "man";
        String speed = SettingStore.getInstance().getInt(context, "setting_data", "speed", 0) == 0 ? "normal" : "low";
        // The descriptor is closed when setDataSource returns, which MediaPlayer allows because it
        // does not need the descriptor afterwards.
        try (AssetFileDescriptor fd = context.getAssets().openFd("audio/" + voice + "_" + speed + "/" + musicName + ".ogg")) {
            newPlayer().setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            start();
        } catch (IOException e) {
            LogUtil.log("AudioPlayer", "play " + musicName + " failed: " + e);
        }
    }

    public void playRecord(String musicName) {
        try {
            // Plays {recordDir}/{name}.amr; if the file is missing, setDataSource or prepare
            // throws and the error is only logged.
            newPlayer().setDataSource(RecordManager.file(musicName).getPath());
            start();
        } catch (IOException e) {
            LogUtil.log("AudioPlayer", "playRecord " + musicName + " failed: " + e);
        }
    }

    public boolean hasRecord(String musicName) {
        return RecordManager.file(musicName).exists();
    }

    /**
     * release frees the native player, and clearing the field makes a second stop do nothing.
     */
    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private MediaPlayer newPlayer() {
        // Always releases the current player first, so two players never exist at once.
        stop();
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            }
        });
        return player;
    }

    private void start() throws IOException {
        // prepare blocks until the player is ready, so start can follow it directly.
        player.prepare();
        player.start();
    }
}
