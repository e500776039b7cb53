/*
 * Turns a widget's saved route into a map snapshot. It loads a Google Maps URL built from the
 * stored route string into a hidden WebView and waits 400 ms after the page finishes. It then
 * draws the WebView into a bitmap and hands a 300x300 copy to WebWidgetProvider for the widget id
 * taken from the launching Intent. When the Intent says no route is chosen, or that the bitmap is
 * already fine, it instead forwards that same Intent to MainActivity. It closes itself once done,
 * except when the capture fails.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class WebShotActivity extends Activity
{
  /**
   * onCreate reads these Boolean extras to choose between forwarding to MainActivity and
   * capturing.
   */
  public static final String WIDGET_INTENT_WIDGET_IS_BITMAP_OK="WIDGET_INTENT_WIDGET_IS_BITMAP_OK";
  public static final String WIDGET_INTENT_WIDGET_IS_ROUTE_CHOSEN="WIDGET_INTENT_WIDGET_IS_ROUTE_CHOSEN";

  
  private int m_WidgetIntentID;

  /** The WebView that shows the URL */
  private WebView webView;
  
  
  /**
   * The WebView stays hidden while loading and is shown only when the page has finished. The
   * capture then runs 400 ms later.
   */
  private final WebViewClient client = new WebViewClient()
  {
    @Override
    public void onPageFinished(WebView view, String url)
    {
      // Waiting for 0.4 seconds
      webView.setVisibility(View.VISIBLE);
      webView.postDelayed(capture, 400);
    }
  };

  private final Runnable capture = new Runnable() {
    @Override
    public void run() {
      try {
        // The bitmap takes the WebView's current layout size, and createBitmap throws
        // IllegalArgumentException for a zero width or height. That exception is shown as a toast
        // and the activity stays open.
        Bitmap b = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        webView.draw(c);
        updateWidgets(b);
      } catch(IllegalArgumentException e) {
        MainActivity.ToastMakeText(e.getMessage(),getApplicationContext());
      }
    }
  }; 

  
	@Override
  protected void onCreate(Bundle savedInstanceState)
  {
	  super.onCreate(savedInstanceState);

	  // Intent gathering ////////////////////////////////////////////////
	  Intent aIntent=getIntent();
	  if (aIntent!=null)
	  {
	    // -1 marks a missing widget id, and the activity then just finishes.
	    m_WidgetIntentID=aIntent.getIntExtra("WIDGET_INTENT_WIDGET_ID",-1);
	    if (m_WidgetIntentID!=-1)
	    {
        // Read R485_string
        SharedPreferences aPrefs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String aR485String=aPrefs.getString("WIDGET_INTENT_ROUTE_ROUTE_STR"+String.valueOf(m_WidgetIntentID),
            "WIDGET_INTENT_CHOOSE_ROUTE_NAME");

        // Forwards when no route was chosen or the bitmap is already marked fine; only a chosen
        // route without a good bitmap reaches the capture path.
        if ((!aIntent.getBooleanExtra(WIDGET_INTENT_WIDGET_IS_ROUTE_CHOSEN,false))
            ||((aIntent.getBooleanExtra(WIDGET_INTENT_WIDGET_IS_BITMAP_OK,false))))
        {
          aIntent.setClass(getApplicationContext(), MainActivity.class);
          
          startActivity(aIntent);
          finish();
        }
        else
        {
          if ((aR485String==null)||(aR485String.equals("WIDGET_INTENT_CHOOSE_ROUTE_NAME")))
          {
            // Nothing to show
            finish();
          }
          else
          {
            // The wallpaper drawable becomes the background of the layout holding the WebView.
            Drawable aBG_to_use=WallpaperManager.getInstance(this).getDrawable();
            
            // Visual layout ////////////////////////////////////////////
            // Create view and get link to it
            
            setContentView(R.layout.webshot_activity);
            LinearLayout aLayOut=(LinearLayout) this.findViewById(R.id.llWebshotActivity);
            aLayOut.setBackground(aBG_to_use);
            webView=(WebView) this.findViewById(R.id.webWebViewWebshot);
            WebSettings settings=webView.getSettings();

            
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(false);
            settings.setBuiltInZoomControls(true);
            
            webView.setVisibility(View.INVISIBLE);
            // The client is attached before loadUrl so that onPageFinished starts the capture for
            // this load.
            webView.setWebViewClient(client);
            webView.loadUrl(SavedRoutesManager.m_BuildURLGoogleMaps(aR485String)); 
          }
        }
	    }
	    else
	    {
	      // Serious Error
        finish();
	    }
	  }
	  else
	  {
      // Serious Error
      finish();
	    
	  }
  }
	
  
  private void updateWidgets(Bitmap pBitmap)
  {
    // Whatever the WebView's size, the snapshot is scaled to 300x300 and sent with the widget id
    // from the Intent, then the activity finishes.
    WebWidgetProvider.updateMyWidgets(getApplicationContext(),Bitmap.createScaledBitmap(pBitmap, 300, 300, true),m_WidgetIntentID);
    finish();
  }
  


  
}
