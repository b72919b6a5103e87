package com.welderex.wear;

/**
 * What a fragment hands back to its host screen (set with the fragment's setCallback).
 */
public interface FragmentListener {
}
