/**
 * Stand-in for the media recorder of Agora's RTC SDK (io.agora.rtc:full-sdk). No sound or picture passes through the
 * engine stand-in (RtcEngine), so there is nothing to record: starting fails (-1).
 */
package io.agora.rtc2;

public class AgoraMediaRecorder {
    public static final int CONTAINER_MP4 = 1;
    public static final int STREAM_TYPE_BOTH = 3;

    /** Where and what to record, for how long at most (ms), and how often to report (ms). */
    public static class MediaRecorderConfiguration {
        public MediaRecorderConfiguration(String storagePath, int containerFormat, int streamType, int maxDurationMs,
                                          int recorderInfoUpdateInterval) {
        }
    }

    public int startRecording(MediaRecorderConfiguration config) {
        return -1;
    }

    public int stopRecording() {
        return 0;
    }
}
