/*
 * Spinner that reports a selection even when the chosen position equals the current one. Before
 * each setSelection, it sets AdapterView's private mOldSelectedPosition to -1 by reflection, so
 * the change check sees a different old position and notifies the listener.
 */
package com.prirato.app.Controls;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Spinner;

import java.lang.reflect.Field;

public class SpinnerReselect extends Spinner{

    public SpinnerReselect(Context context) {
        super(context);
    }

    public SpinnerReselect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpinnerReselect(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // always treat this as a completely new selection, all items are valid!
        ignoreOldSelectionByReflection();
        super.setSelection(position, animate);
    }


    private void ignoreOldSelectionByReflection() {
        try {
            // The three hops go from SpinnerReselect through Spinner and AbsSpinner to
            // AdapterView, which declares the field; this count holds only while the runtime class
            // is SpinnerReselect itself.
            Field field = this.getClass().getSuperclass().getSuperclass().getSuperclass()
                    .getDeclaredField("mOldSelectedPosition");
            field.setAccessible(true);
            field.setInt(this, -1);
        } catch (Exception e) {
            // On any failure the exception is only logged and the plain Spinner selection runs, so
            // reselecting the current item then goes unreported.
            Log.d("Exception Private", "ex", e);
        }
    }

    @Override
    public void setSelection(int position) {
        // always treat this as a completely new selection, all items are valid!
        ignoreOldSelectionByReflection();
        super.setSelection(position);
    }
}
