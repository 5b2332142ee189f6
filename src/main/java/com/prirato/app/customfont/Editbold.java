/*
 * An EditText whose constructors each apply the typeface shared through OpenSans with the bold
 * style; TextView synthesizes bold when the loaded face is not bold itself.
 */
package com.prirato.app.customfont;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class Editbold extends EditText {
    public Editbold(Context context) {
        super(context);
        setTypeface(OpenSans.getInstance(context).getTypeFace(), Typeface.BOLD);
    }

    public Editbold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(OpenSans.getInstance(context).getTypeFace(), Typeface.BOLD);
    }

    public Editbold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(OpenSans.getInstance(context).getTypeFace(), Typeface.BOLD);
    }
}
