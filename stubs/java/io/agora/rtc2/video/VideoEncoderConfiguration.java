/**
 * Stand-in for the video encoding settings of Agora's RTC SDK (io.agora.rtc:full-sdk): the picture's size, frame
 * rate, bitrate and orientation. The engine stand-in (RtcEngine) reports the size to those who get the picture.
 */
package io.agora.rtc2.video;

public class VideoEncoderConfiguration {

    /** Frame rates in frames per second, from the lowest. */
    public enum FRAME_RATE {
        FRAME_RATE_FPS_10(10), FRAME_RATE_FPS_15(15), FRAME_RATE_FPS_24(24), FRAME_RATE_FPS_30(30), FRAME_RATE_FPS_60(60);

        private final int value;

        FRAME_RATE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ORIENTATION_MODE {
        ORIENTATION_MODE_FIXED_PORTRAIT
    }

    public static class VideoDimensions {
        public int width;
        public int height;

        public VideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public VideoDimensions dimensions;

    public VideoEncoderConfiguration(VideoDimensions dimensions, FRAME_RATE frameRate, int bitrate,
                                     ORIENTATION_MODE orientationMode) {
        this.dimensions = dimensions;
    }
}
