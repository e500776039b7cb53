/*
 * Lets the user edit a watch-face layout held in one configuration string and hands the edited
 * string back to the calling activity. onCreate reads the string and a device name from the
 * intent, builds every checkbox, seek bar and spinner in code with m_CreateLayout, and fills them
 * through m_LoadConfigurationToControls. It then keeps a snapshot from m_CodeToString(false), so
 * leaving without real edits returns the original string. m_CodeToString visits every control and
 * writes per-item values into five parallel string lists by fixed index, and MainActivityWFB turns
 * those lists into the output string. Between onResume and onPause a Play services client keeps
 * currentLatitude and currentLongitude up to date; when the layout has changed, they are stamped
 * into the output together with today's date.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Calendar;

// Declares the editor's control fields and the methods that build the gauge, bar, analog hand,
// marker and Bluetooth icon option rows.
/**
 * Editor screen for one watch face configuration. It receives the configuration string and the
 * selected device name as intent extras. It is also its own Play services connection callback and
 * location listener.
 *
 * Settings editor whose whole view tree is built in code by m_CreateLayout. Each item added
 * through MyBasicTextItem yields one check box, horizontal, vertical and size seek bars, and a
 * color spinner.
 *
 * Editor screen where each displayable item gets one row of controls: a checkbox, three seek bars
 * and a color spinner. Each item's fields stay null until its matching add method has run, so read
 * them only after the rows are built.
 *
 * Editor screen built in code. Each overlay section is a checkbox followed by labelled controls,
 * and those controls stay hidden until the box is ticked.
 *
 * Editor screen for the watch-face elements. It implements the Play services connection and
 * location callbacks; the currentLatitude and currentLongitude values it holds are read when
 * metadata is added.
 *
 * Editor screen for the item layout. Besides the activity role, it registers as the Google API
 * client connection and failure callback and as a location listener.
 */
public class MainActivityWFB_editor extends AppCompatActivity
        implements GoogleApiClient.ConnectionCallbacks,
                   GoogleApiClient.OnConnectionFailedListener,
                   LocationListener
{
    //Request codes
    public static final int REQUEST_APP_SETTINGS = 168;
    /**
     * Request code for the resolution screen that onConnectionFailed starts when a failed Play
     * services connection offers a resolution.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
// Colors
    /**
     * Spinners on this array report positions into it, so this order is the order of color indices.
     * colors_rgb, read in the color adapter, must follow the same order.
     *
     * The order must match the colour spinner, because stored codes are the spinner position plus
     * 1.
     *
     * Spinner positions index this array, so the order decides which colour each saved selection
     * index means.
     */
    public static final String[] colors_str = {"White", "Black", "Light gray", "Dark gray", "Yellow", "Orange", "Pink", "Purple", "Blue", "Green", "Red", "Dark red", "Dark green", "Dark blue"};
    /**
     * Swatch colours in the same order as colors_str. The colour adapters paint the collapsed row
     * for position p with colors_rgb[p], so both arrays must keep the same length of 14, or
     * getView would index past the end. Example: position 8 ("Blue") is painted rgb(0, 170, 255).
     */
    public static final int[] colors_rgb = {Color.rgb(255, 255, 255), Color.rgb(0, 0, 0), Color.rgb(170, 170, 170), Color.rgb(85, 85, 85), Color.rgb(255, 170, 0), Color.rgb(255, 85, 0), Color.rgb(255, 0, 255), Color.rgb(170, 0, 255), Color.rgb(0, 170, 255),
                                    Color.rgb(0, 255, 0), Color.rgb(255, 0, 0), Color.rgb(170, 0, 0), Color.rgb(0, 170, 0), Color.rgb(0, 0, 255)};

    //Miscellaneous
    private static final String[] levels_str = {"None (always full length)", "Battery level", "Move bar", "Step vs goal", "Calories today vs last days average", "Distance today vs last days average", "Floors climbed vs goal", "Active minutes today vs goal", "Active minutes week vs goal"};
    /**
     * Index i is style i + 1, six styles in all.
     * Spinner position p is style p + 1, for example position 0 is style 1 and position 5 is style
     * 6.
     */
    private static final String[] analogMarkersStlyes_str = {"Analog markers: style 1", "Analog markers: style 2", "Analog markers: style 3", "Analog markers: style 4", "Analog markers: style 5", "Analog markers: style 6"};
    /**
     * Index i is style i + 1, three styles in all.
     * Position p is style p + 1; positions run 0 to 2.
     */
    private static final String[] analogPointersStlyes_str = {"Analog pointers: style 1", "Analog pointers: style 2", "Analog pointers: style 3"};
    /**
     * Index i stands for i + 1 weeks, so index 0 is 1 week and index 7 is 8 weeks.
     * Position p shows p + 1 weeks: position 0 is "1", position 7 is "8".
     */
    private static final String[] calendarNumberOfWeeks_str = {"1", "2", "3", "4", "5", "6", "7", "8"};
    /**
     * Twenty-five offsets from -12 to +12, so spinner position p stands for p - 12 hours.
     * m_CodeToString writes position - 12 and the loader adds 12 back. Position 12 ("GMT+0") is
     * therefore stored as "0", and a stored "-5" reloads as position 7 ("GMT-5").
     */
    private static final String[] offset_GMT_str = {"GMT-12", "GMT-11", "GMT-10", "GMT-9", "GMT-8", "GMT-7", "GMT-6", "GMT-5", "GMT-4", "GMT-3", "GMT-2", "GMT-1", "GMT+0", "GMT+1", "GMT+2", "GMT+3", "GMT+4", "GMT+5", "GMT+6", "GMT+7", "GMT+8", "GMT+9", "GMT+10", "GMT+11", "GMT+12"};


    /**
     * Fine and coarse location are runtime permissions that the user can refuse. INTERNET is
     * granted at install and never prompts.
     * INTERNET is included only so hasPermissions checks it together with location.
     */
    public static final String[] requiredPermissions = new String[] {
        android.Manifest.permission.ACCESS_FINE_LOCATION,
        android.Manifest.permission.ACCESS_COARSE_LOCATION,
        android.Manifest.permission.INTERNET };


    //GPS
    private GoogleApiClient               mGoogleApiClient;
    /**
     * Built by m_ConfigureLocationRequest and used only when onConnected starts updates. It is
     * rebuilt after every permission result, so its form follows the current fine-location grant.
     */
    private LocationRequest mLocationRequest;
    /**
     * Last known position in degrees, written by onConnected and onLocationChanged. While both
     * values stay within 0.01 of zero, m_CodeToString leaves the location out, so the 0.0 start
     * also serves as "no fix yet".
     */
    private double currentLatitude   = 0.0;
    private double currentLongitude  = 0.0;

    /**
     * Vertical list holding the OK button and every item row. m_CreateLayout fills it, and
     * scrollView wraps it.
     */
    LinearLayout linearLayout;
    /**
     * The screen's only scroll container. onKeyDown reads its scroll offset to decide whether Back
     * jumps to the top or opens the exit dialog.
     */
    private ScrollView scrollView;

    /**
     * These controls are null until m_CreateLayout has run the matching _add method.
     *
     * The three bars for each item come from getaSeekBarX, getaSeekBarY and getaSeekBarS of the
     * same MyBasicTextItem. These are the rows labelled "Horizontal position", "Vertical position"
     * and "Size", in that order, so keep each triple aligned with those labels.
     *
     * One color spinner per item, always taken from getaColorSpinner of the item's row.
     *
     * One checkbox per item, always taken from getaCheckBox of the item's row.
     *
     * Per item: X, Y and S seek bars, an enable checkbox and a color spinner. They are all null
     * until the matching *_add method runs.
     *
     * Each element has X, Y and S seek bars whose progress is written as text into the x, y and s
     * lists. It also has a color spinner, and a checkbox that decides whether the element is
     * written at all.
     *
     * Each item has a group of controls. The suffix shows which parsed list fills it: SeekBarX
     * from the Type list, SeekBarY from Y, SeekBarS from Size, SpinnerC from Color, and SeekBarE
     * or SpinnerE from Extra. The chk box is set when the item's color entry is non-transparent.
     */
    Spinner    m_HoursAnalog_SpinnerC;

    /**
     * Hours digital controls, set by m_HoursDigital_add. The size bar runs 0..7 and starts at 6.
     * m_CodeToString writes the four values at index 60 of the x, y, s and colour lists.
     */
    CheckBox   m_HoursDigital_chk;
    SeekBar    m_HoursDigital_SeekBarS;
    Spinner    m_HoursDigital_SpinnerC;
    SeekBar    m_HoursDigital_SeekBarX;
    SeekBar    m_HoursDigital_SeekBarY;

    /**
     * Minute-hand colour. It is written to colour index 5 only while the analog-hands box is
     * ticked, and it defaults to Blue.
     */
    Spinner    m_MinutesAnalog_SpinnerC;

    /**
     * Minutes digital controls: size 0..7 starting at 6, stored at index 61.
     */
    CheckBox   m_MinutesDigital_chk;
    SeekBar    m_MinutesDigital_SeekBarS;
    Spinner    m_MinutesDigital_SpinnerC;
    SeekBar    m_MinutesDigital_SeekBarX;
    SeekBar    m_MinutesDigital_SeekBarY;

    /**
     * Second-hand colour at colour index 6, defaulting to Dark blue, the last entry of the colour
     * table.
     */
    Spinner    m_SecondsAnalog_SpinnerC;

    /**
     * Seconds digital controls: size 0..7 starting at 5, stored at index 62.
     */
    CheckBox   m_SecondsDigital_chk;
    SeekBar    m_SecondsDigital_SeekBarS;
    Spinner    m_SecondsDigital_SpinnerC;
    SeekBar    m_SecondsDigital_SeekBarX;
    SeekBar    m_SecondsDigital_SeekBarY;

    /**
     * The battery icon has no colour spinner. S is its width and E its height, both 0..100.
     * Everything goes to index 27: E lands in the trigger list, and a fixed colour code "1" marks
     * the icon as shown.
     */
    CheckBox   m_BatteryIcon_chk;
    SeekBar    m_BatteryIcon_SeekBarE;
    SeekBar    m_BatteryIcon_SeekBarS;
    SeekBar    m_BatteryIcon_SeekBarX;
    SeekBar    m_BatteryIcon_SeekBarY;

    /**
     * Battery level text at index 55, with size 0..7 starting at 1.
     */
    CheckBox   m_BatteryPercentage_chk;
    SeekBar    m_BatteryPercentage_SeekBarS;
    Spinner    m_BatteryPercentage_SpinnerC;
    SeekBar    m_BatteryPercentage_SeekBarX;
    SeekBar    m_BatteryPercentage_SeekBarY;

    /**
     * Bluetooth icon at index 34, with size 0..100 starting at 50 and its own swatch colour
     * spinner.
     */
    CheckBox   m_BluetoothIcon_chk;
    SeekBar    m_BluetoothIcon_SeekBarS;
    Spinner    m_BluetoothIcon_SpinnerC;
    SeekBar    m_BluetoothIcon_SeekBarX;
    SeekBar    m_BluetoothIcon_SeekBarY;

    /**
     * Notification icon at index 32, with size 0..100 starting at 50.
     */
    CheckBox   m_NotificationIcon_chk;
    SeekBar    m_NotificationIcon_SeekBarS;
    Spinner    m_NotificationIcon_SpinnerC;
    SeekBar    m_NotificationIcon_SeekBarX;
    SeekBar    m_NotificationIcon_SeekBarY;

    /**
     * Notification count text at index 59, with size 0..7 starting at 1.
     */
    CheckBox   m_NotificationCount_chk;
    SeekBar    m_NotificationCount_SeekBarS;
    Spinner    m_NotificationCount_SpinnerC;
    SeekBar    m_NotificationCount_SeekBarX;
    SeekBar    m_NotificationCount_SeekBarY;

    /**
     * Alarm icon at index 33, with size 0..100 starting at 50.
     */
    CheckBox   m_AlarmIcon_chk;
    SeekBar    m_AlarmIcon_SeekBarS;
    Spinner    m_AlarmIcon_SpinnerC;
    SeekBar    m_AlarmIcon_SeekBarX;
    SeekBar    m_AlarmIcon_SeekBarY;

    /**
     * Steps icon at index 28, with size 0..100 starting at 50.
     */
    CheckBox   m_StepsIcon_chk;
    SeekBar    m_StepsIcon_SeekBarS;
    Spinner    m_StepsIcon_SpinnerC;
    SeekBar    m_StepsIcon_SeekBarX;
    SeekBar    m_StepsIcon_SeekBarY;

    /**
     * Calories icon at index 30, with size 0..100 starting at 50.
     */
    CheckBox   m_CaloriesIcon_chk;
    SeekBar    m_CaloriesIcon_SeekBarS;
    Spinner    m_CaloriesIcon_SpinnerC;
    SeekBar    m_CaloriesIcon_SeekBarX;
    SeekBar    m_CaloriesIcon_SeekBarY;

    /**
     * Active minutes icon at index 36. m_RemoveCIQ1Fields unticks and hides it when m_IsCIQ1 is
     * true.
     */
    CheckBox   m_ActiveMinutesIcon_chk;
    SeekBar    m_ActiveMinutesIcon_SeekBarS;
    Spinner    m_ActiveMinutesIcon_SpinnerC;
    SeekBar    m_ActiveMinutesIcon_SeekBarX;
    SeekBar    m_ActiveMinutesIcon_SeekBarY;

    /**
     * Distance icon at index 31, with size 0..100 starting at 50.
     */
    CheckBox   m_DistanceIcon_chk;
    SeekBar    m_DistanceIcon_SeekBarS;
    Spinner    m_DistanceIcon_SpinnerC;
    SeekBar    m_DistanceIcon_SeekBarX;
    SeekBar    m_DistanceIcon_SeekBarY;

    /**
     * Heart rate icon at index 29, with size 0..100 starting at 50.
     */
    CheckBox   m_HeartRateIcon_chk;
    SeekBar    m_HeartRateIcon_SeekBarS;
    Spinner    m_HeartRateIcon_SpinnerC;
    SeekBar    m_HeartRateIcon_SeekBarX;
    SeekBar    m_HeartRateIcon_SeekBarY;

    /**
     * Floors climbed icon at index 35. It is hidden by m_RemoveCIQ1Fields when m_IsCIQ1 is true.
     */
    CheckBox   m_FloorsIcon_chk;
    SeekBar    m_FloorsIcon_SeekBarS;
    Spinner    m_FloorsIcon_SpinnerC;
    SeekBar    m_FloorsIcon_SeekBarX;
    SeekBar    m_FloorsIcon_SeekBarY;

    /**
     * Number of steps text at index 44, with size 0..7 starting at 1.
     */
    CheckBox   m_Steps_chk;
    SeekBar    m_Steps_SeekBarS;
    Spinner    m_Steps_SpinnerC;
    SeekBar    m_Steps_SeekBarX;
    SeekBar    m_Steps_SeekBarY;

    /**
     * Steps vs goal text at index 45, with size 0..7 starting at 1.
     */
    CheckBox   m_StepsPercentage_chk;
    SeekBar    m_StepsPercentage_SeekBarS;
    Spinner    m_StepsPercentage_SpinnerC;
    SeekBar    m_StepsPercentage_SeekBarX;
    SeekBar    m_StepsPercentage_SeekBarY;

    /**
     * Calories text at index 48, with size 0..7 starting at 1.
     */
    CheckBox   m_Calories_chk;
    SeekBar    m_Calories_SeekBarS;
    Spinner    m_Calories_SpinnerC;
    SeekBar    m_Calories_SeekBarX;
    SeekBar    m_Calories_SeekBarY;

    /**
     * Active minutes today at index 50. It is hidden when m_IsCIQ1 is true.
     */
    CheckBox   m_ActiveMinutesDay_chk;
    SeekBar    m_ActiveMinutesDay_SeekBarS;
    Spinner    m_ActiveMinutesDay_SpinnerC;
    SeekBar    m_ActiveMinutesDay_SeekBarX;
    SeekBar    m_ActiveMinutesDay_SeekBarY;

    /**
     * Active minutes today vs goal at index 51. It is hidden when m_IsCIQ1 is true.
     */
    CheckBox   m_ActiveMinutesDayPercentage_chk;
    SeekBar    m_ActiveMinutesDayPercentage_SeekBarS;
    Spinner    m_ActiveMinutesDayPercentage_SpinnerC;
    SeekBar    m_ActiveMinutesDayPercentage_SeekBarX;
    SeekBar    m_ActiveMinutesDayPercentage_SeekBarY;

    /**
     * Active minutes in the week at index 49, one below the daily value even though it is declared
     * after it. It is hidden when m_IsCIQ1 is true.
     */
    CheckBox   m_ActiveMinutesWeek_chk;
    SeekBar    m_ActiveMinutesWeek_SeekBarS;
    Spinner    m_ActiveMinutesWeek_SpinnerC;
    SeekBar    m_ActiveMinutesWeek_SeekBarX;
    SeekBar    m_ActiveMinutesWeek_SeekBarY;

    /**
     * Active minutes in the week vs goal at index 52. It is hidden when m_IsCIQ1 is true.
     */
    CheckBox   m_ActiveMinutesWeekPercentage_chk;
    SeekBar    m_ActiveMinutesWeekPercentage_SeekBarS;
    Spinner    m_ActiveMinutesWeekPercentage_SpinnerC;
    SeekBar    m_ActiveMinutesWeekPercentage_SeekBarX;
    SeekBar    m_ActiveMinutesWeekPercentage_SeekBarY;

    /**
     * Distance text at index 47, with size 0..7 starting at 1.
     */
    CheckBox   m_Distance_chk;
    SeekBar    m_Distance_SeekBarS;
    Spinner    m_Distance_SpinnerC;
    SeekBar    m_Distance_SeekBarX;
    SeekBar    m_Distance_SeekBarY;

    /**
     * Heart rate text at index 46, with size 0..7 starting at 1.
     */
    CheckBox   m_HeartRate_chk;
    SeekBar    m_HeartRate_SeekBarS;
    Spinner    m_HeartRate_SpinnerC;
    SeekBar    m_HeartRate_SeekBarX;
    SeekBar    m_HeartRate_SeekBarY;

    /**
     * Floors climbed text at index 53. It is hidden when m_IsCIQ1 is true.
     */
    CheckBox   m_FloorsClimbed_chk;
    SeekBar    m_FloorsClimbed_SeekBarS;
    Spinner    m_FloorsClimbed_SpinnerC;
    SeekBar    m_FloorsClimbed_SeekBarX;
    SeekBar    m_FloorsClimbed_SeekBarY;

    /**
     * Floors climbed vs goal at index 54. It is hidden when m_IsCIQ1 is true.
     */
    CheckBox   m_FloorsClimbedPercentage_chk;
    SeekBar    m_FloorsClimbedPercentage_SeekBarS;
    Spinner    m_FloorsClimbedPercentage_SpinnerC;
    SeekBar    m_FloorsClimbedPercentage_SeekBarX;
    SeekBar    m_FloorsClimbedPercentage_SeekBarY;

    /**
     * Moon controls at index 19. The colour spinner defaults to Yellow rather than the first
     * colour.
     */
    CheckBox   m_MoonPhase_chk;
    SeekBar    m_MoonPhase_SeekBarS;
    Spinner    m_MoonPhase_SpinnerC;
    SeekBar    m_MoonPhase_SeekBarX;
    SeekBar    m_MoonPhase_SeekBarY;

    /**
     * Sunrise at index 38, one above Sunset's 37. Its size bar snaps back to 4 when a drag is
     * released above 4.
     */
    CheckBox   m_Sunrise_chk;
    SeekBar    m_Sunrise_SeekBarS;
    Spinner    m_Sunrise_SpinnerC;
    SeekBar    m_Sunrise_SeekBarX;
    SeekBar    m_Sunrise_SeekBarY;

    /**
     * Sunset at index 37. Its size bar snaps back to 4 when a drag is released above 4.
     */
    CheckBox   m_Sunset_chk;
    SeekBar    m_Sunset_SeekBarS;
    Spinner    m_Sunset_SpinnerC;
    SeekBar    m_Sunset_SeekBarX;
    SeekBar    m_Sunset_SeekBarY;

    /**
     * Temperature at index 56. The size bar snaps at 4, and the item is hidden when m_IsCIQ1 is
     * true.
     */
    CheckBox   m_Temperature_chk;
    SeekBar    m_Temperature_SeekBarS;
    Spinner    m_Temperature_SpinnerC;
    SeekBar    m_Temperature_SeekBarX;
    SeekBar    m_Temperature_SeekBarY;

    /**
     * Pressure at index 57. The size bar snaps at 4, and the item is hidden when m_IsCIQ1 is true.
     */
    CheckBox   m_Pressure_chk;
    SeekBar    m_Pressure_SeekBarS;
    Spinner    m_Pressure_SpinnerC;
    SeekBar    m_Pressure_SeekBarX;
    SeekBar    m_Pressure_SeekBarY;

    /**
     * Altitude at index 58. The size bar snaps at 4, and the item is hidden when m_IsCIQ1 is true.
     */
    CheckBox   m_Altitude_chk;
    SeekBar    m_Altitude_SeekBarS;
    Spinner    m_Altitude_SpinnerC;
    SeekBar    m_Altitude_SeekBarX;
    SeekBar    m_Altitude_SeekBarY;

    /**
     * Day of week at index 40, with the size bar snapping at 4.
     */
    CheckBox   m_DayOfWeek_chk;
    SeekBar    m_DayOfWeek_SeekBarS;
    Spinner    m_DayOfWeek_SpinnerC;
    SeekBar    m_DayOfWeek_SeekBarX;
    SeekBar    m_DayOfWeek_SeekBarY;

    /**
     * Day of month at index 39. Unlike the other date texts, its size bar uses the full 0..7
     * without snapping.
     */
    CheckBox   m_DayOfMonth_chk;
    SeekBar    m_DayOfMonth_SeekBarS;
    Spinner    m_DayOfMonth_SpinnerC;
    SeekBar    m_DayOfMonth_SeekBarX;
    SeekBar    m_DayOfMonth_SeekBarY;

    /**
     * Month name at index 41, with the size bar snapping at 4.
     */
    CheckBox   m_MonthName_chk;
    SeekBar    m_MonthName_SeekBarS;
    Spinner    m_MonthName_SpinnerC;
    SeekBar    m_MonthName_SeekBarX;
    SeekBar    m_MonthName_SeekBarY;

    /**
     * Week number at index 42, with the size bar snapping at 4.
     */
    CheckBox   m_WeekNumber_chk;
    SeekBar    m_WeekNumber_SeekBarS;
    Spinner    m_WeekNumber_SpinnerC;
    SeekBar    m_WeekNumber_SeekBarX;
    SeekBar    m_WeekNumber_SeekBarY;

    /**
     * Day of year at index 43, with the size bar snapping at 4.
     */
    CheckBox   m_DayOfYear_chk;
    SeekBar    m_DayOfYear_SeekBarS;
    Spinner    m_DayOfYear_SpinnerC;
    SeekBar    m_DayOfYear_SeekBarX;
    SeekBar    m_DayOfYear_SeekBarY;

    /**
     * Day of month in a frame at index 63, the highest index any basic item uses.
     */
    CheckBox   m_DayOfMonthInFrame_chk;
    Spinner    m_DayOfMonthInFrame_SpinnerC;
    SeekBar    m_DayOfMonthInFrame_SeekBarX;
    SeekBar    m_DayOfMonthInFrame_SeekBarY;
    SeekBar    m_DayOfMonthInFrame_SeekBarS;

    /**
     * Day of week and month in a frame at index 26, with the size bar snapping at 4.
     */
    CheckBox   m_DayOfWeekAndMonthInFrame_chk;
    Spinner    m_DayOfWeekAndMonthInFrame_SpinnerC;
    SeekBar    m_DayOfWeekAndMonthInFrame_SeekBarX;
    SeekBar    m_DayOfWeekAndMonthInFrame_SeekBarY;
    SeekBar    m_DayOfWeekAndMonthInFrame_SeekBarS;

    /**
     * Calendar: X, Y and text size go to index 13, and the weeks count goes to trigger index 13.
     * The colours go to colour indices 13 (NormalDaysColor1), 14 (NormalDaysColor2), 15
     * (ColorWeekend1), 16 (ColorWeekend2), 17 (ColorWeekDaysNames) and 18
     * (ColorRectangleOnCurrentDay).
     */
    CheckBox   m_Calendar_chk;
    Spinner    m_Calendar_SpinnerE;
    Spinner    m_Calendar_ColorRectangleOnCurrentDay_SpinnerC;
    Spinner    m_Calendar_ColorWeekend1_SpinnerC;
    Spinner    m_Calendar_ColorWeekend2_SpinnerC;
    Spinner    m_Calendar_ColorWeekDaysNames_SpinnerC;
    Spinner    m_Calendar_NormalDaysColor1_SpinnerC;
    Spinner    m_Calendar_NormalDaysColor2_SpinnerC;
    SeekBar    m_Calendar_SeekBarX;
    SeekBar    m_Calendar_SeekBarY;
    SeekBar    m_Calendar_SeekBarS;

    /**
     * Horizontal bar 1 at index 7. The data position goes to x, the position bar to y and the
     * thickness to s. The trigger gets "1" when right-to-left is ticked.
     */
    CheckBox   m_HorizontalBar1_chk;
    Spinner    m_HorizontalBar1_SpinnerC;
    Spinner    m_HorizontalBar1_Data_SpinnerX;
    CheckBox   m_HorizontalBar1_FromRightToLeft_chk;
    SeekBar    m_HorizontalBar1_SeekBarY;
    SeekBar    m_HorizontalBar1_SeekBarS;

    /**
     * Horizontal bar 2 at index 8, laid out like bar 1.
     */
    CheckBox   m_HorizontalBar2_chk;
    Spinner    m_HorizontalBar2_SpinnerC;
    Spinner    m_HorizontalBar2_Data_SpinnerX;
    CheckBox   m_HorizontalBar2_FromRightToLeft_chk;
    SeekBar    m_HorizontalBar2_SeekBarY;
    SeekBar    m_HorizontalBar2_SeekBarS;

    /**
     * Horizontal bar 3 at index 9, laid out like bar 1.
     */
    CheckBox   m_HorizontalBar3_chk;
    Spinner    m_HorizontalBar3_SpinnerC;
    Spinner    m_HorizontalBar3_Data_SpinnerX;
    CheckBox   m_HorizontalBar3_FromRightToLeft_chk;
    SeekBar    m_HorizontalBar3_SeekBarY;
    SeekBar    m_HorizontalBar3_SeekBarS;

    /**
     * Vertical bar 1 at index 10. Its position bar sits in the SeekBarY field even though it is
     * labelled "Horizontal position". The trigger gets "1" when top-to-bottom is NOT ticked.
     */
    CheckBox   m_VerticalBar1_chk;
    Spinner    m_VerticalBar1_SpinnerC;
    Spinner    m_VerticalBar1_Data_SpinnerX;
    CheckBox   m_VerticalBar1_FromTopToBottom_chk;
    SeekBar    m_VerticalBar1_SeekBarY;
    SeekBar    m_VerticalBar1_SeekBarS;

    /**
     * Vertical bar 2 at index 11, laid out like vertical bar 1.
     */
    CheckBox   m_VerticalBar2_chk;
    Spinner    m_VerticalBar2_SpinnerC;
    Spinner    m_VerticalBar2_Data_SpinnerX;
    CheckBox   m_VerticalBar2_FromTopToBottom_chk;
    SeekBar    m_VerticalBar2_SeekBarY;
    SeekBar    m_VerticalBar2_SeekBarS;

    /**
     * Vertical bar 3 at index 12, laid out like vertical bar 1.
     */
    CheckBox   m_VerticalBar3_chk;
    Spinner    m_VerticalBar3_SpinnerC;
    Spinner    m_VerticalBar3_Data_SpinnerX;
    CheckBox   m_VerticalBar3_FromTopToBottom_chk;
    SeekBar    m_VerticalBar3_SeekBarY;
    SeekBar    m_VerticalBar3_SeekBarS;

    /**
     * Analog markers: the style goes to x index 2 as position + 1, and the colour goes to colour
     * index 2.
     */
    CheckBox   m_AnalogMarkers_chk;
    Spinner    m_AnalogMarkersStyle_SpinnerX;
    Spinner    m_AnalogMarkersColor_SpinnerC;

    /**
     * Analog hands style, written to x index 64 as position + 1. The three hand colours are in the
     * m_*Analog_SpinnerC fields.
     */
    CheckBox   m_AnalogPointer_chk;
    Spinner    m_AnalogPointerStyle_SpinnerX;

    /**
     * Background bar at index 1: the data-level position goes to x, and the colour to the colour
     * list.
     */
    CheckBox   m_BackgroundBar_chk;
    Spinner    m_BackgroundBarData_SpinnerX;
    Spinner    m_BackgroundBarColor_SpinnerC;


    /**
     * Dual clock at index 3. The E spinner holds the GMT offset, written to trigger index 3 as
     * position - 12.
     */
    CheckBox   m_DualClock_chk;
    Spinner    m_DualClock_SpinnerC;
    Spinner    m_DualClock_SpinnerE;
    SeekBar    m_DualClock_SeekBarX;
    SeekBar    m_DualClock_SeekBarY;
    SeekBar    m_DualClock_SeekBarS;


    /**
     * Steps gauge at index 20, with size 0..100 starting at 50.
     */
    CheckBox   m_Gauge_Steps_chk;
    Spinner    m_Gauge_Steps_SpinnerC;
    SeekBar    m_Gauge_Steps_SeekBarX;
    SeekBar    m_Gauge_Steps_SeekBarY;
    SeekBar    m_Gauge_Steps_SeekBarS;


    /**
     * Calories gauge at index 21, with size 0..100 starting at 50.
     */
    CheckBox   m_Gauge_Calories_chk;
    Spinner    m_Gauge_Calories_SpinnerC;
    SeekBar    m_Gauge_Calories_SeekBarX;
    SeekBar    m_Gauge_Calories_SeekBarY;
    SeekBar    m_Gauge_Calories_SeekBarS;

    /**
     * Distance gauge at index 22, with size 0..100 starting at 50.
     */
    CheckBox   m_Gauge_Distance_chk;
    Spinner    m_Gauge_Distance_SpinnerC;
    SeekBar    m_Gauge_Distance_SeekBarX;
    SeekBar    m_Gauge_Distance_SeekBarY;
    SeekBar    m_Gauge_Distance_SeekBarS;

    /**
     * Active minutes today gauge at index 24. It is hidden when m_IsCIQ1 is true.
     */
    CheckBox   m_Gauge_ActiveMinutesDay_chk;
    Spinner    m_Gauge_ActiveMinutesDay_SpinnerC;
    SeekBar    m_Gauge_ActiveMinutesDay_SeekBarX;
    SeekBar    m_Gauge_ActiveMinutesDay_SeekBarY;
    SeekBar    m_Gauge_ActiveMinutesDay_SeekBarS;

    /**
     * Active minutes week gauge at index 25. It is hidden when m_IsCIQ1 is true.
     */
    CheckBox   m_Gauge_ActiveMinutesWeek_chk;
    Spinner    m_Gauge_ActiveMinutesWeek_SpinnerC;
    SeekBar    m_Gauge_ActiveMinutesWeek_SeekBarX;
    SeekBar    m_Gauge_ActiveMinutesWeek_SeekBarY;
    SeekBar    m_Gauge_ActiveMinutesWeek_SeekBarS;

    /**
     * Floors climbed gauge at index 23. It is hidden when m_IsCIQ1 is true.
     */
    CheckBox   m_Gauge_FloorsClimbed_chk;
    Spinner    m_Gauge_FloorsClimbed_SpinnerC;
    SeekBar    m_Gauge_FloorsClimbed_SeekBarX;
    SeekBar    m_Gauge_FloorsClimbed_SeekBarY;
    SeekBar    m_Gauge_FloorsClimbed_SeekBarS;

    /**
     * Background colour at colour index 0. The checkbox is pinned on, so this slot is always
     * written.
     */
    CheckBox   m_BackgroundColor_chk;
    Spinner    m_BackgroundColor_SpinnerC;

    /**
     * Full-width OK button at the top of the list. A tap saves and returns without showing the
     * exit dialog.
     */
    Button m_btnOK;

    /**
     * Holds the incoming configuration until m_FinishAndSendReturnIntent replaces it with the
     * string handed back to the caller.
     */
    private String m_Configuration_str    = "";
    private String m_DeviceName_str       = "";
    /**
     * True when the device name matches one of the nine names listed in onCreate. m_CreateLayout
     * then calls m_RemoveCIQ1Fields.
     */
    private boolean m_IsCIQ1              = false;
    /**
     * The exact incoming string. It is returned untouched when the controls still encode the
     * layout they had at load time, so the string's stored date and location survive.
     */
    private String m_Configuration_str_OLD= "";
    /**
     * Result of m_CodeToString(false) taken right after loading. Neither this snapshot nor a fresh
     * m_CodeToString(false) contains date or location, so comparing the two shows only real edits.
     */
    private String m_Configuration_str_OLD_WITHOUT_DATE= "";
    /**
     * Counts the location-permission prompts issued by goToSettings; prompting stops once it
     * reaches 3. It is also set to 1 when the fallback dialog is shown.
     */
    private int m_SettingsOpened = 0;

    /**
     * The steps must run in this order. The controls must exist before
     * m_LoadConfigurationToControls writes into them. The snapshot must come after loading, so it
     * reflects the incoming layout and not the control defaults. Location setup comes last; the
     * client connects only in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // get configuration string and device name from the calling activity
        Intent intent = getIntent();
        m_Configuration_str  = intent.getStringExtra("WFB_EDITOR_CONFIGURATION_STRING_IN");
        // The device-name extra must be present, because equals is called on it right below; a
        // missing extra would make onCreate throw.
        m_DeviceName_str     = intent.getStringExtra("WFB_EDITOR_SELECTED_DEVICE_IN");

        // devices limited to Connect IQ 1
        m_IsCIQ1             = (
                                    (m_DeviceName_str.equals("D2 Bravo")) ||
                                    (m_DeviceName_str.equals("D2 Bravo Titanium")) ||
                                    (m_DeviceName_str.equals("Fenix 3")) ||
                                    (m_DeviceName_str.equals("Fenix 3 HR")) ||
                                    (m_DeviceName_str.equals("Forerunner 230")) ||
                                    (m_DeviceName_str.equals("Forerunner 235")) ||
                                    (m_DeviceName_str.equals("Forerunner 630")) ||
                                    (m_DeviceName_str.equals("Forerunner 920XT")) ||
                                    (m_DeviceName_str.equals("Vivoactive"))
                                );

        // Every control field must be assigned here, because the loader and m_CodeToString
        // dereference each one without a null check.
        m_CreateLayout();

        // Ticking checkboxes during the load fires their listeners, so loaded items open already
        // expanded.
        m_LoadConfigurationToControls();

        // The save path compares against this snapshot, not against the incoming string. The
        // incoming string can carry date and location that m_CodeToString(false) never produces,
        // so comparing with it directly would always report a change.
        m_Configuration_str_OLD_WITHOUT_DATE = m_CodeToString(false);
        m_Configuration_str_OLD = m_Configuration_str;

        // Builds the client and the request only. No connection starts until onResume.
        m_ConfigureLocationRequest();
    } //onCreate

	/**
	 * Builds a fresh GoogleApiClient with this activity as both the connection and the failure
	 * callback. It then picks the location request by whether fine location is granted at this
	 * moment. It runs once from onCreate and again after every permission result, replacing both
	 * fields each time.
	 */
	private void m_ConfigureLocationRequest() {
		// LOCATION SERVICE
		// - Create an instance of GoogleAPIClient
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API)
				.build();
		
		// - check if ACCESS_FINE_LOCATION has been accepted
		if (checkPermissions_withoutRequesting(
					Manifest.permission.ACCESS_FINE_LOCATION
			)) {
			// -- request location every 10 sec (10000), but at most every sec (1000)
			mLocationRequest = LocationRequest.create()
					.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
					.setInterval(10000) // 10 sec
					.setFastestInterval(1000); // 1 sec
		} else {
			// Without fine location it asks for at most three high-accuracy fixes instead of a
			// running stream.
			mLocationRequest = LocationRequest.create()
					.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
					.setNumUpdates(3);
		}
	}
	
	/**
	 * Connecting on every resume triggers onConnected, which either reads the last fix or starts
	 * updates. Paired with onPause, this keeps updates running only while the editor is in front.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// on resume, connect our GoogleAPIClent to enable GPS service
		mGoogleApiClient.connect();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// on pause, disconnect our GoogleAPIClent to disable GPS service
		// and save battery power
		if (mGoogleApiClient.isConnected()) {
			// Updates are removed before disconnecting because removeLocationUpdates needs a
			// connected client. If the client has not finished connecting yet, neither step runs.
			LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
			mGoogleApiClient.disconnect();
		}
	}
	
	/**
	 * Takes the last known fix when the fused provider has one, and then requests no updates in
	 * this session. Otherwise, if neither fine nor coarse location is granted, it goes to
	 * goToSettings on API 23 and up. If either is granted, it starts updates that arrive in
	 * onLocationChanged.
	 */
	@Override
	public void onConnected(Bundle bundle) {
		Location mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		
		if (mLocation == null) {
			// if location is not available, check for permissions
			if (ActivityCompat
						.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
					PackageManager
							.PERMISSION_GRANTED && ActivityCompat
						.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
					PackageManager.PERMISSION_GRANTED) {
				// Re-ask for permissions if denied
				if (Build.VERSION.SDK_INT > 22) {
					// Fine location is already known to be denied here, and it is the first entry
					// of requiredPermissions, so on API 23 and up hasPermissions returns false at
					// once and goToSettings runs.
					if (!hasPermissions(requiredPermissions)) {
						goToSettings();
					}
				}
			} else {
				// if permission is granted
				LocationServices.FusedLocationApi
						.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
			}
		} else {
			// Copies the cached fix. A fix that happens to lie within 0.01 degrees of 0,0 is later
			// treated as no location.
			currentLatitude = mLocation.getLatitude();
			currentLongitude = mLocation.getLongitude();
		}
	}  // onConnected
	
	/**
	 * When Play services offers no resolution, nothing happens, and the stored position keeps its
	 * last value, which may still be the 0.0 start.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		if (connectionResult.hasResolution()) {
			try {
				// The resolution screen reports back under CONNECTION_FAILURE_RESOLUTION_REQUEST.
				// If it cannot be started, only the stack trace is printed.
				connectionResult.startResolutionForResult(this, CONNECTION_FAILURE_RESOLUTION_REQUEST);
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Each update overwrites the stored position, so only the latest fix before saving reaches the
	 * output.
	 */
	@Override
	public void onLocationChanged(Location location) {
		currentLatitude = location.getLatitude();
		currentLongitude = location.getLongitude();
	}
	
	/**
	 * No reconnect is attempted here. onResume connects again the next time the editor comes to
	 * the front.
	 */
	@Override
	public void onConnectionSuspended(int i) {
	}
	
	
	//Asking for permissions in the beginning
	private void checkPermissions(int requestCode, String... permissions) {
		// Shows one system prompt for all listed permissions as soon as any of them is missing.
		// The && short-circuits, so the checks stop after the first denial. The answer arrives in
		// onRequestPermissionsResult, which does not look at the request code.
		boolean valid = true;  // Check permission
		
		for (String permission : permissions) {
			valid = valid && ContextCompat.checkSelfPermission(this, permission) ==
					PackageManager.PERMISSION_GRANTED;
		}
		if (!valid) {
			ActivityCompat.requestPermissions(this, permissions, requestCode);
		}
	}  // checkPermissions
	
	/**
	 * Same test as checkPermissions, without prompting. An empty argument list returns true.
	 */
	private boolean checkPermissions_withoutRequesting(String... permissions) {
		boolean valid = true;  // Check permission
		
		for (String permission : permissions) {
			valid = valid && ContextCompat.checkSelfPermission(this, permission) ==
					PackageManager.PERMISSION_GRANTED;
		}
		return valid;
	}  // checkPermissions_withoutRequesting
	
	
	/**
	 * Ignores both the request code and the grant results. Whatever the user chose, the client and
	 * the request are rebuilt, so a newly granted fine location switches to the 10-second stream.
	 */
	@Override
	public void onRequestPermissionsResult(int i, String[] strings, int[] ints) {
		m_ConfigureLocationRequest();
	}  // onRequestPermissionsResult
	
	
	// permissions
	public void goToSettings() {
		// Shows the runtime prompt with request code 42 on up to three calls. Only if
		// requestPermissions throws does it fall back to a dialog pointing at the settings screen.
		// That exception happens before the counter is incremented, so the dialog appears only
		// while the counter is still 0.
		try {
			if (m_SettingsOpened < 3) {  // request at most three times
				checkPermissions(42, Manifest.permission.ACCESS_FINE_LOCATION);
				m_SettingsOpened++;
			}
		} catch (Exception e) {
			if (m_SettingsOpened == 0) {
				m_SettingsOpened = 1; // show the dialog only once
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getResources().getString(R.string.app_name));
				builder.setIcon(R.mipmap.ic_launcher);
				builder.setMessage(
						"The app requires permissions to access your location and to save on your local storage.");
				builder.setCancelable(true);
				// The dialog's only button leads to goToSettings2, which leaves the app.
				// Cancelling the dialog keeps the editor open without location.
				builder.setPositiveButton("Go to settings and\n grant permissions",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int i) {
								goToSettings2();
								dialogInterface.dismiss();
							}
						}
				);
				
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		}  // catch
	}  // goToSettings
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK opens the settings screen in its own task. finishAffinity then
	 * finishes this activity and the ones below it in the task that share its affinity, so unsaved
	 * edits are dropped.
	 */
	private void goToSettings2() {// Opens the app's permission settings and closes the app
		Intent intent = new Intent(
				Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivityForResult(intent, REQUEST_APP_SETTINGS);
		finishAffinity();
	}
	
	
	// to check if all given permissions are granted
	public boolean hasPermissions(String... permissions) {
		// Below API 23 the condition is never true, so the loop returns true without checking
		// anything. From 23 on, it stops at the first missing permission. An empty list returns
		// true.
		for (String permission : permissions) {
			if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

  /**
   * Builds the whole screen in code: a full-size LinearLayout holds a ScrollView, which holds the
   * vertical list that starts with the OK button. Each _add call appends its rows and assigns the
   * matching fields. The adapters created here are shared by every spinner that receives them, so
   * a spinner's position always refers to the same array entry.
   */
  private void m_CreateLayout() {
    LinearLayout mainlinearlayout = new LinearLayout(this);
    mainlinearlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    scrollView = new ScrollView(this);
    scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    // Saves through m_FinishAndSendReturnIntent without asking, unlike Back, which goes through
    // m_ExitDialog. 0xFF00FF00 is opaque green.
    m_btnOK = new Button(this);
    m_btnOK.setText("OK");
    m_btnOK.setBackgroundColor(0xFF00FF00);
    m_btnOK.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        m_FinishAndSendReturnIntent();
      }
    });
    final LinearLayout.LayoutParams buttonLayoutParams =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    linearLayout = new LinearLayout(this);
    linearLayout.setOrientation(LinearLayout.VERTICAL);
    // Gravity RIGHT pushes any child narrower than the list to its right edge.
    linearLayout.setGravity(Gravity.RIGHT);
    // The gradient background is why the text adapters below force white text.
    linearLayout.setBackground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.gradient, null));
    linearLayout.addView(m_btnOK, buttonLayoutParams);

    /* combo boxes */
    ArrayAdapter<String> adapter_c = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, colors_str) {
      // The collapsed spinner shows a colour swatch: the background is the colour at the same
      // position, and the text is drawn with alpha 0, so the name is hidden. Only getView is
      // overridden, so the drop-down list still shows the colour names.
      public View getView(int position, View convertView, ViewGroup parent) {
        TextView v = (TextView)super.getView(position, convertView, parent);
        v.setBackgroundColor(colors_rgb[position]);
        v.setTextColor(0x00000000);
        return v;
      }
    };
    adapter_c.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    ArrayAdapter<String> adapter_bar = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, levels_str) {
      // The text adapters only force white item text so the collapsed spinners stay readable on
      // the gradient. The drop-down rows keep the platform style.
      public View getView(int position, View convertView, ViewGroup parent) {
        TextView v = (TextView)super.getView(position, convertView, parent);
        v.setTextColor(0xFFFFFFFF);
        return v;
      }
    };
    adapter_bar.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    ArrayAdapter<String> adapter_markerstyles = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, analogMarkersStlyes_str) {
      public View getView(int position, View convertView, ViewGroup parent) {
        TextView v = (TextView)super.getView(position, convertView, parent);
        v.setTextColor(0xFFFFFFFF);
        return v;
      }
    };
    adapter_markerstyles.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    ArrayAdapter<String> adapter_pointerstyles = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, analogPointersStlyes_str) {
      public View getView(int position, View convertView, ViewGroup parent) {
        TextView v = (TextView)super.getView(position, convertView, parent);
        v.setTextColor(0xFFFFFFFF);
        return v;
      }
    };
    adapter_pointerstyles.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    ArrayAdapter<String> adapter_numberofweeks = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, calendarNumberOfWeeks_str) {
      public View getView(int position, View convertView, ViewGroup parent) {
        TextView v = (TextView)super.getView(position, convertView, parent);
        v.setTextColor(0xFFFFFFFF);
        return v;
      }
    };
    adapter_numberofweeks.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    ArrayAdapter<String> adapter_offset_GMT = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, offset_GMT_str) {
      public View getView(int position, View convertView, ViewGroup parent) {
        TextView v = (TextView)super.getView(position, convertView, parent);
        v.setTextColor(0xFFFFFFFF);
        return v;
      }
    };
    adapter_offset_GMT.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    /* layout parameters for the setting rows */
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    // Margins are in pixels, so they do not scale with screen density. Labels, seek bars and
    // spinners are indented 180 px from the left and 80 px from the right. One instance is shared
    // by all those views, which works because nothing changes it after this point.
    layoutParams.leftMargin = 180;
    layoutParams.rightMargin = 80;
    LinearLayout.LayoutParams layoutParams_seekbar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    // Passed as the second LayoutParams argument to every _add method, which uses it for the item
    // checkbox. Each item heading therefore gets a 70 px gap above it.
    layoutParams_seekbar.topMargin = 70;




    // Call order is screen order, top to bottom under the OK button. It does not affect where an
    // item is stored; m_CodeToString fixes that by index.
    m_BackgroundColor_add(linearLayout, adapter_c, layoutParams, layoutParams_seekbar);
    m_HoursDigital_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_MinutesDigital_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_SecondsDigital_add(linearLayout, layoutParams, layoutParams_seekbar);
    // Argument order: adapter_c arrives as adapterShortList and feeds the three hand-colour
    // spinners. The pointer-style list arrives as adapterColor and feeds the style spinner.
    m_AnalogPointer_add(linearLayout, adapter_c, adapter_pointerstyles, layoutParams, layoutParams_seekbar);
    // Same argument order: the colours go to the marker colour spinner and the marker-style list
    // to the style spinner.
    m_AnalogMarkers_add(linearLayout, adapter_c, adapter_markerstyles, layoutParams, layoutParams_seekbar);
    // adapter_c feeds the dual-clock colour spinner, and the GMT list feeds its offset spinner.
    m_DualClock_add(linearLayout, adapter_c, adapter_offset_GMT, layoutParams, layoutParams_seekbar);
    // adapter_c feeds all six calendar colour spinners, and the weeks list feeds the
    // number-of-weeks spinner.
    m_Calendar_add(linearLayout, adapter_c, adapter_numberofweeks, layoutParams, layoutParams_seekbar);
    m_DayOfWeekAndMonthInFrame_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_DayOfMonthInFrame_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_DayOfWeek_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_DayOfMonth_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_MonthName_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_WeekNumber_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_DayOfYear_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_Sunrise_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_Sunset_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_MoonPhase_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_BatteryIcon_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_BatteryPercentage_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_NotificationIcon_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_NotificationCount_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_AlarmIcon_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_BluetoothIcon_add(linearLayout, adapter_c, adapter_offset_GMT, layoutParams, layoutParams_seekbar);
    m_HeartRate_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_HeartRateIcon_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_Steps_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_StepsPercentage_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_StepsIcon_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_Gauge_Steps_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_Calories_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_CaloriesIcon_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_Gauge_Calories_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_Distance_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_DistanceIcon_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_Gauge_Distance_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_FloorsClimbed_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_FloorsClimbedPercentage_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_FloorsIcon_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_Gauge_FloorsClimbed_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_ActiveMinutesDay_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_ActiveMinutesDayPercentage_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_Gauge_ActiveMinutesDay(linearLayout, layoutParams, layoutParams_seekbar);
    m_ActiveMinutesWeek_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_ActiveMinutesWeekPercentage_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_Gauge_ActiveMinutesWeek_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_ActiveMinutesIcon_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_Temperature_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_Pressure_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_Altitude_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_BackgroundBar_add(linearLayout, adapter_c, adapter_bar, layoutParams, layoutParams_seekbar);
    // adapter_c and adapter_bar are passed on, in that order, to each of the six bar items, which
    // take them as their colour adapter and their data-level adapter.
    m_HorizontalAndVerticalBars_add(linearLayout, adapter_c, adapter_bar, layoutParams, layoutParams_seekbar);

    // Runs before the configuration is loaded, so it only unticks default state. Only the
    // checkboxes need hiding, because an item's detail rows are already hidden while it is
    // unticked.
    if (m_IsCIQ1 == true) {
      m_RemoveCIQ1Fields();
    }
    // The view tree is attached only after every row exists, so setContentView happens once with
    // the finished list.
    scrollView.addView(linearLayout);
    mainlinearlayout.addView(scrollView);
    setContentView(mainlinearlayout);
  }


  /**
   * Adds the "Notification count" row: size 0..7 starting at 1, written at index 59 of the x, y, s
   * and colour lists.
   */
  private void m_NotificationCount_add(LinearLayout linearlayout, LinearLayout.LayoutParams layoutParams, LinearLayout.LayoutParams layoutParams_seekbar) {
    MyBasicTextItem myBasicTextItem = new MyBasicTextItem(
            "Notification count", 7, 1, layoutParams, layoutParams_seekbar,
            linearlayout, "Horizontal position", "Vertical position", "Size", "Color"
    ).invoke();
    m_NotificationCount_chk = myBasicTextItem.getaCheckBox();
    m_NotificationCount_SeekBarX = myBasicTextItem.getaSeekBarX();
    m_NotificationCount_SeekBarY = myBasicTextItem.getaSeekBarY();
    m_NotificationCount_SeekBarS = myBasicTextItem.getaSeekBarS();
    m_NotificationCount_SpinnerC = myBasicTextItem.getaColorSpinner();
  }

  /**
   * Adds the altitude row, written at index 58. aMaxSize 4 makes the size bar show 0..7 but snap
   * back to 4 when a drag is released above 4.
   */
  private void m_Altitude_add(LinearLayout linearlayout, LinearLayout.LayoutParams layoutParams, LinearLayout.LayoutParams layoutParams_seekbar) {
    MyBasicTextItem myBasicTextItem = new MyBasicTextItem(
            "Altitude (feet or meters)", 4, 1, layoutParams, layoutParams_seekbar,
            linearlayout, "Horizontal position", "Vertical position", "Size", "Color"
    ).invoke();
    m_Altitude_chk = myBasicTextItem.getaCheckBox();
    m_Altitude_SeekBarX = myBasicTextItem.getaSeekBarX();
    m_Altitude_SeekBarY = myBasicTextItem.getaSeekBarY();
    m_Altitude_SeekBarS = myBasicTextItem.getaSeekBarS();
    m_Altitude_SpinnerC = myBasicTextItem.getaColorSpinner();
  }

  /**
   * Adds the pressure row, written at index 57. It has the same 4-snapping size bar as altitude.
   */
  private void m_Pressure_add(LinearLayout linearlayout, LinearLayout.LayoutParams layoutParams, LinearLayout.LayoutParams layoutParams_seekbar) {
    MyBasicTextItem myBasicTextItem = new MyBasicTextItem(
            "Pressure (hPa)", 4, 1, layoutParams, layoutParams_seekbar,
            linearlayout, "Horizontal position","Vertical position", "Size", "Color"
    ).invoke();
    m_Pressure_chk = myBasicTextItem.getaCheckBox();
    m_Pressure_SeekBarX = myBasicTextItem.getaSeekBarX();
    m_Pressure_SeekBarY = myBasicTextItem.getaSeekBarY();
    m_Pressure_SeekBarS = myBasicTextItem.getaSeekBarS();
    m_Pressure_SpinnerC = myBasicTextItem.getaColorSpinner();
  }

  /**
   * Adds the temperature row, written at index 56. The label uses the degree sign, and the size
   * bar snaps at 4.
   */
  private void m_Temperature_add(LinearLayout linearlayout, LinearLayout.LayoutParams layoutParams, LinearLayout.LayoutParams layoutParams_seekbar) {
    MyBasicTextItem myBasicTextItem = new MyBasicTextItem(
            "Temperature (\u00B0F or \u00B0C)", 4, 1, layoutParams, layoutParams_seekbar,
            linearlayout,"Horizontal position", "Vertical position", "Size", "Color"
    ).invoke();
    m_Temperature_chk = myBasicTextItem.getaCheckBox();
    m_Temperature_SeekBarX = myBasicTextItem.getaSeekBarX();
    m_Temperature_SeekBarY = myBasicTextItem.getaSeekBarY();
    m_Temperature_SeekBarS = myBasicTextItem.getaSeekBarS();
    m_Temperature_SpinnerC = myBasicTextItem.getaColorSpinner();
  }

  /**
   * Adds the battery-level text row: size 0..7 starting at 1, written at index 55.
   */
  private void m_BatteryPercentage_add(LinearLayout linearlayout, LinearLayout.LayoutParams layoutParams, LinearLayout.LayoutParams layoutParams_seekbar) {
    MyBasicTextItem myBasicTextItem = new MyBasicTextItem(
            "Battery level (%)", 7, 1, layoutParams, layoutParams_seekbar,
            linearlayout, "Horizontal position", "Vertical position", "Size", "Color"
    ).invoke();
    m_BatteryPercentage_chk = myBasicTextItem.getaCheckBox();
    m_BatteryPercentage_SeekBarX = myBasicTextItem.getaSeekBarX();
    m_BatteryPercentage_SeekBarY = myBasicTextItem.getaSeekBarY();
    m_BatteryPercentage_SeekBarS = myBasicTextItem.getaSeekBarS();
    m_BatteryPercentage_SpinnerC = myBasicTextItem.getaColorSpinner();
  }

  /**
   * Adds the floors-vs-goal row: size 0..7 starting at 1, written at index 54. It is hidden when
   * m_IsCIQ1 is true.
   */
  private void m_FloorsClimbedPercentage_add(LinearLayout linearlayout, LinearLayout.LayoutParams layoutParams, LinearLayout.LayoutParams layoutParams_seekbar) {
    MyBasicTextItem myBasicTextItem = new MyBasicTextItem(
            "Floors climbed vs goal (%)", 7, 1, layoutParams, layoutParams_seekbar,
            linearlayout, "Horizontal position", "Vertical position", "Size", "Color"
    ).invoke();
    m_FloorsClimbedPercentage_chk = myBasicTextItem.getaCheckBox();
    m_FloorsClimbedPercentage_SeekBarX = myBasicTextItem.getaSeekBarX();
    m_FloorsClimbedPercentage_SeekBarY = myBasicTextItem.getaSeekBarY();
    m_FloorsClimbedPercentage_SeekBarS = myBasicTextItem.getaSeekBarS();
    m_FloorsClimbedPercentage_SpinnerC = myBasicTextItem.getaColorSpinner();
  }

  /**
   * Adds the floors-climbed row: size 0..7 starting at 1, written at index 53.
   */
  private void m_FloorsClimbed_add(LinearLayout linearlayout, LinearLayout.LayoutParams layoutParams,LinearLayout.LayoutParams layoutParams_seekbar) {
    MyBasicTextItem myBasicTextItem = new MyBasicTextItem(
            "Floors climbed", 7, 1, layoutParams, layoutParams_seekbar,
            linearlayout, "Horizontal position", "Vertical position", "Size", "Color"
    ).invoke();
    m_FloorsClimbed_chk = myBasicTextItem.getaCheckBox();
    m_FloorsClimbed_SeekBarX = myBasicTextItem.getaSeekBarX();
    m_FloorsClimbed_SeekBarY = myBasicTextItem.getaSeekBarY();
    m_FloorsClimbed_SeekBarS = myBasicTextItem.getaSeekBarS();
    m_FloorsClimbed_SpinnerC = myBasicTextItem.getaColorSpinner();
  }

  /**
   * Adds the weekly active-minutes-vs-goal row: size 0..7 starting at 1, written at index 52.
   */
  private void m_ActiveMinutesWeekPercentage_add(LinearLayout linearlayout, LinearLayout.LayoutParams layoutParams, LinearLayout.LayoutParams layoutParams_seekbar) {
    MyBasicTextItem myBasicTextItem = new MyBasicTextItem(
            "Active minutes in the week vs goal (%)", 7, 1, layoutParams, layoutParams_seekbar,
            linearlayout, "Horizontal position", "Vertical position", "Size", "Color"
    ).invoke();
    m_ActiveMinutesWeekPercentage_chk = myBasicTextItem.getaCheckBox();
    m_ActiveMinutesWeekPercentage_SeekBarX = myBasicTextItem.getaSeekBarX();
    m_ActiveMinutesWeekPercentage_SeekBarY = myBasicTextItem.getaSeekBarY();
    m_ActiveMinutesWeekPercentage_SeekBarS = myBasicTextItem.getaSeekBarS();
    m_ActiveMinutesWeekPercentage_SpinnerC = myBasicTextItem.getaColorSpinner();
  }

  /**
   * Adds the weekly active-minutes row, written at index 49 even though its percentage sibling
   * uses 52.
   */
  private void m_ActiveMinutesWeek_add(LinearLayout linearlayout, LinearLayout.LayoutParams layoutParams, LinearLayout.LayoutParams layoutParams_seekbar) {
    MyBasicTextItem myBasicTextItem = new MyBasicTextItem(
            "Active minutes in the week", 7, 1, layoutParams, layoutParams_seekbar,
            linearlayout, "Horizontal position", "Vertical position", "Size", "Color"
    ).invoke();
    m_ActiveMinutesWeek_chk = myBasicTextItem.getaCheckBox();
    m_ActiveMinutesWeek_SeekBarX = myBasicTextItem.getaSeekBarX();
    m_ActiveMinutesWeek_SeekBarY = myBasicTextItem.getaSeekBarY();
    m_ActiveMinutesWeek_SeekBarS = myBasicTextItem.getaSeekBarS();
    m_ActiveMinutesWeek_SpinnerC = myBasicTextItem.getaColorSpinner();
  }

  /**
   * Adds the daily active-minutes-vs-goal row, written at index 51.
   */
  private void m_ActiveMinutesDayPercentage_add(LinearLayout linearlayout, LinearLayout.LayoutParams layoutParams, LinearLayout.LayoutParams layoutParams_seekbar) {
    MyBasicTextItem myBasicTextItem = new MyBasicTextItem(
            "Active minutes today vs goal (%)", 7, 1, layoutParams, layoutParams_seekbar,
            linearlayout, "Horizontal position","Vertical position", "Size", "Color"
    ).invoke();
    m_ActiveMinutesDayPercentage_chk = myBasicTextItem.getaCheckBox();
    m_ActiveMinutesDayPercentage_SeekBarX = myBasicTextItem.getaSeekBarX();
    m_ActiveMinutesDayPercentage_SeekBarY = myBasicTextItem.getaSeekBarY();
    m_ActiveMinutesDayPercentage_SeekBarS = myBasicTextItem.getaSeekBarS();
    m_ActiveMinutesDayPercentage_SpinnerC = myBasicTextItem.getaColorSpinner();
  }

  /**
   * Adds the daily active-minutes row, written at index 50.
   */
  private void m_ActiveMinutesDay_add(LinearLayout linearlayout, LinearLayout.LayoutParams layoutParams, LinearLayout.LayoutParams layoutParams_seekbar) {
    MyBasicTextItem myBasicTextItem = new MyBasicTextItem(
            "Active minutes today", 7, 1, layoutParams, layoutParams_seekbar,
            linearlayout, "Horizontal position", "Vertical position", "Size", "Color"
    ).invoke();
    m_ActiveMinutesDay_chk = myBasicTextItem.getaCheckBox();
    m_ActiveMinutesDay_SeekBarX = myBasicTextItem.getaSeekBarX();
    m_ActiveMinutesDay_SeekBarY = myBasicTextItem.getaSeekBarY();
    m_ActiveMinutesDay_SeekBarS = myBasicTextItem.getaSeekBarS();
    m_ActiveMinutesDay_SpinnerC = myBasicTextItem.getaColorSpinner();
  }

  /**
   * Adds the calories text row: size 0..7 starting at 1, written at index 48.
   */
  private void m_Calories_add(LinearLayout linearlayout, LinearLayout.LayoutParams layoutParams, LinearLayout.LayoutParams layoutParams_seekbar) {
    MyBasicTextItem myBasicTextItem =  new MyBasicTextItem(
            "Calories (kcal)", 7, 1, layoutParams, layoutParams_seekbar,
            linearlayout,"Horizontal position","Vertical position", "Size", "Color"
    ).invoke();
    m_Calories_chk = myBasicTextItem.getaCheckBox();
    m_Calories_SeekBarX = myBasicTextItem.getaSeekBarX();
    m_Calories_SeekBarY = myBasicTextItem.getaSeekBarY();
    m_Calories_SeekBarS = myBasicTextItem.getaSeekBarS();
    m_Calories_SpinnerC = myBasicTextItem.getaColorSpinner();
  }

    /**
     * mLayoutParamsTitle receives the 180 px indent params and mLayoutParamsText the 70 px
     * top-margin params, which MyBasicTextItem applies to the checkbox. The row is written at
     * index 47.
     */
    private void m_Distance_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Distance (miles or km)", 7, 1, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_Distance_chk = thisItem.getaCheckBox();
        m_Distance_SeekBarX = thisItem.getaSeekBarX();
        m_Distance_SeekBarY = thisItem.getaSeekBarY();
        m_Distance_SeekBarS = thisItem.getaSeekBarS();
        m_Distance_SpinnerC = thisItem.getaColorSpinner();
    }

    /**
     * Adds the heart-rate text row: size 0..7 starting at 1, written at index 46.
     */
    private void m_HeartRate_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Heart rate (bpm)", 7, 1, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_HeartRate_chk = thisItem.getaCheckBox();
        m_HeartRate_SeekBarX = thisItem.getaSeekBarX();
        m_HeartRate_SeekBarY = thisItem.getaSeekBarY();
        m_HeartRate_SeekBarS = thisItem.getaSeekBarS();
        m_HeartRate_SpinnerC = thisItem.getaColorSpinner();
    }

    /**
     * Adds the steps-vs-goal row: size 0..7 starting at 1, written at index 45.
     */
    private void m_StepsPercentage_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Steps vs goal (%)", 7, 1, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_StepsPercentage_chk = thisItem.getaCheckBox();
        m_StepsPercentage_SeekBarX = thisItem.getaSeekBarX();
        m_StepsPercentage_SeekBarY = thisItem.getaSeekBarY();
        m_StepsPercentage_SeekBarS = thisItem.getaSeekBarS();
        m_StepsPercentage_SpinnerC = thisItem.getaColorSpinner();
    }

    /**
     * Adds the step-count row: size 0..7 starting at 1, written at index 44.
     */
    private void m_Steps_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Number of steps", 7,1 , mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_Steps_chk = thisItem.getaCheckBox();
        m_Steps_SeekBarX = thisItem.getaSeekBarX();
        m_Steps_SeekBarY = thisItem.getaSeekBarY();
        m_Steps_SeekBarS = thisItem.getaSeekBarS();
        m_Steps_SpinnerC = thisItem.getaColorSpinner();
    }


    /**
     * Adds the day-of-year row, written at index 43. Its size bar snaps back to 4.
     */
    private void m_DayOfYear_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Day of year", 4, 1, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_DayOfYear_chk = thisItem.getaCheckBox();
        m_DayOfYear_SeekBarX = thisItem.getaSeekBarX();
        m_DayOfYear_SeekBarY = thisItem.getaSeekBarY();
        m_DayOfYear_SeekBarS = thisItem.getaSeekBarS();
        m_DayOfYear_SpinnerC = thisItem.getaColorSpinner();
    }

    /**
     * Adds the week-number row, written at index 42. Its size bar snaps back to 4.
     */
    private void m_WeekNumber_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Week number", 4, 1, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_WeekNumber_chk = thisItem.getaCheckBox();
        m_WeekNumber_SeekBarX = thisItem.getaSeekBarX();
        m_WeekNumber_SeekBarY = thisItem.getaSeekBarY();
        m_WeekNumber_SeekBarS = thisItem.getaSeekBarS();
        m_WeekNumber_SpinnerC = thisItem.getaColorSpinner();
    }

    /**
     * Adds the month-name row, written at index 41. Its size bar snaps back to 4.
     */
    private void m_MonthName_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Month name", 4, 1, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_MonthName_chk = thisItem.getaCheckBox();
        m_MonthName_SeekBarX = thisItem.getaSeekBarX();
        m_MonthName_SeekBarY = thisItem.getaSeekBarY();
        m_MonthName_SeekBarS = thisItem.getaSeekBarS();
        m_MonthName_SpinnerC = thisItem.getaColorSpinner();
    }

    /**
     * Adds the day-of-week row, written at index 40. Its size bar snaps back to 4.
     */
    private void m_DayOfWeek_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Day of week", 4, 1, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_DayOfWeek_chk = thisItem.getaCheckBox();
        m_DayOfWeek_SeekBarX = thisItem.getaSeekBarX();
        m_DayOfWeek_SeekBarY = thisItem.getaSeekBarY();
        m_DayOfWeek_SeekBarS = thisItem.getaSeekBarS();
        m_DayOfWeek_SpinnerC = thisItem.getaColorSpinner();
    }

    /**
     * Adds the day-of-month row, written at index 39. aMaxSize 7 gives it the full 0..7 size range
     * with no snapping.
     */
    private void m_DayOfMonth_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Day of month", 7, 1, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_DayOfMonth_chk = thisItem.getaCheckBox();
        m_DayOfMonth_SeekBarX = thisItem.getaSeekBarX();
        m_DayOfMonth_SeekBarY = thisItem.getaSeekBarY();
        m_DayOfMonth_SeekBarS = thisItem.getaSeekBarS();
        m_DayOfMonth_SpinnerC = thisItem.getaColorSpinner();
    }

    /**
     * Adds the sunset row, written at index 37. Its size bar snaps back to 4.
     */
    private void m_Sunset_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Sunset", 4, 1, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_Sunset_chk = thisItem.getaCheckBox();
        m_Sunset_SeekBarX = thisItem.getaSeekBarX();
        m_Sunset_SeekBarY = thisItem.getaSeekBarY();
        m_Sunset_SeekBarS = thisItem.getaSeekBarS();
        m_Sunset_SpinnerC = thisItem.getaColorSpinner();
    }

    /**
     * Adds the sunrise row, written at index 38. Its size bar snaps back to 4.
     */
    private void m_Sunrise_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Sunrise", 4, 1, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_Sunrise_chk = thisItem.getaCheckBox();
        m_Sunrise_SeekBarX = thisItem.getaSeekBarX();
        m_Sunrise_SeekBarY = thisItem.getaSeekBarY();
        m_Sunrise_SeekBarS = thisItem.getaSeekBarS();
        m_Sunrise_SpinnerC = thisItem.getaColorSpinner();
    }

    /**
     * Adds the active-minutes icon row. Icons use 100 and 50, so the size bar runs 0..100 from the
     * middle. It is written at index 36.
     */
    private void m_ActiveMinutesIcon_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Active minutes icon", 100, 50, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_ActiveMinutesIcon_chk = thisItem.getaCheckBox();
        m_ActiveMinutesIcon_SeekBarX = thisItem.getaSeekBarX();
        m_ActiveMinutesIcon_SeekBarY = thisItem.getaSeekBarY();
        m_ActiveMinutesIcon_SeekBarS = thisItem.getaSeekBarS();
        m_ActiveMinutesIcon_SpinnerC = thisItem.getaColorSpinner();
    }

    /**
     * Adds the floors icon row: size 0..100 starting at 50, written at index 35.
     */
    private void m_FloorsIcon_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Floors climbed icon", 100, 50, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_FloorsIcon_chk = thisItem.getaCheckBox();
        m_FloorsIcon_SeekBarX = thisItem.getaSeekBarX();
        m_FloorsIcon_SeekBarY = thisItem.getaSeekBarY();
        m_FloorsIcon_SeekBarS = thisItem.getaSeekBarS();
        m_FloorsIcon_SpinnerC = thisItem.getaColorSpinner();
    }

    /**
     * Adds the alarm icon row: size 0..100 starting at 50, written at index 33.
     */
    private void m_AlarmIcon_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Alarm icon", 100, 50, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_AlarmIcon_chk = thisItem.getaCheckBox();
        m_AlarmIcon_SeekBarX = thisItem.getaSeekBarX();
        m_AlarmIcon_SeekBarY = thisItem.getaSeekBarY();
        m_AlarmIcon_SeekBarS = thisItem.getaSeekBarS();
        m_AlarmIcon_SpinnerC = thisItem.getaColorSpinner();
    }

    /**
     * Adds the notification icon row: size 0..100 starting at 50, written at index 32.
     */
    private void m_NotificationIcon_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Notification icon", 100, 50, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_NotificationIcon_chk = thisItem.getaCheckBox();
        m_NotificationIcon_SeekBarX = thisItem.getaSeekBarX();
        m_NotificationIcon_SeekBarY = thisItem.getaSeekBarY();
        m_NotificationIcon_SeekBarS = thisItem.getaSeekBarS();
        m_NotificationIcon_SpinnerC = thisItem.getaColorSpinner();
    }

    /**
     * Adds the distance icon row: size 0..100 starting at 50, written at index 31.
     */
    private void m_DistanceIcon_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Distance icon", 100, 50, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_DistanceIcon_chk = thisItem.getaCheckBox();
        m_DistanceIcon_SeekBarX = thisItem.getaSeekBarX();
        m_DistanceIcon_SeekBarY = thisItem.getaSeekBarY();
        m_DistanceIcon_SeekBarS = thisItem.getaSeekBarS();
        m_DistanceIcon_SpinnerC = thisItem.getaColorSpinner();
    }

    /**
     * Adds the calories icon row: size 0..100 starting at 50, written at index 30.
     */
    private void m_CaloriesIcon_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Calories icon", 100, 50, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_CaloriesIcon_chk = thisItem.getaCheckBox();
        m_CaloriesIcon_SeekBarX = thisItem.getaSeekBarX();
        m_CaloriesIcon_SeekBarY = thisItem.getaSeekBarY();
        m_CaloriesIcon_SeekBarS = thisItem.getaSeekBarS();
        m_CaloriesIcon_SpinnerC = thisItem.getaColorSpinner();
    }

    /**
     * Adds the heart-rate icon row: size 0..100 starting at 50, written at index 29.
     */
    private void m_HeartRateIcon_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Heart rate icon", 100, 50, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_HeartRateIcon_chk = thisItem.getaCheckBox();
        m_HeartRateIcon_SeekBarX = thisItem.getaSeekBarX();
        m_HeartRateIcon_SeekBarY = thisItem.getaSeekBarY();
        m_HeartRateIcon_SeekBarS = thisItem.getaSeekBarS();
        m_HeartRateIcon_SpinnerC = thisItem.getaColorSpinner();
    }

    /**
     * Adds the steps icon row: size 0..100 starting at 50, written at index 28.
     */
    private void m_StepsIcon_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Steps icon", 100, 50, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_StepsIcon_chk = thisItem.getaCheckBox();
        m_StepsIcon_SeekBarX = thisItem.getaSeekBarX();
        m_StepsIcon_SeekBarY = thisItem.getaSeekBarY();
        m_StepsIcon_SeekBarS = thisItem.getaSeekBarS();
        m_StepsIcon_SpinnerC = thisItem.getaColorSpinner();
    }

    /**
     * Adds the framed day-of-month row, written at index 63. Its size bar snaps back to 4.
     */
    private void m_DayOfMonthInFrame_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Day of month in frame", 4, 1, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_DayOfMonthInFrame_chk = thisItem.getaCheckBox();
        m_DayOfMonthInFrame_SeekBarX = thisItem.getaSeekBarX();
        m_DayOfMonthInFrame_SeekBarY = thisItem.getaSeekBarY();
        m_DayOfMonthInFrame_SeekBarS = thisItem.getaSeekBarS();
        m_DayOfMonthInFrame_SpinnerC = thisItem.getaColorSpinner();
    }

    /**
     * Adds the framed day-of-week-and-month row, written at index 26. Its size bar snaps back to
     * 4.
     */
    private void m_DayOfWeekAndMonthInFrame_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Day of week and month in frame", 4, 1, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_DayOfWeekAndMonthInFrame_chk = thisItem.getaCheckBox();
        m_DayOfWeekAndMonthInFrame_SeekBarX = thisItem.getaSeekBarX();
        m_DayOfWeekAndMonthInFrame_SeekBarY = thisItem.getaSeekBarY();
        m_DayOfWeekAndMonthInFrame_SeekBarS = thisItem.getaSeekBarS();
        m_DayOfWeekAndMonthInFrame_SpinnerC = thisItem.getaColorSpinner();
    }

    /**
     * Adds the weekly active-minutes gauge: size 0..100 starting at 50, colour labelled "Color
     * icon", written at index 25.
     */
    private void m_Gauge_ActiveMinutesWeek_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Active minutes gauge - week", 100, 50, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color icon").invoke();
        m_Gauge_ActiveMinutesWeek_chk = thisItem.getaCheckBox();
        m_Gauge_ActiveMinutesWeek_SeekBarX = thisItem.getaSeekBarX();
        m_Gauge_ActiveMinutesWeek_SeekBarY = thisItem.getaSeekBarY();
        m_Gauge_ActiveMinutesWeek_SeekBarS = thisItem.getaSeekBarS();
        m_Gauge_ActiveMinutesWeek_SpinnerC = thisItem.getaColorSpinner();
    }

    /**
     * Adds the daily active-minutes gauge, written at index 24. m_CreateLayout calls it under this
     * name, without the _add suffix.
     */
    private void m_Gauge_ActiveMinutesDay(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Active minutes gauge - today", 100, 50, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color icon").invoke();
        m_Gauge_ActiveMinutesDay_chk = thisItem.getaCheckBox();
        m_Gauge_ActiveMinutesDay_SeekBarX = thisItem.getaSeekBarX();
        m_Gauge_ActiveMinutesDay_SeekBarY = thisItem.getaSeekBarY();
        m_Gauge_ActiveMinutesDay_SeekBarS = thisItem.getaSeekBarS();
        m_Gauge_ActiveMinutesDay_SpinnerC = thisItem.getaColorSpinner();
    }

/**
 * Adds the steps gauge: size 0..100 starting at 50, written at index 20.
 */
private void m_Gauge_Steps_add(LinearLayout linLayout, LinearLayout.LayoutParams lp_lbl, LinearLayout.LayoutParams lp_seek) {
    MyBasicTextItem abti = new MyBasicTextItem("Steps gauge", 100, 50, lp_lbl, lp_seek, linLayout, "Horizontal position", "Vertical position", "Size", "Color icon").invoke();
    m_Gauge_Steps_chk = abti.getaCheckBox();
    m_Gauge_Steps_SeekBarX = abti.getaSeekBarX();
    m_Gauge_Steps_SeekBarY = abti.getaSeekBarY();
    m_Gauge_Steps_SeekBarS = abti.getaSeekBarS();
    m_Gauge_Steps_SpinnerC = abti.getaColorSpinner();
}


/**
 * Adds the calories gauge: size 0..100 starting at 50, written at index 21.
 */
private void m_Gauge_Calories_add(LinearLayout linLayout, LinearLayout.LayoutParams lp_lbl, LinearLayout.LayoutParams lp_seek) {
    MyBasicTextItem abti = new MyBasicTextItem("Calories gauge", 100, 50, lp_lbl, lp_seek, linLayout, "Horizontal position", "Vertical position", "Size", "Color icon").invoke();
    m_Gauge_Calories_chk = abti.getaCheckBox();
    m_Gauge_Calories_SeekBarX = abti.getaSeekBarX();
    m_Gauge_Calories_SeekBarY = abti.getaSeekBarY();
    m_Gauge_Calories_SeekBarS = abti.getaSeekBarS();
    m_Gauge_Calories_SpinnerC = abti.getaColorSpinner();
}

/**
 * Adds the distance gauge: size 0..100 starting at 50, written at index 22.
 */
private void m_Gauge_Distance_add(LinearLayout linLayout, LinearLayout.LayoutParams lp_lbl, LinearLayout.LayoutParams lp_seek) {
    MyBasicTextItem abti = new MyBasicTextItem("Distance gauge", 100, 50, lp_lbl, lp_seek, linLayout, "Horizontal position", "Vertical position", "Size", "Color icon").invoke();
    m_Gauge_Distance_chk = abti.getaCheckBox();
    m_Gauge_Distance_SeekBarX = abti.getaSeekBarX();
    m_Gauge_Distance_SeekBarY = abti.getaSeekBarY();
    m_Gauge_Distance_SeekBarS = abti.getaSeekBarS();
    m_Gauge_Distance_SpinnerC = abti.getaColorSpinner();
}

/**
 * Adds the floors gauge, written at index 23. It is hidden when m_IsCIQ1 is true.
 */
private void m_Gauge_FloorsClimbed_add(LinearLayout linLayout, LinearLayout.LayoutParams lp_lbl, LinearLayout.LayoutParams lp_seek) {
    MyBasicTextItem abti = new MyBasicTextItem("Floors climbed gauge", 100, 50, lp_lbl, lp_seek, linLayout, "Horizontal position", "Vertical position", "Size", "Color icon").invoke();
    m_Gauge_FloorsClimbed_chk = abti.getaCheckBox();
    m_Gauge_FloorsClimbed_SeekBarX = abti.getaSeekBarX();
    m_Gauge_FloorsClimbed_SeekBarY = abti.getaSeekBarY();
    m_Gauge_FloorsClimbed_SeekBarS = abti.getaSeekBarS();
    m_Gauge_FloorsClimbed_SpinnerC = abti.getaColorSpinner();
}

/**
 * Adds the moon row: size 0..100 starting at 50, written at index 19. The colour label says it
 * tints the moon icon.
 */
private void m_MoonPhase_add(LinearLayout linLayout, LinearLayout.LayoutParams lp_lbl, LinearLayout.LayoutParams lp_seek) {
    MyBasicTextItem abti = new MyBasicTextItem("Moon", 100, 50, lp_lbl, lp_seek, linLayout, "Horizontal position", "Vertical position", "Size", "Color moon icon").invoke();
    m_MoonPhase_chk = abti.getaCheckBox();
    m_MoonPhase_SeekBarX = abti.getaSeekBarX();
    m_MoonPhase_SeekBarY = abti.getaSeekBarY();
    m_MoonPhase_SeekBarS = abti.getaSeekBarS();
    m_MoonPhase_SpinnerC = abti.getaColorSpinner();
    // Replaces the default first colour with Yellow (position 4). m_LoadBasicItem overrides it
    // when index 19 is stored as visible.
    m_MoonPhase_SpinnerC.setSelection(4);
}



/**
 * Adds six bar items in screen order: three horizontal, then three vertical. Each has a data
 * spinner, one position bar, a thickness bar, a direction checkbox and a colour spinner. The
 * adapter names here do not match their roles: adapterShortList carries colours and adapterColor
 * carries data levels, and the bar item takes them in that order.
 */
private void m_HorizontalAndVerticalBars_add(LinearLayout linLayout, ArrayAdapter<String> adapterShortList, ArrayAdapter<String> adapterColor, LinearLayout.LayoutParams lp_lbl, LinearLayout.LayoutParams lp_seek) {

    // Horizontal bar 1 (individual Spinner: "Data")
    MyHorizontalOrVerticalBarItem ahovbi = new MyHorizontalOrVerticalBarItem(linLayout, adapterShortList, adapterColor, lp_lbl, lp_seek, "Horizontal bar 1 (background)", "Data", "Vertical position", "Thickness", "From right to left", "Color", 50, 100).invoke();
    m_HorizontalBar1_chk = ahovbi.getaCheckBox();
    m_HorizontalBar1_Data_SpinnerX = ahovbi.getaDataSpinner();
    // For horizontal bars, the single position bar is labelled "Vertical position". It is stored
    // in the SeekBarY field and written to the y list.
    m_HorizontalBar1_SeekBarY = ahovbi.getaSeekBarVerticalOrHorizontalPosition();
    m_HorizontalBar1_SeekBarS = ahovbi.getaSeekBarS();
    m_HorizontalBar1_SpinnerC = ahovbi.getaColorSpinner();
    m_HorizontalBar1_FromRightToLeft_chk = ahovbi.getaCheckBoxDirection();

    // Horizontal bar 2 (individual Spinner: "Data")
    ahovbi = new MyHorizontalOrVerticalBarItem(linLayout, adapterShortList, adapterColor, lp_lbl, lp_seek, "Horizontal bar 2 (background)", "Data", "Vertical position", "Thickness", "From right to left", "Color", 50, 100).invoke();
    m_HorizontalBar2_chk = ahovbi.getaCheckBox();
    m_HorizontalBar2_Data_SpinnerX = ahovbi.getaDataSpinner();
    m_HorizontalBar2_SeekBarY = ahovbi.getaSeekBarVerticalOrHorizontalPosition();
    m_HorizontalBar2_SeekBarS = ahovbi.getaSeekBarS();
    m_HorizontalBar2_SpinnerC = ahovbi.getaColorSpinner();
    m_HorizontalBar2_FromRightToLeft_chk = ahovbi.getaCheckBoxDirection();

    // Horizontal bar 3 (individual Spinner: "Data")
    ahovbi = new MyHorizontalOrVerticalBarItem(linLayout, adapterShortList, adapterColor, lp_lbl, lp_seek, "Horizontal bar 3 (background)", "Data", "Vertical position", "Thickness", "From right to left", "Color", 50, 100).invoke();
    m_HorizontalBar3_chk = ahovbi.getaCheckBox();
    m_HorizontalBar3_Data_SpinnerX = ahovbi.getaDataSpinner();
    m_HorizontalBar3_SeekBarY = ahovbi.getaSeekBarVerticalOrHorizontalPosition();
    m_HorizontalBar3_SeekBarS = ahovbi.getaSeekBarS();
    m_HorizontalBar3_SpinnerC = ahovbi.getaColorSpinner();
    m_HorizontalBar3_FromRightToLeft_chk = ahovbi.getaCheckBoxDirection();

    // Vertical bar 1 (individual Spinner: "Data")
    ahovbi = new MyHorizontalOrVerticalBarItem(linLayout, adapterShortList, adapterColor, lp_lbl, lp_seek, "Vertical bar 1 (background)", "Data", "Horizontal position", "Thickness", "From top to bottom", "Color", 50, 100).invoke();
    m_VerticalBar1_chk = ahovbi.getaCheckBox();
    m_VerticalBar1_Data_SpinnerX = ahovbi.getaDataSpinner();
    m_VerticalBar1_SeekBarY = ahovbi.getaSeekBarVerticalOrHorizontalPosition();
    m_VerticalBar1_SeekBarS = ahovbi.getaSeekBarS();
    m_VerticalBar1_SpinnerC = ahovbi.getaColorSpinner();
    m_VerticalBar1_FromTopToBottom_chk = ahovbi.getaCheckBoxDirection();

    // Vertical bar 2 (individual Spinner: "Data")
    ahovbi = new MyHorizontalOrVerticalBarItem(linLayout, adapterShortList, adapterColor, lp_lbl, lp_seek, "Vertical bar 2 (background)", "Data", "Horizontal position", "Thickness", "From top to bottom", "Color", 50, 100).invoke();
    m_VerticalBar2_chk = ahovbi.getaCheckBox();
    m_VerticalBar2_Data_SpinnerX = ahovbi.getaDataSpinner();
    m_VerticalBar2_SeekBarY = ahovbi.getaSeekBarVerticalOrHorizontalPosition();
    m_VerticalBar2_SeekBarS = ahovbi.getaSeekBarS();
    m_VerticalBar2_SpinnerC = ahovbi.getaColorSpinner();
    m_VerticalBar2_FromTopToBottom_chk = ahovbi.getaCheckBoxDirection();

    // Vertical bar 3 (individual Spinner: "Data")
    ahovbi = new MyHorizontalOrVerticalBarItem(linLayout, adapterShortList, adapterColor, lp_lbl, lp_seek, "Vertical bar 3 (background)", "Data", "Horizontal position", "Thickness", "From top to bottom", "Color", 50, 100).invoke();
    m_VerticalBar3_chk = ahovbi.getaCheckBox();
    m_VerticalBar3_Data_SpinnerX = ahovbi.getaDataSpinner();
    m_VerticalBar3_SeekBarY = ahovbi.getaSeekBarVerticalOrHorizontalPosition();
    m_VerticalBar3_SeekBarS = ahovbi.getaSeekBarS();
    m_VerticalBar3_SpinnerC = ahovbi.getaColorSpinner();
    m_VerticalBar3_FromTopToBottom_chk = ahovbi.getaCheckBoxDirection();

}

/**
 * Builds the analog-hands section by hand: a checkbox, a style spinner and three hand-colour
 * spinners, each with a label, all hidden until the box is ticked. As called from m_CreateLayout,
 * adapterColor carries the pointer-style list and adapterShortList the colour list.
 */
private void m_AnalogPointer_add(LinearLayout linLayout, ArrayAdapter<String> adapterShortList, ArrayAdapter<String> adapterColor, LinearLayout.LayoutParams lp_lbl, LinearLayout.LayoutParams lp_spin) {
    m_AnalogPointer_chk = new CheckBox(this);
    m_AnalogPointer_chk.setText("Analog hands (not shown in preview)");
    // The constant overflows int: 255 * 256^3 wraps to 0xFF000000, and adding the other three
    // terms gives 0xFFFFFFFF, which is opaque white, the same as Color.WHITE.
    m_AnalogPointer_chk.setTextColor(255 * 256 * 256 * 256 + 255 * 256 * 256 + 255 * 256 + 255); //ARGB
    linLayout.addView(m_AnalogPointer_chk, lp_spin);
    final TextView aAnalogPointerStyle_SpinnerX_lbl = m_TextView("Style");
    linLayout.addView(aAnalogPointerStyle_SpinnerX_lbl, lp_lbl);
    {
        m_AnalogPointerStyle_SpinnerX = new Spinner(this);
        // Style position p is written to x index 64 as p + 1 and read back with - 1, so position 0
        // is stored as "1".
        m_AnalogPointerStyle_SpinnerX.setAdapter(adapterColor);
        linLayout.addView(m_AnalogPointerStyle_SpinnerX, lp_lbl);
    }
    final TextView aHoursAnalogColor_SpinnerC_lbl = m_TextView("Hour hand: color");
    linLayout.addView(aHoursAnalogColor_SpinnerC_lbl, lp_lbl);
    {
        m_HoursAnalog_SpinnerC = new Spinner(this);
        m_HoursAnalog_SpinnerC.setAdapter(adapterShortList);
        linLayout.addView(m_HoursAnalog_SpinnerC, lp_lbl);
        // The hour hand defaults to Light gray (position 2), the minute hand to Blue (8) and the
        // second hand to Dark blue (13).
        m_HoursAnalog_SpinnerC.setSelection(2);
    }
    final TextView aMinutesAnalogColor_SpinnerC_lbl = m_TextView("Minutes hand: color");
    linLayout.addView(aMinutesAnalogColor_SpinnerC_lbl, lp_lbl);
    {
        m_MinutesAnalog_SpinnerC = new Spinner(this);
        m_MinutesAnalog_SpinnerC.setAdapter(adapterShortList);
        linLayout.addView(m_MinutesAnalog_SpinnerC, lp_lbl);
        m_MinutesAnalog_SpinnerC.setSelection(8);
    }
    final TextView aSecondsAnalogColor_SpinnerC_lbl = m_TextView("Seconds hand: color");
    linLayout.addView(aSecondsAnalogColor_SpinnerC_lbl, lp_lbl);
    {
        m_SecondsAnalog_SpinnerC = new Spinner(this);
        m_SecondsAnalog_SpinnerC.setAdapter(adapterShortList);
        linLayout.addView(m_SecondsAnalog_SpinnerC, lp_lbl);
        m_SecondsAnalog_SpinnerC.setSelection(13);
    }
    // Hidden right after being added, so the section starts collapsed. The listener below shows or
    // hides all eight views together.
    m_AnalogPointerStyle_SpinnerX.setVisibility(View.GONE);
    aAnalogPointerStyle_SpinnerX_lbl.setVisibility(View.GONE);
    m_HoursAnalog_SpinnerC.setVisibility(View.GONE);
    aHoursAnalogColor_SpinnerC_lbl.setVisibility(View.GONE);
    m_MinutesAnalog_SpinnerC.setVisibility(View.GONE);
    aMinutesAnalogColor_SpinnerC_lbl.setVisibility(View.GONE);
    m_SecondsAnalog_SpinnerC.setVisibility(View.GONE);
    aSecondsAnalogColor_SpinnerC_lbl.setVisibility(View.GONE);
    m_AnalogPointer_chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            m_AnalogPointerStyle_SpinnerX.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            aAnalogPointerStyle_SpinnerX_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            m_HoursAnalog_SpinnerC.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            aHoursAnalogColor_SpinnerC_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            m_MinutesAnalog_SpinnerC.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            aMinutesAnalogColor_SpinnerC_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            m_SecondsAnalog_SpinnerC.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            aSecondsAnalogColor_SpinnerC_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }
    });
}

/**
 * Builds the analog-markers section: a checkbox, a style spinner and a colour spinner with labels,
 * collapsed until ticked. adapterColor carries the marker-style list here and adapterShortList the
 * colours.
 */
private void m_AnalogMarkers_add(LinearLayout linLayout, ArrayAdapter<String> adapterShortList, ArrayAdapter<String> adapterColor, LinearLayout.LayoutParams lp_lbl, LinearLayout.LayoutParams lp_spin) {
    m_AnalogMarkers_chk = new CheckBox(this);
    m_AnalogMarkers_chk.setText("Analog markers (not shown in preview)");
    m_AnalogMarkers_chk.setTextColor(255 * 256 * 256 * 256 + 255 * 256 * 256 + 255 * 256 + 255); //ARGB
    linLayout.addView(m_AnalogMarkers_chk, lp_spin);
    final TextView aAnalogMarkersStyle_SpinnerX_lbl = m_TextView("Style");
    linLayout.addView(aAnalogMarkersStyle_SpinnerX_lbl, lp_lbl);
    {
        m_AnalogMarkersStyle_SpinnerX = new Spinner(this);
        // Style position p is written to x index 2 as p + 1, so the six styles are stored as "1"
        // to "6".
        m_AnalogMarkersStyle_SpinnerX.setAdapter(adapterColor);
        linLayout.addView(m_AnalogMarkersStyle_SpinnerX, lp_lbl);
    }
    final TextView aAnalogMarkersColor_SpinnerC_lbl = m_TextView("Color");
    linLayout.addView(aAnalogMarkersColor_SpinnerC_lbl, lp_lbl);
    {
        m_AnalogMarkersColor_SpinnerC = new Spinner(this);
        m_AnalogMarkersColor_SpinnerC.setAdapter(adapterShortList);
        linLayout.addView(m_AnalogMarkersColor_SpinnerC, lp_lbl);
        // The marker colour defaults to Dark gray (position 3).
        m_AnalogMarkersColor_SpinnerC.setSelection(3);
    }
    m_AnalogMarkersStyle_SpinnerX.setVisibility(View.GONE);
    aAnalogMarkersStyle_SpinnerX_lbl.setVisibility(View.GONE);
    m_AnalogMarkersColor_SpinnerC.setVisibility(View.GONE);
    aAnalogMarkersColor_SpinnerC_lbl.setVisibility(View.GONE);
    // Only visibility changes on toggle. The selections are kept, but m_CodeToString writes them
    // only while the box is ticked.
    m_AnalogMarkers_chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            m_AnalogMarkersStyle_SpinnerX.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            aAnalogMarkersStyle_SpinnerX_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            m_AnalogMarkersColor_SpinnerC.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            aAnalogMarkersColor_SpinnerC_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }
    });
}
    /**
     * Icon-style row with size 0..100 starting at 50, written at index 34 with its own swatch
     * colour spinner built by MyBasicTextItem.
     */
    private void m_BluetoothIcon_add(LinearLayout linLayout, ArrayAdapter<String> adapterShortList, ArrayAdapter<String> adapterColor, LinearLayout.LayoutParams lp_lbl, LinearLayout.LayoutParams lp_seek) {
        MyBasicTextItem abti = new MyBasicTextItem("Bluetooth icon", 100, 50, lp_lbl, lp_seek, linLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_BluetoothIcon_chk = abti.getaCheckBox();
        m_BluetoothIcon_SeekBarX = abti.getaSeekBarX();
        m_BluetoothIcon_SeekBarY = abti.getaSeekBarY();
        m_BluetoothIcon_SeekBarS = abti.getaSeekBarS();
        m_BluetoothIcon_SpinnerC = abti.getaColorSpinner();
    }

    /**
     * Builds the dual-clock section by hand instead of with MyBasicTextItem: an offset spinner, X,
     * Y and size bars and a colour spinner, all hidden until ticked. chk_lp, the 70 px top-margin
     * params, goes to the checkbox, and lp_1, the indent params, goes to everything else.
     */
    private void m_DualClock_add(LinearLayout linearLayout, ArrayAdapter<String> adapterColors, ArrayAdapter<String> adapterSpinnerE, LinearLayout.LayoutParams lp_1, LinearLayout.LayoutParams chk_lp) {
        m_DualClock_chk = new CheckBox(this);
        m_DualClock_chk.setText("Dual clock");
        m_DualClock_chk.setTextColor(Color.WHITE);
        linearLayout.addView(m_DualClock_chk, chk_lp);

        TextView aDualClock_Offset_GMT_SpinnerX_lbl = m_TextView("GMT offset");
        linearLayout.addView(aDualClock_Offset_GMT_SpinnerX_lbl, lp_1);
        m_DualClock_SpinnerE = new Spinner(this);
        m_DualClock_SpinnerE.setAdapter(adapterSpinnerE);
        linearLayout.addView(m_DualClock_SpinnerE, lp_1);
        // Position 12 is "GMT+0", stored as offset 0.
        m_DualClock_SpinnerE.setSelection(12);
        TextView aDualClock_SeekBarX_lbl = m_TextView("Horizontal position");
        linearLayout.addView(aDualClock_SeekBarX_lbl, lp_1);
        m_DualClock_SeekBarX = new SeekBar(this);
        m_DualClock_SeekBarX.setProgress(50);
        m_DualClock_SeekBarX.setMax(100);
        linearLayout.addView(m_DualClock_SeekBarX, lp_1);
        TextView aDualClock_SeekBarY_lbl = m_TextView("Vertical position");
        linearLayout.addView(aDualClock_SeekBarY_lbl, lp_1);
        m_DualClock_SeekBarY = new SeekBar(this);
        m_DualClock_SeekBarY.setProgress(50);
        m_DualClock_SeekBarY.setMax(100);
        linearLayout.addView(m_DualClock_SeekBarY, lp_1);
        TextView aDualClock_SeekBarS_lbl = m_TextView("Size");
        linearLayout.addView(aDualClock_SeekBarS_lbl, lp_1);
        m_DualClock_SeekBarS = new SeekBar(this);
        // Size runs 0..7 starting at 4. The progress is set while the max is still the default
        // 100, then setMax(7) leaves 4 unchanged. There is no snapping listener here.
        m_DualClock_SeekBarS.setProgress(4);
        m_DualClock_SeekBarS.setMax(7);
        linearLayout.addView(m_DualClock_SeekBarS, lp_1);
        TextView aDualClock_SpinnerC_lbl = m_TextView("Color");
        linearLayout.addView(aDualClock_SpinnerC_lbl, lp_1);
        m_DualClock_SpinnerC = new Spinner(this);
        m_DualClock_SpinnerC.setAdapter(adapterColors);
        linearLayout.addView(m_DualClock_SpinnerC, lp_1);

        //Initially hide form
        m_DualClock_SpinnerE.setVisibility(View.GONE);
        // Starts collapsed, like the other sections. The ten views are shown again together by the
        // listener.
        m_DualClock_SeekBarX.setVisibility(View.GONE);
        m_DualClock_SeekBarY.setVisibility(View.GONE);
        m_DualClock_SeekBarS.setVisibility(View.GONE);
        m_DualClock_SpinnerC.setVisibility(View.GONE);

        aDualClock_Offset_GMT_SpinnerX_lbl.setVisibility(View.GONE);
        aDualClock_SeekBarX_lbl.setVisibility(View.GONE);
        aDualClock_SeekBarY_lbl.setVisibility(View.GONE);
        aDualClock_SeekBarS_lbl.setVisibility(View.GONE);
        aDualClock_SpinnerC_lbl.setVisibility(View.GONE);

        m_DualClock_chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                m_DualClock_SpinnerE.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                m_DualClock_SeekBarX.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                m_DualClock_SeekBarY.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                m_DualClock_SeekBarS.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                m_DualClock_SpinnerC.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                aDualClock_Offset_GMT_SpinnerX_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                aDualClock_SeekBarX_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                aDualClock_SeekBarY_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                aDualClock_SeekBarS_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                aDualClock_SpinnerC_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Builds the battery-icon section by hand: X, Y, width and height bars with no colour spinner.
     * m_CodeToString marks the icon as shown by writing the colour code "1" at index 27.
     */
    private void m_BatteryIcon_add(LinearLayout linearLayout, LinearLayout.LayoutParams lp_1, LinearLayout.LayoutParams chk_lp) {

        m_BatteryIcon_chk = new CheckBox(this);
        m_BatteryIcon_chk.setText("Battery icon");
        m_BatteryIcon_chk.setTextColor(Color.WHITE);
        linearLayout.addView(m_BatteryIcon_chk, chk_lp);
        TextView aBatteryIcon_SeekBarX_lbl = m_TextView("Horizontal position");
        linearLayout.addView(aBatteryIcon_SeekBarX_lbl, lp_1);
        m_BatteryIcon_SeekBarX = new SeekBar(this);
        m_BatteryIcon_SeekBarX.setProgress(50);
        m_BatteryIcon_SeekBarX.setMax(100);
        linearLayout.addView(m_BatteryIcon_SeekBarX, lp_1);
        TextView aBatteryIcon_SeekBarY_lbl = m_TextView("Vertical position");
        linearLayout.addView(aBatteryIcon_SeekBarY_lbl, lp_1);
        m_BatteryIcon_SeekBarY = new SeekBar(this);
        m_BatteryIcon_SeekBarY.setProgress(50);
        m_BatteryIcon_SeekBarY.setMax(100);
        linearLayout.addView(m_BatteryIcon_SeekBarY, lp_1);
        // The S bar is a width here. The extra E bar below is the height, and it is written to the
        // trigger list.
        TextView aBatteryIcon_SeekBarS_lbl = m_TextView("Width");
        linearLayout.addView(aBatteryIcon_SeekBarS_lbl, lp_1);
        m_BatteryIcon_SeekBarS = new SeekBar(this);
        m_BatteryIcon_SeekBarS.setProgress(50);
        m_BatteryIcon_SeekBarS.setMax(100);
        linearLayout.addView(m_BatteryIcon_SeekBarS, lp_1);
        TextView aBatteryIcon_SeekBarE_lbl = m_TextView("Height");
        linearLayout.addView(aBatteryIcon_SeekBarE_lbl, lp_1);
        m_BatteryIcon_SeekBarE = new SeekBar(this);
        // The height starts at 20 of 100, while the other three bars start at 50.
        m_BatteryIcon_SeekBarE.setProgress(20);
        m_BatteryIcon_SeekBarE.setMax(100);
        linearLayout.addView(m_BatteryIcon_SeekBarE, lp_1);

        //Initially hide form
        m_BatteryIcon_SeekBarX.setVisibility(View.GONE);
        m_BatteryIcon_SeekBarY.setVisibility(View.GONE);
        m_BatteryIcon_SeekBarS.setVisibility(View.GONE);
        m_BatteryIcon_SeekBarE.setVisibility(View.GONE);

        aBatteryIcon_SeekBarX_lbl.setVisibility(View.GONE);
        aBatteryIcon_SeekBarY_lbl.setVisibility(View.GONE);
        aBatteryIcon_SeekBarS_lbl.setVisibility(View.GONE);
        aBatteryIcon_SeekBarE_lbl.setVisibility(View.GONE);

        m_BatteryIcon_chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                m_BatteryIcon_SeekBarX.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                m_BatteryIcon_SeekBarY.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                m_BatteryIcon_SeekBarS.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                m_BatteryIcon_SeekBarE.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                aBatteryIcon_SeekBarX_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                aBatteryIcon_SeekBarY_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                aBatteryIcon_SeekBarS_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                aBatteryIcon_SeekBarE_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });


    }

    /**
     * Builds the calendar section: X and Y bars, a text-size bar, a number-of-weeks spinner and
     * six colour spinners, collapsed until ticked. Everything is stored at index 13, except the
     * colours, which take colour indices 13 to 18.
     */
    private void m_Calendar_add(LinearLayout linearLayout, ArrayAdapter<String> adapterColors, ArrayAdapter<String> adapterSpinnerE, LinearLayout.LayoutParams lp_1, LinearLayout.LayoutParams chk_lp) {

        m_Calendar_chk = new CheckBox(this);
        m_Calendar_chk.setText("Calendar");
        m_Calendar_chk.setTextColor(Color.WHITE);
        linearLayout.addView(m_Calendar_chk, chk_lp);
        TextView aCalendar_SeekBarX_lbl = m_TextView("Horizontal position");
        linearLayout.addView(aCalendar_SeekBarX_lbl, lp_1);
        m_Calendar_SeekBarX = new SeekBar(this);
        m_Calendar_SeekBarX.setProgress(50);
        m_Calendar_SeekBarX.setMax(100);
        linearLayout.addView(m_Calendar_SeekBarX, lp_1);
        TextView aCalendar_SeekBarY_lbl = m_TextView("Vertical position");
        linearLayout.addView(aCalendar_SeekBarY_lbl, lp_1);
        m_Calendar_SeekBarY = new SeekBar(this);
        m_Calendar_SeekBarY.setProgress(50);
        m_Calendar_SeekBarY.setMax(100);
        linearLayout.addView(m_Calendar_SeekBarY, lp_1);
        TextView aCalendar_SeekBarS_lbl = m_TextView("Text size");
        linearLayout.addView(aCalendar_SeekBarS_lbl, lp_1);
        m_Calendar_SeekBarS = new SeekBar(this);
        // Text size runs 0..4 starting at 1. Unlike the basic items, there is no snapping
        // listener.
        m_Calendar_SeekBarS.setProgress(1);
        m_Calendar_SeekBarS.setMax(4);
        linearLayout.addView(m_Calendar_SeekBarS, lp_1);
        TextView aCalendar_SpinnerE_lbl = m_TextView("Number of weeks");
        linearLayout.addView(aCalendar_SpinnerE_lbl, lp_1);
        m_Calendar_SpinnerE = new Spinner(this);
        // Position p means p + 1 weeks. m_CodeToString writes it with the colour helper, giving p
        // + 1 ("3" for position 2), and the loader maps it back with m_ToIntColor.
        m_Calendar_SpinnerE.setAdapter(adapterSpinnerE);
        linearLayout.addView(m_Calendar_SpinnerE, lp_1);

        TextView aCalendar_NormalDaysColor1_SpinnerC_lbl = m_TextView("Color weekdays in month 1");
        linearLayout.addView(aCalendar_NormalDaysColor1_SpinnerC_lbl, lp_1);
        m_Calendar_NormalDaysColor1_SpinnerC = new Spinner(this);
        m_Calendar_NormalDaysColor1_SpinnerC.setAdapter(adapterColors);
        linearLayout.addView(m_Calendar_NormalDaysColor1_SpinnerC, lp_1);
        // Defaults: weekdays White and Light gray for the two months, weekends Yellow and Orange,
        // and Blue for both the header and the current-day rectangle.
        m_Calendar_NormalDaysColor1_SpinnerC.setSelection(0);

        TextView aCalendar_NormalDaysColor2_SpinnerC_lbl = m_TextView("Color weekdays in month 2");
        linearLayout.addView(aCalendar_NormalDaysColor2_SpinnerC_lbl, lp_1);
        m_Calendar_NormalDaysColor2_SpinnerC = new Spinner(this);
        m_Calendar_NormalDaysColor2_SpinnerC.setAdapter(adapterColors);
        linearLayout.addView(m_Calendar_NormalDaysColor2_SpinnerC, lp_1);
        m_Calendar_NormalDaysColor2_SpinnerC.setSelection(2);

        TextView aCalendar_ColorWeekend1_SpinnerC_lbl = m_TextView("Color weekends in month 1");
        linearLayout.addView(aCalendar_ColorWeekend1_SpinnerC_lbl, lp_1);
        m_Calendar_ColorWeekend1_SpinnerC = new Spinner(this);
        m_Calendar_ColorWeekend1_SpinnerC.setAdapter(adapterColors);
        linearLayout.addView(m_Calendar_ColorWeekend1_SpinnerC, lp_1);
        m_Calendar_ColorWeekend1_SpinnerC.setSelection(4);

        TextView aCalendar_ColorWeekend2_SpinnerC_lbl = m_TextView("Color weekends in month 2");
        linearLayout.addView(aCalendar_ColorWeekend2_SpinnerC_lbl, lp_1);
        m_Calendar_ColorWeekend2_SpinnerC = new Spinner(this);
        m_Calendar_ColorWeekend2_SpinnerC.setAdapter(adapterColors);
        linearLayout.addView(m_Calendar_ColorWeekend2_SpinnerC, lp_1);
        m_Calendar_ColorWeekend2_SpinnerC.setSelection(5);

        TextView aCalendar_ColorWeekDaysNames_SpinnerC_lbl = m_TextView("Color weekday names (header)");
        linearLayout.addView(aCalendar_ColorWeekDaysNames_SpinnerC_lbl, lp_1);
        m_Calendar_ColorWeekDaysNames_SpinnerC = new Spinner(this);
        m_Calendar_ColorWeekDaysNames_SpinnerC.setAdapter(adapterColors);
        linearLayout.addView(m_Calendar_ColorWeekDaysNames_SpinnerC, lp_1);
        m_Calendar_ColorWeekDaysNames_SpinnerC.setSelection(8);

        TextView aCalendar_ColorRectangleOnCurrentDay_SpinnerC_lbl = m_TextView("Color rectangle on current day");
        linearLayout.addView(aCalendar_ColorRectangleOnCurrentDay_SpinnerC_lbl, lp_1);
        m_Calendar_ColorRectangleOnCurrentDay_SpinnerC = new Spinner(this);
        m_Calendar_ColorRectangleOnCurrentDay_SpinnerC.setAdapter(adapterColors);
        linearLayout.addView(m_Calendar_ColorRectangleOnCurrentDay_SpinnerC, lp_1);
        m_Calendar_ColorRectangleOnCurrentDay_SpinnerC.setSelection(8);

        //Initially hide form
        m_Calendar_SeekBarX.setVisibility(View.GONE);
        aCalendar_SeekBarX_lbl.setVisibility(View.GONE);
        m_Calendar_SeekBarY.setVisibility(View.GONE);
        aCalendar_SeekBarY_lbl.setVisibility(View.GONE);
        m_Calendar_SeekBarS.setVisibility(View.GONE);
        aCalendar_SeekBarS_lbl.setVisibility(View.GONE);
        m_Calendar_SpinnerE.setVisibility(View.GONE);
        aCalendar_SpinnerE_lbl.setVisibility(View.GONE);

        m_Calendar_NormalDaysColor1_SpinnerC.setVisibility(View.GONE);
        aCalendar_NormalDaysColor1_SpinnerC_lbl.setVisibility(View.GONE);
        m_Calendar_NormalDaysColor2_SpinnerC.setVisibility(View.GONE);
        aCalendar_NormalDaysColor2_SpinnerC_lbl.setVisibility(View.GONE);
        m_Calendar_ColorWeekend1_SpinnerC.setVisibility(View.GONE);
        aCalendar_ColorWeekend1_SpinnerC_lbl.setVisibility(View.GONE);
        m_Calendar_ColorWeekend2_SpinnerC.setVisibility(View.GONE);
        aCalendar_ColorWeekend2_SpinnerC_lbl.setVisibility(View.GONE);
        m_Calendar_ColorWeekDaysNames_SpinnerC.setVisibility(View.GONE);
        aCalendar_ColorWeekDaysNames_SpinnerC_lbl.setVisibility(View.GONE);
        m_Calendar_ColorRectangleOnCurrentDay_SpinnerC.setVisibility(View.GONE);
        aCalendar_ColorRectangleOnCurrentDay_SpinnerC_lbl.setVisibility(View.GONE);

        // Toggles all twenty calendar views together, keeping their values.
        m_Calendar_chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                m_Calendar_SeekBarX.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                aCalendar_SeekBarX_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                m_Calendar_SeekBarY.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                aCalendar_SeekBarY_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                m_Calendar_SeekBarS.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                aCalendar_SeekBarS_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                m_Calendar_SpinnerE.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                aCalendar_SpinnerE_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                m_Calendar_NormalDaysColor1_SpinnerC.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                aCalendar_NormalDaysColor1_SpinnerC_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                m_Calendar_NormalDaysColor2_SpinnerC.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                aCalendar_NormalDaysColor2_SpinnerC_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                m_Calendar_ColorWeekend1_SpinnerC.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                aCalendar_ColorWeekend1_SpinnerC_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                m_Calendar_ColorWeekend2_SpinnerC.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                aCalendar_ColorWeekend2_SpinnerC_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                m_Calendar_ColorWeekDaysNames_SpinnerC.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                aCalendar_ColorWeekDaysNames_SpinnerC_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                m_Calendar_ColorRectangleOnCurrentDay_SpinnerC.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                aCalendar_ColorRectangleOnCurrentDay_SpinnerC_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);

            }
        });
    }

  /**
   * Builds the background-bar section: a data-level spinner and a colour spinner with labels,
   * collapsed until ticked. lpin styles the checkbox and lp the rows.
   */
  private void m_BackgroundBar_add( final LinearLayout parentOfParent, ArrayAdapter<String> adapterColor, ArrayAdapter<String> adapterDisplayedData, LinearLayout.LayoutParams lp, LinearLayout.LayoutParams lpin)
  { m_BackgroundBar_chk = new CheckBox(this);
    m_BackgroundBar_chk.setText("Background bar (not shown in preview)");
    m_BackgroundBar_chk.setTextColor(Color.WHITE);
    parentOfParent.addView(m_BackgroundBar_chk, lpin);
    // ----------
    final TextView aBackgroundBarData_SpinnerX_lbl = m_TextView("Data");
    parentOfParent.addView(aBackgroundBarData_SpinnerX_lbl, lp);
    m_BackgroundBarData_SpinnerX = new Spinner(this);
    m_BackgroundBarData_SpinnerX.setAdapter(adapterDisplayedData);
    parentOfParent.addView(m_BackgroundBarData_SpinnerX, lp);
    // The default data is position 1, "Battery level". The raw position is written to x index 1
    // and read back unchanged.
    m_BackgroundBarData_SpinnerX.setSelection(1);
    // ----------
    final TextView aBackgroundBarColor_SpinnerC_lbl = m_TextView("Color");
    parentOfParent.addView(aBackgroundBarColor_SpinnerC_lbl, lp);
    m_BackgroundBarColor_SpinnerC = new Spinner(this);
    m_BackgroundBarColor_SpinnerC.setAdapter(adapterColor);
    parentOfParent.addView(m_BackgroundBarColor_SpinnerC, lp);
    // The bar colour defaults to Dark red (position 11).
    m_BackgroundBarColor_SpinnerC.setSelection(11);
// Let's hide these initially. Only displayed when the check box about Background bar is checked.
    m_BackgroundBarData_SpinnerX.setVisibility(View.GONE);
    aBackgroundBarData_SpinnerX_lbl.setVisibility(View.GONE);
    m_BackgroundBarColor_SpinnerC.setVisibility(View.GONE);
    aBackgroundBarColor_SpinnerC_lbl.setVisibility(View.GONE);

    m_BackgroundBar_chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    { @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
      { m_BackgroundBarData_SpinnerX.setVisibility(isChecked?View.VISIBLE:View.GONE);
        aBackgroundBarData_SpinnerX_lbl.setVisibility(isChecked?View.VISIBLE:View.GONE);
        m_BackgroundBarColor_SpinnerC.setVisibility(isChecked?View.VISIBLE:View.GONE);
        aBackgroundBarColor_SpinnerC_lbl.setVisibility(isChecked?View.VISIBLE:View.GONE);}
    });
  }

  /**
   * Adds the background-colour checkbox and one unlabelled colour spinner that is never hidden.
   * The checkbox cannot stay unticked, so colour index 0 is always written.
   */
  private void m_BackgroundColor_add( final LinearLayout parentOfParent, ArrayAdapter<String> adapter, LinearLayout.LayoutParams lp, LinearLayout.LayoutParams lpin)
  { m_BackgroundColor_chk = new CheckBox(this);
    // The box is checked before the listener is attached, so this first change fires nothing.
    // Later, an untick is re-checked inside the callback. That nested change fires the listener
    // once more with true, and the second setChecked(true) changes nothing, so the recursion stops
    // there.
    m_BackgroundColor_chk.setChecked(true);
    // The background color is always on; unchecking is undone
    m_BackgroundColor_chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    { @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
      { m_BackgroundColor_chk.setChecked(true);}
    });
    m_BackgroundColor_chk.setText("Background color");
    m_BackgroundColor_chk.setTextColor(Color.WHITE);
    parentOfParent.addView( m_BackgroundColor_chk, lpin);
    m_BackgroundColor_SpinnerC = new Spinner(this);
    m_BackgroundColor_SpinnerC.setAdapter(adapter);
    // The background defaults to Black (position 1).
    parentOfParent.addView(m_BackgroundColor_SpinnerC, lp);m_BackgroundColor_SpinnerC.setSelection(1);
  }
  /**
   * Adds the seconds-digital row: size 0..7 starting at 5, written at index 62.
   */
  private void m_SecondsDigital_add(final LinearLayout parentOfParent, LinearLayout.LayoutParams lp, LinearLayout.LayoutParams lpin)
  {MyBasicTextItem aitem = new MyBasicTextItem(
                                               "Seconds digital",
                                               7,5,
                                               lp,lpin,
                                               parentOfParent,
                                               "Horizontal position",
                                               "Vertical position",
                                               "Size",
                                               "Color").invoke();
    m_SecondsDigital_chk = aitem.getaCheckBox();
    m_SecondsDigital_SeekBarX = aitem.getaSeekBarX();
    m_SecondsDigital_SeekBarY  = aitem.getaSeekBarY();
    m_SecondsDigital_SeekBarS  = aitem.getaSeekBarS();
    m_SecondsDigital_SpinnerC = aitem.getaColorSpinner();
  }
  /**
   * Adds the minutes-digital row: size 0..7 starting at 6, written at index 61.
   */
  private void m_MinutesDigital_add( final LinearLayout parentOfParent, LinearLayout.LayoutParams lp, LinearLayout.LayoutParams lpin)
  { MyBasicTextItem aitem = new MyBasicTextItem("Minutes digital",
                                                7,6,
                                                lp,lpin,
                                                parentOfParent,
                                                "Horizontal position",
                                                "Vertical position",
                                                "Size",
                                                "Color").invoke();
    m_MinutesDigital_chk = aitem.getaCheckBox();
    m_MinutesDigital_SeekBarX = aitem.getaSeekBarX();
    m_MinutesDigital_SeekBarY = aitem.getaSeekBarY();
    m_MinutesDigital_SeekBarS = aitem.getaSeekBarS();
    m_MinutesDigital_SpinnerC = aitem.getaColorSpinner();
  }
  /**
   * Adds the hours-digital row: size 0..7 starting at 6, written at index 60.
   */
  private void m_HoursDigital_add( final LinearLayout parentOfParent, LinearLayout.LayoutParams lp, LinearLayout.LayoutParams lpin)
  { MyBasicTextItem aitem = new MyBasicTextItem("Hours digital",
                                                7,6,
                                                lp,lpin,
                                                parentOfParent,
                                                "Horizontal position",
                                                "Vertical position",
                                                "Size",
                                                "Color").invoke();
    m_HoursDigital_chk = aitem.getaCheckBox();
    m_HoursDigital_SeekBarX = aitem.getaSeekBarX();
    m_HoursDigital_SeekBarY = aitem.getaSeekBarY();
    m_HoursDigital_SeekBarS = aitem.getaSeekBarS();
    m_HoursDigital_SpinnerC = aitem.getaColorSpinner();
  }
  /**
   * Unticks and hides the fourteen checkboxes for floors, active minutes, temperature, pressure
   * and altitude, covering their text, percentage, gauge and icon rows. Unticking first also hides
   * each item's detail rows through its listener and keeps the item out of m_CodeToString.
   */
  private void m_RemoveCIQ1Fields()
  { m_FloorsClimbed_chk.setChecked(false);
    m_FloorsClimbedPercentage_chk.setChecked(false);
    m_Gauge_FloorsClimbed_chk.setChecked(false);
    m_FloorsIcon_chk.setChecked(false);
    m_ActiveMinutesDay_chk.setChecked(false);
    m_ActiveMinutesDayPercentage_chk.setChecked(false);
    m_Gauge_ActiveMinutesDay_chk.setChecked(false);
    m_ActiveMinutesIcon_chk.setChecked(false);
    m_ActiveMinutesWeek_chk.setChecked(false);
    m_ActiveMinutesWeekPercentage_chk.setChecked(false);
    m_Gauge_ActiveMinutesWeek_chk.setChecked(false);
    m_Temperature_chk.setChecked(false);
    m_Pressure_chk.setChecked(false);
    m_Altitude_chk.setChecked(false);

    // Hiding comes after unticking. The listeners have already collapsed the detail rows, so only
    // the checkboxes remain to hide.
    m_FloorsClimbed_chk.setVisibility(View.GONE);
    m_FloorsClimbedPercentage_chk.setVisibility(View.GONE);
    m_Gauge_FloorsClimbed_chk.setVisibility(View.GONE);
    m_FloorsIcon_chk.setVisibility(View.GONE);
    m_ActiveMinutesDay_chk.setVisibility(View.GONE);
    m_ActiveMinutesDayPercentage_chk.setVisibility(View.GONE);
    m_Gauge_ActiveMinutesDay_chk.setVisibility(View.GONE);
    m_ActiveMinutesIcon_chk.setVisibility(View.GONE);
    m_ActiveMinutesWeek_chk.setVisibility(View.GONE);
    m_ActiveMinutesWeekPercentage_chk.setVisibility(View.GONE);
    m_Gauge_ActiveMinutesWeek_chk.setVisibility(View.GONE);
    m_Temperature_chk.setVisibility(View.GONE);
    m_Pressure_chk.setVisibility(View.GONE);
    m_Altitude_chk.setVisibility(View.GONE);

  }

  /**
   * Makes a white label for the gradient background. MyBasicTextItem and
   * MyHorizontalOrVerticalBarItem test a label's text for emptiness to decide whether to add its
   * row.
   */
  private TextView m_TextView( String atext )
  { TextView atextview = new TextView(this);
    atextview.setText(atext);
    atextview.setTextColor(Color.WHITE);
    return atextview;
  }

  // Back scrolls to the top first, then asks whether to save
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  { if ((keyCode == KeyEvent.KEYCODE_BACK))
    { if ( scrollView.getScrollY() > 0)
      { scrollView.setScrollY(0);
        // Consumed so the activity stays open. A second Back, now at the top, reaches the dialog.
        return true;}
      else
      { m_ExitDialog();
        return true;}
    }
    // Keys other than Back get the default handling.
    return super.onKeyDown(keyCode, event);
  }


  /**
   * Asks whether to save. Yes goes through the save path, No finishes without a result, and Cancel
   * or a tap outside (the dialog is cancelable) keeps editing.
   */
  private void m_ExitDialog()
  { AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("Leaving the editor...");
    builder.setIcon( R.mipmap.ic_launcher );
    builder.setMessage("Save changes?");
    builder.setCancelable(true);
    builder.setPositiveButton( "Yes, save changes",
          new DialogInterface.OnClickListener()
                         {@Override
                           public void onClick(DialogInterface dialog, int id)
                           { dialog.dismiss();
                             // The dialog is dismissed first, then the save path sets the result
                             // and finishes.
                             m_FinishAndSendReturnIntent();
                           }
                          });
    builder.setNegativeButton( "No, discard changes", new DialogInterface.OnClickListener()
    { @Override
      public void onClick(DialogInterface dialog, int id)
      {dialog.dismiss();
        // Leaves without calling setResult, so the caller receives the activity's default result,
        // RESULT_CANCELED, and no string.
        m_Exit();
      }
    });
    builder.setNeutralButton("Cancel and keep editing", new DialogInterface.OnClickListener()
    { @Override
      public void onClick(DialogInterface dialog, int id)
      { dialog.dismiss();
      }
    });
    // The dialog is built fresh on each Back, so its buttons always act on the current controls.
    AlertDialog d1 = builder.create();
    d1.show();
  }
  /**
   * Plain finish, with no result extras.
   */
  private void m_Exit()
  { finish();
  }
  /**
   * Chooses between the unchanged incoming string and a freshly encoded one with date and
   * location, then returns it with RESULT_OK. The OK button and the dialog's Yes both end here.
   */
  private void m_FinishAndSendReturnIntent()
  { // Keep the old string unless something other than the date changed
    // Example: if the user only opens and closes sections without changing values, both
    // no-metadata encodings match, and the caller gets back the exact incoming string, keeping its
    // original date and coordinates.
    if (m_Configuration_str_OLD_WITHOUT_DATE.equals(m_CodeToString(false)))
    { m_Configuration_str=m_Configuration_str_OLD;}
    else
    { m_Configuration_str=m_CodeToString(true);}


    Intent returnIntent = new Intent();
    // The caller reads this key. RESULT_OK is set even when the string comes back unchanged.
    returnIntent.putExtra("WFB_EDITOR_CONFIGURATION_STRING_OUT", m_Configuration_str);
    setResult(RESULT_OK, returnIntent );
    finish();
    // Called after finish so the activity closes with no exit animation.
    overridePendingTransition(0, 0);

  }

    /**
     * Encodes the current controls into five parallel string lists by fixed index and joins them
     * through MainActivityWFB. Only ticked items write their values; the others leave whatever the
     * initializer put in their slots. With addExtraMetaInfo true it also writes today's date and,
     * when known, the coordinates.
     */
    private String m_CodeToString(boolean addExtraMetaInfo)
    {

        // The trigger, x, y and size lists start from m_InitializeArrayListString(0) and the
        // colour list from 15. Every index used below, up to 64, must exist in them, or set throws
        // IndexOutOfBoundsException.
        ArrayList<String> triggerValues=MainActivityWFB.m_InitializeArrayListString(0);
        ArrayList<String> xValues=MainActivityWFB.m_InitializeArrayListString(0);
        ArrayList<String> yValues=MainActivityWFB.m_InitializeArrayListString(0);
        ArrayList<String> sValues=MainActivityWFB.m_InitializeArrayListString(0);
        // Colour lists start from the 15 initializer, and the loader treats the code "15" as "not
        // drawn". So an item whose colour slot is never set counts as off when loaded again.
        ArrayList<String> colorValues=MainActivityWFB.m_InitializeArrayListString(15);


        //background color
        if (this.m_BackgroundColor_chk.isChecked())
        {
            // Always runs, because the background checkbox cannot stay unticked.
            colorValues.set( 0, m_GetColorValueOfColorSpinner(this.m_BackgroundColor_SpinnerC));
        }

//background bar
        if (this.m_BackgroundBar_chk.isChecked())
        {
            colorValues.set(1, m_GetColorValueOfColorSpinner(this.m_BackgroundBarColor_SpinnerC));
            // The raw data position, 0 to 8, goes to x. Example: "Battery level" at position 1 is
            // written as "1".
            xValues.set(1, m_GetStringValueOfSelectedIdx(this.m_BackgroundBarData_SpinnerX));
        }

//analog markers
        if (this.m_AnalogMarkers_chk.isChecked())
        {
            colorValues.set( 2, m_GetColorValueOfColorSpinner(this.m_AnalogMarkersColor_SpinnerC));
            // Written with delta 1, so style 1 (position 0) is stored as "1".
            xValues.set( 2, m_GetStringValueOfSelectedIdx(this.m_AnalogMarkersStyle_SpinnerX,1));
        }

//analog pointer
        if (this.m_AnalogPointer_chk.isChecked())
        {
            // Slot 64 holds the pointer style, while the hand colours take colour slots 4 to 6.
            // The loader gates all four on colour slot 4.
            xValues.set(64, this.m_GetStringValueOfSelectedIdx(m_AnalogPointerStyle_SpinnerX,1));
            colorValues.set(4, this.m_GetColorValueOfColorSpinner(this.m_HoursAnalog_SpinnerC));
            colorValues.set(5, this.m_GetColorValueOfColorSpinner(this.m_MinutesAnalog_SpinnerC));
            colorValues.set( 6, m_GetColorValueOfColorSpinner(this.m_SecondsAnalog_SpinnerC));
        }

        if (this.m_HorizontalBar1_chk.isChecked())
        {
            xValues.set( 7, m_GetStringValueOfSelectedIdx(this.m_HorizontalBar1_Data_SpinnerX));
            yValues.set(7, String.valueOf(this.m_HorizontalBar1_SeekBarY.getProgress()));
            sValues.set(7, String.valueOf(this.m_HorizontalBar1_SeekBarS.getProgress()));
            colorValues.set(7,  m_GetColorValueOfColorSpinner(this.m_HorizontalBar1_SpinnerC));
            // A flag is written only when set. When unticked, the trigger slot keeps its initial
            // value, which the loader reads as not equal to 1.
            if (this.m_HorizontalBar1_FromRightToLeft_chk.isChecked())
                triggerValues.set(7,"1");
        }

        if (this.m_HorizontalBar2_chk.isChecked())
        {
            xValues.set( 8, m_GetStringValueOfSelectedIdx(this.m_HorizontalBar2_Data_SpinnerX));
            yValues.set(8, String.valueOf(this.m_HorizontalBar2_SeekBarY.getProgress()));
            sValues.set(8, String.valueOf(this.m_HorizontalBar2_SeekBarS.getProgress()));
            colorValues.set(8, m_GetColorValueOfColorSpinner(this.m_HorizontalBar2_SpinnerC));
            if (this.m_HorizontalBar2_FromRightToLeft_chk.isChecked())
                triggerValues.set(8,"1");
        }

        if (this.m_HorizontalBar3_chk.isChecked())
        {
            xValues.set( 9, m_GetStringValueOfSelectedIdx(this.m_HorizontalBar3_Data_SpinnerX));
            yValues.set(9, String.valueOf(this.m_HorizontalBar3_SeekBarY.getProgress()));
            sValues.set(9, String.valueOf(this.m_HorizontalBar3_SeekBarS.getProgress()));
            colorValues.set(9, m_GetColorValueOfColorSpinner(this.m_HorizontalBar3_SpinnerC));
            if (this.m_HorizontalBar3_FromRightToLeft_chk.isChecked())
                triggerValues.set(9,"1");
        }

        if (this.m_VerticalBar1_chk.isChecked())
        {
            xValues.set(10, m_GetStringValueOfSelectedIdx(this.m_VerticalBar1_Data_SpinnerX));
            yValues.set(10, String.valueOf(this.m_VerticalBar1_SeekBarY.getProgress()));
            sValues.set(10, String.valueOf(this.m_VerticalBar1_SeekBarS.getProgress()));
            colorValues.set(10, m_GetColorValueOfColorSpinner(this.m_VerticalBar1_SpinnerC));
            // Inverse sense compared with the horizontal bars: "1" is stored when top-to-bottom is
            // NOT ticked.
            if (false==this.m_VerticalBar1_FromTopToBottom_chk.isChecked())
                triggerValues.set(10,"1");
        }

        if (this.m_VerticalBar2_chk.isChecked())
        {
            xValues.set(11, m_GetStringValueOfSelectedIdx(this.m_VerticalBar2_Data_SpinnerX));
            yValues.set(11, String.valueOf(this.m_VerticalBar2_SeekBarY.getProgress()));
            sValues.set(11, String.valueOf(this.m_VerticalBar2_SeekBarS.getProgress()));
            colorValues.set(11, m_GetColorValueOfColorSpinner(this.m_VerticalBar2_SpinnerC));
            if (false==this.m_VerticalBar2_FromTopToBottom_chk.isChecked())
                triggerValues.set(11,"1");
        }

        if (this.m_VerticalBar3_chk.isChecked())
        {
            xValues.set(12, m_GetStringValueOfSelectedIdx(this.m_VerticalBar3_Data_SpinnerX));
            yValues.set(12, String.valueOf(this.m_VerticalBar3_SeekBarY.getProgress()));
            sValues.set(12, String.valueOf(this.m_VerticalBar3_SeekBarS.getProgress()));
            colorValues.set(12, m_GetColorValueOfColorSpinner(this.m_VerticalBar3_SpinnerC));
            if (false==this.m_VerticalBar3_FromTopToBottom_chk.isChecked())
                triggerValues.set(12,"1");
        }


        if (this.m_Calendar_chk.isChecked())
        {
            // The calendar's X goes to the x list like any other item, while its weeks count goes
            // to the trigger list below.
            xValues.set(13, String.valueOf(this.m_Calendar_SeekBarX.getProgress()));
            yValues.set(13, String.valueOf(this.m_Calendar_SeekBarY.getProgress()));
            sValues.set(13, String.valueOf(this.m_Calendar_SeekBarS.getProgress()));
            // The colour helper yields position + 1, which equals the weeks shown. Example:
            // position 2, labelled "3", is written as "3".
            triggerValues.set(13, this.m_GetColorValueOfColorSpinner(this.m_Calendar_SpinnerE));


            colorValues.set(13, m_GetColorValueOfColorSpinner(this.m_Calendar_NormalDaysColor1_SpinnerC));
            colorValues.set(14, m_GetColorValueOfColorSpinner(this.m_Calendar_NormalDaysColor2_SpinnerC));
            colorValues.set(15, m_GetColorValueOfColorSpinner(this.m_Calendar_ColorWeekend1_SpinnerC));
            colorValues.set(16, m_GetColorValueOfColorSpinner(this.m_Calendar_ColorWeekend2_SpinnerC));
            colorValues.set(17, m_GetColorValueOfColorSpinner(this.m_Calendar_ColorWeekDaysNames_SpinnerC));
            colorValues.set(18, m_GetColorValueOfColorSpinner(this.m_Calendar_ColorRectangleOnCurrentDay_SpinnerC));
        }

        if (this.m_DualClock_chk.isChecked())
        {
            xValues.set(3, String.valueOf(this.m_DualClock_SeekBarX.getProgress()));
            yValues.set(3, String.valueOf(this.m_DualClock_SeekBarY.getProgress()));
            sValues.set(3, String.valueOf(this.m_DualClock_SeekBarS.getProgress()));
            colorValues.set(3, this.m_GetColorValueOfColorSpinner(this.m_DualClock_SpinnerC));
            // The offset is written as position - 12. Example: position 14 ("GMT+2") is stored as
            // "2".
            triggerValues.set(3, this.m_GetStringValueOfSelectedIdx(this.m_DualClock_SpinnerE,-12));
        }



        if (this.m_BatteryIcon_chk.isChecked())
        {
            xValues.set(27, String.valueOf(this.m_BatteryIcon_SeekBarX.getProgress()));
            yValues.set(27, String.valueOf(this.m_BatteryIcon_SeekBarY.getProgress()));
            sValues.set(27, String.valueOf(this.m_BatteryIcon_SeekBarS.getProgress()));
            triggerValues.set(27, String.valueOf(this.m_BatteryIcon_SeekBarE.getProgress()));
            // The battery icon has no colour spinner, so a fixed "1" marks it as drawn, and the
            // loader sees a non-"15" colour.
            colorValues.set(27, "1");
        }

        if (this.m_BluetoothIcon_chk.isChecked())
        {
            xValues.set(34, String.valueOf(this.m_BluetoothIcon_SeekBarX.getProgress()));
            yValues.set(34, String.valueOf(this.m_BluetoothIcon_SeekBarY.getProgress()));
            sValues.set(34, String.valueOf(this.m_BluetoothIcon_SeekBarS.getProgress()));
            colorValues.set(34, this.m_GetColorValueOfColorSpinner(this.m_BluetoothIcon_SpinnerC));
        }


        // The remaining items follow one pattern: X, Y, size and colour at one index, written only
        // while their checkbox is ticked.
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,19,m_MoonPhase_chk,m_MoonPhase_SeekBarX,m_MoonPhase_SeekBarY,m_MoonPhase_SeekBarS,m_MoonPhase_SpinnerC);



        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,20,m_Gauge_Steps_chk,m_Gauge_Steps_SeekBarX,m_Gauge_Steps_SeekBarY,m_Gauge_Steps_SeekBarS,m_Gauge_Steps_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,21,m_Gauge_Calories_chk,m_Gauge_Calories_SeekBarX,m_Gauge_Calories_SeekBarY,m_Gauge_Calories_SeekBarS,m_Gauge_Calories_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,22,m_Gauge_Distance_chk,m_Gauge_Distance_SeekBarX,m_Gauge_Distance_SeekBarY,m_Gauge_Distance_SeekBarS,m_Gauge_Distance_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,23,m_Gauge_FloorsClimbed_chk,m_Gauge_FloorsClimbed_SeekBarX,m_Gauge_FloorsClimbed_SeekBarY,m_Gauge_FloorsClimbed_SeekBarS,m_Gauge_FloorsClimbed_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,24,m_Gauge_ActiveMinutesDay_chk,m_Gauge_ActiveMinutesDay_SeekBarX,m_Gauge_ActiveMinutesDay_SeekBarY,m_Gauge_ActiveMinutesDay_SeekBarS,m_Gauge_ActiveMinutesDay_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,25,m_Gauge_ActiveMinutesWeek_chk,m_Gauge_ActiveMinutesWeek_SeekBarX,m_Gauge_ActiveMinutesWeek_SeekBarY,m_Gauge_ActiveMinutesWeek_SeekBarS,m_Gauge_ActiveMinutesWeek_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,26,m_DayOfWeekAndMonthInFrame_chk,m_DayOfWeekAndMonthInFrame_SeekBarX,m_DayOfWeekAndMonthInFrame_SeekBarY,m_DayOfWeekAndMonthInFrame_SeekBarS,m_DayOfWeekAndMonthInFrame_SpinnerC);
        // Framed day of month takes index 63, out of sequence with the neighbouring gauges at 20
        // to 26.
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,63,m_DayOfMonthInFrame_chk,m_DayOfMonthInFrame_SeekBarX,m_DayOfMonthInFrame_SeekBarY,m_DayOfMonthInFrame_SeekBarS,m_DayOfMonthInFrame_SpinnerC);

        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,28,m_StepsIcon_chk,m_StepsIcon_SeekBarX,m_StepsIcon_SeekBarY,m_StepsIcon_SeekBarS,m_StepsIcon_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,29,m_HeartRateIcon_chk,m_HeartRateIcon_SeekBarX,m_HeartRateIcon_SeekBarY,m_HeartRateIcon_SeekBarS,m_HeartRateIcon_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,30,m_CaloriesIcon_chk,m_CaloriesIcon_SeekBarX,m_CaloriesIcon_SeekBarY,m_CaloriesIcon_SeekBarS,m_CaloriesIcon_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,31,m_DistanceIcon_chk,m_DistanceIcon_SeekBarX,m_DistanceIcon_SeekBarY,m_DistanceIcon_SeekBarS,m_DistanceIcon_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,32,m_NotificationIcon_chk,m_NotificationIcon_SeekBarX,m_NotificationIcon_SeekBarY,m_NotificationIcon_SeekBarS,m_NotificationIcon_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,33,m_AlarmIcon_chk,m_AlarmIcon_SeekBarX,m_AlarmIcon_SeekBarY,m_AlarmIcon_SeekBarS,m_AlarmIcon_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,35,m_FloorsIcon_chk,m_FloorsIcon_SeekBarX,m_FloorsIcon_SeekBarY,m_FloorsIcon_SeekBarS,m_FloorsIcon_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,36,m_ActiveMinutesIcon_chk,m_ActiveMinutesIcon_SeekBarX,m_ActiveMinutesIcon_SeekBarY,m_ActiveMinutesIcon_SeekBarS,m_ActiveMinutesIcon_SpinnerC);
        // Sunrise takes 38 and Sunset 37, the reverse of the order they are called in here.
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,38,m_Sunrise_chk,m_Sunrise_SeekBarX,m_Sunrise_SeekBarY,m_Sunrise_SeekBarS,m_Sunrise_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,37,m_Sunset_chk,m_Sunset_SeekBarX,m_Sunset_SeekBarY,m_Sunset_SeekBarS,m_Sunset_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,39,m_DayOfMonth_chk,m_DayOfMonth_SeekBarX,m_DayOfMonth_SeekBarY,m_DayOfMonth_SeekBarS,m_DayOfMonth_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,40,m_DayOfWeek_chk,m_DayOfWeek_SeekBarX,m_DayOfWeek_SeekBarY,m_DayOfWeek_SeekBarS,m_DayOfWeek_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,41,m_MonthName_chk,m_MonthName_SeekBarX,m_MonthName_SeekBarY,m_MonthName_SeekBarS,m_MonthName_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,42,m_WeekNumber_chk,m_WeekNumber_SeekBarX,m_WeekNumber_SeekBarY,m_WeekNumber_SeekBarS,m_WeekNumber_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,43,m_DayOfYear_chk,m_DayOfYear_SeekBarX,m_DayOfYear_SeekBarY,m_DayOfYear_SeekBarS,m_DayOfYear_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,44,m_Steps_chk,m_Steps_SeekBarX,m_Steps_SeekBarY,m_Steps_SeekBarS,m_Steps_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,45,m_StepsPercentage_chk,m_StepsPercentage_SeekBarX,m_StepsPercentage_SeekBarY,m_StepsPercentage_SeekBarS,m_StepsPercentage_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,46,m_HeartRate_chk,m_HeartRate_SeekBarX,m_HeartRate_SeekBarY,m_HeartRate_SeekBarS,m_HeartRate_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,47,m_Distance_chk,m_Distance_SeekBarX,m_Distance_SeekBarY,m_Distance_SeekBarS,m_Distance_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,48,m_Calories_chk,m_Calories_SeekBarX,m_Calories_SeekBarY,m_Calories_SeekBarS,m_Calories_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,49,m_ActiveMinutesWeek_chk,m_ActiveMinutesWeek_SeekBarX,m_ActiveMinutesWeek_SeekBarY,m_ActiveMinutesWeek_SeekBarS,m_ActiveMinutesWeek_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,50,m_ActiveMinutesDay_chk,m_ActiveMinutesDay_SeekBarX,m_ActiveMinutesDay_SeekBarY,m_ActiveMinutesDay_SeekBarS,m_ActiveMinutesDay_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,51,m_ActiveMinutesDayPercentage_chk,m_ActiveMinutesDayPercentage_SeekBarX,m_ActiveMinutesDayPercentage_SeekBarY,m_ActiveMinutesDayPercentage_SeekBarS,m_ActiveMinutesDayPercentage_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,52,m_ActiveMinutesWeekPercentage_chk,m_ActiveMinutesWeekPercentage_SeekBarX,m_ActiveMinutesWeekPercentage_SeekBarY,m_ActiveMinutesWeekPercentage_SeekBarS,m_ActiveMinutesWeekPercentage_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,53,m_FloorsClimbed_chk,m_FloorsClimbed_SeekBarX,m_FloorsClimbed_SeekBarY,m_FloorsClimbed_SeekBarS,m_FloorsClimbed_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,54,m_FloorsClimbedPercentage_chk,m_FloorsClimbedPercentage_SeekBarX,m_FloorsClimbedPercentage_SeekBarY,m_FloorsClimbedPercentage_SeekBarS,m_FloorsClimbedPercentage_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,55,m_BatteryPercentage_chk,m_BatteryPercentage_SeekBarX,m_BatteryPercentage_SeekBarY,m_BatteryPercentage_SeekBarS,m_BatteryPercentage_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,56,m_Temperature_chk,m_Temperature_SeekBarX,m_Temperature_SeekBarY,m_Temperature_SeekBarS,m_Temperature_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,57,m_Pressure_chk,m_Pressure_SeekBarX,m_Pressure_SeekBarY,m_Pressure_SeekBarS,m_Pressure_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,58,m_Altitude_chk,m_Altitude_SeekBarX,m_Altitude_SeekBarY,m_Altitude_SeekBarS,m_Altitude_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,59,m_NotificationCount_chk,m_NotificationCount_SeekBarX,m_NotificationCount_SeekBarY,m_NotificationCount_SeekBarS,m_NotificationCount_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,60,m_HoursDigital_chk,m_HoursDigital_SeekBarX,m_HoursDigital_SeekBarY,m_HoursDigital_SeekBarS,m_HoursDigital_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,61,m_MinutesDigital_chk,m_MinutesDigital_SeekBarX,m_MinutesDigital_SeekBarY,m_MinutesDigital_SeekBarS,m_MinutesDigital_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,62,m_SecondsDigital_chk,m_SecondsDigital_SeekBarX,m_SecondsDigital_SeekBarY,m_SecondsDigital_SeekBarS,m_SecondsDigital_SpinnerC);




// metadata: current date and location, taken on the phone at the moment of creation
        if (addExtraMetaInfo)
        {
            // The date comes from the phone's default time zone when the string is built.
            Calendar therightnow = Calendar.getInstance() ;
            int currentDay=therightnow.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH counts from 0, so 1 is added. Example: March gives 2 + 1 = 3.
            int currentMonth=therightnow.get(Calendar.MONTH)+1;
            int currentYear=therightnow.get(Calendar.YEAR);

            // The date takes x, y and s slot 18. Colour slot 18 belongs to the calendar, which is
            // a separate list, so they do not collide.
            xValues.set(18, String.valueOf(currentDay));
            yValues.set(18, String.valueOf(currentMonth));
            sValues.set(18, String.valueOf(currentYear));

            // only send a location that is not (close to) 0,0
            if  (   (Math.abs(currentLatitude)>0.01) || (Math.abs(currentLongitude)>0.01)    )
            {
                // Four decimals via String.format. Example: 48.137154 becomes "48.1372". Latitude
                // takes trigger slot 0 and longitude slot 1.
                triggerValues.set( 0, String.format("%.4f",this.currentLatitude));
                triggerValues.set( 1, String.format("%.4f",this.currentLongitude));

            }
        }


        // Argument order is trigger, x, y, size, colour, and the joiner must receive them in this
        // order.
        return MainActivityWFB.m_VectorToConfigString_allVectors(triggerValues,xValues,yValues,sValues, colorValues);
    }

    /**
     * Writes one item's four values at the same index when its checkbox is ticked. When it is
     * unticked, all four slots keep their initial values.
     */
    private void m_AddBasicItemToVectors(ArrayList<String> arrayList_x_position,
                                         ArrayList<String> arrayList_y_position,
                                         ArrayList<String> arrayList_r,
                                         ArrayList<String> arrayList_color,
                                         int idx,
                                         CheckBox checkBox,
                                         SeekBar seekBar_x_position,
                                         SeekBar seekBar_y_position,
                                         SeekBar seekBar_r,
                                         Spinner spinner_color) {
        if (checkBox.isChecked()) {
            arrayList_x_position.set(idx, String.valueOf(seekBar_x_position.getProgress()));
            arrayList_y_position.set(idx, String.valueOf(seekBar_y_position.getProgress()));
            arrayList_r.set(idx, String.valueOf(seekBar_r.getProgress()));
            arrayList_color.set(idx, m_GetColorValueOfColorSpinner(spinner_color));
        }
    }

    /**
     * Colour codes start at 1. Example: position 0 (White) gives "1", and position 13 (Dark blue)
     * gives "14". "15" is never produced here.
     */
    private String m_GetColorValueOfColorSpinner(Spinner spinner) {
        return String.valueOf(spinner.getSelectedItemPosition()+1);
    } // m_GetColorValueOfColorSpinner()

    /**
     * The raw position with no offset, used for data-level spinners.
     */
    private String m_GetStringValueOfSelectedIdx(Spinner spinner) {
        return String.valueOf(spinner.getSelectedItemPosition());
    } // m_GetStringValueOfSelectedIdx()

    /**
     * Position plus delta. Styles use +1, and the GMT offset uses -12, turning position 0 into
     * "-12".
     */
    private String m_GetStringValueOfSelectedIdx(Spinner spinner, int delta) {
        return String.valueOf(spinner.getSelectedItemPosition()+delta);
    } // m_GetStringValueOfSelectedIdx()

    /**
     * Parses one stored entry. A non-numeric entry throws NumberFormatException, which nothing in
     * this class catches, so loading stops.
     */
    private int m_ToInt(ArrayList<String> stringList, int idx) {
        Integer int_val = Integer.valueOf(stringList.get(idx));
        return int_val;
    }

    /**
     * Turns a stored colour code back into a spinner position. Examples: "9" gives 8 (Blue), "15"
     * gives -1, "0" also gives -1, and "20" gives 19, which falls back to 0 (White).
     */
    private int m_ToIntColor(ArrayList<String> stringList, int idx) {
        Integer int_val = Integer.valueOf(stringList.get(idx));

        // Stored value 15 maps to -1
        if (int_val == 15) {
            int_val = -1;
        } else {
            int_val--; // Other indexes are diff by 1
        }

        // Values outside the colour table fall back to index 0
        if (int_val >= colors_str.length) {
            int_val = 0;
        }

        return int_val;
    }

    /**
     * Any entry other than exactly "15" counts as drawn, including ones m_ToInt cannot parse.
     */
    private boolean m_IsNonTransparent(ArrayList<String> stringList, int idx) {
        return !stringList.get(idx).equals("15");
    } // m_IsNonTransparent()

    // Fills the editor's controls (checkboxes, seek bars and spinners) from the stored configuration.
    // The numbers passed along are the layer indices within each parameter list.
    private void m_LoadConfigurationToControls(){

        // Counts through the parsed lists so they are taken in the order m_StringToVectors returns
        // them.
        int iLayer = 0;
        // The five lists are read positionally below. Layer_Type is read for what m_CodeToString
        // writes to x, and Layer_Extra for what it writes to the trigger list.
        ArrayList<ArrayList<String>>array_of_layers = MainActivityWFB.m_StringToVectors(m_Configuration_str);

        ArrayList<String> Layer_Type = array_of_layers.get(iLayer++);
        ArrayList<String> Layer_Y = array_of_layers.get(iLayer++);
        ArrayList<String> Layer_Size = array_of_layers.get(iLayer++);
        ArrayList<String> Layer_Color = array_of_layers.get(iLayer++);
        ArrayList<String> Layer_Extra = array_of_layers.get(iLayer++);



        {
            // Any colour from White (index 0) up is applied. Transparent ("15") gives -1 and
            // leaves the background spinner at its default.
            if (m_ToIntColor(Layer_Color,0) >= 0)
            m_BackgroundColor_SpinnerC.setSelection(m_ToIntColor(Layer_Color,0));

            // Each section is restored only when its colour slot is drawn. Otherwise the control
            // defaults from m_CreateLayout stay.
            if (m_IsNonTransparent(Layer_Color,1)) {
                m_BackgroundBar_chk.setChecked(m_IsNonTransparent(Layer_Color,1));
                m_BackgroundBarColor_SpinnerC.setSelection(m_ToIntColor(Layer_Color,1));
                m_BackgroundBarData_SpinnerX.setSelection(m_ToInt(Layer_Type,1));
            }

            if (m_IsNonTransparent(Layer_Color,2)) {
                m_AnalogMarkers_chk.setChecked(m_IsNonTransparent(Layer_Color,2));
                m_AnalogMarkersColor_SpinnerC.setSelection(m_ToIntColor(Layer_Color,2));
                // Stored styles start at 1, so 1 is subtracted. Example: "3" selects position 2,
                // "Analog markers: style 3".
                m_AnalogMarkersStyle_SpinnerX.setSelection(m_ToInt(Layer_Type,2)-1);
            }

            if (m_IsNonTransparent(Layer_Color,4)) {
                m_AnalogPointer_chk.setChecked(m_IsNonTransparent(Layer_Color,4));
                // The pointer style lives at Layer_Type 64 but is restored only when hour colour
                // slot 4 is drawn.
                m_AnalogPointerStyle_SpinnerX.setSelection(m_ToInt(Layer_Type,64)-1);
                m_HoursAnalog_SpinnerC.setSelection(m_ToIntColor(Layer_Color,4));
                m_MinutesAnalog_SpinnerC.setSelection(m_ToIntColor(Layer_Color,5));
                m_SecondsAnalog_SpinnerC.setSelection(m_ToIntColor(Layer_Color,6));
            }

            if (m_IsNonTransparent(Layer_Color,7)) {
                m_HorizontalBar1_chk.setChecked(m_IsNonTransparent(Layer_Color, 7));
                m_HorizontalBar1_Data_SpinnerX.setSelection(m_ToInt(Layer_Type, 7));
                m_HorizontalBar1_SeekBarY.setProgress(m_ToInt(Layer_Y, 7));
                m_HorizontalBar1_SeekBarS.setProgress(m_ToInt(Layer_Size, 7));
                m_HorizontalBar1_SpinnerC.setSelection(m_ToIntColor(Layer_Color, 7));
                // Only a stored "1" ticks right-to-left, matching what m_CodeToString writes.
                m_HorizontalBar1_FromRightToLeft_chk.setChecked(m_ToInt(Layer_Extra, 7) == 1);
            }

            if (m_IsNonTransparent(Layer_Color,8)){
                m_HorizontalBar2_chk.setChecked(m_IsNonTransparent(Layer_Color,8));
                m_HorizontalBar2_Data_SpinnerX.setSelection(m_ToInt(Layer_Type,8));
                m_HorizontalBar2_SeekBarY.setProgress(m_ToInt(Layer_Y,8));
                m_HorizontalBar2_SeekBarS.setProgress(m_ToInt(Layer_Size,8));
                m_HorizontalBar2_SpinnerC.setSelection(m_ToIntColor(Layer_Color,8));
                m_HorizontalBar2_FromRightToLeft_chk.setChecked(m_ToInt(Layer_Extra,8)==1);
            }

            if (m_IsNonTransparent(Layer_Color,9)) {
                m_HorizontalBar3_chk.setChecked(m_IsNonTransparent(Layer_Color, 9));
                m_HorizontalBar3_Data_SpinnerX.setSelection(m_ToInt(Layer_Type, 9));
                m_HorizontalBar3_SeekBarY.setProgress(m_ToInt(Layer_Y, 9));
                m_HorizontalBar3_SeekBarS.setProgress(m_ToInt(Layer_Size, 9));
                m_HorizontalBar3_SpinnerC.setSelection(m_ToIntColor(Layer_Color, 9));
                m_HorizontalBar3_FromRightToLeft_chk.setChecked(m_ToInt(Layer_Extra, 9) == 1);
            }

            // Vertical bars mirror the horizontal ones, but the writer stores 1 when top-to-bottom is
            // NOT ticked, so the box is ticked for any other value.
            if (m_IsNonTransparent(Layer_Color,10)) {
                m_VerticalBar1_chk.setChecked(m_IsNonTransparent(Layer_Color, 10));
                m_VerticalBar1_Data_SpinnerX.setSelection(m_ToInt(Layer_Type, 10));
                m_VerticalBar1_SeekBarY.setProgress(m_ToInt(Layer_Y, 10));
                m_VerticalBar1_SeekBarS.setProgress(m_ToInt(Layer_Size, 10));
                m_VerticalBar1_SpinnerC.setSelection(m_ToIntColor(Layer_Color, 10));
                m_VerticalBar1_FromTopToBottom_chk.setChecked(m_ToInt(Layer_Extra, 10) != 1);
            }

            if (m_IsNonTransparent(Layer_Color,11)) {
                m_VerticalBar2_chk.setChecked(m_IsNonTransparent(Layer_Color, 11));
                m_VerticalBar2_Data_SpinnerX.setSelection(m_ToInt(Layer_Type, 11));
                m_VerticalBar2_SeekBarY.setProgress(m_ToInt(Layer_Y, 11));
                m_VerticalBar2_SeekBarS.setProgress(m_ToInt(Layer_Size, 11));
                m_VerticalBar2_SpinnerC.setSelection(m_ToIntColor(Layer_Color, 11));
                m_VerticalBar2_FromTopToBottom_chk.setChecked(m_ToInt(Layer_Extra, 11) != 1);
            }

            if (m_IsNonTransparent(Layer_Color,12)) {
                m_VerticalBar3_chk.setChecked(m_IsNonTransparent(Layer_Color, 12));
                m_VerticalBar3_Data_SpinnerX.setSelection(m_ToInt(Layer_Type, 12));
                m_VerticalBar3_SeekBarY.setProgress(m_ToInt(Layer_Y, 12));
                m_VerticalBar3_SeekBarS.setProgress(m_ToInt(Layer_Size, 12));
                m_VerticalBar3_SpinnerC.setSelection(m_ToIntColor(Layer_Color, 12));
                m_VerticalBar3_FromTopToBottom_chk.setChecked(m_ToInt(Layer_Extra, 12) != 1);
            }

            if (m_IsNonTransparent(Layer_Color,13)) {
                m_Calendar_chk.setChecked(m_IsNonTransparent(Layer_Color, 13));
                m_Calendar_SeekBarX.setProgress(m_ToInt(Layer_Type, 13));
                m_Calendar_SeekBarY.setProgress(m_ToInt(Layer_Y, 13));
                m_Calendar_SeekBarS.setProgress(m_ToInt(Layer_Size, 13));
                // The weeks count goes through the colour mapping. Example: "3" gives position 2,
                // labelled "3". A stored "15" would give -1.
                m_Calendar_SpinnerE.setSelection(m_ToIntColor(Layer_Extra, 13));
                m_Calendar_NormalDaysColor1_SpinnerC.setSelection(m_ToIntColor(Layer_Color, 13));
                m_Calendar_NormalDaysColor2_SpinnerC.setSelection(m_ToIntColor(Layer_Color, 14));
                m_Calendar_ColorWeekend1_SpinnerC.setSelection(m_ToIntColor(Layer_Color, 15));
                m_Calendar_ColorWeekend2_SpinnerC.setSelection(m_ToIntColor(Layer_Color, 16));
                m_Calendar_ColorWeekDaysNames_SpinnerC.setSelection(m_ToIntColor(Layer_Color, 17));
                m_Calendar_ColorRectangleOnCurrentDay_SpinnerC.setSelection(m_ToIntColor(Layer_Color, 18));
            }

            // m_LoadBasicItem restores X, Y, size and colour at index 3. The offset needs its own
            // step below.
            m_LoadBasicItem(m_DualClock_chk,m_DualClock_SeekBarX,m_DualClock_SeekBarY,m_DualClock_SeekBarS,m_DualClock_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,3);
            if (m_IsNonTransparent(Layer_Color,3))
            {
                // Example: "-5" plus 12 selects position 7, "GMT-5".
                m_DualClock_SpinnerE.setSelection(m_ToInt(Layer_Extra,3)+12);
            }

            if (m_IsNonTransparent(Layer_Color,27)) {
                m_BatteryIcon_chk.setChecked(m_IsNonTransparent(Layer_Color, 27));
                m_BatteryIcon_SeekBarX.setProgress(m_ToInt(Layer_Type, 27));
                m_BatteryIcon_SeekBarY.setProgress(m_ToInt(Layer_Y, 27));
                m_BatteryIcon_SeekBarS.setProgress(m_ToInt(Layer_Size, 27));
                // The extra slot is read as the icon height. The Integer.valueOf wrapping does not
                // change the value.
                m_BatteryIcon_SeekBarE.setProgress(Integer.valueOf(m_ToInt(Layer_Extra, 27)));
            }

            if (m_IsNonTransparent(Layer_Color,34)) {
                m_BluetoothIcon_chk.setChecked(m_IsNonTransparent(Layer_Color, 34));
                m_BluetoothIcon_SeekBarX.setProgress(m_ToInt(Layer_Type, 34));
                m_BluetoothIcon_SeekBarY.setProgress(m_ToInt(Layer_Y, 34));
                m_BluetoothIcon_SeekBarS.setProgress(m_ToInt(Layer_Size, 34));
                m_BluetoothIcon_SpinnerC.setSelection(m_ToIntColor(Layer_Color, 34));
            }

            // Each call restores one item only if its colour slot is drawn. The indices must match
            // those used in m_CodeToString, or values would load into the wrong rows.
            m_LoadBasicItem(m_MoonPhase_chk,m_MoonPhase_SeekBarX,m_MoonPhase_SeekBarY,m_MoonPhase_SeekBarS,m_MoonPhase_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,19);
            m_LoadBasicItem(m_Gauge_Steps_chk,m_Gauge_Steps_SeekBarX,m_Gauge_Steps_SeekBarY,m_Gauge_Steps_SeekBarS,m_Gauge_Steps_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,20);
            m_LoadBasicItem(m_Gauge_Calories_chk,m_Gauge_Calories_SeekBarX,m_Gauge_Calories_SeekBarY,m_Gauge_Calories_SeekBarS,m_Gauge_Calories_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,21);
            m_LoadBasicItem(m_Gauge_Distance_chk,m_Gauge_Distance_SeekBarX,m_Gauge_Distance_SeekBarY,m_Gauge_Distance_SeekBarS,m_Gauge_Distance_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,22);
            m_LoadBasicItem(m_Gauge_FloorsClimbed_chk,m_Gauge_FloorsClimbed_SeekBarX,m_Gauge_FloorsClimbed_SeekBarY,m_Gauge_FloorsClimbed_SeekBarS,m_Gauge_FloorsClimbed_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,23);
            m_LoadBasicItem(m_Gauge_ActiveMinutesDay_chk,m_Gauge_ActiveMinutesDay_SeekBarX,m_Gauge_ActiveMinutesDay_SeekBarY,m_Gauge_ActiveMinutesDay_SeekBarS,m_Gauge_ActiveMinutesDay_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,24);
            m_LoadBasicItem(m_Gauge_ActiveMinutesWeek_chk,m_Gauge_ActiveMinutesWeek_SeekBarX,m_Gauge_ActiveMinutesWeek_SeekBarY,m_Gauge_ActiveMinutesWeek_SeekBarS,m_Gauge_ActiveMinutesWeek_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,25);
            m_LoadBasicItem(m_DayOfWeekAndMonthInFrame_chk,m_DayOfWeekAndMonthInFrame_SeekBarX,m_DayOfWeekAndMonthInFrame_SeekBarY,m_DayOfWeekAndMonthInFrame_SeekBarS,m_DayOfWeekAndMonthInFrame_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,26);
            m_LoadBasicItem(m_DayOfMonthInFrame_chk,m_DayOfMonthInFrame_SeekBarX,m_DayOfMonthInFrame_SeekBarY,m_DayOfMonthInFrame_SeekBarS,m_DayOfMonthInFrame_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,63);

            m_LoadBasicItem(m_StepsIcon_chk,m_StepsIcon_SeekBarX,m_StepsIcon_SeekBarY,m_StepsIcon_SeekBarS,m_StepsIcon_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,28);
            m_LoadBasicItem(m_HeartRateIcon_chk,m_HeartRateIcon_SeekBarX,m_HeartRateIcon_SeekBarY,m_HeartRateIcon_SeekBarS,m_HeartRateIcon_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,29);
            m_LoadBasicItem(m_CaloriesIcon_chk,m_CaloriesIcon_SeekBarX,m_CaloriesIcon_SeekBarY,m_CaloriesIcon_SeekBarS,m_CaloriesIcon_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,30);
            m_LoadBasicItem(m_DistanceIcon_chk,m_DistanceIcon_SeekBarX,m_DistanceIcon_SeekBarY,m_DistanceIcon_SeekBarS,m_DistanceIcon_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,31);
            m_LoadBasicItem(m_NotificationIcon_chk,m_NotificationIcon_SeekBarX,m_NotificationIcon_SeekBarY,m_NotificationIcon_SeekBarS,m_NotificationIcon_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,32);
            m_LoadBasicItem(m_AlarmIcon_chk,m_AlarmIcon_SeekBarX,m_AlarmIcon_SeekBarY,m_AlarmIcon_SeekBarS,m_AlarmIcon_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,33);
            m_LoadBasicItem(m_FloorsIcon_chk,m_FloorsIcon_SeekBarX,m_FloorsIcon_SeekBarY,m_FloorsIcon_SeekBarS,m_FloorsIcon_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,35);
            m_LoadBasicItem(m_ActiveMinutesIcon_chk,m_ActiveMinutesIcon_SeekBarX,m_ActiveMinutesIcon_SeekBarY,m_ActiveMinutesIcon_SeekBarS,m_ActiveMinutesIcon_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,36);
            m_LoadBasicItem(m_Sunrise_chk,m_Sunrise_SeekBarX,m_Sunrise_SeekBarY,m_Sunrise_SeekBarS,m_Sunrise_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,38);
            m_LoadBasicItem(m_Sunset_chk,m_Sunset_SeekBarX,m_Sunset_SeekBarY,m_Sunset_SeekBarS,m_Sunset_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,37);
            m_LoadBasicItem(m_DayOfMonth_chk,m_DayOfMonth_SeekBarX,m_DayOfMonth_SeekBarY,m_DayOfMonth_SeekBarS,m_DayOfMonth_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,39);
            m_LoadBasicItem(m_DayOfWeek_chk,m_DayOfWeek_SeekBarX,m_DayOfWeek_SeekBarY,m_DayOfWeek_SeekBarS,m_DayOfWeek_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,40);
            m_LoadBasicItem(m_MonthName_chk,m_MonthName_SeekBarX,m_MonthName_SeekBarY,m_MonthName_SeekBarS,m_MonthName_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,41);
            m_LoadBasicItem(m_WeekNumber_chk,m_WeekNumber_SeekBarX,m_WeekNumber_SeekBarY,m_WeekNumber_SeekBarS,m_WeekNumber_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,42);
            m_LoadBasicItem(m_DayOfYear_chk,m_DayOfYear_SeekBarX,m_DayOfYear_SeekBarY,m_DayOfYear_SeekBarS,m_DayOfYear_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,43);
            m_LoadBasicItem(m_Steps_chk,m_Steps_SeekBarX,m_Steps_SeekBarY,m_Steps_SeekBarS,m_Steps_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,44);
            m_LoadBasicItem(m_StepsPercentage_chk,m_StepsPercentage_SeekBarX,m_StepsPercentage_SeekBarY,m_StepsPercentage_SeekBarS,m_StepsPercentage_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,45);
            m_LoadBasicItem(m_HeartRate_chk,m_HeartRate_SeekBarX,m_HeartRate_SeekBarY,m_HeartRate_SeekBarS,m_HeartRate_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,46);
            m_LoadBasicItem(m_Distance_chk,m_Distance_SeekBarX,m_Distance_SeekBarY,m_Distance_SeekBarS,m_Distance_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,47);
            m_LoadBasicItem(m_Calories_chk,m_Calories_SeekBarX,m_Calories_SeekBarY,m_Calories_SeekBarS,m_Calories_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,48);
            m_LoadBasicItem(m_ActiveMinutesWeek_chk,m_ActiveMinutesWeek_SeekBarX,m_ActiveMinutesWeek_SeekBarY,m_ActiveMinutesWeek_SeekBarS,m_ActiveMinutesWeek_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,49);
            m_LoadBasicItem(m_ActiveMinutesDay_chk,m_ActiveMinutesDay_SeekBarX,m_ActiveMinutesDay_SeekBarY,m_ActiveMinutesDay_SeekBarS,m_ActiveMinutesDay_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,50);
            m_LoadBasicItem(m_ActiveMinutesDayPercentage_chk,m_ActiveMinutesDayPercentage_SeekBarX,m_ActiveMinutesDayPercentage_SeekBarY,m_ActiveMinutesDayPercentage_SeekBarS,m_ActiveMinutesDayPercentage_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,51);
            m_LoadBasicItem(m_ActiveMinutesWeekPercentage_chk,m_ActiveMinutesWeekPercentage_SeekBarX,m_ActiveMinutesWeekPercentage_SeekBarY,m_ActiveMinutesWeekPercentage_SeekBarS,m_ActiveMinutesWeekPercentage_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,52);
            m_LoadBasicItem(m_FloorsClimbed_chk,m_FloorsClimbed_SeekBarX,m_FloorsClimbed_SeekBarY,m_FloorsClimbed_SeekBarS,m_FloorsClimbed_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,53);
            m_LoadBasicItem(m_FloorsClimbedPercentage_chk,m_FloorsClimbedPercentage_SeekBarX,m_FloorsClimbedPercentage_SeekBarY,m_FloorsClimbedPercentage_SeekBarS,m_FloorsClimbedPercentage_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,54);
            m_LoadBasicItem(m_BatteryPercentage_chk,m_BatteryPercentage_SeekBarX,m_BatteryPercentage_SeekBarY,m_BatteryPercentage_SeekBarS,m_BatteryPercentage_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,55);
            m_LoadBasicItem(m_Temperature_chk,m_Temperature_SeekBarX,m_Temperature_SeekBarY,m_Temperature_SeekBarS,m_Temperature_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,56);
            m_LoadBasicItem(m_Pressure_chk,m_Pressure_SeekBarX,m_Pressure_SeekBarY,m_Pressure_SeekBarS,m_Pressure_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,57);
            m_LoadBasicItem(m_Altitude_chk,m_Altitude_SeekBarX,m_Altitude_SeekBarY,m_Altitude_SeekBarS,m_Altitude_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,58);
            m_LoadBasicItem(m_NotificationCount_chk,m_NotificationCount_SeekBarX,m_NotificationCount_SeekBarY,m_NotificationCount_SeekBarS,m_NotificationCount_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,59);
            m_LoadBasicItem(m_HoursDigital_chk,m_HoursDigital_SeekBarX,m_HoursDigital_SeekBarY,m_HoursDigital_SeekBarS,m_HoursDigital_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,60);
            m_LoadBasicItem(m_MinutesDigital_chk,m_MinutesDigital_SeekBarX,m_MinutesDigital_SeekBarY,m_MinutesDigital_SeekBarS,m_MinutesDigital_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,61);
            m_LoadBasicItem(m_SecondsDigital_chk,m_SecondsDigital_SeekBarX,m_SecondsDigital_SeekBarY,m_SecondsDigital_SeekBarS,m_SecondsDigital_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,62);
        }

    }

	/**
	 * Restores one standard item at index x: it ticks the box, sets X, Y and size from the first
	 * three lists, and maps the colour code back to a position. If the colour is "15", the item
	 * keeps its defaults.
	 */
	private void m_LoadBasicItem(CheckBox aCheckBox, SeekBar aSeekBarX, SeekBar aSeekBarY, SeekBar aSeekBarS,
								 Spinner aColorSpinner, ArrayList<String> arraylist_aX, ArrayList<String> arraylist_aY,
								 ArrayList<String> arraylist_aS, ArrayList<String> arraylist_colorSpinner, int x) {
		if (m_IsNonTransparent(arraylist_colorSpinner, x)) {
			aCheckBox.setChecked(m_IsNonTransparent(arraylist_colorSpinner,x));  // the rest will then appear automatically
			aSeekBarX.setProgress(m_ToInt(arraylist_aX,x));
			aSeekBarY.setProgress(m_ToInt(arraylist_aY,x));
			aSeekBarS.setProgress(m_ToInt(arraylist_aS,x));
			aColorSpinner.setSelection(m_ToIntColor(arraylist_colorSpinner,x));
		}
	}

	/**
	 * Builds one standard item: a checkbox heading, X and Y bars, a size bar and a swatch colour
	 * spinner, with all controls hidden until the box is ticked. Callers construct it, call
	 * invoke, and read the views through the getters, which return null before invoke.
	 */
	private class MyBasicTextItem {
		private CheckBox aCheckBox;
		private LinearLayout.LayoutParams layoutParams_leftMargin;
		private LinearLayout.LayoutParams layoutParams_topMargin;
		private LinearLayout linearLayout;
		private String aItemTitle, aSeekBarX_str, aSeekBarY_str, aSeekBarS_str, aColorSpinner_str;
		private int aMaxSize, aStandardSize;
		private SeekBar aSeekBarX, aSeekBarY, aSeekBarS;
		private Spinner aColorSpinner;
		
		/**
		 * Only stores the arguments. aMaxSize comes before aStandardSize, the reverse of the bar
		 * item's order.
		 */
		public MyBasicTextItem(String aItemTitle, int aMaxSize, int aStandardSize,
		                       LinearLayout.LayoutParams layoutParams_leftMargin,
		                       LinearLayout.LayoutParams layoutParams_topMargin,
		                       LinearLayout linearLayout, String aSeekBarX_str, String aSeekBarY_str,
		                       String aSeekBarS_str, String aColorSpinner_str) {
			this.aItemTitle = aItemTitle;
			this.aMaxSize = aMaxSize;
			this.aStandardSize = aStandardSize;
			this.layoutParams_leftMargin = layoutParams_leftMargin;
			this.layoutParams_topMargin = layoutParams_topMargin;
			this.linearLayout = linearLayout;
			this.aSeekBarX_str = aSeekBarX_str;
			this.aSeekBarY_str = aSeekBarY_str;
			this.aSeekBarS_str = aSeekBarS_str;
			this.aColorSpinner_str = aColorSpinner_str;
		}
		
		public CheckBox getaCheckBox() {
			return aCheckBox;
		}
		
		public SeekBar getaSeekBarX() {
			return aSeekBarX;
		}
		
		public SeekBar getaSeekBarY() {
			return aSeekBarY;
		}
		
		public SeekBar getaSeekBarS() {
			return aSeekBarS;
		}
		
		public Spinner getaColorSpinner() {
			return aColorSpinner;
		}
		
		/**
		 * Creates the views, wires the visibility listener and appends everything to the target
		 * layout, then returns this for chained getter calls. Calling it again would create and
		 * append a second full set of views and overwrite the fields.
		 */
		public MyBasicTextItem invoke() {
			// checkbox
			aCheckBox = new CheckBox(MainActivityWFB_editor.this);
			aCheckBox.setText(aItemTitle);
			aCheckBox.setTextColor(Color.WHITE);
			
			// x
			aSeekBarX = new SeekBar(MainActivityWFB_editor.this);
			aSeekBarX.setProgress(50);
			aSeekBarX.setMax(100);
			// y
			aSeekBarY = new SeekBar(MainActivityWFB_editor.this);
			aSeekBarY.setProgress(50);
			aSeekBarY.setMax(100);
			
			// s
			aSeekBarS = new SeekBar(MainActivityWFB_editor.this);
			// aMaxSize 4 is a marker: it is rewritten to 7 before setMax reads it below, and the
			// listener snaps any released drag above 4 back to 4.
			if (aMaxSize == 4) {  // item does not support large font sizes
				aMaxSize = 7;
				aSeekBarS.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
					}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Runs only when the user lets go of the thumb. setProgress calls from the
						// loader bypass it, so a stored 6 stays 6.
						if (seekBar.getProgress() > 4) {
							seekBar.setProgress(4);
							// Duration 1 is Toast.LENGTH_LONG. getApplicationContext is the outer
							// activity's.
							Toast.makeText(getApplicationContext(),
									"This item doesn't support large font sizes.", 1).show();
						}
					}
				});
			}
			// Progress is set before the max. Against the default max of 100 that holds any start
			// up to 100, and setMax then clamps if needed. Example: Hours digital passes 7 and 6,
			// giving progress 6 of 7.
			aSeekBarS.setProgress(aStandardSize);
			aSeekBarS.setMax(aMaxSize);
			
			// Colors
			ArrayAdapter<String> aArrayAdapterColorSpinners = new ArrayAdapter<String>(
					MainActivityWFB_editor.this, android.R.layout.simple_spinner_item,
					colors_str
			) {
				// Each item gets its own adapter drawing the same swatch as adapter_c: the
				// background is colors_rgb[position] and the text is transparent.
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					TextView view = (TextView) super.getView(position, convertView, parent);
					view.setBackgroundColor(colors_rgb[position]);
					view.setTextColor(Color.TRANSPARENT);
					
					return view;
				}
			};
			aArrayAdapterColorSpinners.setDropDownViewResource(
					android.R.layout.simple_spinner_dropdown_item);
			aColorSpinner = new Spinner(MainActivityWFB_editor.this);
			aColorSpinner.setAdapter(aArrayAdapterColorSpinners);
			
			TextView aSeekBarX_lbl = m_TextView(aSeekBarX_str);
			TextView aSeekBarY_lbl = m_TextView(aSeekBarY_str);
			TextView aSeekBarS_lbl = m_TextView(aSeekBarS_str);
			TextView aColorSpinner_lbl = m_TextView(aColorSpinner_str);
			
			// Make invisible unless clicked
			aSeekBarX.setVisibility(View.GONE);
			// Every control and label starts hidden. Loading or ticking reveals them through the
			// listener.
			aSeekBarY.setVisibility(View.GONE);
			aSeekBarS.setVisibility(View.GONE);
			aColorSpinner.setVisibility(View.GONE);
			aSeekBarX_lbl.setVisibility(View.GONE);
			aSeekBarY_lbl.setVisibility(View.GONE);
			aSeekBarS_lbl.setVisibility(View.GONE);
			aColorSpinner_lbl.setVisibility(View.GONE);
			
			// Listen on aCheckbox action
			aCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				// Ticking shows all eight views at once, and unticking hides them. The values stay
				// in the controls either way, but m_CodeToString writes them only while the box is
				// ticked.
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					aSeekBarX.setVisibility(isChecked ? View.VISIBLE : View.GONE);
					aSeekBarY.setVisibility(isChecked ? View.VISIBLE : View.GONE);
					aSeekBarS.setVisibility(isChecked ? View.VISIBLE : View.GONE);
					aColorSpinner.setVisibility(isChecked ? View.VISIBLE : View.GONE);
					aSeekBarX_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
					aSeekBarY_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
					aSeekBarS_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
					aColorSpinner_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
				}
			});
			
			// Views are added here in their final screen order: checkbox, then X, Y, size and
			// colour pairs.
			m_AddBasicTextItemToLinearLayout(layoutParams_leftMargin, layoutParams_topMargin,
					linearLayout, aCheckBox, aSeekBarX_lbl, aSeekBarX, aSeekBarY_lbl, aSeekBarY,
					aSeekBarS_lbl, aSeekBarS, aColorSpinner_lbl, aColorSpinner);
			
			return this;
		}
		
		/**
		 * Appends the checkbox with the top-margin params, then each label and its control as a
		 * pair with the indent params. A pair whose label text is empty is skipped. A skipped
		 * control still exists and is still read and written, just not shown.
		 */
		private void m_AddBasicTextItemToLinearLayout(LinearLayout.LayoutParams layoutParams_leftMargin,
		                                              LinearLayout.LayoutParams layoutParams_topMargin,
		                                              LinearLayout linearLayout, CheckBox aCheckBox,
		                                              TextView aSeekBarX_lbl, SeekBar aSeekBarX,
		                                              TextView aSeekBarY_lbl, SeekBar aSeekBarY,
		                                              TextView aSeekBarS_lbl, SeekBar aSeekBarS,
		                                              TextView aColorSpinner_lbl, Spinner aColorSpinner) {
			linearLayout.addView(aCheckBox, layoutParams_topMargin);
			
			if (!aSeekBarX_lbl.getText().toString().isEmpty()) {
				linearLayout.addView(aSeekBarX_lbl, layoutParams_leftMargin);
				linearLayout.addView(aSeekBarX, layoutParams_leftMargin);
			}
			
			if (!aSeekBarY_lbl.getText().toString().isEmpty()) {
				linearLayout.addView(aSeekBarY_lbl, layoutParams_leftMargin);
				linearLayout.addView(aSeekBarY, layoutParams_leftMargin);
			}
			
			if (!aSeekBarS_lbl.getText().toString().isEmpty()) {
				linearLayout.addView(aSeekBarS_lbl, layoutParams_leftMargin);
				linearLayout.addView(aSeekBarS, layoutParams_leftMargin);
			}
			
			if (!aColorSpinner_lbl.getText().toString().isEmpty()) {
				linearLayout.addView(aColorSpinner_lbl, layoutParams_leftMargin);
				linearLayout.addView(aColorSpinner, layoutParams_leftMargin);
			}
		}
	}  // MyBasicTextItem
	
	/**
	 * Builds one bar item: a checkbox heading, a data-level spinner, one position bar, a thickness
	 * bar, a direction checkbox and a colour spinner, all hidden until the heading is ticked. Like
	 * MyBasicTextItem, the getters return null until invoke has run.
	 */
	private class MyHorizontalOrVerticalBarItem {
		private CheckBox aCheckBox;
		private LinearLayout.LayoutParams layoutParams_leftMargin;
		private LinearLayout.LayoutParams layoutParams_topMargin;
		private ArrayAdapter<String> aArrayAdapterColorSpinners, adapterLevelSpinners;
		private LinearLayout linearLayout;
		private String aItemTitle, aDataSpinner_str, aSeekBarVerticalOrHorizontalPosition_str,
				aSeekBarS_str, aDirection_str, aColorSpinner_str;
		private int aMaxSize, aStandardSize;
		private Spinner aDataSpinner, aColorSpinner;
		private SeekBar aSeekBarVerticalOrHorizontalPosition, aSeekBarS;
		private CheckBox aCheckBoxDirection;
		
		/**
		 * Adapter order is colour first, then data levels. The trailing ints are the thickness
		 * default followed by its maximum.
		 */
		public MyHorizontalOrVerticalBarItem(LinearLayout linearLayout,
		                                     ArrayAdapter<String> aArrayAdapterColorSpinners,
		                                     ArrayAdapter<String> adapterLevelSpinners,
		                                     LinearLayout.LayoutParams layoutParams_leftMargin,
		                                     LinearLayout.LayoutParams layoutParams_topMargin,
		                                     String aItemTitle, String aDataSpinner_str,
		                                     String aSeekBarVerticalOrHorizontalPosition_str,
		                                     String aSeekBarS_str, String aDirection_str,
		                                     String aColorSpinner_str, int aStandardSize,
		                                     int aMaxSize) {
			this.linearLayout = linearLayout;
			this.aArrayAdapterColorSpinners = aArrayAdapterColorSpinners;
			this.adapterLevelSpinners = adapterLevelSpinners;
			this.layoutParams_leftMargin = layoutParams_leftMargin;
			this.layoutParams_topMargin = layoutParams_topMargin;
			this.aItemTitle = aItemTitle;
			this.aDataSpinner_str = aDataSpinner_str;
			this.aSeekBarVerticalOrHorizontalPosition_str = aSeekBarVerticalOrHorizontalPosition_str;
			this.aSeekBarS_str = aSeekBarS_str;
			this.aDirection_str = aDirection_str;
			this.aColorSpinner_str = aColorSpinner_str;
			this.aStandardSize = aStandardSize;
			this.aMaxSize = aMaxSize;
		}
		
		public CheckBox getaCheckBox() {
			return aCheckBox;
		}
		
		public Spinner getaDataSpinner() {
			return aDataSpinner;
		}
		
		public SeekBar getaSeekBarVerticalOrHorizontalPosition() {
			return aSeekBarVerticalOrHorizontalPosition;
		}
		
		public SeekBar getaSeekBarS() {
			return aSeekBarS;
		}
		
		public Spinner getaColorSpinner() {
			return aColorSpinner;
		}
		
		public CheckBox getaCheckBoxDirection() {
			return aCheckBoxDirection;
		}
		
		/**
		 * Creates and wires the views the same way as MyBasicTextItem.invoke. The colour spinner
		 * uses the shared adapter passed in instead of making its own.
		 */
		public MyHorizontalOrVerticalBarItem invoke() {
			// checkbox
			aCheckBox = new CheckBox(MainActivityWFB_editor.this);
			aCheckBox.setText(aItemTitle);
			aCheckBox.setTextColor(Color.WHITE);
			
			// data spinner
			aDataSpinner = new Spinner(MainActivityWFB_editor.this);
			// Uses the shared levels adapter, so position 0 means "None (always full length)".
			// m_CodeToString writes the raw position.
			aDataSpinner.setAdapter(adapterLevelSpinners);
			// position (x/y)
			aSeekBarVerticalOrHorizontalPosition = new SeekBar(MainActivityWFB_editor.this);
			aSeekBarVerticalOrHorizontalPosition.setProgress(50);
			aSeekBarVerticalOrHorizontalPosition.setMax(100);
			
			// proportion (%) ('S' for size)
			aSeekBarS = new SeekBar(MainActivityWFB_editor.this);
			// The thickness starts at aStandardSize (50 for all six bars) out of aMaxSize (100).
			// There is no snapping listener.
			aSeekBarS.setProgress(aStandardSize);
			aSeekBarS.setMax(aMaxSize);
			
			// Colors
			aColorSpinner = new Spinner(MainActivityWFB_editor.this);
			aColorSpinner.setAdapter(aArrayAdapterColorSpinners);
			
			// direction
			aCheckBoxDirection = new CheckBox(MainActivityWFB_editor.this);
			// The direction checkbox has no separate label; its own text is the prompt.
			aCheckBoxDirection.setText(aDirection_str);
			aCheckBoxDirection.setTextColor(Color.WHITE);
			
			TextView aDataSpinner_lbl = m_TextView(aDataSpinner_str);
			TextView aSeekBarVerticalOrHorizontalPosition_lbl = m_TextView(
					aSeekBarVerticalOrHorizontalPosition_str);
			TextView aSeekBarS_lbl = m_TextView(aSeekBarS_str);
			TextView aColorSpinner_lbl = m_TextView(aColorSpinner_str);
			
			// Make invisible unless clicked
			aDataSpinner.setVisibility(View.GONE);
			aSeekBarVerticalOrHorizontalPosition.setVisibility(View.GONE);
			aSeekBarS.setVisibility(View.GONE);
			// The direction checkbox hides and shows with the rest. Its ticked state is kept while
			// the item is collapsed.
			aCheckBoxDirection.setVisibility(View.GONE);
			aColorSpinner.setVisibility(View.GONE);
			aDataSpinner_lbl.setVisibility(View.GONE);
			aSeekBarVerticalOrHorizontalPosition_lbl.setVisibility(View.GONE);
			aSeekBarS_lbl.setVisibility(View.GONE);
			aColorSpinner_lbl.setVisibility(View.GONE);
			
			// Listen on aCheckbox action
			aCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					aDataSpinner.setVisibility(isChecked ? View.VISIBLE : View.GONE);
					aSeekBarVerticalOrHorizontalPosition.setVisibility(
							isChecked ? View.VISIBLE : View.GONE);
					aSeekBarS.setVisibility(isChecked ? View.VISIBLE : View.GONE);
					aCheckBoxDirection.setVisibility(isChecked ? View.VISIBLE : View.GONE);
					aColorSpinner.setVisibility(isChecked ? View.VISIBLE : View.GONE);
					aDataSpinner_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
					aSeekBarVerticalOrHorizontalPosition_lbl.setVisibility(
							isChecked ? View.VISIBLE : View.GONE);
					aSeekBarS_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
					aColorSpinner_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
				}
			});
			
			m_AddBarItemToLinearLayout(layoutParams_leftMargin, layoutParams_topMargin, linearLayout,
					aCheckBox, aDataSpinner_lbl, aDataSpinner,
					aSeekBarVerticalOrHorizontalPosition_lbl, aSeekBarVerticalOrHorizontalPosition,
					aSeekBarS_lbl, aSeekBarS, aCheckBoxDirection, aColorSpinner_lbl, aColorSpinner);
			
			return this;
		}
		
		/**
		 * Same pattern as the basic item: the checkbox goes in with the top-margin params, then
		 * label and control pairs with the indent params, each only when its label text is
		 * non-empty. The direction checkbox is tested on its own text and added without a label.
		 */
		private void m_AddBarItemToLinearLayout(LinearLayout.LayoutParams layoutParams_leftMargin,
		                                        LinearLayout.LayoutParams layoutParams_topMargin,
		                                        LinearLayout linearLayout, CheckBox aCheckBox,
		                                        TextView aDataSpinner_lbl, Spinner aDataSpinner,
		                                        TextView aSeekBarVerticalOrHorizontalPosition_lbl,
		                                        SeekBar aSeekBarVerticalOrHorizontalPosition,
		                                        TextView aSeekBarS_lbl, SeekBar aSeekBarS,
		                                        CheckBox aCheckBoxDirection,
		                                        TextView aColorSpinner_lbl, Spinner aColorSpinner) {
			linearLayout.addView(aCheckBox, layoutParams_topMargin);
			
			if (!aDataSpinner_lbl.getText().toString().isEmpty()) {
				linearLayout.addView(aDataSpinner_lbl, layoutParams_leftMargin);
				linearLayout.addView(aDataSpinner, layoutParams_leftMargin);
			}
			
			if (!aSeekBarVerticalOrHorizontalPosition_lbl.getText().toString().isEmpty()) {
				linearLayout.addView(aSeekBarVerticalOrHorizontalPosition_lbl, layoutParams_leftMargin);
				linearLayout.addView(aSeekBarVerticalOrHorizontalPosition, layoutParams_leftMargin);
			}
			
			if (!aSeekBarS_lbl.getText().toString().isEmpty()) {
				linearLayout.addView(aSeekBarS_lbl, layoutParams_leftMargin);
				linearLayout.addView(aSeekBarS, layoutParams_leftMargin);
			}
			
			// An empty direction prompt would leave the checkbox out of the screen, while the
			// encoder would still read its state.
			if (!aCheckBoxDirection.getText().toString().isEmpty()) {
				linearLayout.addView(aCheckBoxDirection, layoutParams_leftMargin);
			}
			
			if (!aColorSpinner_lbl.getText().toString().isEmpty()) {
				linearLayout.addView(aColorSpinner_lbl, layoutParams_leftMargin);
				linearLayout.addView(aColorSpinner, layoutParams_leftMargin);
			}
		}
	}  // MyHorizontalOrVerticalBarItem


} //end of class MainActivityWFB_editor
