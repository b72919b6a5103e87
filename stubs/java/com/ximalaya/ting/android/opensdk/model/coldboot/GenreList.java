/** Stand-in for the Ximalaya open SDK's GenreList (not served by any registry): data from the Ximalaya server (none arrives here). */
package com.ximalaya.ting.android.opensdk.model.coldboot;

import java.util.List;

public class GenreList {
    private List<String> genreList;

    public List<String> getGenreList() {
        return genreList;
    }
}
