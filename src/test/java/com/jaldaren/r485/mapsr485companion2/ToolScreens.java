package com.jaldaren.r485.mapsr485companion2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import java.util.List;

/** Helpers for the tests of the companion tool screens (Nine, DFB, note apps, calendar, world clock, phone book). */
final class ToolScreens {

    private ToolScreens() {
    }

    /** The one message sent to the watch so far ("<watch> <app id> <map>"). */
    static String sentMessage() {
        List<String> sent = TestSupport.sentMessages();
        if (sent.size() != 1) throw new AssertionError("expected one message, got " + sent);
        return sent.get(0);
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
