/** Stand-in for the Ximalaya open SDK's SuggestWords (not served by any registry): data from the Ximalaya server (none arrives here). */
package com.ximalaya.ting.android.opensdk.model.word;

import java.util.List;

public class SuggestWords {
    private List<QueryResult> keyWordList;

    public List<QueryResult> getKeyWordList() {
        return keyWordList;
    }
}
