/** Stand-in for the Ximalaya open SDK's LastPlayTrackList (not served by any registry): data from the Ximalaya server (none arrives here). */
package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;

public class LastPlayTrackList {
    private List<Track> tracks;

    public List<Track> getTracks() {
        return tracks;
    }
}
