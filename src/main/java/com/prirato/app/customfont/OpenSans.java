/*
 * Holds one lazily loaded font for the custom widgets. The first getInstance call creates the
 * instance and reads the typeface from assets, and each later call returns that same instance.
 * Both overloads lock on the class, so two threads cannot load the font twice. Whichever overload
 * runs first picks the font file; after that, the style argument is no longer read.
 */
package com.prirato.app.customfont;

import android.content.Context;
import android.graphics.Typeface;

public class OpenSans {
    private static Typeface typeface;

    private static OpenSans instance;

    public static OpenSans getInstance(Context context) {
        synchronized (OpenSans.class) {
            if (instance == null) {
                instance = new OpenSans();
                // The asset is read only inside the null check, so the file is opened once for the
                // whole process.
                typeface = Typeface.createFromAsset(context.getResources()
                        .getAssets(), "fonts/Gotham-Book.ttf");
            }
            return instance;
        }
    }

    public static OpenSans getInstance(Context context, int style) {
        synchronized (OpenSans.class) {
            if (instance == null) {
                instance = new OpenSans();

                if(style == 0){
                    typeface = Typeface.createFromAsset(context.getResources()
                            .getAssets(), "fonts/Gotham-Book.ttf");
                }else{
                    typeface = Typeface.createFromAsset(context.getResources()
                            .getAssets(), "fonts/Gotham-Bold.ttf");
                }


            }
            return instance;
        }
    }

    /**
     * Returns the static typeface shared by all callers; it is set once any getInstance call has
     * run.
     */
    public Typeface getTypeFace() {
        return typeface;
    }
}
