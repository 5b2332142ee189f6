/*
 * A TextView whose constructors each apply the typeface shared through OpenSans with the normal
 * style, so text made in code or inflated from XML with attributes uses one font.
 */
package com.prirato.app.customfont;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class Regular extends TextView {
	public Regular(Context context) {
		super(context);
		setTypeface(OpenSans.getInstance(context).getTypeFace(), Typeface.NORMAL);
	}

	public Regular(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(OpenSans.getInstance(context).getTypeFace(), Typeface.NORMAL);
	}

	public Regular(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setTypeface(OpenSans.getInstance(context).getTypeFace(), Typeface.NORMAL);
	}
}
