/** Stand-in for ML Kit pose detection's PoseDetectorOptions (com.google.mlkit:pose-detection, not served): how poses are detected. */
package com.google.mlkit.vision.pose.defaults;

public final class PoseDetectorOptions {
    /** Frames of a stream, tracked from one to the next. */
    public static final int STREAM_MODE = 1;
    /** Single still images. */
    public static final int SINGLE_IMAGE_MODE = 2;
    private final int detectorMode;

    private PoseDetectorOptions(int detectorMode) {
        this.detectorMode = detectorMode;
    }

    public static final class Builder {
        private int detectorMode = STREAM_MODE;

        public Builder setDetectorMode(int mode) {
            this.detectorMode = mode;
            return this;
        }

        public PoseDetectorOptions build() {
            return new PoseDetectorOptions(detectorMode);
        }
    }
}
