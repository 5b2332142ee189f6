/*
 * A Button whose constructors each apply the typeface shared through OpenSans with the normal
 * style, so buttons made in code or inflated from XML with attributes get the same font.
 */
package com.prirato.app.customfont;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class Button_Regular extends Button {
    public Button_Regular(Context context) {
        super(context);
        setTypeface(OpenSans.getInstance(context).getTypeFace(), Typeface.NORMAL);
    }

    public Button_Regular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(OpenSans.getInstance(context).getTypeFace(), Typeface.NORMAL);
    }

    public Button_Regular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(OpenSans.getInstance(context).getTypeFace(), Typeface.NORMAL);
    }
}
