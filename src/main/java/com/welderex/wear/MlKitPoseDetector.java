package com.welderex.wear;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.Image;

import androidx.camera.core.ImageProxy;

import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.common.PointF3D;
import com.google.mlkit.vision.pose.Pose;
import com.google.mlkit.vision.pose.PoseDetection;
import com.google.mlkit.vision.pose.PoseLandmark;
import com.google.mlkit.vision.pose.defaults.PoseDetectorOptions;
import com.zenritec.ai.sport.model.HumanPoint;

import vision.pose.sdk.camera.core.listener.AnalysisListener;

/**
 * PoseDetector over ML Kit pose detection. Each frame is detected on the analysis thread, waiting
 * for the result, so the frame's points are ready when analyze returns; on the front lens x is
 * mirrored to match the mirrored preview. The four display flags (likelihood, z visualisation,
 * z rescaling, classification) concern drawing, which this detector does not do.
 */
public class MlKitPoseDetector extends PoseDetector {

    private final com.google.mlkit.vision.pose.PoseDetector detector;
    private ImageProxy frame;

    public MlKitPoseDetector(Context context, PoseDetectorOptions options, boolean showInFrameLikelihood,
                             boolean visualizeZ, boolean rescaleZ, boolean runClassification, boolean isStreamMode) {
        detector = PoseDetection.getClient(options);
    }

    @SuppressLint("UnsafeOptInUsageError")
    @Override
    public void analyze(ImageProxy imageProxy, AnalysisListener listener, Activity activity, boolean isFront,
                        boolean isPortrait) {
        frame = imageProxy;
        Image image = imageProxy.getImage();
        if (image == null) {
            return;
        }
        int rotation = imageProxy.getImageInfo().getRotationDegrees();
        boolean sideways = rotation == 90 || rotation == 270;
        float width = sideways ? imageProxy.getHeight() : imageProxy.getWidth();
        float height = sideways ? imageProxy.getWidth() : imageProxy.getHeight();
        try {
            Pose pose = Tasks.await(detector.process(InputImage.fromMediaImage(image, rotation)));
            posePoints.clear();
            for (PoseLandmark landmark : pose.getAllPoseLandmarks()) {
                PointF3D p = landmark.getPosition3D();
                float x = p.getX() / width;
                posePoints.put(landmark.getLandmarkType(),
                        new HumanPoint(isFront ? 1 - x : x, p.getY() / height, p.getZ() / width));
            }
        } catch (Exception e) {
            posePoints.clear();
        }
    }

    @Override
    public void finishFrame() {
        if (frame != null) {
            frame.close();
            frame = null;
        }
    }

    @Override
    public void close() {
        detector.close();
        posePoints.clear();
    }
}
