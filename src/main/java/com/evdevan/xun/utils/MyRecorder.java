package com.evdevan.xun.utils;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.evdevan.xun.BralalorApp;

import java.io.File;

/** The voice message recorder (AMR) of the chat and SOS screens, with the loudness for the record animation. */
public class MyRecorder {
    private static MyRecorder instance;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    public boolean isRecording;
    private MediaRecorder recorder;
    private File file;
    private VolumeListener volumeListener;

    /** The loudness now, in dB (0..about 90), every 100 ms while the volume task runs. */
    public interface VolumeListener {
        void onChange(double volume);
    }

    private final Runnable volumeTask = new Runnable() {
        @Override
        public void run() {
            if (recorder != null && volumeListener != null) {
                int amp = recorder.getMaxAmplitude();
                volumeListener.onChange(amp > 1 ? 20 * Math.log10(amp) : 0);
            }
            MAIN.postDelayed(this, 100);
        }
    };

    public static synchronized MyRecorder getInstance() {
        if (instance == null) {
            instance = new MyRecorder();
        }
        return instance;
    }

    public void setVolumeListener(VolumeListener listener) {
        volumeListener = listener;
    }

    public void startVolumeTask() {
        MAIN.removeCallbacks(volumeTask);
        MAIN.post(volumeTask);
    }

    public void stopVolumeTask() {
        MAIN.removeCallbacks(volumeTask);
    }

    public synchronized void startRecorder(BralalorApp app) {
        cancelRecorder();
        file = new File(BralalorApp.recordDir(), BralalorApp.newRecordName());
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getPath());
            recorder.prepare();
            recorder.start();
            isRecording = true;
        } catch (Exception e) {
            LogUtil.e("startRecorder failed", e);
            release();
            file = null;
        }
    }

    /** Ends the recording; its file, or null when nothing was recorded. */
    public synchronized File endRecorder() {
        stopVolumeTask();
        if (recorder == null) return null;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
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

    public synchronized void cancelRecorder() {
        stopVolumeTask();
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
        isRecording = false;
    }
}
