/*
 * Shows a home screen widget with a saved route's name and a drawing of it; tapping it opens
 * MainActivity with that route. For each widget id, update reads the route name, an app number and
 * an encoded route string from the default SharedPreferences. SavedRoutesManager parses the route
 * string into coordinate lists, and m_DrawMap projects them onto a bitmap sized to the widget's
 * current maximum size. Refreshes come from the standard update broadcast, from updateMyWidgets
 * through onReceive, and from resizes through onAppWidgetOptionsChanged; all three paths end in
 * update.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import java.util.List;

/**
 * Home screen widget that shows a saved route as a small map
 */
public class SimpleWidgetProviderRoute extends AppWidgetProvider
{
  public static final String WIDGET_IDS_KEY_ROUTE ="WIDGET_IDS_KEY_ROUTE";
  public static final String WIDGET_DATA_KEY_ROUTE ="WIDGET_DATA_KEY_ROUTE";
  
	
  @Override
  public void onReceive(Context context, Intent intent)
  {
    // Broadcasts sent by updateMyWidgets carry the ids under WIDGET_IDS_KEY_ROUTE and are handled
    // here. Every other broadcast goes to the superclass.
    if (intent.hasExtra(WIDGET_IDS_KEY_ROUTE))
    {
      int[] aWidgetIds = intent.getExtras().getIntArray(WIDGET_IDS_KEY_ROUTE);
      if (intent.hasExtra(WIDGET_DATA_KEY_ROUTE))
      {
        Object aData = intent.getExtras().getParcelable(WIDGET_DATA_KEY_ROUTE);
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
    int[] appWidgetIds = AppWidgetManager.getInstance(
        context.getApplicationContext()).getAppWidgetIds(
        new ComponentName(context, SimpleWidgetProviderRoute.class));


    Intent aIntent = new Intent(context, SimpleWidgetProviderRoute.class);
    aIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    aIntent.putExtra(SimpleWidgetProviderRoute.WIDGET_IDS_KEY_ROUTE, appWidgetIds);
    aIntent.putExtra(SimpleWidgetProviderRoute.WIDGET_DATA_KEY_ROUTE, data);
    context.sendBroadcast(aIntent);

  }
  
  
  
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds)
	{
	  this.update(context, appWidgetManager, appWidgetIds, null);
	}
	

	
	
  /**
   * For each id this builds a fresh RemoteViews, sizes the map from the widget's options and fills
   * the label and image only when preferences hold a value. It then sets the click action and
   * pushes the views. Label and image keep their layout defaults when nothing is stored.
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
					R.layout.widget_layout_route); 

			Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);

			// Only the max width and height are used for the map. They are in dp and become pixels
			// with rounding, e.g. 200 dp at density 2.0 gives (int)400.5 = 400 px.
			int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
			int maxWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
			int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
			int maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

			// dp -> px
			int aWidth = (int)(maxWidth * context.getResources().getDisplayMetrics().density
					+ 0.5f);
			int aHeight = (int)(maxHeight * context.getResources().getDisplayMetrics().density
					+ 0.5f);

			SharedPreferences aPrefs;

			aPrefs=PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

			String aRouteName=aPrefs.getString("WIDGET_INTENT_ROUTE_NAME"+String.valueOf(appWidgetId),
					"WIDGET_INTENT_CHOOSE_ROUTE_NAME");
			int aRouteAppNumber=aPrefs.getInt("WIDGET_INTENT_ROUTE_APPNUMBER"+String.valueOf(appWidgetId),0);
			// The default string doubles as the "nothing stored" marker, so a stored name equal to
			// it is also treated as unset.
			if ((aRouteName==null) || (aRouteName.equals("WIDGET_INTENT_CHOOSE_ROUTE_NAME")))
			{
				// do nothing
			}
			else
			{
				views.setTextViewText(R.id.lblWidgetRouteLabel,aRouteName);
			}

			// Draw image
			String aRouteStrX=aPrefs.getString("WIDGET_INTENT_ROUTE_ROUTE_STR"+String.valueOf(appWidgetId),
					"WIDGET_INTENT_CHOOSE_ROUTE_NAME");
			if ((aRouteStrX==null) || (aRouteStrX.equals("WIDGET_INTENT_CHOOSE_ROUTE_NAME")))
			{
				// do nothing
			}
			else
			{
				SavedRoutesManager.M_ReadLatiLong_ALL_str aLatiLong_APP_INFERIOR;
				// The parsed latitude and longitude lists are passed to m_DrawMap index for index.
				aLatiLong_APP_INFERIOR=new SavedRoutesManager.M_ReadLatiLong_ALL_str(aRouteStrX).invoke();
				List<String> aHintsForDisplay = aLatiLong_APP_INFERIOR.getaInstructions();
				Bitmap aBitmapToDraw=this.m_DrawMap(aWidth, aHeight,
						aLatiLong_APP_INFERIOR.getaLats(),
						aLatiLong_APP_INFERIOR.getaLons(),
						aHintsForDisplay);
				views.setImageViewBitmap(R.id.imvWidgetRouteImage,aBitmapToDraw);
			}

			// button command
			Intent configIntent = new Intent(context,
					MainActivity.class);
			configIntent.putExtra("WIDGET_INTENT_ROUTE_NAME", aRouteName);
			configIntent.putExtra("WIDGET_INTENT_ROUTE_APPNUMBER", aRouteAppNumber);
			configIntent.putExtra("WIDGET_INTENT_WIDGET_ID", appWidgetId);
			// Widget id and route name in the data URI keep each widget's PendingIntent distinct.
			// Matching ignores extras, and every widget uses request code 0.
			configIntent.setData(Uri.withAppendedPath(
					Uri.parse("R485://widget/id/"), String.valueOf(appWidgetId)+aRouteName));
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.llWidgetRoute, pendingIntent);

			// Tell the AppWidgetManager to perform an update on the current app widget
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}

	@Override
  public void onAppWidgetOptionsChanged(Context context,
                                        AppWidgetManager appWidgetManager,
                                        int appWidgetId,
                                        Bundle newOptions)
	{
	  // A resize changes the max width and height in the options, so the widget is redrawn at its
	  // new size.
	  this.update(context, appWidgetManager, new int[]{appWidgetId}, null);
  }
	
	
	
	/////////////////////////////////////
	// Bitmap creating (large)
	/////////////////////////////////////

	public Bitmap m_DrawMap(int aWidth, int aHeight, List<Float> aLats, List<Float> aLons, List<String> aHints)
	{
		// The bitmap is at least 1x1 because createBitmap rejects zero sizes. If either requested
		// dimension is not positive, drawing is skipped and a blank bitmap is returned.
		Bitmap b = Bitmap.createBitmap( Math.max(aWidth,1), Math.max(aHeight,1), Bitmap.Config.ARGB_8888 );
		if (Math.min(aWidth,aHeight)>0)
		{
			int aQUADRATIC_BORDER=10;
			// The map lives in a centred square whose side is the shorter dimension minus a 10 px
			// border on each side. For example, 400x200 gives side 180, starting at x 120 and y
			// 20.
			int aQUADRATIC_SIZE=(aWidth>aHeight) ? aHeight : aWidth;
			aQUADRATIC_SIZE=aQUADRATIC_SIZE-2*aQUADRATIC_BORDER;
			int aQUADRATIC_START_AT_X=(aWidth-aQUADRATIC_SIZE)/2+aQUADRATIC_BORDER;
			int aQUADRATIC_START_AT_Y=(aHeight-aQUADRATIC_SIZE)/2+aQUADRATIC_BORDER;

			Canvas c = new Canvas( b );
			Paint aPaint=new Paint();
			double aMinLat=999.9,aMinLon=999.9,aMaxLat=-999.9,aMaxLon=-999.9;


			// Finds the bounding box over points whose latitude is above -900. Entries at or below
			// that are skipped, here and in drawing. The longitude at the same index is used, so
			// both lists must be equally long.
			for (int i=0;i<aLats.size();i++)
			{
				if (aLats.get(i)<=-900)
					continue;
				if (aLats.get(i)<aMinLat)
					aMinLat=aLats.get(i);
				if (aLons.get(i)<aMinLon)
					aMinLon=aLons.get(i);
				if (aLats.get(i)>aMaxLat)
					aMaxLat=aLats.get(i);
				if (aLons.get(i)>aMaxLon)
					aMaxLon=aLons.get(i);
			}
			// A destination (one point) or a due east-west / north-south line has no extent on an
			// axis; widen it so the screen mapping below does not divide by zero.
			if (aMaxLat==aMinLat)
			{
				aMinLat-=0.001;
				aMaxLat+=0.001;
			}
			if (aMaxLon==aMinLon)
			{
				aMinLon-=0.001;
				aMaxLon+=0.001;
			}

			float aLonAvg=(float)((aMinLon+aMaxLon)*0.5);
			// Measuring along the middle longitude gives the north-south span in metres, and along
			// the middle latitude the east-west span. Their ratio is therefore the route's true
			// shape rather than its shape in degrees.
			double aHeightPixels=m_CalculateDistance2((float)aMinLat,aLonAvg,(float)aMaxLat,aLonAvg);

			float aLatAvg=(float)((aMinLat+aMaxLat)*0.5);
			double aWidthPixels=m_CalculateDistance2(aLatAvg,(float)aMinLon,aLatAvg,(float)aMaxLon);

			double aRatioOfMap=aWidthPixels/aHeightPixels;

			// Inside the square the drawing range runs from 32 to size-35 horizontally and from 32
			// to size-32 vertically.
			double aStartLon=32,aStartLat=32,aEndLon=aQUADRATIC_SIZE-35,aEndLat=aQUADRATIC_SIZE-32;

			// keep the aspect ratio of the route area
			if (aRatioOfMap<1)
			{
				// For a route taller than wide, the horizontal range shrinks by size*0.5*(1-ratio)
				// at each end; size 180 with ratio 0.5 turns 32..145 into 77..100. Otherwise the
				// vertical range shrinks the same way, using the inverse ratio.
				aEndLon=aEndLon-aQUADRATIC_SIZE*0.5*(1-aRatioOfMap);
				aStartLon=aStartLon+aQUADRATIC_SIZE*0.5*(1-aRatioOfMap);
			}
			else
			{
				aEndLat=aEndLat-aQUADRATIC_SIZE*0.5*(1-(aHeightPixels/aWidthPixels));
				aStartLat=aStartLat+aQUADRATIC_SIZE*0.5*(1-(aHeightPixels/aWidthPixels));
			}

			// Screen position of the last drawn point, which becomes the start of the next
			// segment.
			float aArrowLatI,aArrowLonI,aArrowLatIMinus1=0,aArrowLonIMinus1=0;

			for (int i=0;i<aLats.size();i++)
			{
				aArrowLatI=aLats.get(i);
				aArrowLonI=aLons.get(i);
				if (aArrowLatI>-900)
				{
					float aLatX=m_GetLatScreen(aMinLat,aMaxLat,aArrowLatI,aStartLat,aEndLat,aQUADRATIC_START_AT_Y,aQUADRATIC_SIZE);
					float aLonX=m_GetLonScreen(aMinLon,aMaxLon,aArrowLonI,aStartLon,aEndLon,aQUADRATIC_START_AT_X);

					// Every drawn point after the first is joined to the previously drawn point by
					// a 10 px red line. The line is drawn before this point's marker, so the
					// marker sits on top of it.
					if ((i>0) && (i<aLats.size()))
					{
						aPaint.setColor(Color.rgb(255, 0, 0));
						aPaint.setStrokeWidth(10);
						c.drawLine(
								aArrowLonIMinus1, aArrowLatIMinus1, aLonX,aLatX, aPaint);
					}

					if (i==0)
					{
						aPaint.setColor(Color.rgb(0, 180, 0));
						c.drawCircle( aLonX,aLatX, 15, aPaint);
					}
					else if (i==(aLats.size()-1))
					{
						// finish flag
						aPaint.setColor(Color.rgb(0, 0, 0));
						// The black square spans 48 px and is centred 9 px above the point. A pole
						// runs down its left edge to 30 px below the point. The four white squares
						// then sit around a black centre, giving a checkered flag.
						c.drawRect( aLonX-21-3,aLatX-21-9-3,aLonX+21+3,21+aLatX-9+3, aPaint);
						c.drawRect( aLonX-21-3,aLatX-21-9-3,aLonX-21+3,aLatX+30, aPaint);

						aPaint.setColor(Color.rgb(255, 255, 255));
						c.drawRect( aLonX-7,aLatX-21-9,aLonX+7,aLatX-7-9, aPaint); // top
						c.drawRect( aLonX-21,aLatX-7-9,aLonX-7,aLatX+7-9, aPaint); // left
						c.drawRect( aLonX+7,aLatX-7-9,aLonX+21,aLatX+7-9, aPaint); // right
						c.drawRect( aLonX-7,aLatX+7-9,aLonX+7,21+aLatX-9, aPaint); // bottom
					}
					aArrowLatIMinus1=aLatX;
					aArrowLonIMinus1=aLonX;
				}
			}

			// draw the start point again on top of the route
			if (aLats.size()>0)
			{
				// The first segment, drawn at i 1, paints over the start circle, so the circle is
				// drawn once more.
				aArrowLatI=aLats.get(0);
				aArrowLonI=aLons.get(0);
				if (aArrowLatI>-900)
				{
					float aLatX=m_GetLatScreen(aMinLat,aMaxLat,aArrowLatI,aStartLat,aEndLat,aQUADRATIC_START_AT_Y,aQUADRATIC_SIZE);
					float aLonX=m_GetLonScreen(aMinLon,aMaxLon,aArrowLonI,aStartLon,aEndLon,aQUADRATIC_START_AT_X);
					aPaint.setColor(Color.rgb(0, 180, 0));
					c.drawCircle( aLonX,aLatX, 15, aPaint);
				}
			}
		}

		return b;
	}

	// Haversine function to calculate the distance between two points.
	private double m_CalculateDistance2(float lat1, float lon1, float lat2, float lon2)
	{
		// Stays -999 when either latitude is at or below -900.
		double distance=-999;
		double R = 6371000; // metres
		// Dividing by 57.29578 degrees per radian converts to radians. Example: 0 to 1 degree of
		// latitude at one longitude gives a ≈ 7.615e-5, c ≈ 0.017453 and about 111195 m.
		double lat_1 = lat1/ 57.29578;
		double lat_2 = lat2/ 57.29578;
		double d_lat = (lat2 - lat1) / 57.29578;
		double d_lon = (lon2 - lon1) / 57.29578;
		double a = Math.sin(d_lat/2) * Math.sin(d_lat/2) +
				Math.cos(lat_1) * Math.cos(lat_2) *
				Math.sin(d_lon/2) * Math.sin(d_lon/2);

		if (lat1>-900 && lat2>-900)
		{
			double cc;
			if (((Math.sqrt(a)!=0) || (Math.sqrt(1-a)!=0)))
			{
				cc = 2 * (m_atan2(Math.sqrt(a), Math.sqrt(1-a)));
				distance = R * cc;
			}
		}
		return distance;
	}

	/**
	 * Quadrant-aware arctangent of y/x in radians. Here it is only called with square roots, which
	 * are non-negative, and for positive x it equals atan(y/x).
	 */
	private double m_atan2(double y,double x)
	{
		double rc=0;

		if (x>0)
		{
			rc=Math.atan(y/x);
		} 
		else if (x<0 && y>=0)
		{
			rc=Math.atan(y/x)+Math.PI;
		} 
		else if (x<0 && y<0)
		{
			rc=Math.atan(y/x)-Math.PI;
		} 
		else if (x==0 && y>0)
		{
			rc=Math.PI;
		} 
		else if (x==0 && y<0)
		{
			rc=-Math.PI;
		}

		return rc;
	}

	/**
	 * minLat and maxLat must differ, which m_DrawMap ensures by widening a zero span. Subtracting
	 * from QUADRATIC_SIZE puts higher latitudes nearer the top.
	 */
	private float m_GetLatScreen(double minLat, double maxLat, double ArrowLatI,double aStartLat,double aEndLat,double QUADRATIC_START_AT_Y,double QUADRATIC_SIZE)
	{
		double rc=0;

		// Linear map of the latitude into [aStartLat, aEndLat]. With minLat 10, maxLat 20, point
		// 15 and range 32..148, this gives 90.
		rc=aStartLat+(ArrowLatI-minLat)/(maxLat-minLat)*(aEndLat-aStartLat);

		// screen y grows downwards
		rc=QUADRATIC_SIZE-rc+QUADRATIC_START_AT_Y;

		return (float) rc;
	}

	private float m_GetLonScreen(double minLon, double maxLon, double ArrowLonI,double aStartLon,double aEndLon,double QUADRATIC_START_AT_X)
	{
		double rc=0;

		// The same linear map as for latitude, without the flip, since x grows rightwards. Min 10,
		// max 20, point 15 and range 32..145 give 88.5, plus a square start of 120 gives 208.5.
		rc=aStartLon+(ArrowLonI-minLon)/(maxLon-minLon)*(aEndLon-aStartLon);

		rc=rc+QUADRATIC_START_AT_X;

		return (float)rc;
	}
}
