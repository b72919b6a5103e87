package com.evdevan.xun.utils;

import android.media.MediaRecorder;

import com.evdevan.xun.BralalorApp;

import java.io.File;

/** One voice recording at a time (AMR, as the watch plays it) into the app's record folder. */
public class RecordManager {
    private static RecordManager instance;
    private MediaRecorder recorder;
    private File file;

    public static synchronized RecordManager getInstance() {
        if (instance == null) {
            instance = new RecordManager();
        }
        return instance;
    }

    /** Starts a new recording (a recording still running is dropped). */
    public synchronized void startRecord() {
        cancelRecord();
        file = new File(BralalorApp.recordDir(), BralalorApp.newRecordName());
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getPath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            LogUtil.e("startRecord failed", e);
            release();
            file = null;
        }
    }

    /** Ends the recording; its file, or null when nothing was recorded. */
    public synchronized File stopRecord() {
        if (recorder == null) {
            return null;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // too short to hold any sound
            release();
            if (file != null) file.delete();
            file = null;
            return null;
        }
        release();
        File done = file;
        file = null;
        return done;
    }

    /** Ends the recording and deletes it. */
    public synchronized void cancelRecord() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
                // nothing recorded yet
            }
            release();
        }
        if (file != null) {
            file.delete();
            file = null;
        }
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
