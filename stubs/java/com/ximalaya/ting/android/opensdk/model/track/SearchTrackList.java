/** Stand-in for the Ximalaya open SDK's SearchTrackList (not served by any registry): data from the Ximalaya server (none arrives here). */
package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;

public class SearchTrackList {
    private List<Track> tracks;
    private int totalCount;

    public List<Track> getTracks() {
        return tracks;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
