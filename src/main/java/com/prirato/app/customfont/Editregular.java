/*
 * An EditText whose constructors each apply the typeface shared through OpenSans with the normal
 * style, for fields made in code or inflated from XML with attributes.
 */
package com.prirato.app.customfont;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class Editregular extends EditText {
    public Editregular(Context context) {
        super(context);
        setTypeface(OpenSans.getInstance(context).getTypeFace(), Typeface.NORMAL);
    }

    public Editregular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(OpenSans.getInstance(context).getTypeFace(), Typeface.NORMAL);
    }

    public Editregular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(OpenSans.getInstance(context).getTypeFace(), Typeface.NORMAL);
    }
}
