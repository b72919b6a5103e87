/** Stand-in for the pose SDK's AnalysisListener (not served by any registry): told the size of the analysed frames. */
package vision.pose.sdk.camera.core.listener;

public interface AnalysisListener {
    /** Width and height as seen upright; flip when the image is mirrored (front lens). */
    void onFrameSize(int width, int height, boolean flip);
}
