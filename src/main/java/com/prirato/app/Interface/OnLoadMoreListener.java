/*
 * Callback contract with one method, fired to request more data.
 */
package com.prirato.app.Interface;

public interface OnLoadMoreListener {
    void onLoadMore();
}
