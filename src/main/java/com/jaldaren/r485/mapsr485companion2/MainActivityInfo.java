/*
 * Shows a paged catalogue of apps, with an intro screen and then one screen per app, each with
 * screenshots, a title, a feature list and a download button. Two ints hold all the state: the
 * selected app index (-1 for the intro) and the position within that app's screenshots. Swipes,
 * the previous/next buttons and a picker dialog change them and then call m_UpdateView, which
 * redraws the screen from parallel arrays. Names, icons and store page ids come from
 * MainActivity's arrays, while screenshots and descriptions live here, so every array must keep
 * the same app order. The download button opens a store page for whatever is selected.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

public class MainActivityInfo extends AppCompatActivity {
    /**
     * Negative selection means the intro screen; -1 is the only negative value the navigation code
     * produces.
     */
    private final static int SELECTED_APP_IDX_INITIAL = -1;
    /**
     * Index into MainActivity.APP_NAME_ARRAY, APP_ICON_ARRAY, INFOACTIVITYFOR_PAGE and this
     * class's image and description arrays when >= 0; when negative it is negated to index the
     * intro arrays.
     */
    private int m_SelectedApp_idx = SELECTED_APP_IDX_INITIAL;
    /**
     * Position inside INFOACTIVITYFOR_IMAGE[m_SelectedApp_idx]; only read while an app is
     * selected, and reset to 0 whenever navigation moves to a new app going forward.
     */
    private int m_ImageIterator = 0;

    private static final String           INFOACTIVITYFOR_INTRO_1             = "Swipe or use the buttons below to check the main features of each app.\n\nClick on the download button to go to their download pages and learn more.";
    private static final String           INFOACTIVITYFOR_INTRO_1_TITLE       = "Welcome!";
    private static final String           INFOACTIVITYFOR_INTRO_1_LINKS       = "https://apps.garmin.com/en-US/developer/00000000-0000-0000-0000-000000000000/apps";
    private static final int              INFOACTIVITYFOR_INTRO_1_ICON        = R.mipmap.ic_launcher;
    /**
     * The intro arrays are read at -m_SelectedApp_idx, so the selection -1 reads slot 1, which
     * holds the one intro page; title, links and icons use the same slot.
     */
    private static final String[]         INFOACTIVITYFOR_INTRO               = { "", INFOACTIVITYFOR_INTRO_1 };
    private static final String[]         INFOACTIVITYFOR_INTRO_TITLE         = { "", INFOACTIVITYFOR_INTRO_1_TITLE };
    private static final String[]         INFOACTIVITYFOR_INTRO_LINKS         = { "", INFOACTIVITYFOR_INTRO_1_LINKS };
    private static final int[]            INFOACTIVITYFOR_INTRO_ICONS         = { 0, INFOACTIVITYFOR_INTRO_1_ICON };
    
    /**
     * One row of screenshot drawables per app, in the same order as MainActivity.APP_NAME_ARRAY.
     * Rows may reuse drawables, but each row needs at least one entry because entering an app
     * reads [idx][0] and backward paging reads [idx][length - 1].
     */
    public static final int[][]     INFOACTIVITYFOR_IMAGE = {
        { R.drawable.mapsr4851, R.drawable.directions2, R.drawable.directions3 },
        { R.drawable.outdoormaster1, R.drawable.outdoormaster2, R.drawable.outdoormaster3, R.drawable.outdoormaster4, R.drawable.outdoormaster5},
        { R.drawable.directions1, R.drawable.directions2, R.drawable.directions3 },
        { R.drawable.routeplanner },
        { R.drawable.mapswidget1, R.drawable.mapswidget2 },
        { R.drawable.mapsactivity1, R.drawable.mapsactivity2 },
        { R.drawable.directions3 },
        { R.drawable.directions2 },
        { R.drawable.worldclock1 },
        { R.drawable.addresswidget1 },
        { R.drawable.myplaces1, R.drawable.myplaces2 },
        { R.drawable.myplaces1, R.drawable.myplaces2 },
        { R.drawable.charts1, R.drawable.charts2 },
        { R.drawable.charts1, R.drawable.charts2 },
        { R.drawable.calendar1, R.drawable.calendar2, R.drawable.calendar3 },
        { R.drawable.calendarwatchwidget1, R.drawable.calendarwatchwidget2 },
        { R.drawable.dfb1, R.drawable.dfb2, R.drawable.dfb3 },
        { R.drawable.dfb1, R.drawable.dfb2, R.drawable.dfb3 },
        { R.drawable.colornotes1, R.drawable.colornotes2, R.drawable.colornotes3 },
        { R.drawable.andronote1 },
        { R.drawable.notepad1, R.drawable.notepad2 },
        { R.drawable.phonebook1 },
        {R.drawable.publictransport1, R.drawable.publictransport2 },
        { R.drawable.wfb1, R.drawable.wfb2, R.drawable.wfb3, R.drawable.wfb4, R.drawable.wfb5, R.drawable.wfb6, R.drawable.wfb7 },
        { R.drawable.to_do_widget1, R.drawable.to_do_widget2, R.drawable.to_do_widget3, R.drawable.to_do_widget4 },
        { R.drawable.mapsr4851, R.drawable.directions2, R.drawable.directions3 },
        { R.drawable.waypoints_and_routes },
        { R.drawable.directions1, R.drawable.directions2, R.drawable .directions3 },
        { R.drawable.weightwidget1 },
        { R.drawable.sailing1, R.drawable.sailing2, R.drawable.sailing3, R.drawable.sailing4, R.drawable.sailing5 },
        { R.drawable.elevation1 },
        { R.drawable.christmastheme1 }
    };

    /**
     * Feature text per app, indexed by the same selection as the image rows; each entry is shown
     * as-is in lblDescription, so the "\n\n" separators give the blank lines between bullets.
     */
    static final String[]         INFOACTIVITYFOR_DESCRIPTION         =
        {
            // maps r.485
            "✧ Map image\n\n" +
            "✧ Navigation\n\n" +
            "✧ Activity recording (only CIQ 2)\n\n",

            // outdoor master
            "✧ Activity recording: lots of data!\n\n" +
                    "✧ Highly configurable data screens\n\n" +
                    "✧ Navigation (no street names)\n\n",
            // directions
            "✧ Navigation\n\n" +
            "✧ Saves battery and data (no map image)\n\n",
            // route planner
            "✧ Navigation\n\n" +
                    "✧ Activity recording\n\n" +
                    "✧ Configurable data screens",
            // maps widget
            "✧ Map image\n\n" +
            "✧ Distance and direction to a single destination",
            // maps activity
            "✧ Map image\n\n" +
            "✧ Activity recording\n\n" +
                    "✧ Configurable data screens",
            // route data field
            "✧ Navigation as a data field!",
            // waypoint navigation
            "✧ (Waypoint) navigation as a data field!",
            // world clock
            "✧ Time retrieved from the internet",
            // address widget
            "✧ Shows the address of your location",
            // my places widget
            "✧ Distance and direction to your favorite places\n\n" +
                    "✧ Icons",
            // my places app
            "✧ Distance and direction to your favorite places\n\n" +
                    "✧ Icons\n\n" +
                    "✧ Activity recording",
            // charts
            "✧ All data from the sensors (app)",
            // charts widget
            "✧ All data from the sensors (widget)",
            // calendar
            "✧ Send events from your phone calendar to your watch",
            // calendar watch widget
            "✧ Moon calendar\n\n" +
            "✧ Sunrise and sunset times\n\n" +
            "✧ Activity monitoring data",
            // nine
            "✧ Very configurable data field\n\n" +
                    "✧ More data available (on CIQ 2 devices)\n\n" +
                    "✧ Up to 9 fields",
            // dfb
            "✧ Very configurable data field\n\n" +
                    "✧ As many fields as you want on one screen (if available...)",
            // colornotes
            "✧ Send notes and reminders to your watch\n\n" +
                    "✧ Colors and icons",
            // andronote
            "✧ Send notes and reminders to your watch",
            // notepad
            "✧ Send notes and reminders to your watch\n\n" +
                    "✧ Use the watch menu to use sensor/activity monitoring data",
            // phonebook
            "✧ Send phone numbers of your contacts to your watch\n\n" +
                    "✧ Useful in case of emergencies!",
            // publictransport
            "✧ Using only your watch, check the time of the next bus with few clicks\n\n" +
                    "✧ When you're on your way, check where you have to step out on your watch",
            // wfb
            "✧ Create your own watch face\n\n" +
                    "✧ Choose the position, the size and the color of each item.\n\n" +
                    "✧ Billions of possibilities (literally!)",
            // to-do widget
            "✧ Manage your tasks on your watch\n\n",
            // maps r.485 beta
            "✧ Beta version of Maps r.485\n\n",
            // waypoints and routes
            "✧ Save the routes on your watch\n\n",
            // directions widget
            "✧ Widget version of the Directions app\n\n",
            // weight tracker
            "✧ Quickly log your weight and check it on a chart\n\n",
            // sailing
            "✧ Sailing or yachting, cruise navigation with waypoints, MOB function, and anchor alarm\n\n",
            // elevation
            "✧ Retrieves the elevation of your location from the internet\n\n" +
            "✧ Useful to check the calibration of your sensors\n\n",
            // christmas theme
            "✧ Festive watch face\n\n"

        };

    /**
     * Named positions in INFOACTIVITYFOR_DESCRIPTION; each alias depends on the array order above,
     * so inserting an app there shifts every later alias.
     */
    private static final String           INFOACTIVITYFOR_DESCRIPTION_mapsr485                 = INFOACTIVITYFOR_DESCRIPTION[0];
    private static final String           INFOACTIVITYFOR_DESCRIPTION_outdoor_master            = INFOACTIVITYFOR_DESCRIPTION[1];
    private static final String           INFOACTIVITYFOR_DESCRIPTION_directions                = INFOACTIVITYFOR_DESCRIPTION[2];
    private static final String           INFOACTIVITYFOR_DESCRIPTION_routeplanner              = INFOACTIVITYFOR_DESCRIPTION[3];
    private static final String           INFOACTIVITYFOR_DESCRIPTION_maps_widget               = INFOACTIVITYFOR_DESCRIPTION[4];
    private static final String           INFOACTIVITYFOR_DESCRIPTION_maps_activities           = INFOACTIVITYFOR_DESCRIPTION[5];
    private static final String           INFOACTIVITYFOR_DESCRIPTION_routedatafield            = INFOACTIVITYFOR_DESCRIPTION[6];
    private static final String           INFOACTIVITYFOR_DESCRIPTION_waypointsdatafield        = INFOACTIVITYFOR_DESCRIPTION[7];
    private static final String           INFOACTIVITYFOR_DESCRIPTION_worldclock                = INFOACTIVITYFOR_DESCRIPTION[8];
    private static final String           INFOACTIVITYFOR_DESCRIPTION_address_widget            = INFOACTIVITYFOR_DESCRIPTION[9];
    private static final String           INFOACTIVITYFOR_DESCRIPTION_myplaces_widget           = INFOACTIVITYFOR_DESCRIPTION[10];
    private static final String           INFOACTIVITYFOR_DESCRIPTION_myplaces_app              = INFOACTIVITYFOR_DESCRIPTION[11];
    private static final String           INFOACTIVITYFOR_DESCRIPTION_charts_app                = INFOACTIVITYFOR_DESCRIPTION[12];
    private static final String           INFOACTIVITYFOR_DESCRIPTION_charts_widget             = INFOACTIVITYFOR_DESCRIPTION[13];
    private static final String           INFOACTIVITYFOR_DESCRIPTION_calendar                  = INFOACTIVITYFOR_DESCRIPTION[14];
    private static final String           INFOACTIVITYFOR_DESCRIPTION_calendarwatchwidget       = INFOACTIVITYFOR_DESCRIPTION[15];
    private static final String           INFOACTIVITYFOR_DESCRIPTION_nine                      = INFOACTIVITYFOR_DESCRIPTION[16];
    private static final String           INFOACTIVITYFOR_DESCRIPTION_dfb                       = INFOACTIVITYFOR_DESCRIPTION[17];
    private static final String           INFOACTIVITYFOR_DESCRIPTION_colornotes                = INFOACTIVITYFOR_DESCRIPTION[18];
    private static final String           INFOACTIVITYFOR_DESCRIPTION_andronote                 = INFOACTIVITYFOR_DESCRIPTION[19];
    private static final String           INFOACTIVITYFOR_DESCRIPTION_notepad                   = INFOACTIVITYFOR_DESCRIPTION[20];
    private static final String           INFOACTIVITYFOR_DESCRIPTION_phonebook                 = INFOACTIVITYFOR_DESCRIPTION[21];
    private static final String           INFOACTIVITYFOR_DESCRIPTION_publictransport           = INFOACTIVITYFOR_DESCRIPTION[22];
    private static final String           INFOACTIVITYFOR_DESCRIPTION_wfb                       = INFOACTIVITYFOR_DESCRIPTION[23];
    private static final String           INFOACTIVITYFOR_DESCRIPTION_to_do_widget              = INFOACTIVITYFOR_DESCRIPTION[24];
    private static final String           INFOACTIVITYFOR_DESCRIPTION_navi_r_485                = INFOACTIVITYFOR_DESCRIPTION[25];
    private static final String           INFOACTIVITYFOR_DESCRIPTION_waypoints_and_routes      = INFOACTIVITYFOR_DESCRIPTION[26];
    private static final String           INFOACTIVITYFOR_DESCRIPTION_directions_widget         = INFOACTIVITYFOR_DESCRIPTION[27];
    private static final String           INFOACTIVITYFOR_DESCRIPTION_weight_tracker            = INFOACTIVITYFOR_DESCRIPTION[28];
    private static final String           INFOACTIVITYFOR_DESCRIPTION_sailing                   = INFOACTIVITYFOR_DESCRIPTION[29];
    private static final String           INFOACTIVITYFOR_DESCRIPTION_elevation                 = INFOACTIVITYFOR_DESCRIPTION[30];
    private static final String           INFOACTIVITYFOR_DESCRIPTION_christmas_theme           = INFOACTIVITYFOR_DESCRIPTION[31];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or those calls find no views.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_info);

        final Button btnPrevious = (Button)findViewById(R.id.btnPrevious);
        final Button btnNext     = (Button)findViewById(R.id.btnNext);
        btnPrevious.setText("<<");
        btnNext.setText(">>");
        
        // Horizontal swipes page through the catalogue (right goes back, left goes forward);
        // vertical swipes are ignored.
        OnSwipeTouchListener onSwipeTouchListener = new OnSwipeTouchListener(this) {
            public void onSwipeRight() {
                m_ShowPrevious();
            }

            public void onSwipeLeft() {
                m_ShowNext();
            }

            public void onSwipeBottom() {}

            public void onSwipeTop() {}

        };

        (findViewById(R.id.mainRelativeLayoutInfo)).setOnTouchListener(onSwipeTouchListener);
        
        // need to add the listener to every item on the view
        final TextView lblTitle = (TextView)findViewById(R.id.lblTitle);
        final TextView lblDescription = (TextView)findViewById(R.id.lblDescription);
        final ImageButton btnSwipe = (ImageButton)findViewById(R.id.btnSwipe);
        lblTitle.setOnTouchListener(onSwipeTouchListener);
        lblDescription.setOnTouchListener(onSwipeTouchListener);
        btnSwipe.setOnTouchListener(onSwipeTouchListener);
        
        // The selection starts at -1, so the first draw shows the intro screen.
        m_UpdateView();
    }
    
    /**
     * Public with a single View parameter, the signature the android:onClick layout attribute
     * requires; it only delegates.
     */
    public void btnDownloadApp_onClick(View view) {
        m_DownloadApp();
    }
    
    /**
     * Opens the store page for the current selection: an app's page id is appended to the store's
     * app path, while the intro uses its link entry.
     */
    private void m_DownloadApp() {
        if (m_SelectedApp_idx >= 0) {
            m_OpenWebPage("https://apps.garmin.com/en-US/apps/" + MainActivity.INFOACTIVITYFOR_PAGE[m_SelectedApp_idx]);
        } else {
            // Negating -1 gives slot 1 of the intro links.
            String url = INFOACTIVITYFOR_INTRO_LINKS[-m_SelectedApp_idx];
            if (url.isEmpty()) {
                // An empty link goes to this companion's own listing: first through the market
                // scheme, which a store app handles, and if startActivity throws (for example when
                // nothing handles that scheme) through the Play Store web page.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.jaldaren.r485.mapsr485companion2")));
                } catch (Exception e) {
                    m_OpenWebPage("https://play.google.com/store/apps/details?id=com.jaldaren.r485.mapsr485companion2");
                }
            } else {
                m_OpenWebPage(url);
            }
        }

    }
    
    /**
     * Hands the URL to whatever activity handles ACTION_VIEW, normally a browser; nothing here
     * catches an exception from startActivity.
     */
    private void m_OpenWebPage(String url) {
        Uri webpage = Uri.parse(url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    }
    
    public void btnChooseApp_onClick(View view) {
        // The picker lists the names and icons from MainActivity, so the dialog's position
        // argument equals the app index used everywhere else.
        String[] strings = MainActivity.APP_NAME_ARRAY;
        // The int icon ids are boxed one by one into an Integer[] because that is the array type
        // passed to the icon adapter.
        Integer[] integers = new Integer[MainActivity.APP_ICON_ARRAY.length];
        int i = 0;
        for (int integer: MainActivity.APP_ICON_ARRAY) {
            integers[i++] = integer;
        }
  
        ListAdapter adapter = new ArrayAdapterWithIcon(this, strings, integers);
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialog, int which) {
               // which is the row the user tapped in the list, so it becomes the selected app
               // directly.
               m_SelectedApp_idx = which;
               m_UpdateView();
           }
        };
        new AlertDialog.Builder(this).setTitle("Choose an app").setAdapter(adapter, onClickListener).show();
    }
    
    public void btnPrevious_onClick(View view) {
        m_ShowPrevious();
    }
    
    /**
     * Steps one screenshot back, moving to the previous app's last screenshot when already at the
     * first. Backward paging wraps from the first app to the last app rather than to the intro,
     * and on the intro it simply stays there.
     */
    private void m_ShowPrevious() {
        try {
            if (m_SelectedApp_idx >= 0) {
                // Example: app 2 at screenshot 0 goes to app 1 with iterator 5 - 1 = 4, its last
                // screenshot; app 2 at screenshot 1 just goes to screenshot 0.
                if (m_SelectedApp_idx < 0 || m_ImageIterator <= 0) {
                    m_SelectedApp_idx--;
                    // Stepping back from app 0 gives -1, which is replaced by the last app index,
                    // so backward paging never reaches the intro.
                    if (m_SelectedApp_idx == -1) {
                        m_SelectedApp_idx = MainActivity.APP_NAME_ARRAY.length - 1;
                    }
                    m_ImageIterator = INFOACTIVITYFOR_IMAGE[m_SelectedApp_idx].length - 1;
                } else {
                    m_ImageIterator--;
                }
            } else {
                // On the intro, going back keeps the intro.
                m_ImageIterator = 0;
                m_SelectedApp_idx = -1;
            }
        } catch (Exception e) {
            Toast.makeText(this, "Oops", Toast.LENGTH_LONG).show();
            m_ImageIterator = 0;
            m_SelectedApp_idx = -1;
        }
        m_UpdateView();
    }
    
    public void btnNext_onClick(View view) {
        m_ShowNext();
    }
    
    /**
     * Steps one screenshot forward, moving to the next app's first screenshot after the last one,
     * and from the last app back to the intro.
     */
    private void m_ShowNext() {
        try {
            // The intro always advances to app 0. Example: app 1 has 5 screenshots, so iterator 4
            // >= 5 - 1 moves to app 2 at iterator 0, while iterator 3 just becomes 4.
            if (m_SelectedApp_idx < 0 || m_ImageIterator >= INFOACTIVITYFOR_IMAGE[m_SelectedApp_idx].length - 1) {
                m_SelectedApp_idx++;
                // With 32 app names, stepping past index 31 gives 32, which wraps to -1, the
                // intro.
                if (m_SelectedApp_idx == MainActivity.APP_NAME_ARRAY.length) {
                    m_SelectedApp_idx = -1;
                }
                m_ImageIterator = 0;
            } else {
                m_ImageIterator++;
            }

            // The redraw sits inside the try, so an exception while drawing also triggers the
            // reset below; the catch itself does not redraw.
            m_UpdateView();
        } catch (Exception e) {
            Toast.makeText(this, "Oops", Toast.LENGTH_LONG).show();
            m_ImageIterator = 0;
            m_SelectedApp_idx = -1;
        }
    }
    
    /**
     * Redraws every view from the two state ints. It reads the arrays at
     * [m_SelectedApp_idx][m_ImageIterator], so both must already be in range when it is called.
     */
    private void m_UpdateView() {
        final ImageButton btnSwipe          = (ImageButton)findViewById(R.id.btnSwipe);

        final ImageView image_view = (ImageView)findViewById(R.id.image_view);
        // The screenshot is hidden first and shown again only for an app, so the intro never keeps
        // the previous app's screenshot.
        image_view.setVisibility(View.INVISIBLE);
        if (m_SelectedApp_idx != -1) {
            // The swipe hint is hidden as soon as an app is shown, and nothing in this method
            // makes it visible again.
            btnSwipe.setVisibility(View.INVISIBLE);
        }

        final TextView lblTitle             = (TextView)findViewById(R.id.lblTitle);
        final ImageButton btnDownloadApp           = (ImageButton)findViewById(R.id.btnDownloadApp);
        final TextView lblDescription       = (TextView)findViewById(R.id.lblDescription);

        if (m_SelectedApp_idx >= 0) {
            image_view.setVisibility(View.VISIBLE);
            
            // The background is reset to transparent on every draw because the ImageView keeps the
            // colour set for an earlier screenshot; only the directions1 and directions2 drawables
            // get a white background.
            image_view.setBackgroundColor(Color.TRANSPARENT);
            if (INFOACTIVITYFOR_IMAGE[m_SelectedApp_idx][m_ImageIterator] == R.drawable.directions1 || INFOACTIVITYFOR_IMAGE[m_SelectedApp_idx][m_ImageIterator] == R.drawable.directions2) {
                image_view.setBackgroundColor(Color.WHITE);
            }
            image_view.setImageDrawable(ResourcesCompat.getDrawable(getResources(), INFOACTIVITYFOR_IMAGE[m_SelectedApp_idx][m_ImageIterator], null));
            
            lblTitle.setText(MainActivity.APP_NAME_ARRAY[m_SelectedApp_idx]);
            // The download button shows the selected app's own icon in place of a fixed image.
            btnDownloadApp.setImageDrawable(ResourcesCompat.getDrawable(getResources(), MainActivity.APP_ICON_ARRAY[m_SelectedApp_idx], null));
            lblDescription.setText(INFOACTIVITYFOR_DESCRIPTION[m_SelectedApp_idx]);

            final ImageButton imageButton = (ImageButton)findViewById(R.id.btnSwipe);
        } else {
            // Intro branch: with the selection -1, each intro array is read at slot 1.
            lblTitle.setText(INFOACTIVITYFOR_INTRO_TITLE[-m_SelectedApp_idx]);
            btnDownloadApp.setImageDrawable(ResourcesCompat.getDrawable(getResources(), INFOACTIVITYFOR_INTRO_ICONS[-m_SelectedApp_idx], null));
            lblDescription.setText(INFOACTIVITYFOR_INTRO[-m_SelectedApp_idx]);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
