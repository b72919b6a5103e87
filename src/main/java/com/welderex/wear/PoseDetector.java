package com.welderex.wear;

import android.app.Activity;

import androidx.camera.core.ImageProxy;

import com.zenritec.ai.sport.model.HumanPoint;

import java.util.concurrent.ConcurrentHashMap;

import vision.pose.sdk.camera.core.listener.AnalysisListener;

/**
 * Finds the body in camera frames. analyze reads one frame, finishFrame releases it once every
 * user of the frame is done, getPosePoints gives the last frame's points (landmark index -> point
 * as a share 0..1 of the upright frame's width and height).
 */
public abstract class PoseDetector {

    protected final ConcurrentHashMap<Integer, HumanPoint> posePoints = new ConcurrentHashMap<>();

    public abstract void analyze(ImageProxy imageProxy, AnalysisListener listener, Activity activity,
                                 boolean isFront, boolean isPortrait);

    public abstract void finishFrame();

    public abstract void close();

    public ConcurrentHashMap<Integer, HumanPoint> getPosePoints() {
        return posePoints;
    }
}
