/*
 * Serves as the hub screen of a companion app pack. It builds a four-column grid of app icons and
 * opens each app's setup screen. It also routes incoming intents (geo URIs, shared map links,
 * shared text, opened files, home-screen shortcuts and widget configuration requests) to the right
 * screen. Parallel arrays indexed by the APP_CODE_IN_ARRAY constants tie each app to its display
 * name, icon, page identifier, launch callback and the mode string its shared screen expects.
 * m_HandleIntent runs on create and on every new intent and takes exactly one branch in a fixed
 * priority order; several branches call SavedRoutesManager through startActivityForResult, and
 * onActivityResult continues them according to which extra the reply carries. Route and app
 * choices survive those round trips in instance fields, and one Handler drives both the delayed
 * instructions dialog and the rotating menu image.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Random;
import java.util.Set;

public class MainActivity extends AppCompatActivity {

    // if a widget requires to assign to an app (example Maps Widget).
    // displays chooser, and then returns to here
    private int m_WidgetIntentID = -1;
    /**
     * Read from the widget intent. When true, m_AssignRouteToWidget hands the refreshed widget to
     * WebShotActivity; when false, SimpleWidgetProviderRoute redraws it.
     */
    private boolean m_IsWebWidget = false;

    //for assigning a route to the widget, set to true while retrieving the route
    private boolean m_IsChoiceForWidget = false;

    //when a .GPX file is opened
    private String m_GPX_FileOpened = "";

    //when Google Maps is shared
    private String m_GoogleMapsShare = "";

    /**
     * Holds the location text parsed from a geo: URI until the user picks a route app; the
     * chooser's click handler reads it from here, so it must be set before the chooser opens.
     */
    private String m_GeoIntentString = "";

    //when plain text is shared (goes to the note app)
    private String m_PlainTextShare = "";

    //intent for MainActivityRoute Maker to load a route or destination
    private String m_LoadRouteFilename = "";
    /**
     * Index into OPEN_APP_FOR_ARRAY for the app that will open a loaded route, with -1 meaning no
     * load request. The value must survive until onActivityResult, which reads it once
     * SavedRoutesManager returns the route index.
     */
    private int m_LoadRouteAppNumber = -1;

    //info page
    public static final String INFOACTIVITYFOR_MAPS_R_485_PAGE = "3f07431a-07fe-474f-bc4c-4097bba106b2";
    public static final String INFOACTIVITYFOR_OUTDOOR_MASTER_PAGE = "051e05c3-1c80-48cc-95c4-c4f91ce45de4";
    public static final String INFOACTIVITYFOR_DIRECTIONS_R_485_PAGE = "2bd857be-a5db-408c-a0ac-8eaced91da30";
    public static final String INFOACTIVITYFOR_ROUTE_PLANNER_PAGE = "5205207e-cd6b-41ad-a6b4-ced502f2dbdd";
    public static final String INFOACTIVITYFOR_MAPSWIDGET_PAGE = "cf120de3-22e1-4f28-942b-510605828821";
    public static final String INFOACTIVITYFOR_MAPSACTIVITY_PAGE = "4bd72b25-02a2-4072-ac4d-783d9ff9171c";
    public static final String INFOACTIVITYFOR_RDF_PAGE = "d4af7804-999b-4a64-9296-b4de9decfbe6";
    public static final String INFOACTIVITYFOR_WAYPOINTS_PAGE = "a71f9445-0ed3-4d94-8756-bbc4fb578746";
    public static final String INFOACTIVITYFOR_WORLDCLOCK_PAGE = "78ecc6a9-2813-4176-a8b4-18a606a151a7";
    public static final String INFOACTIVITYFOR_ADDRESS_WIDGET_PAGE = "95c36789-bfe9-43ba-9c22-cd28bb01fbfe";
    public static final String INFOACTIVITYFOR_MYPLACES_WIDGET_PAGE = "ac5b2cf8-8013-42bd-bd76-92f479ef1096";
    public static final String INFOACTIVITYFOR_MYPLACES_APP_PAGE = "ae14f764-2030-4744-af1b-25d562155e44";
    public static final String INFOACTIVITYFOR_CHART_APP_PAGE = "14ee31ef-1bcf-4a64-a5a0-103aa90bb72b";
    public static final String INFOACTIVITYFOR_CHART_WIDGET_PAGE = "2a9c3e1d-3984-459f-b99f-bce349f24fb4";
    public static final String INFOACTIVITYFOR_CALENDAR_PAGE = "a983be66-9e7e-4a73-98b0-3466c2007dfc";
    public static final String INFOACTIVITYFOR_CALENDAR_WATCH_WIDGET_PAGE = "b770d325-23e0-4a08-855b-73f35d247f1c";
    public static final String INFOACTIVITYFOR_NINE_PAGE = "56a3c3af-8626-42bd-8117-7453c7d7b318";
    public static final String INFOACTIVITYFOR_DFB_PAGE = "5b1c0eb6-62ba-432a-aced-d77020e1641c";
    public static final String INFOACTIVITYFOR_COLOR_NOTES_PAGE = "42369127-b237-4cf9-935b-2b2dad85da97";
    public static final String INFOACTIVITYFOR_ANDRONOTE_PAGE = "b4d7c3f8-ffb9-42e1-93f8-b6b762c4375f";
    public static final String INFOACTIVITYFOR_NOTEPAD_PAGE = "ddf1e0ff-b6f2-490a-b275-7c7ad1400c9f";
    public static final String INFOACTIVITYFOR_PHONEBOOK_PAGE = "16da825e-f6d2-4f73-b238-b57f9a47bd6b";
    public static final String INFOACTIVITYFOR_PUBLIC_TRANSPORT_PAGE = "a4148a7d-82f5-4a33-b6a2-8574fbbffe6c";
    public static final String INFOACTIVITYFOR_WFB_PAGE = "5ee2cfc5-738e-4fe3-b455-66e4011ab4bb";
    public static final String INFOACTIVITYFOR_TO_DO_WIDGET_PAGE = "bd57da88-6530-4360-a07a-c43cd8f89643";
    public static final String INFOACTIVITYFOR_NAVI_R_485 = "780d0d8e-d34f-4e60-bfef-0473dca169c1";
    public static final String INFOACTIVITYFOR_WAYPOINTS_AND_ROUTES = "1e252dad-747c-4bf5-b7f8-74606b5d713e";
    public static final String INFOACTIVITYFOR_DIRECTIONS_WIDGET = "cb56d446-c278-4f01-b92c-31248fd6e3fd";
    public static final String INFOACTIVITYFOR_WEIGHT_TRACKER = "0bb27fbf-d3a3-4d36-8490-5553d36c4214";
    public static final String INFOACTIVITYFOR_SAILING = "b582d75e-a135-4e2d-8561-6ea5ad26acaf";
    public static final String INFOACTIVITYFOR_ELEVATION = "a6b05b04-3588-4ee9-bafc-8f4d1a4c8c84";
    public static final String INFOACTIVITYFOR_CHRISTMAS_THEME = "09d07e22-4bdf-41be-9e96-dac7458b1967";
    /**
     * Position n holds the identifier for the app whose APP_CODE_IN_ARRAY value is n, exactly as
     * in APP_NAME_ARRAY and APP_ICON_ARRAY. An app inserted anywhere but the end shifts every
     * later index in all of these arrays at once.
     */
    public static final String[] INFOACTIVITYFOR_PAGE = {
            INFOACTIVITYFOR_MAPS_R_485_PAGE,
            INFOACTIVITYFOR_OUTDOOR_MASTER_PAGE,
            INFOACTIVITYFOR_DIRECTIONS_R_485_PAGE,
            INFOACTIVITYFOR_ROUTE_PLANNER_PAGE,
            INFOACTIVITYFOR_MAPSWIDGET_PAGE,
            INFOACTIVITYFOR_MAPSACTIVITY_PAGE,
            INFOACTIVITYFOR_RDF_PAGE,
            INFOACTIVITYFOR_WAYPOINTS_PAGE,
            INFOACTIVITYFOR_WORLDCLOCK_PAGE,
            INFOACTIVITYFOR_ADDRESS_WIDGET_PAGE,
            INFOACTIVITYFOR_MYPLACES_WIDGET_PAGE,
            INFOACTIVITYFOR_MYPLACES_APP_PAGE,
            INFOACTIVITYFOR_CHART_APP_PAGE,
            INFOACTIVITYFOR_CHART_WIDGET_PAGE,
            INFOACTIVITYFOR_CALENDAR_PAGE,
            INFOACTIVITYFOR_CALENDAR_WATCH_WIDGET_PAGE,
            INFOACTIVITYFOR_NINE_PAGE,
            INFOACTIVITYFOR_DFB_PAGE,
            INFOACTIVITYFOR_COLOR_NOTES_PAGE,
            INFOACTIVITYFOR_ANDRONOTE_PAGE,
            INFOACTIVITYFOR_NOTEPAD_PAGE,
            INFOACTIVITYFOR_PHONEBOOK_PAGE,
            INFOACTIVITYFOR_PUBLIC_TRANSPORT_PAGE,
            INFOACTIVITYFOR_WFB_PAGE,
            INFOACTIVITYFOR_TO_DO_WIDGET_PAGE,
            INFOACTIVITYFOR_NAVI_R_485,
            INFOACTIVITYFOR_WAYPOINTS_AND_ROUTES,
            INFOACTIVITYFOR_DIRECTIONS_WIDGET,
            INFOACTIVITYFOR_WEIGHT_TRACKER,
            INFOACTIVITYFOR_SAILING,
            INFOACTIVITYFOR_ELEVATION,
            INFOACTIVITYFOR_CHRISTMAS_THEME
    };

    // ================================================================================
    //app names and app icons
    // ================================================================================

    public static final String APP_NAME_MAPS_R_485 = "Maps r.485";
    /**
     * These display strings appear under the grid icons, in the full-list choosers and as the
     * label and id of app shortcuts.
     */
    public static final String APP_NAME_OUTDOOR_MASTER = "Outdoor Master";
    public static final String APP_NAME_DIRECTIONS_R_485 = "Directions";
    public static final String APP_NAME_ROUTE_PLANNER = "Route Planner";
    public static final String APP_NAME_MAPSWIDGET = "Maps Widget";
    public static final String APP_NAME_MAPSACTIVITY = "Maps Lite";
    public static final String APP_NAME_RDF = "Route Data Field";
    public static final String APP_NAME_WAYPOINTS = "Waypoints";
    public static final String APP_NAME_WORLDCLOCK = "World Clock";
    public static final String APP_NAME_ADDRESS_WIDGET = "Address Widget";
    public static final String APP_NAME_MYPLACES_WIDGET = "My Places Widget";
    public static final String APP_NAME_MYPLACES_APP = "My Places App";
    public static final String APP_NAME_CHART_APP = "Charts App";
    public static final String APP_NAME_CHART_WIDGET = "Charts Widget";
    public static final String APP_NAME_CALENDAR = "Calendar";
    public static final String APP_NAME_CALENDAR_WATCH_WIDGET = "Calendar Watch Widget";
    public static final String APP_NAME_NINE = "Nine";
    public static final String APP_NAME_DFB = "Data Field Builder";
    public static final String APP_NAME_COLOR_NOTES = "Color Notes";
    public static final String APP_NAME_ANDRONOTE = "AndroNote";
    public static final String APP_NAME_NOTEPAD = "Notepad";
    public static final String APP_NAME_PHONEBOOK = "Phone book";
    public static final String APP_NAME_PUBLIC_TRANSPORT = "Public Tansport";
    public static final String APP_NAME_WFB = "Watchmaker";
    public static final String APP_NAME_TO_DO_WIDGET = "To-do Widget";
    public static final String APP_NAME_NAVI_R_485 = "Navi r.485";
    public static final String APP_NAME_WAYPOINTS_AND_ROUTES = "Waypoints and Routes";
    public static final String APP_NAME_DIRECTIONS_WIDGET = "Directions Widget";
    public static final String APP_NAME_WEIGHT_TRACKER = "Weight Tracker";
    public static final String APP_NAME_SAILING = "Sailing Waypoints";
    public static final String APP_NAME_ELEVATION = "Elevation Widget";
    public static final String APP_NAME_CHRISTMAS_THEME = "Christmas Theme";
    /**
     * Indexed by app code. A chooser built on this whole array returns a clicked position that is
     * itself the app code, which the widget chooser and m_CreateShortcutDialog rely on.
     */
    public static final String[] APP_NAME_ARRAY = {
        APP_NAME_MAPS_R_485,
        APP_NAME_OUTDOOR_MASTER,
        APP_NAME_DIRECTIONS_R_485,
        APP_NAME_ROUTE_PLANNER,
        APP_NAME_MAPSWIDGET,
        APP_NAME_MAPSACTIVITY,
        APP_NAME_RDF,
        APP_NAME_WAYPOINTS,
        APP_NAME_WORLDCLOCK,
        APP_NAME_ADDRESS_WIDGET,
        APP_NAME_MYPLACES_WIDGET,
        APP_NAME_MYPLACES_APP,
        APP_NAME_CHART_APP,
        APP_NAME_CHART_WIDGET,
        APP_NAME_CALENDAR,
        APP_NAME_CALENDAR_WATCH_WIDGET,
        APP_NAME_NINE,
        APP_NAME_DFB,
        APP_NAME_COLOR_NOTES,
        APP_NAME_ANDRONOTE,
        APP_NAME_NOTEPAD,
        APP_NAME_PHONEBOOK,
        APP_NAME_PUBLIC_TRANSPORT,
        APP_NAME_WFB,
        APP_NAME_TO_DO_WIDGET,
        APP_NAME_NAVI_R_485,
        APP_NAME_WAYPOINTS_AND_ROUTES,
        APP_NAME_DIRECTIONS_WIDGET,
        APP_NAME_WEIGHT_TRACKER,
        APP_NAME_SAILING,
        APP_NAME_ELEVATION,
        APP_NAME_CHRISTMAS_THEME
    };
    /**
     * Holds the launcher icon for each app code, parallel to APP_NAME_ARRAY. It supplies the grid
     * buttons, the chooser rows, and the icon for both legacy and pinned shortcuts.
     */
    public static final int[] APP_ICON_ARRAY = {
            R.mipmap.ic_mapsr485,
            R.mipmap.ic_outdoor_master,
            R.mipmap.ic_directions,
            R.mipmap.ic_routeplanner,
            R.mipmap.ic_maps_widget,
            R.mipmap.ic_maps_activities,
            R.mipmap.ic_routedatafield,
            R.mipmap.ic_waypointsdatafield,
            R.mipmap.ic_worldclock,
            R.mipmap.ic_address_widget,
            R.mipmap.ic_myplaces_widget,
            R.mipmap.ic_myplaces_app,
            R.mipmap.ic_charts_app,
            R.mipmap.ic_charts_widget,
            R.mipmap.ic_calendar,
            R.mipmap.ic_calendarwatchwidget,
            R.mipmap.ic_nine,
            R.mipmap.ic_dfb,
            R.mipmap.ic_colornotes,
            R.mipmap.ic_andronote,
            R.mipmap.ic_notepad,
            R.mipmap.ic_phonebook,
            R.mipmap.ic_publictransport,
            R.mipmap.ic_wfb,
            R.mipmap.ic_to_do_widget,
            R.mipmap.ic_navir485,
            R.mipmap.ic_waypoints_and_routes,
            R.mipmap.ic_directions_widget,
            R.mipmap.ic_weight_tracker,
            R.mipmap.ic_sailing,
            R.mipmap.ic_elevation,
            R.mipmap.ic_xmas_theme
    };
    /**
     * Extra key under which m_OpenBasicUnlockFor passes the app code to the shared unlock screen,
     * alongside the BASICUNLOCK mode string.
     */
    public static final String INTENT_APP_NUMBER = "INTENT_APP_NUMBER";

    /**
     * Each app's position in every per-app array of this class. The values run from 0 to 31 with
     * no gaps, so they double as indexes into m_OpenAppActions and OPEN_APP_FOR_ARRAY.
     */
    public static final int APP_CODE_IN_ARRAY_MAPS_R_485 = 0;
    public static final int APP_CODE_IN_ARRAY_OUTDOOR_MASTER = 1;
    public static final int APP_CODE_IN_ARRAY_DIRECTIONS_R_485 = 2;
    public static final int APP_CODE_IN_ARRAY_ROUTE_PLANNER = 3;
    public static final int APP_CODE_IN_ARRAY_MAPSWIDGET =  4;
    public static final int APP_CODE_IN_ARRAY_MAPSACTIVITY = 5;
    public static final int APP_CODE_IN_ARRAY_RDF = 6;
    public static final int APP_CODE_IN_ARRAY_WAYPOINTS = 7;
    public static final int APP_CODE_IN_ARRAY_WORLDCLOCK = 8;
    public static final int APP_CODE_IN_ARRAY_ADDRESS_WIDGET = 9;
    public static final int APP_CODE_IN_ARRAY_MYPLACES_WIDGET = 10;
    public static final int APP_CODE_IN_ARRAY_MYPLACES_APP = 11;
    public static final int APP_CODE_IN_ARRAY_CHART_APP = 12;
    public static final int APP_CODE_IN_ARRAY_CHART_WIDGET = 13;
    public static final int APP_CODE_IN_ARRAY_CALENDAR = 14;
    public static final int APP_CODE_IN_ARRAY_CALENDAR_WATCH_WIDGET = 15;
    public static final int APP_CODE_IN_ARRAY_NINE = 16;
    public static final int APP_CODE_IN_ARRAY_DFB = 17;
    public static final int APP_CODE_IN_ARRAY_COLOR_NOTES = 18;
    public static final int APP_CODE_IN_ARRAY_ANDRONOTE = 19;
    public static final int APP_CODE_IN_ARRAY_NOTEPAD = 20;
    public static final int APP_CODE_IN_ARRAY_PHONEBOOK = 21;
    public static final int APP_CODE_IN_ARRAY_PUBLIC_TRANSPORT = 22;
    public static final int APP_CODE_IN_ARRAY_WFB = 23;
    public static final int APP_CODE_IN_ARRAY_TO_DO_WIDGET = 24;
    public static final int APP_CODE_IN_ARRAY_NAVI_R_485 = 25;
    public static final int APP_CODE_IN_ARRAY_WAYPOINTS_AND_ROUTES = 26;
    public static final int APP_CODE_IN_ARRAY_DIRECTIONS_WIDGET = 27;
    public static final int APP_CODE_IN_ARRAY_WEIGHT_TRACKER = 28;
    public static final int APP_CODE_IN_ARRAY_SAILING = 29;
    public static final int APP_CODE_IN_ARRAY_ELEVATION = 30;
    public static final int APP_CODE_IN_ARRAY_CHRISTMAS_THEME = 31;

    /**
     * The application context, stored statically in onCreate. The shortcut builders use it for
     * icon resources and the callback PendingIntent, so it is set only after this activity has
     * been created at least once in the process.
     */
    public static Context context;

    // ================================================================================
    // END: app names and app icons
    // ================================================================================


    public static String m_BetaAppID = "";

    /**
     * Mode strings sent under the BASICUNLOCK extra so that one unlock screen can serve several
     * apps; the same values fill the matching slots of OPEN_APP_FOR_ARRAY.
     */
    public static final String BASICUNLOCK_CHART_APP = "Charts App";
    public static final String BASICUNLOCK_CHART_WIDGET = "Charts Widget";
    public static final String BASICUNLOCK_ADDRESS_WIDGET = "Address Widget";
    public static final String BASICUNLOCK_CALENDAR_WATCH_WIDGET = "Calendar Watch Widget";
    public static final String BASICUNLOCK_WEIGHT_TRACKER = "Weight Tracker";
    public static final String BASICUNLOCK_ELEVATION = "Elevation widget";
    public static final String BASICUNLOCK_CHRISTMAS_THEME = "Christmas Theme";

    /**
     * Static, so the value lasts for the whole process. onCreate can only switch it off from the
     * ShowAds preference and never sets it back to true.
     */
    public static boolean m_ShowAds = true;


    /**
     * One callback per app, so that m_OpenApp turns an app code into a call by array lookup
     * instead of a long switch.
     */
    interface m_OpenAppAction {
        void m_OpenApp();
    }
    /**
     * Entry n must open the app whose code is n, because the grid click handlers reach these
     * entries through m_OpenApp. Example: code 5 reaches the sixth entry, which calls
     * m_OpenMapsAndActivities.
     */
    private m_OpenAppAction[] m_OpenAppActions={

            new m_OpenAppAction() {
                public void m_OpenApp() {
                    m_OpenMapsR485();
                }
            },
            new m_OpenAppAction() {
                public void m_OpenApp() {
                    m_OpenMapsOutdoorMaster();
                }
            },
            new m_OpenAppAction() {
                public void m_OpenApp() {
                    m_OpenRouteMakerForDirections();
                }
            },
            new m_OpenAppAction() {
                public void m_OpenApp() {
                    m_OpenRouteMakerForRoutePlanner();
                }
            },
            new m_OpenAppAction() {
                public void m_OpenApp() {
                    m_OpenMapsWidget();
                }
            },
            new m_OpenAppAction() {
                public void m_OpenApp() {
                    m_OpenMapsAndActivities();
                }
            },
            new m_OpenAppAction() {
                public void m_OpenApp() {
                    m_OpenMapsRouteDataField();
                }
            },
            new m_OpenAppAction() {
                public void m_OpenApp() {
                    m_OpenMapsWaypointsDataField();
                }
            },
            new m_OpenAppAction() {
                public void m_OpenApp() {
                    m_OpenWorldClockWidget();
                }
            },
            new m_OpenAppAction() {
                public void m_OpenApp() {
                    m_OpenBasicUnlockAddressWidget();
                }
            },
            new m_OpenAppAction() {
                public void m_OpenApp() {
                    m_OpenMyPlacesWidget();
                }
            },
            new m_OpenAppAction() {
                public void m_OpenApp() {
                    m_OpenMyPlacesApp();
                }
            },
            new m_OpenAppAction() {
                public void m_OpenApp() {
                    m_OpenBasicUnlockChartsApp();
                }
            },
            new m_OpenAppAction() {
                public void m_OpenApp() {
                    m_OpenBasicUnlockChartsWidget();
                }
            },
            new m_OpenAppAction() {
                public void m_OpenApp() {
                    m_OpenCalendarWidget();
                }
            },
            new m_OpenAppAction() {
                public void m_OpenApp() {
                    m_OpenBasicUnlockCalendarWatchWidget();
                }
            },
            new m_OpenAppAction() {
                public void m_OpenApp() {
                    m_OpenNine();
                }
            },
            new m_OpenAppAction() {
                public void m_OpenApp() {
                    m_OpenDFB();
                }
            },
            new m_OpenAppAction() {
                public void m_OpenApp() {
                    m_OpenColorNotes();
                }
            },
            new m_OpenAppAction() {
                public void m_OpenApp() {
                    m_OpenAndronote();
                }
            },
            new m_OpenAppAction() {
                public void m_OpenApp() {
                    m_OpenNotepad();
                }
            },
            new m_OpenAppAction() {
                public void m_OpenApp() {
                    m_OpenPhoneBook();
                }
            },
            new m_OpenAppAction() {
                public void m_OpenApp() {
                    m_OpenPublicTransport();
                }
            },
            new m_OpenAppAction() {
                public void m_OpenApp() {
                    m_OpenWFB();
                }
            },
            new m_OpenAppAction() {
                public void m_OpenApp() {
                    m_OpenTO_DO_WIDGET();
                }
            },
            new m_OpenAppAction() {
                public void m_OpenApp() {
                    m_OpenNaviR485();
                }
            },
            new m_OpenAppAction() {
                public void m_OpenApp() {
                    m_OpenWaypointsAndRoutes();
                }
            },
            new m_OpenAppAction() {
                public void m_OpenApp() {
                    m_OpenDirectionsWidget();
                }
            },
            new m_OpenAppAction() {
                public void m_OpenApp() {
                    m_OpenBasicUnlockWeightTracker();
                }
            },
            new m_OpenAppAction() {
                public void m_OpenApp() {
                    m_OpenSailing();
                }
            },
            new m_OpenAppAction() {
                public void m_OpenApp() {
                    m_OpenBasicUnlockElevation();
                }
            },
            new m_OpenAppAction() {
                public void m_OpenApp() {
                    m_OpenBasicUnlockChristmasTheme();
                }
            }

    };
    /**
     * Valid codes run from 0 to 31. Any other value throws ArrayIndexOutOfBoundsException, because
     * the array is indexed directly without a check.
     */
    public void m_OpenApp(int aAppCodeInArray) {m_OpenAppActions[aAppCodeInArray].m_OpenApp();}

    // the app list opens apps through the same handlers as the layout buttons, passing the app scroller as view
    private void m_OpenMapsR485() {
        // None of the one-argument openers reads its View argument, so which view is passed here
        // does not change what opens.
        m_OpenMapsR485(findViewById(R.id.scrollerMainActivityAllApps));
    }

    private void m_OpenMapsOutdoorMaster() {
        m_OpenMapsOutdoorMaster(findViewById(R.id.scrollerMainActivityAllApps));
    }

    private void m_OpenRouteMakerForDirections() {
        m_OpenRouteMakerForDirections(findViewById(R.id.scrollerMainActivityAllApps));
    }

    private void m_OpenRouteMakerForRoutePlanner() {
        m_OpenRouteMakerForRoutePlanner(findViewById(R.id.scrollerMainActivityAllApps));
    }

    private void m_OpenMapsWidget() {
        m_OpenMapsWidget(findViewById(R.id.scrollerMainActivityAllApps));
    }

    private void m_OpenMapsAndActivities() {
        m_OpenMapsAndActivities(findViewById(R.id.scrollerMainActivityAllApps));
    }

    private void m_OpenMapsRouteDataField() {
        m_OpenMapsRouteDataField(findViewById(R.id.scrollerMainActivityAllApps));
    }

    private void m_OpenMapsWaypointsDataField() {
        m_OpenMapsWaypointsDataField(findViewById(R.id.scrollerMainActivityAllApps));
    }

    private void m_OpenWorldClockWidget() {
        m_OpenWorldClockWidget(findViewById(R.id.scrollerMainActivityAllApps));
    }

    private void m_OpenBasicUnlockAddressWidget() {
        m_OpenBasicUnlockAddressWidget(findViewById(R.id.scrollerMainActivityAllApps));
    }

    private void m_OpenMyPlacesWidget() {
        m_OpenMyPlacesWidget(findViewById(R.id.scrollerMainActivityAllApps));
    }

    private void m_OpenMyPlacesApp() {
        m_OpenMyPlacesApp(findViewById(R.id.scrollerMainActivityAllApps));
    }

    private void m_OpenBasicUnlockChartsApp() {
        m_OpenBasicUnlockChartsApp(findViewById(R.id.scrollerMainActivityAllApps));
    }

    private void m_OpenBasicUnlockChartsWidget() {
        m_OpenBasicUnlockChartsWidget(findViewById(R.id.scrollerMainActivityAllApps));
    }

    private void m_OpenCalendarWidget() {
        m_OpenCalendarWidget(findViewById(R.id.scrollerMainActivityAllApps));
    }

    private void m_OpenBasicUnlockCalendarWatchWidget() {
        m_OpenBasicUnlockCalendarWatchWidget(findViewById(R.id.scrollerMainActivityAllApps));
    }

    private void m_OpenNine() {
        m_OpenNine(findViewById(R.id.scrollerMainActivityAllApps));
    }

    private void m_OpenDFB() {
        m_OpenDFB(findViewById(R.id.scrollerMainActivityAllApps));
    }

    private void m_OpenColorNotes() {
        m_OpenColorNotes(findViewById(R.id.scrollerMainActivityAllApps));
    }

    private void m_OpenAndronote() {
        m_OpenAndronote(findViewById(R.id.scrollerMainActivityAllApps));
    }

    private void m_OpenNotepad() {
        m_OpenNotepad(findViewById(R.id.scrollerMainActivityAllApps));
    }

    private void m_OpenPhoneBook() {
        m_OpenPhoneBook(findViewById(R.id.scrollerMainActivityAllApps));
    }

    private void m_OpenPublicTransport() {
        m_OpenPublicTransport(findViewById(R.id.scrollerMainActivityAllApps));
    }

    private void m_OpenWFB() {
        m_OpenWFB(findViewById(R.id.scrollerMainActivityAllApps));
    }

    private void m_OpenTO_DO_WIDGET() {
        m_OpenTO_DO_WIDGET(findViewById(R.id.scrollerMainActivityAllApps));
    }

    private void m_OpenNaviR485() {
        m_OpenNaviR485(findViewById(R.id.scrollerMainActivityAllApps));
    }

    private void m_OpenWaypointsAndRoutes() {
        m_OpenWaypointsAndRoutes(findViewById(R.id.scrollerMainActivityAllApps));
    }

    private void m_OpenDirectionsWidget() {
        m_OpenDirectionsWidget(findViewById(R.id.scrollerMainActivityAllApps));
    }

    private void m_OpenBasicUnlockWeightTracker() {
        m_OpenBasicUnlockWeightTracker(findViewById(R.id.scrollerMainActivityAllApps));
    }

    private void m_OpenSailing() {
        m_OpenSailing(findViewById(R.id.scrollerMainActivityAllApps));
    }

    private void m_OpenBasicUnlockElevation() {
        m_OpenBasicUnlockElevation(findViewById(R.id.scrollerMainActivityAllApps));
    }

    private void m_OpenBasicUnlockChristmasTheme() {
        m_OpenBasicUnlockChristmasTheme(findViewById(R.id.scrollerMainActivityAllApps));
    }

    //preferences
    public static final String ROUTEMAKERFOR = "ROUTEMAKERFOR";
    /**
     * Mode strings passed under the ROUTEMAKERFOR extra to MainActivityRouteMaker2, which serves
     * all route-based apps. The literal strings in the direct openers near the end of the class
     * equal these values, so both launch paths send the same mode.
     */
    public static final String ROUTEMAKERFOR_MAPS_R_485 = "Maps r.485";
    public static final String ROUTEMAKERFOR_OUTDOOR_MASTER = "Outdoor Master";
    public static final String ROUTEMAKERFOR_DIRECTIONS_R_485 = "Directions r.485";
    public static final String ROUTEMAKERFOR_ROUTE_PLANNER = "Route Planner";
    public static final String ROUTEMAKERFOR_DIRECTIONS_WIDGET = "Directions widget";
    public static final String ROUTEMAKERFOR_MAPSACTIVITY = "Maps Activity";
    public static final String ROUTEMAKERFOR_RDF = "Route Data Field";
    public static final String ROUTEMAKERFOR_WAYPOINTS = "Waypoints";
    public static final String ROUTEMAKERFOR_NAVI_R_485 = "Navi r.485";
    public static final String ROUTEMAKERFOR_WAYPOINTS_AND_ROUTES= "Waypoints and routes";
    /**
     * Extra key and its two mode values for MainActivityMyPlaces, which serves both My Places
     * apps.
     */
    public static final String MYPLACESRFOR = "MYPLACESRFOR";
    public static final String MYPLACESRFOR_WIDGET = "My Places Widget";
    public static final String MYPLACESRFOR_APP = "My Places App";
    /**
     * Extra key and mode values that tell MainActivityColorNotes which note app to act as; the
     * same values sit at codes 18 to 20 of OPEN_APP_FOR_ARRAY.
     */
    public static final String WHICH_NOTE_APP = "WHICH_NOTE_APP";
    public static final String WHICH_NOTE_APP_ANDRONOTE = "AndroNote";
    public static final String WHICH_NOTE_APP_COLOR_NOTES = "ColorNotes";
    public static final String WHICH_NOTE_APP_NOTEPAD = "Notepad";
    /**
     * Extra key carrying one of the BASICUNLOCK_ mode strings to MainActivityBasicUnlock.
     */
    public static final String BASICUNLOCK = "BASICUNLOCK";
    public static final String LAST_KNOWN_LATITUDE_LONGITUDE = "LAST_KNOWN_LATITUDE_LONGITUDE";
    /**
     * Preference flag written by m_SetDoNotShowUnlockInstructionsAgain and checked before the
     * instructions dialog is shown at start-up.
     */
    private static final String DO_NOT_SHOW_UNLOCK_INSTRUCTIONS_AGAIN = "DoNotShowUnlockInstructionsAgain";
    public static final String SHARED_PREF_DEVICE_NAME = "SHARED_PREF_DEVICE_NAME";
    public static final String SHARED_PREF_DEVICE_FRIENDLY_NAME = "SHARED_PREF_DEVICE_FRIENDLY_NAME";
    public static final String GARMIN_DEVICE_FRIENDLY_NAME = "GARMIN_DEVICE_FRIENDLY_NAME";
    public static final String GARMIN_APPS_HOME = "https://apps.garmin.com/en-US/apps/";
    /**
     * m_CreateShortcutForRoute puts these extras on route shortcuts, and m_HandleIntent reads them
     * back under the same literal names.
     */
    public static final String LOAD_ROUTE_INTENT_APP_NUMBER = "LOAD_ROUTE_INTENT_APP_NUMBER";
    public static final String LOAD_ROUTE_INTENT_FILENAME = "LOAD_ROUTE_INTENT_FILENAME";

    /**
     * Maps each app code to the mode string its shared screen expects. The DUMMY_ strings fill the
     * slots of apps that open their own screens, keeping every later index aligned. Example: code
     * 26 yields ROUTEMAKERFOR_WAYPOINTS_AND_ROUTES and code 29 yields a DUMMY_ entry.
     */
    public static final String[] OPEN_APP_FOR_ARRAY = {
            ROUTEMAKERFOR_MAPS_R_485,
            ROUTEMAKERFOR_OUTDOOR_MASTER,
            ROUTEMAKERFOR_DIRECTIONS_R_485,
            ROUTEMAKERFOR_ROUTE_PLANNER,
            "DUMMY_maps_widget",
            ROUTEMAKERFOR_MAPSACTIVITY,
            ROUTEMAKERFOR_RDF,
            ROUTEMAKERFOR_WAYPOINTS,
            "DUMMY_maps_worldclock",
            BASICUNLOCK_ADDRESS_WIDGET,
            MYPLACESRFOR_WIDGET,
            MYPLACESRFOR_APP,
            BASICUNLOCK_CHART_APP,
            BASICUNLOCK_CHART_WIDGET,
            "DUMMY_calendar",
            BASICUNLOCK_CALENDAR_WATCH_WIDGET,
            "DUMMY_nine",
            "DUMMY_dfb",
            WHICH_NOTE_APP_COLOR_NOTES,
            WHICH_NOTE_APP_ANDRONOTE,
            WHICH_NOTE_APP_NOTEPAD,
            "DUMMY_phonebook",
            "DUMMY_publictransport",
            "DUMMY_wfb",
            "DUMMY_to_do_widget",
            ROUTEMAKERFOR_NAVI_R_485,
            ROUTEMAKERFOR_WAYPOINTS_AND_ROUTES,
            ROUTEMAKERFOR_DIRECTIONS_WIDGET,
            BASICUNLOCK_WEIGHT_TRACKER,
            "DUMMY_sailing",
            BASICUNLOCK_ELEVATION,
            BASICUNLOCK_CHRISTMAS_THEME
    };

    public static boolean mIsPremiumMaps_r_485 = true;
    public static boolean mIsPremiumOutdoor_master = true;
    public static boolean mIsPremiumDirections_r_485 = true;
    public static boolean mIsPremiumRoute_Planner = true;
    public static boolean mIsPremiumMapsWidget = true;
    public static boolean mIsPremiumMapsactivity = true;
    public static boolean mIsPremiumRDF = true;
    public static boolean mIsPremiumWaypoints = true;
    public static boolean mIsPremiumWorldclock = true;
    public static boolean mIsPremiumAddress_widget = true;
    public static boolean mIsPremiumMyplaces_Widget = true;
    public static boolean mIsPremiumMyplaces_App = true;
    public static boolean mIsPremiumChart_App = true;
    public static boolean mIsPremiumChart_Widget = true;
    public static boolean mIsPremiumCalendar = true;
    public static boolean mIsPremiumCalendar_WW = true;
    public static boolean mIsPremiumNine = true;
    public static boolean mIsPremiumDFB = true;
    public static boolean mIsPremiumColor_Notes = true;
    public static boolean mIsPremiumAndronote = true;
    public static boolean mIsPremiumNotepad = true;
    public static boolean mIsPremiumPhonebook = true;
    public static boolean mIsPremiumPublicTransport = true;
    public static boolean mIsPremiumWFB = true;
    public static boolean mIsPremiumTo_do_Widget = true;
    public static boolean mIsPremiumNaviR485 = true;
    public static boolean mIsPremiumWaypointsAndRoutes = true;
    public static boolean mIsPremiumDirectionsWidget = true;
    public static boolean mIsPremiumWeightTracker = true;
    public static boolean mIsPremiumSailing = true;
    public static boolean mIsPremiumElevation = true;
    public static boolean mIsPremiumChristmasTheme = true;

    /**
     * Every one of these must be granted before m_HandleIntent accepts a file: VIEW intent.
     * hasPermissions checks them one by one and stops at the first that is missing.
     */
    public static final String[] requiredPermissions = {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.INTERNET
    };


    /**
     * Extra key and preference-key prefixes for route widgets. WIDGET_INTENT_CHOOSE_ROUTE_NAME
     * also serves as a sentinel route name that asks for a chooser instead of naming a saved
     * route.
     */
    public static final String WIDGET_INTENT_CHOOSE_ROUTE_NAME = "WIDGET_INTENT_CHOOSE_ROUTE_NAME";
    public static final String WIDGET_INTENT_ROUTE_NAME = "WIDGET_INTENT_ROUTE_NAME";
    public static final String WIDGET_INTENT_ROUTE_APPNUMBER = "WIDGET_INTENT_ROUTE_APPNUMBER";
    public static final String WIDGET_INTENT_ROUTE_ROUTE_STR = "WIDGET_INTENT_ROUTE_ROUTE_STR";


    public static final String WIDGET_INTENT_APP_NUMBER = "WIDGET_INTENT_APP_NUMBER";
    /**
     * Sentinel app number that requests the app chooser. Being negative, it can never pass the 0
     * to 31 range test used for direct launches.
     */
    public static final int WIDGET_INTENT_CHOOSE_APP_NUMBER = -991;
    public static final String WIDGET_INTENT_WIDGET_ID = "WIDGET_INTENT_WIDGET_ID";
    public static final String WIDGET_INTENT_WIDGET_ID_SUB = "WIDGET_INTENT_WIDGET_ID_SUB";
    public static final String WIDGET_INTENT_WIDGET_IS_WEBWIDGET = "WIDGET_INTENT_WIDGET_IS_WEBWIDGET";

    // widget can be assigned to several apps - each should be remembered separately
    public static final String WIDGET_INTENT_APP_NUMBER_FOR_WIDGET_ID0 = "APP_NUMBER_FOR_WIDGET_ID0_";
    /**
     * The full key is one of these prefixes plus the widget id, with one prefix for each sub-slot
     * 0 to 3. For example, sub-slot 2 of widget 57 stores its app code under
     * APP_NUMBER_FOR_WIDGET_ID2_57.
     */
    public static final String WIDGET_INTENT_APP_NUMBER_FOR_WIDGET_ID1 = "APP_NUMBER_FOR_WIDGET_ID1_";
    public static final String WIDGET_INTENT_APP_NUMBER_FOR_WIDGET_ID2 = "APP_NUMBER_FOR_WIDGET_ID2_";
    public static final String WIDGET_INTENT_APP_NUMBER_FOR_WIDGET_ID3 = "APP_NUMBER_FOR_WIDGET_ID3_";


    /**
     * Names of the ten route apps in chooser order. The local ar arrays in every route chooser
     * list the same codes in the same order, so a clicked row maps back to an app code. Example:
     * row 4 shows Route Data Field, and ar[4] is code 6.
     */
    public static final String[] APP_NAME_ARRAY_ROUTE_APPS = {
            APP_NAME_ARRAY[0],
            APP_NAME_ARRAY[1],
            APP_NAME_ARRAY[2],
            APP_NAME_ARRAY[3],
            APP_NAME_ARRAY[6],
            APP_NAME_ARRAY[7],
            APP_NAME_ARRAY[25],
            APP_NAME_ARRAY[26],
            APP_NAME_ARRAY[27],
            APP_NAME_ARRAY[5],
    };
    /**
     * Icons for the same ten rows; this array must stay in step with APP_NAME_ARRAY_ROUTE_APPS and
     * with each chooser's ar array.
     */
    public static final int[] APP_ICON_ARRAY_ROUTE_APPS = {
            APP_ICON_ARRAY[0],
            APP_ICON_ARRAY[1],
            APP_ICON_ARRAY[2],
            APP_ICON_ARRAY[3],
            APP_ICON_ARRAY[6],
            APP_ICON_ARRAY[7],
            APP_ICON_ARRAY[25],
            APP_ICON_ARRAY[26],
            APP_ICON_ARRAY[27],
            APP_ICON_ARRAY[5],
    };
    /**
     * The three note apps, with rows 0, 1 and 2 matching app codes 18, 19 and 20.
     */
    public static final String[] APP_NAME_ARRAY_NOTE_APPS = {
            APP_NAME_COLOR_NOTES,
            APP_NAME_ANDRONOTE,
            APP_NAME_NOTEPAD
    };
    /**
     * Icon rows for the note chooser, taken from the same codes 18 to 20 as the names.
     */
    public static final int[] APP_ICON_ARRAY_NOTE_APPS = {
            APP_ICON_ARRAY[18],
            APP_ICON_ARRAY[19],
            APP_ICON_ARRAY[20]
    };



    /**
     * Dropping every pending callback stops the self-reposting image runnable and the delayed
     * instructions dialog from running against a destroyed activity.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Runs when an already running instance receives another intent, for example from a shortcut.
     * The new intent goes straight to m_HandleIntent; getIntent() keeps returning the original one
     * because setIntent is not called.
     */
    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        m_HandleIntent(newIntent);
    }


    /**
     * Shared by the delayed instructions dialog and the rotating menu image. m_ShowHideMenu(false)
     * and onDestroy both clear every pending callback on it in a single call.
     */
    private Handler handler = new Handler();
    /**
     * Source for the random group and image picks in m_ShowHideMenu.
     */
    private Random random = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before anything else here, because collapsing the menu,
        // building the grid and handling the intent all look up views from it.
        setContentView(R.layout.activity_main);
        context = getApplicationContext();
        // Collapsing first sets the starting state: app grid visible, menu hidden. It runs before
        // the dialog below is posted, because collapsing clears all pending handler callbacks.
        m_CollapseMenu();
        m_AddAllApps();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The ShowAds preference defaults to true, so only a stored false turns ads off.
        if (!sharedPref.getBoolean(
                "ShowAds", true)
        ) {
            m_ShowAds = false;
        }

        // The launching intent is routed only after the grid exists, because some branches start
        // other screens or dialogs on top of it.
        m_HandleIntent(getIntent());

        // One second after start the instructions dialog appears, unless the user has opted out;
        // the start-up variant is selected by passing true.
        handler.postDelayed(new Runnable(){
            public void run() {
                m_ShowUnlockInstructionsDialog(true);
            }
        }, 1000);

    }//end onCreate



    /**
     * Callback form whose View argument is not used; it delegates to the no-argument version.
     */
    public void m_CollapseMenu(View v) {
        m_CollapseMenu();
    }
    /**
     * Also called from onCreate and from the back-key handler to bring back the app grid.
     */
    public void m_CollapseMenu() {
        m_ShowHideMenu(false);
    }

    /**
     * Callback form whose View argument is not used.
     */
    public void m_ExpandMenu(View v) {
        m_ExpandMenu();
    }
    public void m_ExpandMenu() {
        m_ShowHideMenu(true);
    }

    /**
     * Expanding shows the menu buttons, their labels, the collapse button and a rotating image,
     * and hides the app grid and the expand button. Collapsing does the reverse, so exactly one of
     * the two groups is visible at any time.
     */
    private void m_ShowHideMenu(boolean aShowMenuItems) {
        FloatingActionButton fabCreateShortcut;
        FloatingActionButton fabMainActivityDownload;
        FloatingActionButton fabMainActivityContact;
        FloatingActionButton fabMainActivityInfo;
        FloatingActionButton fabCollapseMenu;
        FloatingActionButton fabExpandMenu;
        TextView txtCreateShortcut;
        TextView txtLblDownload;
        TextView txtLblContact;
        TextView txtLblInfo;
        ImageView apps_images;

        int iVisibilityMenu;
        int iVisibilityExpand;

        // Views are looked up on every call instead of being cached, so this works from onCreate
        // straight after setContentView as well as from button taps.
        fabCreateShortcut = findViewById(R.id.btnCreateShortcut);
        fabMainActivityDownload = findViewById(R.id.btnDownload);
        fabMainActivityContact = findViewById(R.id.btnContact);
        fabMainActivityInfo = findViewById(R.id.btnInfo);
        txtCreateShortcut = findViewById(R.id.lblCreateShortcut);
        txtLblDownload = findViewById(R.id.lblDownload);
        txtLblContact = findViewById(R.id.lblContact);
        txtLblInfo = findViewById(R.id.lblInfo);
        fabCollapseMenu = findViewById(R.id.btnCollapseMenu);
        fabExpandMenu = findViewById(R.id.btnExpandMenu);

        apps_images = findViewById(R.id.apps_images);
        ScrollView cover_image = findViewById(R.id.scrollerMainActivityAllApps);

        // The menu group and the expand group always get opposite values: true gives VISIBLE and
        // INVISIBLE, false gives INVISIBLE and VISIBLE.
        if (aShowMenuItems) {
            iVisibilityMenu = View.VISIBLE;
            iVisibilityExpand = View.INVISIBLE;
        } else {
            iVisibilityMenu = View.INVISIBLE;
            iVisibilityExpand = View.VISIBLE;
        }

        fabCreateShortcut.setVisibility(iVisibilityMenu);
        fabMainActivityDownload.setVisibility(iVisibilityMenu);
        fabMainActivityContact.setVisibility(iVisibilityMenu);
        fabMainActivityInfo.setVisibility(iVisibilityMenu);
        txtCreateShortcut.setVisibility(iVisibilityMenu);
        txtLblDownload.setVisibility(iVisibilityMenu);
        txtLblContact.setVisibility(iVisibilityMenu);
        txtLblInfo.setVisibility(iVisibilityMenu);
        fabCollapseMenu.setVisibility(iVisibilityMenu);

        //menu
        apps_images.setVisibility(iVisibilityMenu);
        // While the menu is expanded, a runnable swaps the image 500 ms after opening. It then
        // reposts itself every 2000 ms until a collapse or onDestroy clears the handler.
        if (aShowMenuItems) {
            handler.postDelayed(new Runnable(){
                public void run() {
                    //random image so they keep changing
                    int group = random.nextInt(MainActivityInfo.INFOACTIVITYFOR_IMAGE.length);
                    // A random group is picked first, then a random image inside it, so each group
                    // is equally likely whatever its size. Example: with groups of 2 and 8 images,
                    // each group wins half the picks, so each image of the small group shows four
                    // times as often as one of the large group.
                    int i = random.nextInt(MainActivityInfo.INFOACTIVITYFOR_IMAGE[group].length);
                    apps_images.setImageDrawable(ResourcesCompat.getDrawable(
                            getResources(),
                            MainActivityInfo.INFOACTIVITYFOR_IMAGE[group][i],
                            null)
                    );
                    // Reposting this same runnable keeps the cycle going; without it the image
                    // would change only once per expansion.
                    handler.postDelayed(this, 2000);
                }
            }, 500);
        } else {
            //bottom image
            int group = random.nextInt(MainActivityInfo.INFOACTIVITYFOR_IMAGE.length);
            // Collapsing also leaves a freshly chosen image in place, picked by the same two-step
            // method.
            int i = random.nextInt(MainActivityInfo.INFOACTIVITYFOR_IMAGE[group].length);
            apps_images.setImageDrawable(ResourcesCompat.getDrawable(
                    getResources(),
                    MainActivityInfo.INFOACTIVITYFOR_IMAGE[group][i],
                    null)
            );
            // This clears every pending callback on the handler, not just the image runnable, so a
            // still pending instructions dialog is dropped as well.
            handler.removeCallbacksAndMessages(null);
        }
        // The app grid scroller belongs to the expand group: it is shown only while the menu is
        // collapsed.
        cover_image.setVisibility(iVisibilityExpand);
        fabExpandMenu.setVisibility(iVisibilityExpand);
    }//end m_ShowHideMenu



    /**
     * Builds the icon grid once: four equal-width vertical columns inside one horizontal row,
     * filled row by row from a fixed display list, then attached to the scroller. A ScrollView
     * accepts only one direct child, so a second call would throw on the final addView.
     */
    private void m_AddAllApps() {
        ScrollView myScroller = findViewById(R.id.scrollerMainActivityAllApps);

        LinearLayout.LayoutParams myParams;
        myParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        LinearLayout myMainLayout = new LinearLayout(this);
        myMainLayout.setLayoutParams(myParams);
        myMainLayout.setOrientation(LinearLayout.HORIZONTAL);
        myMainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // A weight sum of 4, with each column at weight 1 and width 0, gives every column exactly
        // a quarter of the row width.
        myMainLayout.setWeightSum(4);

        LinearLayout.LayoutParams myParams2;
        myParams2 = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // All four columns share this one params object, and none of them changes it afterwards.
        myParams2.weight = 1;

        LinearLayout myLayout1 = new LinearLayout(this);
        myLayout1.setLayoutParams(myParams2);
        myLayout1.setOrientation(LinearLayout.VERTICAL);
        myLayout1.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout myLayout2 = new LinearLayout(this);
        myLayout2.setLayoutParams(myParams2);
        myLayout2.setOrientation(LinearLayout.VERTICAL);
        myLayout2.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout myLayout3 = new LinearLayout(this);
        myLayout3.setLayoutParams(myParams2);
        myLayout3.setOrientation(LinearLayout.VERTICAL);
        myLayout3.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout myLayout4 = new LinearLayout(this);
        myLayout4.setLayoutParams(myParams2);
        myLayout4.setOrientation(LinearLayout.VERTICAL);
        myLayout4.setGravity(Gravity.CENTER_HORIZONTAL);

        // Display order of the grid, independent of the app codes. Each of the 32 codes appears
        // exactly once; a repeated or missing code would show an app twice or not at all.
        int[] is = {
                APP_CODE_IN_ARRAY_MAPS_R_485,
                APP_CODE_IN_ARRAY_OUTDOOR_MASTER,
                APP_CODE_IN_ARRAY_DIRECTIONS_R_485,
                APP_CODE_IN_ARRAY_ROUTE_PLANNER,
                APP_CODE_IN_ARRAY_MAPSWIDGET,
                APP_CODE_IN_ARRAY_MAPSACTIVITY,
                APP_CODE_IN_ARRAY_RDF,
                APP_CODE_IN_ARRAY_WAYPOINTS_AND_ROUTES,
                APP_CODE_IN_ARRAY_COLOR_NOTES,
                APP_CODE_IN_ARRAY_ANDRONOTE,
                APP_CODE_IN_ARRAY_NOTEPAD,
                APP_CODE_IN_ARRAY_TO_DO_WIDGET,
                APP_CODE_IN_ARRAY_CALENDAR,
                APP_CODE_IN_ARRAY_PHONEBOOK,
                APP_CODE_IN_ARRAY_PUBLIC_TRANSPORT,
                APP_CODE_IN_ARRAY_WORLDCLOCK,
                APP_CODE_IN_ARRAY_NINE,
                APP_CODE_IN_ARRAY_DFB,
                APP_CODE_IN_ARRAY_SAILING,
                APP_CODE_IN_ARRAY_NAVI_R_485,
                APP_CODE_IN_ARRAY_MYPLACES_WIDGET,
                APP_CODE_IN_ARRAY_MYPLACES_APP,
                APP_CODE_IN_ARRAY_WAYPOINTS,
                APP_CODE_IN_ARRAY_DIRECTIONS_WIDGET,
                APP_CODE_IN_ARRAY_WFB,
                APP_CODE_IN_ARRAY_CHART_APP,
                APP_CODE_IN_ARRAY_CHART_WIDGET,
                APP_CODE_IN_ARRAY_WEIGHT_TRACKER,
                APP_CODE_IN_ARRAY_ADDRESS_WIDGET,
                APP_CODE_IN_ARRAY_ELEVATION,
                APP_CODE_IN_ARRAY_CALENDAR_WATCH_WIDGET,
                APP_CODE_IN_ARRAY_CHRISTMAS_THEME
        };

        for (int i = 0; i < is.length; i++) {
            // Copied into a final local so that each click listener captures this iteration's app
            // code rather than the changing loop counter.
            final int app_idx = is[i];
            //add image button
            ImageButton myImageBtn = new ImageButton(this);
            myParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // Margins are in pixels: 10 on the left and right and 13 on top, with no bottom margin
            // so the label sits directly under its icon.
            myParams.setMargins(10, 13, 10, 0);
            myImageBtn.setLayoutParams(myParams);
            // A fully transparent colour (alpha 0) replaces the default button background, so only
            // the icon shows.
            myImageBtn.setBackground(new ColorDrawable(0x00FFFFFF));
            myImageBtn.setImageDrawable(ResourcesCompat.getDrawable(
                    getResources(),
                    APP_ICON_ARRAY[app_idx],
                    null)
            );
            // Icon taps go through m_OpenApp, so the code-ordered callback array decides which
            // screen opens.
            myImageBtn.setOnClickListener(new View.OnClickListener() {
                  public void onClick(View v) {
                      m_OpenApp(app_idx);
                  }
              }
            );

            //add app name
            TextView myAppName = new TextView(this);
            // Starts as a copy of the button params so the label gets the same wrap sizing, then
            // its margins are set to zero.
            myParams = new LinearLayout.LayoutParams(myParams);
            myParams.setMargins(0, 0, 0, 0);
            myAppName.setLayoutParams(myParams);
            myAppName.setBackground(new ColorDrawable(0x00FFFFFF));
            myAppName.setTextColor(Color.WHITE);
            myAppName.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            // The label is made clickable and opens the same app as the icon above it.
            myAppName.setClickable(Boolean.TRUE);
            myAppName.setOnClickListener(new View.OnClickListener() {
                  public void onClick(View v) {
                      m_OpenApp(app_idx);
                  }
              }
            );
            // Labels always end up on two lines. A name with no space gets a trailing newline
            // ("Nine"); a name with one space breaks at it ("Maps Widget" becomes Maps over
            // Widget); a name with more spaces breaks at the last one ("Waypoints and Routes"
            // becomes Waypoints and over Routes).
            String TempStr = APP_NAME_ARRAY[app_idx];
            int NoOfSpaces = m_CountNumberOfSubstringInString(TempStr, " ");
            if (NoOfSpaces == 0) {
                TempStr += "\n";
            } else if (NoOfSpaces == 1) {
                TempStr = TempStr.replace(" ", "\n");
            } else { //NoOfSpaces > 1
                // Calendar Watch Widget is the one name broken at its first space, giving Calendar
                // over Watch Widget.
                if (app_idx == APP_CODE_IN_ARRAY_CALENDAR_WATCH_WIDGET) {
                    TempStr = TempStr.replaceFirst(" ", "\n");
                } else {
                    TempStr = replaceLast(TempStr, " ", "\n");
                }
            }//end if (NoOfSpaces == 0)
            myAppName.setText(TempStr);
            myAppName.setMaxLines(2); //keep the queue of texts same



            // Columns are filled in turn: display position i goes to column i % 4, row i / 4.
            // Example: position 9 (AndroNote) gives 9 % 4 = 1, the second column (myLayout2), and
            // 9 / 4 = 2, the third row.
            switch (i % 4) {
                case 0:
                    myLayout1.addView(myImageBtn);
                    myLayout1.addView(myAppName);
                    break;
                case 1:
                    myLayout2.addView(myImageBtn);
                    myLayout2.addView(myAppName);
                    break;
                case 2:
                    myLayout3.addView(myImageBtn);
                    myLayout3.addView(myAppName);
                    break;
                case 3:
                    myLayout4.addView(myImageBtn);
                    myLayout4.addView(myAppName);
                    break;
            }//end switch
        }//end for

        // Columns are added left to right in the same order as the modulo cases, so the grid reads
        // row by row.
        myMainLayout.addView(myLayout1);
        myMainLayout.addView(myLayout2);
        myMainLayout.addView(myLayout3);
        myMainLayout.addView(myLayout4);

        // The whole grid becomes the scroller's single child.
        myScroller.addView(myMainLayout);

    }//end m_AddAllApps()



    /**
     * Counts non-overlapping occurrences, resuming each search just past the previous match.
     * Example: "Calendar Watch Widget" with " " finds indexes 8 and 14 and returns 2; a string
     * with no match returns 0.
     */
    private int m_CountNumberOfSubstringInString(String aStringToApply, String aSubstringToCount) {
        int count = 0, fromIndex = 0;
        while ((fromIndex = aStringToApply.indexOf(aSubstringToCount, fromIndex)) != -1 ){
            count++;
            fromIndex += aSubstringToCount.length();
        }
        return count;
    }//end m_CountNumberOfSubstringInString


    /**
     * Replaces only the final occurrence and returns the input unchanged when there is none.
     * Example: "Data Field Builder" with a space replaced by a newline finds index 10 and gives
     * Data Field over Builder.
     */
    private String replaceLast(String string, String toReplace, String replacement) {
        int pos = string.lastIndexOf(toReplace);
        if (pos > -1) {
            return string.substring(0, pos) +
                    replacement +
                    string.substring(pos + toReplace.length(), string.length());
        } else {
            return string;
        }
    }//end replaceLast



    /**
     * Reads every supported extra first, then tries the branches in a fixed priority order and
     * takes only the first that matches: geo URI, route-load request, named widget route, widget
     * route chooser, widget app chooser, direct app number, opened file, shared map link, shared
     * text. An intent that matches none, such as a plain launcher start, leaves the grid as it is.
     */
    private void m_HandleIntent(Intent aIntent) {
        TextView lblDebug=findViewById(R.id.lblDebug);
        // Cleared up front so that text from an earlier intent does not linger.
        lblDebug.setText("");
        if (aIntent != null) {
            // Extras are read under literal keys that equal the matching constants, such as
            // "WIDGET_INTENT_APP_NUMBER". Renaming a constant does not rename these keys.
            m_GoogleMapsShare = aIntent.getStringExtra("com.jaldaren.r485.drivingassistantcompanion.GOOGLE_MAPS_URL");
            m_PlainTextShare = aIntent.getStringExtra("TEXT_PLAIN_INTENT");
            // A default of -1 marks an int extra as absent, and the branches below test for
            // exactly that value.
            int AppNumber = aIntent.getIntExtra("WIDGET_INTENT_APP_NUMBER", -1);
            m_WidgetIntentID = aIntent.getIntExtra("WIDGET_INTENT_WIDGET_ID", -1);
            // The sub-slot is needed, together with the widget id, by the app chooser branch to
            // pick a preference key prefix.
            int m_WidgetIntentIDSub = aIntent.getIntExtra("WIDGET_INTENT_WIDGET_ID_SUB", -1);
            // Holds either a saved route name or the chooser sentinel
            // WIDGET_INTENT_CHOOSE_ROUTE_NAME, and is null when absent.
            String m_RouteNameForRouteWidget = aIntent.getStringExtra("WIDGET_INTENT_ROUTE_NAME");
            m_IsWebWidget = aIntent.getBooleanExtra("WIDGET_INTENT_WIDGET_IS_WEBWIDGET", false);
            m_LoadRouteAppNumber = aIntent.getIntExtra("LOAD_ROUTE_INTENT_APP_NUMBER", -1);
            // May be null; the load branch requires it to be non-null and the app number not to be
            // -1.
            m_LoadRouteFilename = aIntent.getStringExtra("LOAD_ROUTE_INTENT_FILENAME");

            // ========================================================
            // Extract extras for debugging
            // ========================================================
            String extrasValues = "";
            // Builds a readable dump for the label: one line per extra with key, value and value
            // class, or just the action name when there are no extras. A null value is printed as
            // null instead of causing an exception.
            Bundle bundle = aIntent.getExtras();
            if (bundle != null) {
                Set<String> keys = bundle.keySet();
                for (String key : keys) {
                    Object value = bundle.get(key);
                    String extras_line = String.format("%s %s (%s)", key, String.valueOf(value), (value == null) ? "null" : value.getClass().getName());
                    extrasValues += extras_line + "\n";
                }
            } else {
                extrasValues = aIntent.getAction();
            }
            lblDebug.setText(extrasValues);
            // ========================================================
            // End extract extras for debugging
            // ========================================================

            if (
                (aIntent.getScheme() != null) &&
                (aIntent.getScheme().equals("geo"))
            ) {
                // Collects only the scheme and the raw URI, to be displayed when no usable
                // location is found.
                String extrasValues1 = "";
                extrasValues1 += aIntent.getScheme();
                Uri uri = aIntent.getData();
                String test = "";
                if (uri != null) {
                    test = uri.toString();
                    // Takes the first form that matches. A ?q= query is URL-decoded
                    // (geo:0,0?q=Main%20St gives Main St), any other query keeps the text before
                    // the ? (geo:47.1,8.2?z=10 gives 47.1,8.2), and a ; parameter keeps the text
                    // before the ; (geo:47.1,8.2;u=35 gives 47.1,8.2).
                    if (test.startsWith("geo:")) {
                        extrasValues1 += "\n" + test;
                        // The ?q= test has to come before the plain ? test, because every URI with
                        // ?q= also contains ?.
                        if (test.contains("?q=")) {
                            test = test.substring(test.indexOf("?q=") + 3);
                            try {
                                // If decoding fails, the undecoded text is kept, so a malformed
                                // escape still produces a location string.
                                test = URLDecoder.decode(test,"UTF-8");
                            } catch(Exception ignored) {
                            }
                        } else if (test.contains("?")) {
                            test = test.substring(test.indexOf("geo:") + "geo:".length(), test.indexOf("?"));
                        } else if (test.contains(";")) {
                            test = test.substring(test.indexOf("geo:") + "geo:".length(), test.indexOf(";"));
                        } else {
                            // Bare coordinates with neither ? nor ; give an empty result and are
                            // not sent to any app.
                            test = "";
                        }//end if (test.contains("?q="))
                    } else {
                        test = "";
                    }//end if (test.startsWith("geo:"))
                }//end if (uri != null)
                // Only a non-empty location opens the route-app chooser; otherwise the label shows
                // the scheme and the URI.
                if (test.length() > 0) {
                    lblDebug.setText(test);
                    m_GeoIntentString = test;
                    m_OpenRouteMakerAppChooserForGEO_INTENT_STR();
                } else {
                    lblDebug.setText(extrasValues1);
                }//end if (test.length() > 0)
            } else if (
                (m_LoadRouteAppNumber != -1) &&
                (m_LoadRouteFilename != null)
            ) {
                // Shortcut path: SavedRoutesManager is asked for the index of the named file, and
                // onActivityResult then opens the route maker or reports the file as missing.
                m_LoadRouteOrDestination_DoesFileExist_Intent();
                lblDebug.setText(m_LoadRouteFilename);
            } else if (
                (m_RouteNameForRouteWidget != null) &&
                (!m_RouteNameForRouteWidget.isEmpty()) &&
                (!m_RouteNameForRouteWidget.equals(WIDGET_INTENT_CHOOSE_ROUTE_NAME))
            ) {
                // A named widget route reuses the shortcut load path. A missing app number
                // defaults to 0, which is Maps r.485.
                m_LoadRouteAppNumber = aIntent.getIntExtra("WIDGET_INTENT_ROUTE_APPNUMBER", 0);
                m_LoadRouteFilename = m_RouteNameForRouteWidget;
                m_LoadRouteOrDestination_DoesFileExist_Intent();
                lblDebug.setText(m_LoadRouteFilename);
            } else if (
                    (m_RouteNameForRouteWidget != null) &&
                    (m_RouteNameForRouteWidget.equals(WIDGET_INTENT_CHOOSE_ROUTE_NAME)) &&
                    (m_WidgetIntentID != -1)
            ) {
                // Widget route chooser: the saved file list is requested, and the flag set below
                // makes the later app choice assign the route to this widget instead of creating a
                // shortcut.
                Intent intentSavedRoutesManager=new Intent(this,SavedRoutesManager.class);
                intentSavedRoutesManager.putExtra(
                        "ROUTE_MANAGER_INTENT_ACTION_NAME",
                        "ROUTE_MANAGER_INTENT_ACTION_GET_FILE_LIST"
                );
                // Must be set before the reply arrives, because m_CreateShortcutForRoute_WhichApp
                // reads it when the user picks an app.
                m_IsChoiceForWidget = true;
                // The reply carries the file list and is handled in onActivityResult.
                startActivityForResult(intentSavedRoutesManager, SavedRoutesManager.ROUTE_MANAGER_REQUEST_CODE);
            } else if (
                    (AppNumber == WIDGET_INTENT_CHOOSE_APP_NUMBER) &&
                    (m_WidgetIntentID != -1) &&
                    (m_WidgetIntentIDSub != -1)
            ) {
                // The int icon ids are boxed one by one, because ArrayAdapterWithIcon takes an
                // Integer array.
                Integer IntegerArray[] = new Integer[APP_ICON_ARRAY.length];
                int i = 0;
                for(int index : APP_ICON_ARRAY){
                    IntegerArray[i++] = index;
                }
                // Built on the full APP_NAME_ARRAY, so the clicked item position equals the app
                // code that gets stored.
                ArrayAdapterWithIcon theAdapter = new ArrayAdapterWithIcon(this, APP_NAME_ARRAY, IntegerArray);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Choose an app");
                builder.setAdapter(theAdapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        //save code
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                                getApplicationContext()
                        );
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // The sub-slot selects the key prefix. Values 1, 2 and 3 have their own
                        // prefixes, and any other value, 0 included, falls back to ID0. Example:
                        // sub-slot 2 on widget 57 stores under APP_NUMBER_FOR_WIDGET_ID2_57.
                        String tempWIDGET_INTENT_APP_NUMBER_SUB = "APP_NUMBER_FOR_WIDGET_ID0_";
                        if (m_WidgetIntentIDSub == 1) {
                            tempWIDGET_INTENT_APP_NUMBER_SUB = "APP_NUMBER_FOR_WIDGET_ID1_";
                        } else if (m_WidgetIntentIDSub == 2) {
                            tempWIDGET_INTENT_APP_NUMBER_SUB = "APP_NUMBER_FOR_WIDGET_ID2_";
                        } else if (m_WidgetIntentIDSub == 3) {
                            tempWIDGET_INTENT_APP_NUMBER_SUB = "APP_NUMBER_FOR_WIDGET_ID3_";
                        }//end if (m_WidgetIntentIDSub == ...)
                        // The stored value is the row position, which equals the app code because
                        // the adapter lists every app in code order.
                        editor.putInt(tempWIDGET_INTENT_APP_NUMBER_SUB + String.valueOf(m_WidgetIntentID), item);
                        editor.apply();
                        //now update all
                        SimpleWidgetProvider.updateMyWidgets(getApplicationContext(), null);
                        finish();
                    }//end public void onClick(DialogInterface dialog, int item)
                });
                AlertDialog chooseAnApp = builder.create();
                chooseAnApp.show();
            } else if (APP_NAME_ARRAY.length > AppNumber && AppNumber >= 0) {
                if (
                        AppNumber == APP_CODE_IN_ARRAY_MAPS_R_485 ||
                        AppNumber == APP_CODE_IN_ARRAY_OUTDOOR_MASTER ||
                        AppNumber == APP_CODE_IN_ARRAY_DIRECTIONS_R_485 ||
                        AppNumber == APP_CODE_IN_ARRAY_ROUTE_PLANNER ||
                        AppNumber == APP_CODE_IN_ARRAY_RDF ||
                        AppNumber == APP_CODE_IN_ARRAY_WAYPOINTS ||
                        AppNumber == APP_CODE_IN_ARRAY_NAVI_R_485 ||
                        AppNumber == APP_CODE_IN_ARRAY_WAYPOINTS_AND_ROUTES ||
                        AppNumber == APP_CODE_IN_ARRAY_DIRECTIONS_WIDGET ||
                        AppNumber == APP_CODE_IN_ARRAY_MAPSACTIVITY
                ) {  //Route Makers
                       // Route apps share MainActivityRouteMaker2 and are told apart by the mode
                       // string stored at their code in OPEN_APP_FOR_ARRAY.
                       m_OpenRouteMakerFor(OPEN_APP_FOR_ARRAY[AppNumber]);
                } else if (AppNumber == APP_CODE_IN_ARRAY_MAPSWIDGET) {  //Maps Widget
                    // lblDebug only fills the View parameter, which the opener ignores.
                    m_OpenMapsWidget(lblDebug);
                } else if (AppNumber == APP_CODE_IN_ARRAY_WORLDCLOCK) {  //World clock
                    m_OpenWorldClockWidget(lblDebug);
               } else if (
                       AppNumber == APP_CODE_IN_ARRAY_ADDRESS_WIDGET ||
                       AppNumber == APP_CODE_IN_ARRAY_CHART_APP ||
                       AppNumber == APP_CODE_IN_ARRAY_CHART_WIDGET ||
                       AppNumber == APP_CODE_IN_ARRAY_CALENDAR_WATCH_WIDGET ||
                       AppNumber == APP_CODE_IN_ARRAY_WEIGHT_TRACKER ||
                       AppNumber == APP_CODE_IN_ARRAY_ELEVATION ||
                       AppNumber == APP_CODE_IN_ARRAY_CHRISTMAS_THEME
               ) {  //Basic unlock
                   // Basic-unlock apps pass both their mode string and their app code to the
                   // shared unlock screen.
                   m_OpenBasicUnlockFor(OPEN_APP_FOR_ARRAY[AppNumber], AppNumber);
                } else if (AppNumber == APP_CODE_IN_ARRAY_CALENDAR) {  //Calendar
                    m_OpenCalendarWidget(lblDebug);
               } else if (AppNumber == APP_CODE_IN_ARRAY_MYPLACES_WIDGET ||
                       AppNumber == APP_CODE_IN_ARRAY_MYPLACES_APP) {  //My Places
                    // Both My Places codes reach one screen, told apart by the MYPLACESRFOR mode
                    // string.
                    m_OpenMyPlacesFor(OPEN_APP_FOR_ARRAY[AppNumber]);
                } else if (AppNumber == APP_CODE_IN_ARRAY_COLOR_NOTES ||
                       AppNumber == APP_CODE_IN_ARRAY_ANDRONOTE ||
                       AppNumber == APP_CODE_IN_ARRAY_NOTEPAD) {  //Note Apps
                    // Note apps reach MainActivityColorNotes with their own WHICH_NOTE_APP mode
                    // string.
                    m_OpenNoteAppFor(OPEN_APP_FOR_ARRAY[AppNumber]);
                } else if (AppNumber == APP_CODE_IN_ARRAY_NINE) {  //Nine
                    m_OpenNine(lblDebug);
                } else if (AppNumber == APP_CODE_IN_ARRAY_DFB) {  //DFB
                    m_OpenDFB(lblDebug);
                } else if (AppNumber == APP_CODE_IN_ARRAY_PHONEBOOK) {  //Phonebook
                    m_OpenPhoneBook(lblDebug);
                } else if (AppNumber == APP_CODE_IN_ARRAY_PUBLIC_TRANSPORT) {  //Public Transport
                    m_OpenPublicTransport(lblDebug);
                } else if (AppNumber == APP_CODE_IN_ARRAY_WFB) {  //WFB
                    m_OpenWFB(lblDebug);
                } else if (AppNumber == APP_CODE_IN_ARRAY_TO_DO_WIDGET) {  //TODO_WIDGET
                    m_OpenTO_DO_WIDGET(lblDebug);
                } else if (
                           AppNumber == APP_CODE_IN_ARRAY_SAILING
                ) {  //Sailing
                    m_OpenSailing(lblDebug);
                }//end which app
            } else if (
                (hasPermissions(requiredPermissions)) &&
                (aIntent.getAction() != null) &&
                (aIntent.getAction().equals(Intent.ACTION_VIEW)) &&
                (aIntent.getScheme() != null) &&
                (aIntent.getScheme().equals("file"))
            ) { //GPX file
                // Stores the file path for the chooser's click handler to forward. Any exception
                // while reading it is shown in the label instead of propagating.
                try {
                    String FilePath = aIntent.getData().getPath();
                    m_GPX_FileOpened = FilePath;
                    m_OpenRouteMakerAppChooserForGPX();

                    lblDebug.setText(FilePath);
                } catch (Exception e) {
                  lblDebug.setText(e.getMessage());
                }
            } else if ((m_GoogleMapsShare!=null) && (!m_GoogleMapsShare.isEmpty())) {
                // A shared map link goes through the route-app chooser and is then forwarded
                // unchanged.
                m_OpenRouteMakerAppChooserForGOOGLE_MAPS_URL();
                lblDebug.setText(m_GoogleMapsShare);
            } else if ((m_PlainTextShare!=null) && (!m_PlainTextShare.isEmpty())) {
                // Shared plain text goes to whichever note app the user picks.
                m_OpenNoteAppChooserForPlainTextShare();
                lblDebug.setText(m_GoogleMapsShare);

            }//end if
        }//end if (aIntent != null)

        lblDebug.setText("");

        if (!lblDebug.getText().toString().isEmpty()) lblDebug.setBackgroundColor(Color.BLACK);
    }//end m_HandleIntent



   /**
    * Row positions 0 to 2 map through ar to codes 18 to 20, whose OPEN_APP_FOR_ARRAY entries are
    * the note-app mode strings.
    */
   private void m_OpenNoteAppChooserForPlainTextShare() {
       int[] ar = {APP_CODE_IN_ARRAY_COLOR_NOTES, APP_CODE_IN_ARRAY_ANDRONOTE, APP_CODE_IN_ARRAY_NOTEPAD};

       // Boxed copy of the note icons for the adapter; its length fixes the number of rows.
       Integer IntegerArray[] = new Integer[APP_ICON_ARRAY_NOTE_APPS.length];
       int i = 0;
       for (int index : APP_ICON_ARRAY_NOTE_APPS) {
           IntegerArray[i++] = index;
       }
       ArrayAdapterWithIcon theAdapter = new ArrayAdapterWithIcon(this, APP_NAME_ARRAY_NOTE_APPS, IntegerArray);
       AlertDialog.Builder builder = new AlertDialog.Builder(this);
       builder.setTitle("Choose an app");
       builder.setAdapter(theAdapter, new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int item) {
              // ar is effectively final, so the anonymous listener can capture it from the
              // enclosing method.
              m_OpenNoteAppForPlainTextShare(ar[item]);
           }//end public void onClick(DialogInterface dialog, int item)
       });
       AlertDialog chooseAnApp = builder.create();
       chooseAnApp.show();
    }//end m_OpenNoteAppChooserForPlainTextShare



    /**
     * The note screen receives both the shared text and the chosen note-app mode. Example: code 19
     * sends WHICH_NOTE_APP_ANDRONOTE.
     */
    private void m_OpenNoteAppForPlainTextShare(int aAction) {
        Intent intentColorNotes;
        intentColorNotes=new Intent(this,MainActivityColorNotes.class);

        intentColorNotes.putExtra("TEXT_PLAIN_INTENT", m_PlainTextShare);
        intentColorNotes.putExtra("WHICH_NOTE_APP", OPEN_APP_FOR_ARRAY[aAction]);

        startActivity(intentColorNotes);
    }//end m_OpenNoteAppForPlainTextShare



    /**
     * Chooser for a parsed geo location. The ten codes in ar must keep the order of
     * APP_NAME_ARRAY_ROUTE_APPS so that the clicked row selects the matching app.
     */
    private void m_OpenRouteMakerAppChooserForGEO_INTENT_STR() {
        int[] ar = {
                APP_CODE_IN_ARRAY_MAPS_R_485,
                APP_CODE_IN_ARRAY_OUTDOOR_MASTER,
                APP_CODE_IN_ARRAY_DIRECTIONS_R_485,
                APP_CODE_IN_ARRAY_ROUTE_PLANNER,
                APP_CODE_IN_ARRAY_RDF,
                APP_CODE_IN_ARRAY_WAYPOINTS,
                APP_CODE_IN_ARRAY_NAVI_R_485,
                APP_CODE_IN_ARRAY_WAYPOINTS_AND_ROUTES,
                APP_CODE_IN_ARRAY_DIRECTIONS_WIDGET,
                APP_CODE_IN_ARRAY_MAPSACTIVITY
        };

        Integer IntegerArray[] = new Integer[APP_ICON_ARRAY_ROUTE_APPS.length];
        int i = 0;
        for (int index : APP_ICON_ARRAY_ROUTE_APPS) {
            IntegerArray[i++] = index;
        }
        ArrayAdapterWithIcon theAdapter = new ArrayAdapterWithIcon(this, APP_NAME_ARRAY_ROUTE_APPS, IntegerArray);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose an app");
        builder.setAdapter(theAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                m_OpenRouteMakerForGEO_INTENT_STR(ar[item]);
            }//end public void onClick(DialogInterface dialog, int item)
        });
        AlertDialog chooseAnApp = builder.create();
        chooseAnApp.show();
    }//end m_OpenRouteMakerAppChooserForGEO_INTENT_STR



    /**
     * Sends the chosen app's mode string, the stored location and the HANDLE_INTENT_CLASSIC flag.
     * m_GeoIntentString must already hold the parsed text when this runs.
     */
    private void m_OpenRouteMakerForGEO_INTENT_STR(int aAction) {
        Intent intentMainActivityRouteMaker;
        intentMainActivityRouteMaker = new Intent(this, MainActivityRouteMaker2.class);

        intentMainActivityRouteMaker.putExtra(ROUTEMAKERFOR, OPEN_APP_FOR_ARRAY[aAction]);
        intentMainActivityRouteMaker.putExtra("GEO_INTENT_STR", m_GeoIntentString);
        intentMainActivityRouteMaker.putExtra("HANDLE_INTENT_CLASSIC", true);

        startActivity(intentMainActivityRouteMaker);
    }//end m_OpenRouteMakerForGEO_INTENT_STR



    /**
     * Uses the same rows and code order as the geo chooser and continues to
     * m_OpenRouteMakerForGOOGLE_MAPS_URL.
     */
    private void m_OpenRouteMakerAppChooserForGOOGLE_MAPS_URL() {
        int[] ar = {
                APP_CODE_IN_ARRAY_MAPS_R_485,
                APP_CODE_IN_ARRAY_OUTDOOR_MASTER,
                APP_CODE_IN_ARRAY_DIRECTIONS_R_485,
                APP_CODE_IN_ARRAY_ROUTE_PLANNER,
                APP_CODE_IN_ARRAY_RDF,
                APP_CODE_IN_ARRAY_WAYPOINTS,
                APP_CODE_IN_ARRAY_NAVI_R_485,
                APP_CODE_IN_ARRAY_WAYPOINTS_AND_ROUTES,
                APP_CODE_IN_ARRAY_DIRECTIONS_WIDGET,
                APP_CODE_IN_ARRAY_MAPSACTIVITY
        };

        Integer IntegerArray[] = new Integer[APP_ICON_ARRAY_ROUTE_APPS.length];
        int i = 0;
        for (int index : APP_ICON_ARRAY_ROUTE_APPS) {
            IntegerArray[i++] = index;
        }
        ArrayAdapterWithIcon theAdapter = new ArrayAdapterWithIcon(this, APP_NAME_ARRAY_ROUTE_APPS, IntegerArray);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose an app");
        builder.setAdapter(theAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
               m_OpenRouteMakerForGOOGLE_MAPS_URL(ar[item]);
            }//end public void onClick(DialogInterface dialog, int item)
        });
        AlertDialog chooseAnApp = builder.create();
        chooseAnApp.show();
    }//end m_OpenRouteMakerAppChooserForGOOGLE_MAPS_URL



    /**
     * Forwards the shared link stored by m_HandleIntent under the same extra key it arrived with,
     * together with the chosen mode string.
     */
    private void m_OpenRouteMakerForGOOGLE_MAPS_URL(int aAction) {
        Intent intentMainActivityRouteMaker;
        intentMainActivityRouteMaker = new Intent(this, MainActivityRouteMaker2.class);

        intentMainActivityRouteMaker.putExtra(ROUTEMAKERFOR, OPEN_APP_FOR_ARRAY[aAction]);
        intentMainActivityRouteMaker.putExtra("com.jaldaren.r485.drivingassistantcompanion.GOOGLE_MAPS_URL",m_GoogleMapsShare);
        intentMainActivityRouteMaker.putExtra("HANDLE_INTENT_CLASSIC", true);

        startActivity(intentMainActivityRouteMaker);
    }//end m_OpenRouteMakerForGOOGLE_MAPS_URL



    /**
     * Same chooser for an opened file; after the choice, the path held in m_GPX_FileOpened is
     * forwarded.
     */
    private void m_OpenRouteMakerAppChooserForGPX() {
        int[] ar = {
                APP_CODE_IN_ARRAY_MAPS_R_485,
                APP_CODE_IN_ARRAY_OUTDOOR_MASTER,
                APP_CODE_IN_ARRAY_DIRECTIONS_R_485,
                APP_CODE_IN_ARRAY_ROUTE_PLANNER,
                APP_CODE_IN_ARRAY_RDF,
                APP_CODE_IN_ARRAY_WAYPOINTS,
                APP_CODE_IN_ARRAY_NAVI_R_485,
                APP_CODE_IN_ARRAY_WAYPOINTS_AND_ROUTES,
                APP_CODE_IN_ARRAY_DIRECTIONS_WIDGET,
                APP_CODE_IN_ARRAY_MAPSACTIVITY
        };

        Integer IntegerArray[] = new Integer[APP_ICON_ARRAY_ROUTE_APPS.length];
        int i = 0;
        for (int index : APP_ICON_ARRAY_ROUTE_APPS) {
            IntegerArray[i++] = index;
        }
        ArrayAdapterWithIcon theAdapter = new ArrayAdapterWithIcon(this, APP_NAME_ARRAY_ROUTE_APPS, IntegerArray);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose an app");
        builder.setAdapter(theAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                m_OpenRouteMakerForGPXFile(ar[item]);
            }//end public void onClick(DialogInterface dialog, int item)
        });
        AlertDialog chooseAnApp = builder.create();
        chooseAnApp.show();
    }//end m_OpenRouteMakerAppChooserForGPX



    /**
     * Forwards the file path under GPX_FILE_INTENT together with the chosen app's mode string.
     */
    private void m_OpenRouteMakerForGPXFile(int aAction) {
        Intent intentMainActivityRouteMaker;
        intentMainActivityRouteMaker = new Intent(this, MainActivityRouteMaker2.class);

        intentMainActivityRouteMaker.putExtra(ROUTEMAKERFOR, OPEN_APP_FOR_ARRAY[aAction]);
        intentMainActivityRouteMaker.putExtra("GPX_FILE_INTENT", m_GPX_FileOpened);
        intentMainActivityRouteMaker.putExtra("HANDLE_INTENT_CLASSIC", true);

        startActivity(intentMainActivityRouteMaker);
    }//end m_OpenRouteMakerForGPXFile



    /**
     * Returns false at the first permission that is not granted. Below API 23 permissions are
     * granted at install time, so no check runs and the result is true, as it is for an empty
     * list.
     */
    public boolean hasPermissions(String ... permissions) {
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }//end hasPermissions



    /**
     * Action codes 6 and 7 index m_DialogActions: App opens the full app chooser, and Location or
     * route starts the saved-route flow.
     */
    public void m_btnCreateShortcut_onClick(View aButton) {
        m_Dialog(
                "Shortcut on home screen",
                -1,
                "This action will add a shortcut to your home screen. You can add a shortcut to open an app (skipping this screen) or to a saved location or route. What kind of shortcut do you want to add?\n\nTip: check our home screen widgets too!",
               new String[] {"App", "Location or route"},
               new int[] {6, 7}
        );
    }



    /**
     * Requests the saved file list without setting m_IsChoiceForWidget, so the route picked from
     * it becomes a home-screen shortcut.
     */
    private void m_RouteOrDestinationDialog() {
        Intent intentSavedRoutesManager=new Intent(this, SavedRoutesManager.class);
        intentSavedRoutesManager.putExtra(
                "ROUTE_MANAGER_INTENT_ACTION_NAME",
                "ROUTE_MANAGER_INTENT_ACTION_GET_FILE_LIST"
        );
        startActivityForResult(intentSavedRoutesManager, SavedRoutesManager.ROUTE_MANAGER_REQUEST_CODE);
    }//end m_RouteOrDestinationDialog



    /**
     * Looks up m_LoadRouteFilename. The returned index is combined with m_LoadRouteAppNumber in
     * onActivityResult, so both fields must be set before this call.
     */
    private void m_LoadRouteOrDestination_DoesFileExist_Intent() {
        Intent intentSavedRoutesManager=new Intent(this, SavedRoutesManager.class);
        intentSavedRoutesManager.putExtra(
                "ROUTE_MANAGER_INTENT_ACTION_NAME",
                "ROUTE_MANAGER_INTENT_ACTION_GET_IDX"
        );
        intentSavedRoutesManager.putExtra(
                "ROUTE_MANAGER_INTENT_PARAMETER_GET_IDX_FILENAME",
                m_LoadRouteFilename
        );
        startActivityForResult(intentSavedRoutesManager, SavedRoutesManager.ROUTE_MANAGER_REQUEST_CODE);
    }//end m_LoadRouteOrDestination_DoesFileExist_Intent



    /**
     * All SavedRoutesManager requests share one request code, so the reply is identified by its
     * content. The checks run in order: a route string (widget assignment), then a file list
     * (chooser or empty notice), then a route index (open or report missing).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SavedRoutesManager.ROUTE_MANAGER_REQUEST_CODE) {
            String m_AvailableFilesList = data.getStringExtra("ROUTE_MANAGER_INTENT_RETURN_FILE_LIST");
            // -2 marks an absent index, keeping it apart from the other negative values that mean
            // the file was not found.
            int m_GetRouteNumber = data.getIntExtra("ROUTE_MANAGER_INTENT_RETURN_GET_IDX", -2);
            String m_Route_STR = data.getStringExtra("ROUTE_MANAGER_INTENT_RETURN_ROUTE_STR_WIDGET");
            if (m_Route_STR != null) {
                m_AssignRouteToWidget(m_Route_STR);
            } else if (m_AvailableFilesList != null) {
                if (!m_AvailableFilesList.isEmpty()) {
                    //choose route
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Select a route or destination:");
                    builder.setIcon(R.mipmap.ic_launcher);

                    //read file strings
                    final ArrayList<String> m_Filenames_List= SavedRoutesManager.m_ReadFileNames_List(m_AvailableFilesList);

                    // Copies the names into a CharSequence array for setItems; the list itself is
                    // kept so the click handler can read the chosen name.
                    CharSequence[] cs = new CharSequence[m_Filenames_List.size()];
                    for (int i = 0; i < m_Filenames_List.size(); i++) {
                        cs[i] = m_Filenames_List.get(i);
                    }
                    // Picking a file moves on to the app chooser, which assigns the route to a
                    // widget or creates a shortcut, depending on m_IsChoiceForWidget.
                    builder.setItems(cs, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //new chooser
                            m_CreateShortcutForRoute_WhichApp(m_Filenames_List.get(which));
                        }//end public void onClick(DialogInterface dialog, int which)
                    });

                    AlertDialog alert11 = builder.create();
                    alert11.show();
                } else { //there are no files
                    // An empty list means nothing has been saved yet. The dialog names six apps
                    // that can save a route, and its action -1 only closes it.
                    m_Dialog("First you have to save a route or destination!", -1,
                            "Use one of the following apps to save a route or a destination:\n\n -"+
                                    APP_NAME_ARRAY[APP_CODE_IN_ARRAY_MAPS_R_485]+"\n- "+
                                    APP_NAME_ARRAY[APP_CODE_IN_ARRAY_OUTDOOR_MASTER]+"\n- "+
                                    APP_NAME_ARRAY[APP_CODE_IN_ARRAY_DIRECTIONS_R_485]+"\n- "+
                                    APP_NAME_ARRAY[APP_CODE_IN_ARRAY_ROUTE_PLANNER]+"\n- "+
                                    APP_NAME_ARRAY[APP_CODE_IN_ARRAY_RDF]+"\n- "+
                                    APP_NAME_ARRAY[APP_CODE_IN_ARRAY_WAYPOINTS],
                            new String[]{"OK, I got it."},
                            new int[]{-1}
                    );
                }//end if (m_AvailableFilesList.isEmpty())
            } else if (m_GetRouteNumber != -2) {
                // A non-negative index opens the route maker for the app recorded in
                // m_LoadRouteAppNumber, with that saved route selected.
                if (m_GetRouteNumber >= 0) {
                    Intent intentMainActivityRouteMaker;
                    intentMainActivityRouteMaker = new Intent(this, MainActivityRouteMaker2.class);

                    // m_LoadRouteAppNumber must lie between 0 and 31 here, because it indexes
                    // OPEN_APP_FOR_ARRAY directly.
                    intentMainActivityRouteMaker.putExtra(ROUTEMAKERFOR, OPEN_APP_FOR_ARRAY[m_LoadRouteAppNumber]);
                    intentMainActivityRouteMaker.putExtra("SAVED_ROUTE_IDX", m_GetRouteNumber);
                    intentMainActivityRouteMaker.putExtra("HANDLE_INTENT_CLASSIC", true);

                    startActivity(intentMainActivityRouteMaker);
                } else {
                    // Any other negative index means the named file no longer exists, for instance
                    // when a shortcut outlives its route.
                    m_Dialog(
                            "File not found!",
                            -1,
                            "The selected route could not be found. Is it possible that you have deleted it?",
                            new String[]{"Yes, probably."},
                            new int[]{-1}
                    );
                }//end if m_GetRouteNumber >= 0
            }//end if (m_AvailableFilesList != null)
        }//end if requestCode 453
    }//end onActivityResult


    // =========================================================================================================
    // ASSIGN ROUTE TO WIDGET (and Download)
    // =========================================================================================================

    private int m_TempAppNumberForRouteWidget = -1;
    /**
     * These two fields hold the user's choices while SavedRoutesManager fetches the route text,
     * because that reply arrives later in onActivityResult. They are reset to -1 and empty once
     * saved.
     */
    private String m_TempRouteNameForRouteWidget = "";
    /**
     * Records the route name and app code, then asks SavedRoutesManager for that file's route
     * content; the reply reaches m_AssignRouteToWidget.
     */
    private void m_AssignRouteToWidget_GetRouteSTR(String aRouteName, int aAppNumber) {
        m_TempAppNumberForRouteWidget = aAppNumber;
        m_TempRouteNameForRouteWidget = aRouteName;

        Intent intentSavedRoutesManager = new Intent(this, SavedRoutesManager.class);
        intentSavedRoutesManager.putExtra(
                "ROUTE_MANAGER_INTENT_ACTION_NAME",
                "ROUTE_MANAGER_INTENT_ACTION_GET_ROUTE_STR_WIDGET"
        );
        intentSavedRoutesManager.putExtra(
                "ROUTE_MANAGER_INTENT_PARAMETER_GET_IDX_FILENAME",
                aRouteName
        );
        startActivityForResult(intentSavedRoutesManager, SavedRoutesManager.ROUTE_MANAGER_REQUEST_CODE);
    }//end m_AssignRouteToWidget_GetRouteSTR



    /**
     * Saves the name, app code and route text under keys ending in the widget id, so widget 12
     * uses WIDGET_INTENT_ROUTE_NAME12, WIDGET_INTENT_ROUTE_APPNUMBER12 and
     * WIDGET_INTENT_ROUTE_ROUTE_STR12. It then refreshes the widget and closes. m_WidgetIntentID
     * must still hold the id from the configuring intent.
     */
    private void m_AssignRouteToWidget(String aRouteStr) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()
        );
        //save settings
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(
                WIDGET_INTENT_ROUTE_NAME + String.valueOf(m_WidgetIntentID),
                m_TempRouteNameForRouteWidget
        );
        editor.putInt(
                WIDGET_INTENT_ROUTE_APPNUMBER + String.valueOf(m_WidgetIntentID),
                m_TempAppNumberForRouteWidget
        );
        editor.putString(
                WIDGET_INTENT_ROUTE_ROUTE_STR + String.valueOf(m_WidgetIntentID),
                aRouteStr
        );
        // apply writes asynchronously; the in-memory preferences already hold the new values for
        // the widget refresh that follows.
        editor.apply();

        //now update the widgets
        if (m_IsWebWidget) {
            // Web widgets are refreshed through WebShotActivity, which is told the widget id and
            // that a route has been chosen.
            Intent intentProgressBar = new Intent(this, WebShotActivity.class);
            intentProgressBar.putExtra(
                    "WIDGET_INTENT_WIDGET_ID",
                    m_WidgetIntentID
            );
            intentProgressBar.putExtra(
                    "WIDGET_INTENT_WIDGET_IS_ROUTE_CHOSEN",
                    true
            );
            startActivity(intentProgressBar);
        } else {
            // Other route widgets are refreshed by SimpleWidgetProviderRoute.
            SimpleWidgetProviderRoute.updateMyWidgets(getApplicationContext(), null);
        }

        //empty the temp variables
        m_WidgetIntentID = -1;
        // The temporary fields are reset so that a later, unrelated result cannot reuse this
        // widget's choices.
        m_TempAppNumberForRouteWidget = -1;
        m_TempRouteNameForRouteWidget = "";

        finish();
    }//end m_AssignRouteToWidget



    /**
     * Route-app chooser shared by shortcuts and widgets. m_IsChoiceForWidget decides which, and it
     * is cleared when used, so the next pick made from the menu creates a shortcut again.
     */
    private void m_CreateShortcutForRoute_WhichApp(String aRouteFilename) {
        int[] ar = {
                APP_CODE_IN_ARRAY_MAPS_R_485,
                APP_CODE_IN_ARRAY_OUTDOOR_MASTER,
                APP_CODE_IN_ARRAY_DIRECTIONS_R_485,
                APP_CODE_IN_ARRAY_ROUTE_PLANNER,
                APP_CODE_IN_ARRAY_RDF,
                APP_CODE_IN_ARRAY_WAYPOINTS,
                APP_CODE_IN_ARRAY_NAVI_R_485,
                APP_CODE_IN_ARRAY_WAYPOINTS_AND_ROUTES,
                APP_CODE_IN_ARRAY_DIRECTIONS_WIDGET,
                APP_CODE_IN_ARRAY_MAPSACTIVITY
        };

        Integer IntegerArray[] = new Integer[APP_ICON_ARRAY_ROUTE_APPS.length];
        int i = 0;
        for (int index : APP_ICON_ARRAY_ROUTE_APPS) {
            IntegerArray[i++] = index;
        }
        ArrayAdapterWithIcon theAdapter = new ArrayAdapterWithIcon(this, APP_NAME_ARRAY_ROUTE_APPS, IntegerArray);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose the app which will open it:");
        builder.setAdapter(theAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (m_IsChoiceForWidget) {
                    m_IsChoiceForWidget = false;
                    m_AssignRouteToWidget_GetRouteSTR(aRouteFilename, ar[item]);
                } else { //shortcut
                    m_CreateShortcutForRoute(aRouteFilename, ar[item]);
                }//end if (m_IsChoiceForWidget)
            }//end public void onClick(DialogInterface dialog, int item)
        });
        AlertDialog chooseAnApp = builder.create();
        chooseAnApp.show();
    }//end m_CreateShortcutForRoute_WhichApp



    /**
     * Pins a home-screen shortcut that relaunches this activity with the route-load extras;
     * m_HandleIntent turns those into a file lookup and then a route-maker launch.
     */
    private void m_CreateShortcutForRoute(String aRouteFilename, int aAppCodeInArray) {
        Intent shortcutIntent = new Intent(getApplicationContext(), MainActivity.class);
        shortcutIntent.putExtra("LOAD_ROUTE_INTENT_APP_NUMBER", aAppCodeInArray);
        shortcutIntent.putExtra("LOAD_ROUTE_INTENT_FILENAME", aRouteFilename);
        // ShortcutInfo.Builder.setIntent rejects an intent without an action, so ACTION_MAIN is
        // set here.
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        // Legacy install broadcast; it is built on every call but sent only on API 25 and below.
        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, aRouteFilename);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(
                        getApplicationContext(),
                        APP_ICON_ARRAY[aAppCodeInArray]
                )
        );
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

        // N_MR1 is API 25, so pinning through ShortcutManager applies from API 26, the first level
        // that has requestPinShortcut.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);

            // The route filename serves as both the shortcut id and its labels, so pinning the
            // same name again reuses that id.
            ShortcutInfo shortcut = new ShortcutInfo.Builder(this, aRouteFilename)
                    .setShortLabel(aRouteFilename)
                    .setLongLabel(aRouteFilename)
                    .setIcon(Icon.createWithResource(context, APP_ICON_ARRAY[aAppCodeInArray]))
                    .setIntent(shortcutIntent)
                    .build();

            // When the launcher cannot pin, nothing is created and no message is shown.
            if (shortcutManager.isRequestPinShortcutSupported()) {
                Intent pinnedShortcutCallbackIntent =
                        shortcutManager.createShortcutResultIntent(shortcut);

                // The callback broadcast carries the shortcut result intent; every shortcut
                // request uses request code 0.
                PendingIntent successCallback = PendingIntent.getBroadcast(
                        context,
                        /* request code */ 0,
                        pinnedShortcutCallbackIntent, /* flags */ 0);

                shortcutManager.requestPinShortcut(shortcut,
                        successCallback.getIntentSender());
            }//end if (shortcutManager.isRequestPinShortcutSupported())
        } else {
            getApplicationContext().sendBroadcast(addIntent);
        }//end if (Build.VERSION.SDK_INT > 25)

    }//end m_CreateShortcutForRoute

    // =========================================================================================================
    // END ASSIGN ROUTE TO WIDGET (and Download)
    // =========================================================================================================



    private void m_CreateShortcutDialog() {
        // Boxed copy of all icons for a chooser over the full app list, so the clicked position is
        // the app code.
        Integer IntegerArray[] = new Integer[APP_ICON_ARRAY.length];
        int i = 0;
        for (int index : APP_ICON_ARRAY) {
            IntegerArray[i++] = index;
        }
        ArrayAdapterWithIcon theAdapter = new ArrayAdapterWithIcon(this, APP_NAME_ARRAY, IntegerArray);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose an app");
        builder.setAdapter(theAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                //create shortcut on home screen
                m_CreateShortcut(item);
            }//end public void onClick(DialogInterface dialog, int item)
        });
        AlertDialog chooseAnApp = builder.create();
        chooseAnApp.show();
    }//end m_CreateShortcutDialog



    /**
     * The shortcut relaunches this activity with WIDGET_INTENT_APP_NUMBER, which m_HandleIntent
     * routes through its direct app-number branch. The app name serves as the shortcut id and
     * label.
     */
    private void m_CreateShortcut(int aAppCodeInArray) {
        Intent shortcutIntent = new Intent(getApplicationContext(), MainActivity.class);
        shortcutIntent.putExtra("WIDGET_INTENT_APP_NUMBER", aAppCodeInArray);
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, APP_NAME_ARRAY[aAppCodeInArray]);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), APP_ICON_ARRAY[aAppCodeInArray]));
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            // The icon resource is resolved through the static context set in onCreate.
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            ShortcutInfo shortcut = new ShortcutInfo.Builder(this, APP_NAME_ARRAY[aAppCodeInArray])
                    .setShortLabel(APP_NAME_ARRAY[aAppCodeInArray])
                    .setLongLabel(APP_NAME_ARRAY[aAppCodeInArray])
                    .setIcon(Icon.createWithResource(context, APP_ICON_ARRAY[aAppCodeInArray]))
                    .setIntent(shortcutIntent)
                    .build();
            // As with route shortcuts, nothing happens when the launcher cannot pin.
            if (shortcutManager.isRequestPinShortcutSupported()) {
                Intent pinnedShortcutCallbackIntent = shortcutManager.createShortcutResultIntent(shortcut);
                PendingIntent successCallback = PendingIntent.getBroadcast(context, /* request code */ 0,
                        pinnedShortcutCallbackIntent, /* flags */ 0);
                shortcutManager.requestPinShortcut(shortcut, successCallback.getIntentSender());
            } //end if (shortcutManager.isRequestPinShortcutSupported()
        } else {
            getApplicationContext().sendBroadcast(addIntent);
        }//end if (Build.VERSION.SDK_INT > 25)

    }//end m_CreateShortcut


    /**
     * Static, so other screens can show a long toast using their own context.
     */
    public static void ToastMakeText(String aText, Context aContext) {
        Toast toast;
        toast = android.widget.Toast.makeText(aContext, aText, Toast.LENGTH_LONG);
        toast.show();
    }//end ToastMakeText



    /**
     * Callback form whose View argument is not used; it opens the developer's app listing in a
     * browser.
     */
    public void btnDownload_onClick(View v) {
        m_OpenDownloadPage();
    }//end btnDownload_onClick



    private void m_OpenDownloadPage() {
        m_OpenWebPage("https://apps.garmin.com/en-US/developer/DEVELOPER_ID_PLACEHOLDER/apps");
    }//end m_OpenDownloadPage



    public void btnContact_onClick(View v) {
        //open dialog with two link buttons
        m_ContactUsDialog();
    }//end btnContact_onClick



    /**
     * Action codes 4 and 5 map, through m_DialogActions, to the web page and the e-mail composer.
     */
    private void m_ContactUsDialog() {
        m_Dialog(
                "Thanks for getting in touch!",
                -1,
                "We will be pleased to hear your feedback and/or assist you with any problem.\n\n"+
                "When you send a message, let us know: the name of the app you are using (Maps r.485, Outdoor Master, ...), "+
                "your Garmin device model (Fenix 5, Vivoactive HR, ...), firmware version, phone manufacturer and model, Android version, etc.",
                new String[]{"Facebook", "E-mail"},
                new int[]{4,5}
        );
    }



    private void m_OpenFacebookPage() {
        m_OpenWebPage("https://www.facebook.com/FACEBOOK_PAGE_PLACEHOLDER/");
    }//end m_OpenFacebookPage



    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it.
     */
    private void m_OpenWebPage(String aURL) {
        Uri webpage = Uri.parse(aURL);
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(myAppLinkToMarket);
    }//end m_OpenWebPage



    /**
     * aIsOnAppLoad selects the variant. At start-up the dialog respects the stored opt-out and
     * offers to set it; from the menu it always appears and offers contact instead.
     */
    private void m_ShowUnlockInstructionsDialog(boolean aIsOnAppLoad) {
        boolean doNotShowAgain;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(
                this
        );
        doNotShowAgain = sharedPref.getBoolean(
                DO_NOT_SHOW_UNLOCK_INSTRUCTIONS_AGAIN,
                false
        );
        // Only the start-up call honours the opt-out; the menu call ignores it.
        if (aIsOnAppLoad && doNotShowAgain) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("How to unlock the apps on the watch?");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setCancelable(true);
        String returnString = "The unlock code will be sent to the app on your Garmin device when you send data to it from the respective app in this pack.\n\n"+
                "For example, to unlock \"Maps\", you have to send a route from the phone to the watch. " +
                "To unlock \"Color Notes\", you have to send a note.\n\n"+
                "Please contact us if you have any trouble. We'll be pleased to assist you.";
        builder.setMessage(returnString);
        if (aIsOnAppLoad) {
            builder.setNegativeButton("Do not show this again", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int arg1)
                {
                    dialog.dismiss();
                    m_SetDoNotShowUnlockInstructionsAgain();
                }//end onClick
            });//end builder.setNegativeButton
        } else {
            builder.setNegativeButton("Contact us", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int arg1)
                {
                    dialog.dismiss();
                    m_ContactUsDialog();
                }//end onClick
            });//end builder.setNegativeButton
        }//if (aIsOnAppLoad)
        builder.setPositiveButton("OK!", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int arg1)
            {
                dialog.dismiss();
            }//end onClick
        });//end builder.setPositiveButton

        AlertDialog unlockUnstructionsDialog = builder.create();
        unlockUnstructionsDialog.show();
    }//end m_ShowUnlockInstructionsDialog

    /**
     * Persists the opt-out, so later start-ups skip the dialog.
     */
    private void m_SetDoNotShowUnlockInstructionsAgain() {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()
        );
        //save settings
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(
                DO_NOT_SHOW_UNLOCK_INSTRUCTIONS_AGAIN,
                true
        );
        editor.apply();
    }

    /**
     * The menu button shows the instructions whether or not the user has opted out.
     */
    public void btnMainActivityMegaPack_onClick(View v) {
        m_ShowUnlockInstructionsDialog(false);
    }

    /**
     * Fills the body with a template listing the details support needs, for the user to complete.
     */
    private void m_SendEmail() {
        m_SendEmailGo(
            new String[]{"support@developer.example"},
            "r.485 - Android",
            "Your Garmin device: \n"+
               "Firmware version: \n"+
               "Your phone model: \n"+
               "Android version: \n"+
               "App or Widget related to this message: \n"+
               "\nYour message:\n\n"
        );
    }//end m_SendEmail

    private void m_SendEmailGo(String[] aAddresses, String aSubject, String aMessage) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, aAddresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, aSubject);
        intent.putExtra(Intent.EXTRA_TEXT, aMessage);
        // resolveActivity returns null when no app can handle mailto:, and the intent is then
        // dropped silently instead of throwing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }//end m_SendEmailGo



    /**
     * MainActivityMyPlaces serves both My Places apps, told apart by the MYPLACESRFOR value.
     */
    private void m_OpenMyPlacesFor(String aAction) {
        Intent intentMainActivityMyPlaces;
        intentMainActivityMyPlaces = new Intent(this, MainActivityMyPlaces.class);

        intentMainActivityMyPlaces.putExtra(MYPLACESRFOR, aAction);

        startActivity(intentMainActivityMyPlaces);
    }//end m_OpenMyPlacesFor


    /**
     * Sends both the mode string and the app code, so the unlock screen knows which app it is
     * acting for.
     */
    private void m_OpenBasicUnlockFor(String aAction, int aAppCodeInArray) {
        Intent intentMainActivityBasicUnlock;
        intentMainActivityBasicUnlock = new Intent(this, MainActivityBasicUnlock.class);

        intentMainActivityBasicUnlock.putExtra(BASICUNLOCK, aAction);
        intentMainActivityBasicUnlock.putExtra(INTENT_APP_NUMBER, aAppCodeInArray);

        startActivity(intentMainActivityBasicUnlock);
    }//end m_OpenBasicUnlockFor


    /**
     * MainActivityColorNotes serves all three note apps, selected by the WHICH_NOTE_APP value.
     */
    private void m_OpenNoteAppFor(String aAction) {
        Intent intentColorNotes;
        intentColorNotes=new Intent(this,MainActivityColorNotes.class);

        intentColorNotes.putExtra(WHICH_NOTE_APP, aAction);

        startActivity(intentColorNotes);
    }//end m_OpenNoteAppFor



    /**
     * Every route app opens MainActivityRouteMaker2; only the ROUTEMAKERFOR mode string differs.
     */
    private void m_OpenRouteMakerFor(String aAction) {
        Intent intentMainActivityRouteMaker;
        intentMainActivityRouteMaker = new Intent(this, MainActivityRouteMaker2.class);

        intentMainActivityRouteMaker.putExtra(ROUTEMAKERFOR, aAction);

        startActivity(intentMainActivityRouteMaker);
    }//end m_OpenRouteMakerFor



    /**
     * Opens its own screen with no mode extra; like the other one-argument openers, it ignores its
     * View.
     */
    public void m_OpenDFB(View view) {
        Intent intentMainActivityDFB=new Intent(this,MainActivityDFB.class);
        startActivity(intentMainActivityDFB);
    }//end m_OpenDFB



    public void m_OpenPhoneBook(View view) {
        Intent intentMainActivityPhoneBook=new Intent(this,MainActivityPhoneBook.class);
        startActivity(intentMainActivityPhoneBook);
    }//end m_OpenPhoneBook



    public void m_OpenNine(View view) {
        Intent intentMainActivityNine=new Intent(this,MainActivityNine.class);
        startActivity(intentMainActivityNine);
    }//end m_OpenNine



    /**
     * Same note screen as Color Notes, in AndroNote mode.
     */
    public void m_OpenAndronote(View view) {
        m_OpenNoteAppFor(WHICH_NOTE_APP_ANDRONOTE);
    }

    public void m_OpenNotepad(View view) {
        m_OpenNoteAppFor(WHICH_NOTE_APP_NOTEPAD);
    }



    /**
     * Callback form whose View argument is not used; it delegates to m_OpenInfo_DO.
     */
    public void m_OpenInfo(View view) {
        m_OpenInfo_DO();
    }//end m_OpenInfo



    public void m_OpenInfo_DO() {
        Intent intentMainActivityInfo;
        intentMainActivityInfo = new Intent(this, MainActivityInfo.class);

        startActivity(intentMainActivityInfo);
    }//end m_OpenInfo_DO



    public void m_OpenWorldClockWidget(View view){
        Intent intentMainActivityWorldClock;
        intentMainActivityWorldClock=new Intent(this,MainActivityWorldClock.class);

        startActivity(intentMainActivityWorldClock);
    }//end m_OpenWorldClockWidget



    public void m_OpenMapsWidget(View view){
        Intent intentMainActivityMapsWidget;
        intentMainActivityMapsWidget=new Intent(this,MainActivityMapsWidget.class);

        startActivity(intentMainActivityMapsWidget);
    }//end m_OpenMapsWidget



    public void m_OpenCalendarWidget(View view){
        Intent intentMainActivityCalendarWidget;
        intentMainActivityCalendarWidget=new Intent(this,MainActivityCalendarWidget.class);

        startActivity(intentMainActivityCalendarWidget);
    }//end m_OpenCalendarWidget



    public void m_OpenColorNotes(View view){
        m_OpenNoteAppFor(WHICH_NOTE_APP_COLOR_NOTES);
    }//end m_OpenColorNotes



    /**
     * The literal equals ROUTEMAKERFOR_MAPSACTIVITY, the value the intent branch uses for code 5.
     */
    public void m_OpenMapsAndActivities(View view) {
        m_OpenRouteMakerFor("Maps Activity");
    }//end m_OpenMapsAndActivities



    public void m_OpenMyPlacesApp(View view) {
        m_OpenMyPlacesFor("My Places App");
    }//end m_OpenMyPlacesApp



    public void m_OpenMyPlacesWidget(View view) {
        m_OpenMyPlacesFor("My Places Widget");
    }//end m_OpenMyPlacesWidget



    public void m_OpenPublicTransport(View view) {
        Intent intentMainActivityPublicTransport=new Intent(this,MainActivityPublicTransport.class);
        startActivity(intentMainActivityPublicTransport);
    }


    public void m_OpenWFB(View view) {
        Intent intentMainActivityWFB=new Intent(this,MainActivityWFB.class);
        startActivity(intentMainActivityWFB);
    }



    public void m_OpenTO_DO_WIDGET(View view) {
        Intent intentMainActivityTO_DO_WIDGET=new Intent(this,MainActivityToDoWidget.class);
        startActivity(intentMainActivityTO_DO_WIDGET);
    }



    public void m_OpenSailing(View view) {
        Intent intentMainActivitySailing=new Intent(this,MainActivitySailing.class);
        startActivity(intentMainActivitySailing);
    }


    /**
     * The literal equals ROUTEMAKERFOR_ROUTE_PLANNER.
     */
    public void m_OpenRouteMakerForRoutePlanner(View view){
        m_OpenRouteMakerFor("Route Planner");
    }



    public void m_OpenRouteMakerForDirections(View view){
        m_OpenRouteMakerFor("Directions r.485");
    }



    /**
     * Pairs each unlock mode string with its app code, matching what the intent branch derives
     * through OPEN_APP_FOR_ARRAY.
     */
    public void m_OpenBasicUnlockChartsApp(View view){
        m_OpenBasicUnlockFor(BASICUNLOCK_CHART_APP, APP_CODE_IN_ARRAY_CHART_APP);
    }



    public void m_OpenBasicUnlockChartsWidget(View view){
        m_OpenBasicUnlockFor(BASICUNLOCK_CHART_WIDGET, APP_CODE_IN_ARRAY_CHART_WIDGET);
    }



    public void m_OpenBasicUnlockAddressWidget(View view){
        m_OpenBasicUnlockFor(BASICUNLOCK_ADDRESS_WIDGET, APP_CODE_IN_ARRAY_ADDRESS_WIDGET);
    }

    public void m_OpenBasicUnlockCalendarWatchWidget(View view){
        m_OpenBasicUnlockFor(BASICUNLOCK_CALENDAR_WATCH_WIDGET, APP_CODE_IN_ARRAY_CALENDAR_WATCH_WIDGET);
    }


    public void m_OpenBasicUnlockWeightTracker(View view){
        m_OpenBasicUnlockFor(BASICUNLOCK_WEIGHT_TRACKER, APP_CODE_IN_ARRAY_WEIGHT_TRACKER);
    }

    public void m_OpenBasicUnlockElevation(View view){
        m_OpenBasicUnlockFor(BASICUNLOCK_ELEVATION, APP_CODE_IN_ARRAY_ELEVATION);
    }

    public void m_OpenBasicUnlockChristmasTheme(View view){
        m_OpenBasicUnlockFor(BASICUNLOCK_CHRISTMAS_THEME, APP_CODE_IN_ARRAY_CHRISTMAS_THEME);
    }


    /**
     * The literal equals ROUTEMAKERFOR_MAPS_R_485.
     */
    public void m_OpenMapsR485(View view) {
        m_OpenRouteMakerFor("Maps r.485");
    }


    public void m_OpenMapsOutdoorMaster(View view) {
        m_OpenRouteMakerFor("Outdoor Master");
    }


    public void m_OpenMapsRouteDataField(View view) {
        m_OpenRouteMakerFor("Route Data Field");
    }


    public void m_OpenMapsWaypointsDataField(View view) {
        m_OpenRouteMakerFor("Waypoints");
    }


    public void m_OpenNaviR485 (View view) {
        m_OpenRouteMakerFor("Navi r.485");
    }


    public void m_OpenWaypointsAndRoutes (View view) {
        m_OpenRouteMakerFor("Waypoints and routes");
    }


    public void m_OpenDirectionsWidget (View view) {
        m_OpenRouteMakerFor("Directions widget");
    }


    // ================================================================================
    // m_Dialog
    // ================================================================================

    private void m_Dialog(String aTitle, int aIcon, String aMessage, String[] aButtons, final int[] aAction123) {
        // aButtons must have at least as many entries as aAction123, which holds one to three
        // codes; entries beyond three are ignored. Only the first button skips a negative code, so
        // -1 there means just close.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(aTitle);
        // -1 selects the launcher icon; any other value is used as a drawable resource id.
        builder.setIcon((aIcon==-1)?R.mipmap.ic_launcher:aIcon);
        builder.setMessage(aMessage);
        builder.setCancelable(true);

        builder.setPositiveButton(aButtons[0], new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
                if (aAction123[0]>=0) m_DialogAction(aAction123[0]);
            }
        });
        // The second button goes in the negative slot and the third in the neutral slot.
        if (aAction123.length>1) {
            builder.setNegativeButton(aButtons[1], new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                    dialog.dismiss();
                    m_DialogAction(aAction123[1]);
                }//end onClick
            });
        }
        if (aAction123.length>2) {
            builder.setNeutralButton(aButtons[2], new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                    dialog.dismiss();
                    m_DialogAction(aAction123[2]);
                }//end onClick
            });
        }
        AlertDialog myDialog = builder.create();
        myDialog.show();
    }



   /**
    * One callback per dialog action code, looked up by index instead of through a switch.
    */
   interface m_DialogActionsInterface {
      void m_DialogActionsInterface_DO();
  }

  /**
   * Codes 0 to 7 are valid, and anything else throws. Codes 0 to 3 do nothing; 4 opens the web
   * page, 5 the e-mail composer, 6 the app shortcut chooser and 7 the route shortcut flow.
   */
  public void m_DialogAction(int aIndex) {m_DialogActions[aIndex].m_DialogActionsInterface_DO();}

  public void m_DialogAction_0() {
  }

  public void m_DialogAction_1() {
  }

  public void m_DialogAction_2() {
  }

  public void m_DialogAction_3() {
  }

  public void m_DialogAction_4() {
      m_OpenFacebookPage();
  }

  public void m_DialogAction_5() {
      m_SendEmail();
  }

  public void m_DialogAction_6() {
      m_CreateShortcutDialog();
  }

  public void m_DialogAction_7() {
      m_RouteOrDestinationDialog();
  }

  /**
   * Entry n calls m_DialogAction_n, so the order must be kept when actions are added.
   */
  private m_DialogActionsInterface[] m_DialogActions={
        new m_DialogActionsInterface() {
            public void m_DialogActionsInterface_DO() {
                m_DialogAction_0();
            }
        },
        new m_DialogActionsInterface() {
            public void m_DialogActionsInterface_DO() {
                m_DialogAction_1();
            }
        },
        new m_DialogActionsInterface() {
            public void m_DialogActionsInterface_DO() {
                m_DialogAction_2();
            }
        },
        new m_DialogActionsInterface() {
            public void m_DialogActionsInterface_DO() {
                m_DialogAction_3();
            }
        },
        new m_DialogActionsInterface() {
            public void m_DialogActionsInterface_DO() {
                m_DialogAction_4();
            }
        },
        new m_DialogActionsInterface() {
            public void m_DialogActionsInterface_DO() {
                m_DialogAction_5();
            }
        },
        new m_DialogActionsInterface() {
            public void m_DialogActionsInterface_DO() {
                m_DialogAction_6();
            }
        },
        new m_DialogActionsInterface() {
            public void m_DialogActionsInterface_DO() {
              m_DialogAction_7();
            }
        }

    };//end m_DialogActions

    /**
     * Back with the menu expanded collapses it and consumes the key; otherwise the default back
     * handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //first check if you should back to main page only
            FloatingActionButton btnCreateShortcut = findViewById(R.id.btnCreateShortcut);
            // The visibility of btnCreateShortcut stands for the whole menu's state, because
            // m_ShowHideMenu always sets all menu items together.
            if (btnCreateShortcut.getVisibility() == View.VISIBLE) {
                m_CollapseMenu();
                btnCreateShortcut.setVisibility(View.INVISIBLE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}//end MainActivity
