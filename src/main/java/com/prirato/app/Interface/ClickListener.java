/*
 * Callback contract for a click or long click on a list item position.
 */
package com.prirato.app.Interface;

import android.view.View;

public interface ClickListener {
    void onClick(View view, int position);
    void onLongClick(View view, int position);
}
