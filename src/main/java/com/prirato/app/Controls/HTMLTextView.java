package com.prirato.app.Controls;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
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
     * Text present at construction (a layout's android:text) and text set later are parsed as HTML
     * by setText; text already parsed (a Spanned) is shown as it is.
     */
    private void init(){
        setText(Html.fromHtml(getText().toString()));
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text == null || text instanceof Spanned ? text : Html.fromHtml(text.toString()), type);
    }
}
