/*
 * Declares one callback, onIndexChanged, that receives an int index.
 */
package com.welderex.wear;

public interface IndexListener {

    void onIndexChanged(int index);
}
