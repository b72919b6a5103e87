/** Stand-in for ML Kit pose detection's Pose (com.google.mlkit:pose-detection, not served): the body points found in one image. */
package com.google.mlkit.vision.pose;

import java.util.ArrayList;
import java.util.List;

public final class Pose {
    private final List<PoseLandmark> landmarks;

    public Pose(List<PoseLandmark> landmarks) {
        this.landmarks = new ArrayList<>(landmarks);
    }

    public List<PoseLandmark> getAllPoseLandmarks() {
        return landmarks;
    }
}
