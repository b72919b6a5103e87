package com.welderex.wear;

/**
 * Asked for the next page when a list has scrolled to its end.
 */
public interface LoadMoreListener {

    void onLoadMore();
}
