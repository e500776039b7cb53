package com.jaldaren.r485.mapsr485companion2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/** Helper for the tests of the data-screen editors (Nine, DFB). */
final class ToolScreens {

    private ToolScreens() {
    }

    /** Whether the editor's preview (the drawn background of its "rect" view) shows a field: white on the black screen. */
    static boolean previewShowsAField(View rect) {
        Bitmap preview = ((BitmapDrawable) rect.getBackground()).getBitmap();
        for (int x = 0; x < preview.getWidth(); x += 2)
            for (int y = 0; y < preview.getHeight(); y += 2)
                if (preview.getPixel(x, y) == Color.WHITE) return true;
        return false;
    }
}
