// Stand-in for the PhotoView library's PhotoView: an ImageView usable from XML that shows its
// image fitted in the view (FIT_CENTER unless the layout sets a scaleType). The pinch and
// double-tap zoom of the real widget is not provided.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
