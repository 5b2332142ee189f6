/*
 * A TextView whose constructors each apply the typeface shared through OpenSans with the bold
 * style, for views built in code or inflated from XML; setTypeface with a style synthesizes bold
 * when the face itself is not bold.
 */
package com.prirato.app.customfont;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class Bold extends TextView {
    public Bold(Context context) {
        super(context);
        setTypeface(OpenSans.getInstance(context).getTypeFace(), Typeface.BOLD);
    }

    public Bold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(OpenSans.getInstance(context).getTypeFace(), Typeface.BOLD);
    }

    public Bold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(OpenSans.getInstance(context).getTypeFace(), Typeface.BOLD);
    }
}
