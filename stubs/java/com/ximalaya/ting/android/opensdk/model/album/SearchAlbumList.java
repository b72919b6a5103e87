/** Stand-in for the Ximalaya open SDK's SearchAlbumList (not served by any registry): data from the Ximalaya server (none arrives here). */
package com.ximalaya.ting.android.opensdk.model.album;

import java.util.List;

public class SearchAlbumList {
    private List<Album> albums;
    private int totalCount;

    public List<Album> getAlbums() {
        return albums;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
