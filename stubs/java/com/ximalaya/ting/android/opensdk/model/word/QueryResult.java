/** Stand-in for the Ximalaya open SDK's QueryResult (not served by any registry): data from the Ximalaya server (none arrives here). */
package com.ximalaya.ting.android.opensdk.model.word;

public class QueryResult {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}
