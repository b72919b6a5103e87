/**
 * Stand-in for the recorded stream of Agora's RTC SDK (io.agora.rtc:full-sdk): a user's stream in a channel.
 */
package io.agora.rtc2;

public class RecorderStreamInfo {
    public RecorderStreamInfo(String channelId, int uid) {
    }
}
