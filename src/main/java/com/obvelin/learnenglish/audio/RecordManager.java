/*
 * Wraps one MediaRecorder through setOutput, prepare, start and stop, which must be called in that
 * order. The recording flag tracks whether start ran, so stop never calls MediaRecorder.stop on a
 * recorder that was only prepared. The static file method is the naming rule for recordings,
 * shared with AudioPlayer.
 */
package com.obvelin.learnenglish.audio;

import android.media.MediaRecorder;

import com.obvelin.learnenglish.application.MApp;
import com.obvelin.learnenglish.util.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone to {dir}/{name}.amr, one recording at a time, and deletes recordings.
 */
public class RecordManager {
    private static final RecordManager instance = new RecordManager();
    private MediaRecorder recorder;
    private File output;
    /**
     * True only between start and stop.
     */
    private boolean recording;

    public static RecordManager getInstance() {
        return instance;
    }

    // The recording of a word in MApp.recordDir.
    static File file(String name) {
        return new File(MApp.recordDir, name + ".amr");
    }

    /**
     * Must be called before prepare, which reads output.
     */
    public void setOutput(String dir, String name) {
        output = new File(dir, name + ".amr");
    }

    public void prepare() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // Source, format and encoder are set before the output file, the order MediaRecorder
        // requires.
        recorder.setOutputFile(output.getPath());
        try {
            recorder.prepare();
        } catch (IOException e) {
            LogUtil.log("RecordManager", "prepare failed: " + e);
        }
    }

    public void start() {
        recorder.start();
        recording = true;
    }

    /** Stops and releases the recorder; does nothing when none was prepared. */
    public void stop() {
        if (recorder == null) {
            return;
        }
        // Calling stop on a recorder that never started would throw, so it runs only after start.
        if (recording) {
            recorder.stop();
        }
        recorder.release();
        recorder = null;
        recording = false;
    }

    public boolean isRecording() {
        return recording;
    }

    public void delete(String name) {
        file(name).delete();
    }

    public void deleteAll() {
        // Deletes every file in the folder, not just the .amr ones.
        for (File file : new File(MApp.recordDir).listFiles()) {
            file.delete();
        }
    }
}
