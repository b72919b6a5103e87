/** Stand-in for the Ximalaya open SDK's SubordinatedAlbum (not served by any registry): the album a track belongs to. */
package com.ximalaya.ting.android.opensdk.model.album;

public class SubordinatedAlbum {
    private long id;
    private long albumId;
    private String albumTitle;

    public long getId() {
        return id;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }
}
