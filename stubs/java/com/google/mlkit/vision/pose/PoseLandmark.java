/** Stand-in for ML Kit pose detection's PoseLandmark (com.google.mlkit:pose-detection, not served): one body point of a pose. */
package com.google.mlkit.vision.pose;

import com.google.mlkit.vision.common.PointF3D;

public final class PoseLandmark {
    private final int landmarkType;
    private final PointF3D position3D;

    public PoseLandmark(int landmarkType, PointF3D position3D) {
        this.landmarkType = landmarkType;
        this.position3D = position3D;
    }

    /** Which body point: 0 nose ... 11/12 shoulders, 23/24 hips, 27/28 ankles ... 32. */
    public int getLandmarkType() {
        return landmarkType;
    }

    /** Position in the upright image's pixels; z in about the scale of x. */
    public PointF3D getPosition3D() {
        return position3D;
    }
}
