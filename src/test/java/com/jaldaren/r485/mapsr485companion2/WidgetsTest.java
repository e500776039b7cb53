/*
 * Places the three home-screen widgets through Robolectric's app-widget host and taps their views
 * to follow the PendingIntents they fire. HomeScreenSupport then walks the home screen's route
 * manager and pickers until a route or app is assigned. The tests read each widget's rebuilt view
 * from the host to check labels, icon bitmaps and drawn colours. They also follow a second tap to
 * the screen it opens. Native graphics mode is used because the tests compare and sample real
 * bitmap pixels. For the map widget, WebShotActivity is also run and its page load is finished by
 * hand so the capture gets made.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.HashSet;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static com.jaldaren.r485.mapsr485companion2.HomeScreenSupport.*;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.idleMainLooperFor;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.launchHome;
import static com.jaldaren.r485.mapsr485companion2.TestSupport.saveRoute;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The three home-screen widgets. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    /**
     * The shadow host places the widgets and hands back each widget's current view, so a check
     * made after an update sees the new layout.
     */
    private final ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app()));

    /** Taps the view in the widget (the launcher's part) and returns the intent its PendingIntent started. */
    private Intent tap(int widgetId, int viewId) {
        // A click on the host's view fires the PendingIntent set for it; idling runs what that
        // posts, and the started intent is then read from the application.
        host.getViewFor(widgetId).findViewById(viewId).performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    private static Bitmap image(View widget, int imageId) {
        return ((BitmapDrawable) ((ImageView) widget.findViewById(imageId)).getDrawable()).getBitmap();
    }

    /**
     * Collects every distinct pixel colour, so a test can ask whether a colour was drawn anywhere
     * without caring where.
     */
    private static Set<Integer> colours(Bitmap bitmap) {
        Set<Integer> colours = new HashSet<>();
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++) colours.add(bitmap.getPixel(x, y));
        return colours;
    }

    /** A route widget placed by the launcher, 200 dp square. */
    private int routeWidget() {
        int id = host.createWidget(SimpleWidgetProviderRoute.class, R.layout.widget_layout_route);
        Bundle size = new Bundle();
        // Reports a 200 dp square as the widget's largest size through updateAppWidgetOptions, as
        // a launcher does when it places or resizes a widget.
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 200);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 200);
        AppWidgetManager.getInstance(app()).updateAppWidgetOptions(id, size);
        return id;
    }

    /** Picks the saved route and then the route app at those positions after a widget tap opened MainActivity. */
    private static MainActivity assign(Intent tapped, int routePosition, int appPosition) {
        // Answers the route-manager dialog, picks the route and then the app from the lists that
        // follow, and answers the route-manager dialog once more; the home screen must then be
        // finishing.
        MainActivity home = launchHome(tapped);
        answerRouteManager(home);
        pick(routePosition);
        pick(appPosition);
        answerRouteManager(home);
        shadowOf(getMainLooper()).idle();
        assertTrue(home.isFinishing());
        return home;
    }

    @Test
    public void appButtonChoosesAnAppThenShowsItsIconAndOpensIt() {
        int id = host.createWidget(SimpleWidgetProvider.class, R.layout.widget_layout);
        launchHome(tap(id, R.id.btnWidgetButton2));
        assertEquals("Choose an app", title());
        // Position 28 of the app list is Weight Tracker, checked below through the stored number,
        // the button icon and the started intent.
        pick(28);
        shadowOf(getMainLooper()).idle();
        // The choice is stored for each widget and button under APP_NUMBER_FOR_WIDGET_ID2_
        // followed by the widget id.
        assertEquals(28, PreferenceManager.getDefaultSharedPreferences(app()).getInt("APP_NUMBER_FOR_WIDGET_ID2_" + id, -1));
        Bitmap icon = BitmapFactory.decodeResource(app().getResources(), R.mipmap.ic_weight_tracker);
        // sameAs compares pixels, so the button must show exactly the app's launcher icon.
        assertTrue(image(host.getViewFor(id), R.id.btnWidgetButton2).sameAs(icon));

        MainActivity opened = launchHome(tap(id, R.id.btnWidgetButton2));
        Intent app = shadowOf(opened).getNextStartedActivity();
        // With an app assigned, the second tap makes the home screen start that app's screen, here
        // MainActivityBasicUnlock with the app's name as its extra.
        assertEquals(MainActivityBasicUnlock.class.getName(), app.getComponent().getClassName());
        assertEquals("Weight Tracker", app.getStringExtra("BASICUNLOCK"));
    }

    @Test
    public void routeWidgetDrawsTheAssignedRouteAndOpensItInTheChosenApp() throws Exception {
        saveRoute("Home", "47.1,8.5,>");
        saveRoute("Work", "47.2,8.6,Go>47.3,8.7,>47.25,8.8,>");
        int id = routeWidget();
        // Route position 1 is Work, the second name in the saves list after Home; app position 3
        // opens the Route Planner, which the second tap checks.
        assign(tap(id, R.id.llWidgetRoute), 1, 3);

        View widget = host.getViewFor(id);
        assertEquals("Work", ((TextView) widget.findViewById(R.id.lblWidgetRouteLabel)).getText().toString());
        Set<Integer> colours = colours(image(widget, R.id.imvWidgetRouteImage));
        // The drawing must contain green (0, 180, 0), red, black and white; only their presence is
        // checked, not where they appear.
        assertTrue(colours.contains(Color.rgb(0, 180, 0)));
        assertTrue(colours.contains(Color.RED));
        assertTrue(colours.contains(Color.BLACK) && colours.contains(Color.WHITE));

        MainActivity opened = launchHome(tap(id, R.id.llWidgetRoute));
        answerRouteManager(opened);
        Intent routeMaker = shadowOf(opened).getNextStartedActivity();
        assertEquals("Route Planner", routeMaker.getStringExtra("ROUTEMAKERFOR"));
        // The route maker receives the route's index in the saves list, 1 for Work.
        assertEquals(1, routeMaker.getIntExtra("SAVED_ROUTE_IDX", -1));
    }

    @Test
    public void routeWidgetShowsADestinationOfOnePoint() throws Exception {
        saveRoute("Home", "47.1,8.5>");
        int id = routeWidget();
        // A route of a single point is still drawn with the green colour.
        assign(tap(id, R.id.llWidgetRoute), 0, 0);
        assertTrue(colours(image(host.getViewFor(id), R.id.imvWidgetRouteImage)).contains(Color.rgb(0, 180, 0)));
    }

    @Test
    public void mapWidgetLoadsTheStaticMapOfTheAssignedRouteAndShowsTheCapture() throws Exception {
        saveRoute("Home", "47.1,8.5,>");
        saveRoute("Work", "47.2,8.6,Go>47.3,8.7,>");
        int id = host.createWidget(WebWidgetProvider.class, R.layout.widget_layout_webwidget);
        Intent tapped = tap(id, R.id.llWebWidget);
        // The map widget's tap goes to WebShotActivity first, and building it starts the home
        // screen's picker, taken next from the application's queue.
        assertEquals(WebShotActivity.class.getName(), tapped.getComponent().getClassName());
        Robolectric.buildActivity(WebShotActivity.class, tapped).setup();
        MainActivity home = assign(shadowOf(app()).getNextStartedActivity(), 1, 0);

        // After the assignment the home screen starts WebShotActivity again, this time for the
        // route to capture.
        WebShotActivity shot = Robolectric.buildActivity(WebShotActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        WebView web = shot.findViewById(R.id.webWebViewWebshot);
        // The WebView's part: Robolectric's WebView never takes the frame its layout gives it, so it gets it here.
        shadowOf(getMainLooper()).idle();
        // setRight and setBottom give the view a frame of its measured size, so the capture taken
        // after the page load has an area to draw.
        web.setRight(web.getMeasuredWidth());
        web.setBottom(web.getMeasuredHeight());
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL marks Work's two points as labels 1 and 2, joins them with a red path of weight
        // 2, and asks for a 600x600 image.
        assertEquals("https://maps.googleapis.com/maps/api/staticmap?markers=label:1|47.2,8.6&markers=label:2|47.3,8.7&"
                + "path=color:0xff0000|weight:2|47.2,8.6|47.3,8.7&size=600x600", url);
        // onPageFinished is called by hand because Robolectric's WebView does not load pages; the
        // 400 ms idle lets the capture that follows it run.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        idleMainLooperFor(400);

        View widget = host.getViewFor(id);
        assertEquals("Work", ((TextView) widget.findViewById(R.id.lblWebWidgetLabel)).getText().toString());
        Bitmap capture = image(widget, R.id.imvWebWidgetImage);
        // The widget shows a 300x300 capture, and the shot activity finishes once it has delivered
        // it.
        assertEquals(300, capture.getWidth());
        assertEquals(300, capture.getHeight());
        assertTrue(shot.isFinishing());
    }
}
