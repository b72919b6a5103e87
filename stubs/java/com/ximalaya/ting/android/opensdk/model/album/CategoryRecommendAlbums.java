/** Stand-in for the Ximalaya open SDK's CategoryRecommendAlbums (not served by any registry): data from the Ximalaya server (none arrives here). */
package com.ximalaya.ting.android.opensdk.model.album;

import java.util.List;

public class CategoryRecommendAlbums {
    private List<Album> albumList;

    public List<Album> getAlbumList() {
        return albumList;
    }
}
