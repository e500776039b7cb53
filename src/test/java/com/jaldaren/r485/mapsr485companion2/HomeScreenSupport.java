package com.jaldaren.r485.mapsr485companion2;

import android.app.Activity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static com.jaldaren.r485.mapsr485companion2.TestSupport.latestAlertDialog;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the home-screen tests: the route manager's reply, list dialogs. */
final class HomeScreenSupport {

    private HomeScreenSupport() {
    }

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Plays the system's part for a startActivityForResult to SavedRoutesManager: runs it and hands its result back. */
    static void answerRouteManager(Activity caller) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(SavedRoutesManager.class.getName(), request.intent.getComponent().getClassName());
        SavedRoutesManager manager = Robolectric.buildActivity(SavedRoutesManager.class, request.intent).create().get();
        shadowOf(caller).receiveResult(request.intent, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
    }

    static void pick(int position) {
        shadowOf(latestAlertDialog()).clickOnItem(position);
    }

    static String title() {
        return String.valueOf(shadowOf(latestAlertDialog()).getTitle());
    }
}
