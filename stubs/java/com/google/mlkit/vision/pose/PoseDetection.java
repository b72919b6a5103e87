/**
 * Stand-in for ML Kit pose detection's PoseDetection (com.google.mlkit:pose-detection, not served). The pose model
 * ships only with that library, so the client given here finds no body in any image: an empty Pose.
 */
package com.google.mlkit.vision.pose;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.pose.defaults.PoseDetectorOptions;

import java.util.Collections;

public final class PoseDetection {
    private PoseDetection() {
    }

    public static PoseDetector getClient(PoseDetectorOptions options) {
        return new PoseDetector() {
            private boolean closed;

            @Override
            public Task<Pose> process(InputImage image) {
                if (closed) {
                    return Tasks.forException(new IllegalStateException("detector closed"));
                }
                return Tasks.forResult(new Pose(Collections.<PoseLandmark>emptyList()));
            }

            @Override
            public void close() {
                closed = true;
            }
        };
    }
}
