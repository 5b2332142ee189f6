/*
 * A TextView that sets the shared OpenSans typeface without a style argument in each constructor,
 * so the face is used exactly as it was loaded.
 */
package com.prirato.app.customfont;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class Light extends TextView {
    public Light(Context context) {
        super(context);
        setTypeface(OpenSans.getInstance(context).getTypeFace());
    }

    public Light(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(OpenSans.getInstance(context).getTypeFace());
    }

    public Light(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(OpenSans.getInstance(context).getTypeFace());
    }
}
