/*
 * Draws a four-button home screen widget. Each button shows the icon of the app chosen for that
 * widget and slot, and tapping it opens MainActivity with that choice. A refresh arrives in one of
 * two ways: the standard update broadcast reaches onUpdate, or the broadcast from updateMyWidgets
 * carries ids under WIDGET_IDS_KEY and onReceive routes it to update. Choices are read from the
 * default SharedPreferences under a key built from slot number and widget id, so they must be
 * stored in that same key format.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

public class SimpleWidgetProvider extends AppWidgetProvider
{
  /**
   * Extra key for the int array of widget ids. Its presence makes onReceive handle a broadcast
   * itself instead of passing it to the superclass.
   */
  public static final String WIDGET_IDS_KEY ="WIDGET_IDS_KEY";
  public static final String WIDGET_DATA_KEY ="WIDGET_DATA_KEY";
  
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds)
	{
    this.update(context, appWidgetManager, appWidgetIds, null);
  }
 
	
  /**
   * Rebuilds each listed widget from scratch: a fresh RemoteViews per id, all four buttons set up,
   * then pushed with updateAppWidget. An empty id array changes nothing.
   */
  private void update(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, Object data)
  {
    final int N = appWidgetIds.length;
    
    // Perform this loop procedure for each App Widget that belongs to this
    // provider
    for (int i = 0; i < N; i++)
    {
      int appWidgetId = appWidgetIds[i];
      RemoteViews views = new RemoteViews(context.getPackageName(),
          R.layout.widget_layout); 
      
      SharedPreferences aPrefs;
      
      aPrefs=PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
      m_SetupButton(context, views, appWidgetId,aPrefs,0); 
      m_SetupButton(context,views,appWidgetId,aPrefs,1); 
      m_SetupButton(context,views,appWidgetId,aPrefs,2);
      m_SetupButton(context,views,appWidgetId,aPrefs,3); 
      
      // Tell the AppWidgetManager to perform an update on the current app widget
      appWidgetManager.updateAppWidget(appWidgetId, views);
    }
  }

  /**
   * Maps pButtonId 1, 2 and 3 to their view and preference prefix. Any other value, 0 included,
   * falls through to button 0.
   */
  private void m_SetupButton(Context context, RemoteViews pRViews,int pAWId,SharedPreferences pPrefs,int pButtonId)
  {
    int aButtonId,aChoosenAppId;
    String aPrefsIdentifier;
    if (pButtonId==1)
    {
      aButtonId=R.id.btnWidgetButton1;
      aPrefsIdentifier="APP_NUMBER_FOR_WIDGET_ID1_";
    }
    else if (pButtonId==2)
    {
      aButtonId=R.id.btnWidgetButton2;
      aPrefsIdentifier="APP_NUMBER_FOR_WIDGET_ID2_";
    }
    else if (pButtonId==3)
    {
      aButtonId=R.id.btnWidgetButton3;
      aPrefsIdentifier="APP_NUMBER_FOR_WIDGET_ID3_";
    }
    else
    {
      aButtonId=R.id.btnWidgetButton0;
      aPrefsIdentifier="APP_NUMBER_FOR_WIDGET_ID0_";
    }

    // The key is prefix plus widget id, so slot 2 of widget 57 reads
    // "APP_NUMBER_FOR_WIDGET_ID2_57". With nothing stored the default is negative, which skips the
    // icon step below.
    aChoosenAppId = pPrefs.getInt(aPrefsIdentifier+String.valueOf(pAWId), -991);

    // icon
    if ((aChoosenAppId>=0) && (aChoosenAppId<MainActivity.APP_NAME_ARRAY.length))
    {
      // Only an index inside the app name array sets an icon, but the icon array is what gets
      // indexed. Both arrays must therefore stay the same length and order.
      pRViews.setImageViewBitmap(aButtonId,
          BitmapFactory.decodeResource(context.getApplicationContext().getResources(),
          MainActivity.APP_ICON_ARRAY[(aChoosenAppId)]));
    }
    
    // button command
    Intent configIntent = new Intent(context,
        MainActivity.class);
    // pass some keys to the Intent
    configIntent.putExtra("WIDGET_INTENT_APP_NUMBER", aChoosenAppId);
    configIntent.putExtra("WIDGET_INTENT_WIDGET_ID", pAWId);
    configIntent.putExtra("WIDGET_INTENT_WIDGET_ID_SUB", pButtonId);
    configIntent.setData(Uri.withAppendedPath(
        Uri.parse("R485://widget/id/"), String.valueOf(pAWId)+"_"+String.valueOf(pButtonId)));
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
        configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    pRViews.setOnClickPendingIntent(aButtonId, pendingIntent);
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    // Only broadcasts from updateMyWidgets carry the custom id key. All other broadcasts,
    // including the system's own updates, go to the superclass, which dispatches them to onUpdate
    // and the other callbacks.
    if (intent.hasExtra(WIDGET_IDS_KEY))
    {
      int[] aWidgetIds = intent.getExtras().getIntArray(WIDGET_IDS_KEY);
      if (intent.hasExtra(WIDGET_DATA_KEY))
      {
        Object aData = intent.getExtras().getParcelable(WIDGET_DATA_KEY);
        this.update(context, AppWidgetManager.getInstance(context), aWidgetIds, aData);
      }
      else
      {
        this.onUpdate(context, AppWidgetManager.getInstance(context), aWidgetIds);
      }
    }
    else
    {
      super.onReceive(context, intent);
    }
  }

  /**
   * Sends a broadcast to refresh all the gadgets in the home screen for this
   * widget provider
   */
  public static void updateMyWidgets(Context context, Parcelable data)
  {
    // Gathers the ids of every placed instance of this provider so one broadcast refreshes all of
    // them. The Intent targets this class explicitly.
    int[] appWidgetIds = AppWidgetManager.getInstance(
        context.getApplicationContext()).getAppWidgetIds(
        new ComponentName(context, SimpleWidgetProvider.class));


    Intent aIntent = new Intent(context, SimpleWidgetProvider.class);
    aIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    aIntent.putExtra(SimpleWidgetProvider.WIDGET_IDS_KEY, appWidgetIds);
    aIntent.putExtra(SimpleWidgetProvider.WIDGET_DATA_KEY, data);
    context.sendBroadcast(aIntent);

  }


}
