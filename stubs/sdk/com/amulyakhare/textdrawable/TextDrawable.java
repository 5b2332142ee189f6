// Stand-in for the TextDrawable library's TextDrawable: a Drawable that fills its bounds with a
// colour (a circle after round(), else a rectangle), with an optional border in a darker shade
// (withBorder, in pixels) and the text centred in white. It has no intrinsic size, so an
// ImageView stretches it to the view. Built with
// TextDrawable.builder().beginConfig().withBorder(n).endConfig().round().build(text, color).
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Extends Drawable directly, whereas the library's TextDrawable is a ShapeDrawable.
 */
public class TextDrawable extends Drawable {

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private int borderWidth;
        private boolean round;

        private Builder() {
        }

        public Builder beginConfig() {
            return this;
        }

        public Builder withBorder(int thickness) {
            borderWidth = Math.max(0, thickness);
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public Builder round() {
            round = true;
            return this;
        }

        public TextDrawable build(String text, int color) {
            return new TextDrawable(text, color, borderWidth, round);
        }
    }

    private final String text;
    private final boolean round;
    private final int borderWidth;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(String text, int color, int borderWidth, boolean round) {
        this.text = text == null ? "" : text;
        this.round = round;
        this.borderWidth = borderWidth;
        fillPaint.setColor(color);
        borderPaint.setColor(Color.rgb((int) (Color.red(color) * 0.9f), (int) (Color.green(color) * 0.9f),
                (int) (Color.blue(color) * 0.9f)));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Always the default typeface; the library's builder defaults to a light sans-serif font
        // and can set others.
        textPaint.setTypeface(Typeface.DEFAULT);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        RectF area = new RectF(bounds);
        if (round) {
            canvas.drawOval(area, fillPaint);
        } else {
            canvas.drawRect(area, fillPaint);
        }
        if (borderWidth > 0) {
            area.inset(borderWidth / 2f, borderWidth / 2f);
            if (round) {
                canvas.drawOval(area, borderPaint);
            } else {
                canvas.drawRect(area, borderPaint);
            }
        }
        textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
