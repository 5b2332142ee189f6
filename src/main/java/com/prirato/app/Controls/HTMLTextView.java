package com.prirato.app.Controls;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class HTMLTextView extends TextView {
    public HTMLTextView(Context context) {
        super(context);
        init();
    }

    public HTMLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Only text present at construction (a layout's android:text) is parsed, so later setText calls
     * are shown as given.
     */
    private void init(){
        setText(Html.fromHtml(getText().toString()));
    }
}
