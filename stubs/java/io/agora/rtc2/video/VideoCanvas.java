/**
 * Stand-in for the video view binding of Agora's RTC SDK (io.agora.rtc:full-sdk): a plain view, how to fit the
 * picture in it, and whose picture it shows.
 */
package io.agora.rtc2.video;

import android.view.View;

public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;

    public VideoCanvas(View view, int renderMode, int uid) {
    }
}
