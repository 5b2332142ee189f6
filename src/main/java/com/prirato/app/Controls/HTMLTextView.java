package com.prirato.app.Controls;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

public class HTMLTextView extends TextView {
    public HTMLTextView(Context context) {
        super(context);
        init();
    }

    /**
     * Only text present at construction is parsed, so later setText calls are shown as given.
     */
    private void init(){
        setText(Html.fromHtml(getText().toString()));
    }
}
