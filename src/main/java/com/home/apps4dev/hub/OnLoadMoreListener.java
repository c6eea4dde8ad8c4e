/*
 * Declares a single no-argument callback, onLoadMore, for listeners to implement.
 */
package com.home.apps4dev.hub;

public interface OnLoadMoreListener {
    void onLoadMore();
}
