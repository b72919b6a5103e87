/*
 * Single-method callback that is handed an UpdateResult object.
 */
package com.welderex.wear;

public interface ResultListener {
    public void onResult(UpdateResult result);
}
