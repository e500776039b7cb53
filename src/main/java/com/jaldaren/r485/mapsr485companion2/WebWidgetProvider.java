/*
 * Keeps home-screen widgets showing a route label and an optional bitmap, and makes each widget
 * open WebShotActivity when tapped. Callers push a bitmap through updateMyWidgets, which
 * broadcasts an update intent back to this provider carrying one widget id and the bitmap.
 * onReceive spots those custom extras and hands them to update. Ordinary system updates arrive
 * through onUpdate, which calls update with no bitmap. Per-widget route settings come from default
 * shared preferences under keys suffixed with the widget id.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

public class WebWidgetProvider extends AppWidgetProvider {
    /**
     * Extra key for the int array of widget ids; its presence alone makes onReceive bypass the
     * base class dispatch.
     */
    public static final String WIDGET_IDS_KEY_WEBWIDGET = "WIDGET_IDS_KEY_WEBWIDGET";
    /**
     * Extra key for the Parcelable bitmap; when it is absent, the listed ids are refreshed without
     * an image.
     */
    public static final String WIDGET_DATA_KEY_WEBWIDGET = "WIDGET_DATA_KEY_WEBWIDGET";


	@Override
	public void onReceive(Context context, Intent intent) {
		// Only broadcasts carrying this extra are handled here; every other broadcast, including
		// system enable and delete events, falls through to the base class.
		if (intent.hasExtra(WIDGET_IDS_KEY_WEBWIDGET)) {
            int[] appWidgetIds = intent.getExtras().getIntArray(WIDGET_IDS_KEY_WEBWIDGET);

            if(intent.hasExtra(WIDGET_DATA_KEY_WEBWIDGET)) {
                Parcelable bm = intent.getExtras().getParcelable(WIDGET_DATA_KEY_WEBWIDGET);
                update(context, AppWidgetManager.getInstance(context), appWidgetIds, bm);
            } else {
                onUpdate(context, AppWidgetManager.getInstance(context), appWidgetIds);
            }

	    } else {
	        super.onReceive(context, intent);
	    }
	}

    /**
     * Sends a broadcast instead of drawing directly, so the drawing runs in onReceive through the
     * same update path as system refreshes.
     */
    public static void updateMyWidgets(Context ctxContext, Parcelable oBitmap,  int iWidgetID) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(ctxContext.getApplicationContext());
        int[] ids = { iWidgetID };
        Intent updateIntent = new Intent(ctxContext, WebWidgetProvider.class);
        updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        updateIntent.putExtra(WIDGET_IDS_KEY_WEBWIDGET, ids);
        updateIntent.putExtra(WIDGET_DATA_KEY_WEBWIDGET, oBitmap);
        ctxContext.sendBroadcast(updateIntent);
    }

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		update(context, appWidgetManager, appWidgetIds, null);
	}

	/**
	 * A null oBitmap means the widget is drawn with a label only; a non-null one must be a Bitmap.
	 */
	private void update(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, Object oBitmap) {

		for (int i = 0, n = appWidgetIds.length; i < n; i++) {
			// A fresh RemoteViews is built for each widget so one widget's label, image or tap
			// target never carries over to another.
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_webwidget);

			int appWidgetId = appWidgetIds[i];

			Bundle bundle = appWidgetManager.getAppWidgetOptions(appWidgetId);
			int minWidth = bundle.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
			int maxWidth = bundle.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
			int minHeight = bundle.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
			int maxHeight = bundle.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
			float _densityXX = context.getResources().getDisplayMetrics().density;
			float scale = context.getResources().getDisplayMetrics().density;

            boolean blnIsRouteChosen = false;
            boolean blnIsBitmapOk = false;

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    		// Keys are suffixed with the id, so widget 12 reads "WIDGET_INTENT_ROUTE_NAME12"; the
    		// sentinel default marks a widget with no route configured.
    		String strRouteName = prefs.getString("WIDGET_INTENT_ROUTE_NAME" + String.valueOf(appWidgetId), "WIDGET_INTENT_CHOOSE_ROUTE_NAME");
			// Falls back to 0 when no route number has been stored for this widget.
			int intRouteNumber = prefs.getInt("WIDGET_INTENT_ROUTE_APPNUMBER" + String.valueOf(appWidgetId), 0);


            // With no route chosen, no text or image is set, but the tap action below is still
            // attached so tapping opens the activity.
            if (strRouteName == null || strRouteName.equals("WIDGET_INTENT_CHOOSE_ROUTE_NAME")) {
        		// no route name chosen
            } else {
        		// route name chosen - read the stored route string

            	String strRouteRouteStr = prefs.getString("WIDGET_INTENT_ROUTE_ROUTE_STR" + String.valueOf(appWidgetId), "WIDGET_INTENT_CHOOSE_ROUTE_NAME");
        		if (strRouteRouteStr != null) {
        			if (!strRouteRouteStr.equals("WIDGET_INTENT_CHOOSE_ROUTE_NAME")) {
        			}
        		}

        		blnIsRouteChosen=true;

                // Without a bitmap, as on every onUpdate call, the label asks the user to tap,
                // which launches WebShotActivity.
                if (oBitmap != null) {
                    // we have got a bitmap
                    views.setTextViewText(R.id.lblWebWidgetLabel, strRouteName);
                    // The cast throws ClassCastException if the Parcelable sent is not a Bitmap.
                    views.setImageViewBitmap(R.id.imvWebWidgetImage, (Bitmap)oBitmap);
                    blnIsBitmapOk=true;
                } else {
                    // no bitmap - just show the label
                    views.setTextViewText(R.id.lblWebWidgetLabel, "Tap to refresh");

                }
            }

            // add onClick trigger to web activity
            Intent i2 = new Intent(context, WebShotActivity.class);
            i2.putExtra("WIDGET_INTENT_ROUTE_NAME", strRouteName);
            i2.putExtra("WIDGET_INTENT_ROUTE_APPNUMBER", intRouteNumber);
            i2.putExtra("WIDGET_INTENT_WIDGET_ID", appWidgetId);
            i2.putExtra("WIDGET_INTENT_WIDGET_IS_WEBWIDGET", true);
            // These two flags tell the activity whether the widget has a route and whether it
            // received an image.
            i2.putExtra("WIDGET_INTENT_WIDGET_IS_ROUTE_CHOSEN", blnIsRouteChosen);
            i2.putExtra("WIDGET_INTENT_WIDGET_IS_BITMAP_OK", blnIsBitmapOk);
            i2.setData(Uri.withAppendedPath(Uri.parse("R485://widget/id/"), String.valueOf(appWidgetId) + "_webwidget" + strRouteName));
            PendingIntent pi = PendingIntent.getActivity(context, 0, i2, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.llWebWidget, pi);

            // Replaces the whole view set for this widget id with the views built above.
            appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}
}
