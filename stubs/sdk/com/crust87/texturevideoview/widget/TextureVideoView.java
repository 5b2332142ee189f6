// Stand-in for the TextureVideoView library's TextureVideoView: a View usable from XML that
// remembers the Uri given to setVideoURI and plays nothing (the app never starts playback). It
// draws a dark area with a white "play" triangle once a video is set, so a picked video shows.
package com.crust87.texturevideoview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

public class TextureVideoView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path triangle = new Path();
    private Uri videoUri;

    public TextureVideoView(Context context) {
        super(context);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (videoUri == null) {
            return;
        }
        canvas.drawColor(Color.rgb(0x21, 0x21, 0x21));
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(getWidth(), getHeight()) / 6f;
        triangle.reset();
        triangle.moveTo(cx - r * 0.6f, cy - r);
        triangle.lineTo(cx + r, cy);
        triangle.lineTo(cx - r * 0.6f, cy + r);
        triangle.close();
        paint.setColor(Color.WHITE);
        canvas.drawPath(triangle, paint);
    }
}
