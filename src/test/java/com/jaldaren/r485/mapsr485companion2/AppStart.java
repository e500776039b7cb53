/*
 * Starts MainActivity from a launcher intent under Robolectric, with native graphics on a 411x891
 * dp screen and the web-service replacement already running. It then draws the window's decor view
 * into a bitmap, saves it as target/screen.png, and prints the activity title followed by every
 * visible non-empty text in the view tree. The looper is idled before drawing so that work posted
 * during setup has finished and the decor view has its laid-out size.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The start (not a test; surefire's default run skips it): launches the LAUNCHER activity in
 * Robolectric, the host here, with the web-service replacement running, renders its window to
 * target/screen.png and prints the texts it shows. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Started before the activity is built, so it is already running when onCreate runs.
        webservice.WebServiceReplacement.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Runs what setup posted to the main looper, so the drawn screen and the printed texts
        // include its results.
        shadowOf(getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The size comes from the laid-out decor view; a width or height of zero would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder shown = new StringBuilder();
        printTexts(root, shown);
        System.out.println("Title: " + activity.getTitle() + "\nShown:" + shown + "\nScreenshot: target/screen.png");
    }

    /**
     * Depth-first walk. The visibility check returns before the recursion, so a hidden view's
     * whole subtree is skipped. Line breaks inside a text become spaces, so each text prints on
     * one indented line.
     */
    private static void printTexts(View view, StringBuilder shown) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            shown.append("\n  ").append(((TextView) view).getText().toString().replace('\n', ' '));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i), shown);
    }
}
