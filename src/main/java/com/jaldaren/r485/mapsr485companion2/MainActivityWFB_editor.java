package com.jaldaren.r485.mapsr485companion2;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

/**
 * Editor screen for one watch face configuration. It receives the configuration string and the
 * selected device name as intent extras. It is also its own Play services connection callback and
 * location listener.
 */
public class MainActivityWFB_editor extends AppCompatActivity
        implements GoogleApiClient.ConnectionCallbacks,
                   GoogleApiClient.OnConnectionFailedListener,
                   LocationListener
{
    //Request codes
    public static final int REQUEST_APP_SETTINGS = 168;
    /**
     * Request codes must differ from each other, so results can be told apart when they come back.
     * They must also fit in the lower 16 bits for activity results; both 168 and 9000 do.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
// Colors
    public static final String[] colors_str = {"White", "Black", "Light gray", "Dark gray", "Yellow", "Orange", "Pink", "Purple", "Blue", "Green", "Red", "Dark red", "Dark green", "Dark blue"};
    /**
     * Parallel to colors_str: entry i here is the colour named by entry i there, 14 each. Reorder,
     * add or remove in both arrays together. Every channel is one of 0, 85, 170 or 255.
     */
    public static final int[] colors_rgb = {Color.rgb(255, 255, 255), Color.rgb(0, 0, 0), Color.rgb(170, 170, 170), Color.rgb(85, 85, 85), Color.rgb(255, 170, 0), Color.rgb(255, 85, 0), Color.rgb(255, 0, 255), Color.rgb(170, 0, 255), Color.rgb(0, 170, 255),
                                    Color.rgb(0, 255, 0), Color.rgb(255, 0, 0), Color.rgb(170, 0, 0), Color.rgb(0, 170, 0), Color.rgb(0, 0, 255)};

    //Miscellaneous
    private static final String[] levels_str = {"None (always full length)", "Battery level", "Move bar", "Step vs goal", "Calories today vs last days average", "Distance today vs last days average", "Floors climbed vs goal", "Active minutes today vs goal", "Active minutes week vs goal"};
    /**
     * Index i is style i + 1, six styles in all.
     */
    private static final String[] analogMarkersStlyes_str = {"Analog markers: style 1", "Analog markers: style 2", "Analog markers: style 3", "Analog markers: style 4", "Analog markers: style 5", "Analog markers: style 6"};
    /**
     * Index i is style i + 1, three styles in all.
     */
    private static final String[] analogPointersStlyes_str = {"Analog pointers: style 1", "Analog pointers: style 2", "Analog pointers: style 3"};
    /**
     * Index i stands for i + 1 weeks, so index 0 is 1 week and index 7 is 8 weeks.
     */
    private static final String[] calendarNumberOfWeeks_str = {"1", "2", "3", "4", "5", "6", "7", "8"};
    /**
     * 25 entries, where index i is an offset of i - 12 hours. Index 0 is GMT-12, index 12 is
     * GMT+0, index 24 is GMT+12.
     */
    private static final String[] offset_GMT_str = {"GMT-12", "GMT-11", "GMT-10", "GMT-9", "GMT-8", "GMT-7", "GMT-6", "GMT-5", "GMT-4", "GMT-3", "GMT-2", "GMT-1", "GMT+0", "GMT+1", "GMT+2", "GMT+3", "GMT+4", "GMT+5", "GMT+6", "GMT+7", "GMT+8", "GMT+9", "GMT+10", "GMT+11", "GMT+12"};


    /**
     * Fine and coarse location are runtime permissions that the user can refuse. INTERNET is
     * granted at install and never prompts.
     */
    public static final String[] requiredPermissions = new String[] {
        android.Manifest.permission.ACCESS_FINE_LOCATION,
        android.Manifest.permission.ACCESS_COARSE_LOCATION,
        android.Manifest.permission.INTERNET };


    //GPS
    private GoogleApiClient               mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Both stay 0.0 until a location arrives. 0.0/0.0 is also a real coordinate, so these values
     * alone cannot show whether a fix was received.
     */
    private double currentLatitude   = 0.0;
    private double currentLongitude  = 0.0;

    LinearLayout linearLayout;
    private ScrollView scrollView;

    Spinner    m_HoursAnalog_SpinnerC;

    CheckBox   m_HoursDigital_chk;
    SeekBar    m_HoursDigital_SeekBarS;
    Spinner    m_HoursDigital_SpinnerC;
    SeekBar    m_HoursDigital_SeekBarX;
    SeekBar    m_HoursDigital_SeekBarY;

    Spinner    m_MinutesAnalog_SpinnerC;

    CheckBox   m_MinutesDigital_chk;
    SeekBar    m_MinutesDigital_SeekBarS;
    Spinner    m_MinutesDigital_SpinnerC;
    SeekBar    m_MinutesDigital_SeekBarX;
    SeekBar    m_MinutesDigital_SeekBarY;

    Spinner    m_SecondsAnalog_SpinnerC;

    CheckBox   m_SecondsDigital_chk;
    SeekBar    m_SecondsDigital_SeekBarS;
    Spinner    m_SecondsDigital_SpinnerC;
    SeekBar    m_SecondsDigital_SeekBarX;
    SeekBar    m_SecondsDigital_SeekBarY;

    CheckBox   m_BatteryIcon_chk;
    /**
     * Unlike most groups, this one has no colour spinner and has an extra seek bar.
     */
    SeekBar    m_BatteryIcon_SeekBarE;
    SeekBar    m_BatteryIcon_SeekBarS;
    SeekBar    m_BatteryIcon_SeekBarX;
    SeekBar    m_BatteryIcon_SeekBarY;

    CheckBox   m_BatteryPercentage_chk;
    SeekBar    m_BatteryPercentage_SeekBarS;
    Spinner    m_BatteryPercentage_SpinnerC;
    SeekBar    m_BatteryPercentage_SeekBarX;
    SeekBar    m_BatteryPercentage_SeekBarY;

    CheckBox   m_BluetoothIcon_chk;
    SeekBar    m_BluetoothIcon_SeekBarS;
    Spinner    m_BluetoothIcon_SpinnerC;
    SeekBar    m_BluetoothIcon_SeekBarX;
    SeekBar    m_BluetoothIcon_SeekBarY;

    CheckBox   m_NotificationIcon_chk;
    SeekBar    m_NotificationIcon_SeekBarS;
    Spinner    m_NotificationIcon_SpinnerC;
    SeekBar    m_NotificationIcon_SeekBarX;
    SeekBar    m_NotificationIcon_SeekBarY;

    CheckBox   m_NotificationCount_chk;
    SeekBar    m_NotificationCount_SeekBarS;
    Spinner    m_NotificationCount_SpinnerC;
    SeekBar    m_NotificationCount_SeekBarX;
    SeekBar    m_NotificationCount_SeekBarY;

    CheckBox   m_AlarmIcon_chk;
    SeekBar    m_AlarmIcon_SeekBarS;
    Spinner    m_AlarmIcon_SpinnerC;
    SeekBar    m_AlarmIcon_SeekBarX;
    SeekBar    m_AlarmIcon_SeekBarY;

    CheckBox   m_StepsIcon_chk;
    SeekBar    m_StepsIcon_SeekBarS;
    Spinner    m_StepsIcon_SpinnerC;
    SeekBar    m_StepsIcon_SeekBarX;
    SeekBar    m_StepsIcon_SeekBarY;

    CheckBox   m_CaloriesIcon_chk;
    SeekBar    m_CaloriesIcon_SeekBarS;
    Spinner    m_CaloriesIcon_SpinnerC;
    SeekBar    m_CaloriesIcon_SeekBarX;
    SeekBar    m_CaloriesIcon_SeekBarY;

    CheckBox   m_ActiveMinutesIcon_chk;
    SeekBar    m_ActiveMinutesIcon_SeekBarS;
    Spinner    m_ActiveMinutesIcon_SpinnerC;
    SeekBar    m_ActiveMinutesIcon_SeekBarX;
    SeekBar    m_ActiveMinutesIcon_SeekBarY;

    CheckBox   m_DistanceIcon_chk;
    SeekBar    m_DistanceIcon_SeekBarS;
    Spinner    m_DistanceIcon_SpinnerC;
    SeekBar    m_DistanceIcon_SeekBarX;
    SeekBar    m_DistanceIcon_SeekBarY;

    CheckBox   m_HeartRateIcon_chk;
    SeekBar    m_HeartRateIcon_SeekBarS;
    Spinner    m_HeartRateIcon_SpinnerC;
    SeekBar    m_HeartRateIcon_SeekBarX;
    SeekBar    m_HeartRateIcon_SeekBarY;

    CheckBox   m_FloorsIcon_chk;
    SeekBar    m_FloorsIcon_SeekBarS;
    Spinner    m_FloorsIcon_SpinnerC;
    SeekBar    m_FloorsIcon_SeekBarX;
    SeekBar    m_FloorsIcon_SeekBarY;

    CheckBox   m_Steps_chk;
    SeekBar    m_Steps_SeekBarS;
    Spinner    m_Steps_SpinnerC;
    SeekBar    m_Steps_SeekBarX;
    SeekBar    m_Steps_SeekBarY;

    CheckBox   m_StepsPercentage_chk;
    SeekBar    m_StepsPercentage_SeekBarS;
    Spinner    m_StepsPercentage_SpinnerC;
    SeekBar    m_StepsPercentage_SeekBarX;
    SeekBar    m_StepsPercentage_SeekBarY;

    CheckBox   m_Calories_chk;
    SeekBar    m_Calories_SeekBarS;
    Spinner    m_Calories_SpinnerC;
    SeekBar    m_Calories_SeekBarX;
    SeekBar    m_Calories_SeekBarY;

    CheckBox   m_ActiveMinutesDay_chk;
    SeekBar    m_ActiveMinutesDay_SeekBarS;
    Spinner    m_ActiveMinutesDay_SpinnerC;
    SeekBar    m_ActiveMinutesDay_SeekBarX;
    SeekBar    m_ActiveMinutesDay_SeekBarY;

    CheckBox   m_ActiveMinutesDayPercentage_chk;
    SeekBar    m_ActiveMinutesDayPercentage_SeekBarS;
    Spinner    m_ActiveMinutesDayPercentage_SpinnerC;
    SeekBar    m_ActiveMinutesDayPercentage_SeekBarX;
    SeekBar    m_ActiveMinutesDayPercentage_SeekBarY;

    CheckBox   m_ActiveMinutesWeek_chk;
    SeekBar    m_ActiveMinutesWeek_SeekBarS;
    Spinner    m_ActiveMinutesWeek_SpinnerC;
    SeekBar    m_ActiveMinutesWeek_SeekBarX;
    SeekBar    m_ActiveMinutesWeek_SeekBarY;

    CheckBox   m_ActiveMinutesWeekPercentage_chk;
    SeekBar    m_ActiveMinutesWeekPercentage_SeekBarS;
    Spinner    m_ActiveMinutesWeekPercentage_SpinnerC;
    SeekBar    m_ActiveMinutesWeekPercentage_SeekBarX;
    SeekBar    m_ActiveMinutesWeekPercentage_SeekBarY;

    CheckBox   m_Distance_chk;
    SeekBar    m_Distance_SeekBarS;
    Spinner    m_Distance_SpinnerC;
    SeekBar    m_Distance_SeekBarX;
    SeekBar    m_Distance_SeekBarY;

    CheckBox   m_HeartRate_chk;
    SeekBar    m_HeartRate_SeekBarS;
    Spinner    m_HeartRate_SpinnerC;
    SeekBar    m_HeartRate_SeekBarX;
    SeekBar    m_HeartRate_SeekBarY;

    CheckBox   m_FloorsClimbed_chk;
    SeekBar    m_FloorsClimbed_SeekBarS;
    Spinner    m_FloorsClimbed_SpinnerC;
    SeekBar    m_FloorsClimbed_SeekBarX;
    SeekBar    m_FloorsClimbed_SeekBarY;

    CheckBox   m_FloorsClimbedPercentage_chk;
    SeekBar    m_FloorsClimbedPercentage_SeekBarS;
    Spinner    m_FloorsClimbedPercentage_SpinnerC;
    SeekBar    m_FloorsClimbedPercentage_SeekBarX;
    SeekBar    m_FloorsClimbedPercentage_SeekBarY;

    CheckBox   m_MoonPhase_chk;
    SeekBar    m_MoonPhase_SeekBarS;
    Spinner    m_MoonPhase_SpinnerC;
    SeekBar    m_MoonPhase_SeekBarX;
    SeekBar    m_MoonPhase_SeekBarY;

    CheckBox   m_Sunrise_chk;
    SeekBar    m_Sunrise_SeekBarS;
    Spinner    m_Sunrise_SpinnerC;
    SeekBar    m_Sunrise_SeekBarX;
    SeekBar    m_Sunrise_SeekBarY;

    CheckBox   m_Sunset_chk;
    SeekBar    m_Sunset_SeekBarS;
    Spinner    m_Sunset_SpinnerC;
    SeekBar    m_Sunset_SeekBarX;
    SeekBar    m_Sunset_SeekBarY;

    CheckBox   m_Temperature_chk;
    SeekBar    m_Temperature_SeekBarS;
    Spinner    m_Temperature_SpinnerC;
    SeekBar    m_Temperature_SeekBarX;
    SeekBar    m_Temperature_SeekBarY;

    CheckBox   m_Pressure_chk;
    SeekBar    m_Pressure_SeekBarS;
    Spinner    m_Pressure_SpinnerC;
    SeekBar    m_Pressure_SeekBarX;
    SeekBar    m_Pressure_SeekBarY;

    CheckBox   m_Altitude_chk;
    SeekBar    m_Altitude_SeekBarS;
    Spinner    m_Altitude_SpinnerC;
    SeekBar    m_Altitude_SeekBarX;
    SeekBar    m_Altitude_SeekBarY;

    CheckBox   m_DayOfWeek_chk;
    SeekBar    m_DayOfWeek_SeekBarS;
    Spinner    m_DayOfWeek_SpinnerC;
    SeekBar    m_DayOfWeek_SeekBarX;
    SeekBar    m_DayOfWeek_SeekBarY;

    CheckBox   m_DayOfMonth_chk;
    SeekBar    m_DayOfMonth_SeekBarS;
    Spinner    m_DayOfMonth_SpinnerC;
    SeekBar    m_DayOfMonth_SeekBarX;
    SeekBar    m_DayOfMonth_SeekBarY;

    CheckBox   m_MonthName_chk;
    SeekBar    m_MonthName_SeekBarS;
    Spinner    m_MonthName_SpinnerC;
    SeekBar    m_MonthName_SeekBarX;
    SeekBar    m_MonthName_SeekBarY;

    CheckBox   m_WeekNumber_chk;
    SeekBar    m_WeekNumber_SeekBarS;
    Spinner    m_WeekNumber_SpinnerC;
    SeekBar    m_WeekNumber_SeekBarX;
    SeekBar    m_WeekNumber_SeekBarY;

    CheckBox   m_DayOfYear_chk;
    SeekBar    m_DayOfYear_SeekBarS;
    Spinner    m_DayOfYear_SpinnerC;
    SeekBar    m_DayOfYear_SeekBarX;
    SeekBar    m_DayOfYear_SeekBarY;

    CheckBox   m_DayOfMonthInFrame_chk;
    /**
     * Declared in a different order from the other groups: colour, X, Y, then S.
     */
    Spinner    m_DayOfMonthInFrame_SpinnerC;
    SeekBar    m_DayOfMonthInFrame_SeekBarX;
    SeekBar    m_DayOfMonthInFrame_SeekBarY;
    SeekBar    m_DayOfMonthInFrame_SeekBarS;

    CheckBox   m_DayOfWeekAndMonthInFrame_chk;
    Spinner    m_DayOfWeekAndMonthInFrame_SpinnerC;
    SeekBar    m_DayOfWeekAndMonthInFrame_SeekBarX;
    SeekBar    m_DayOfWeekAndMonthInFrame_SeekBarY;
    SeekBar    m_DayOfWeekAndMonthInFrame_SeekBarS;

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

    CheckBox   m_HorizontalBar1_chk;
    Spinner    m_HorizontalBar1_SpinnerC;
    /**
     * A spinner, not a seek bar, despite the X suffix. The same holds for the other bars'
     * Data_SpinnerX fields.
     */
    Spinner    m_HorizontalBar1_Data_SpinnerX;
    CheckBox   m_HorizontalBar1_FromRightToLeft_chk;
    SeekBar    m_HorizontalBar1_SeekBarY;
    SeekBar    m_HorizontalBar1_SeekBarS;

    CheckBox   m_HorizontalBar2_chk;
    Spinner    m_HorizontalBar2_SpinnerC;
    Spinner    m_HorizontalBar2_Data_SpinnerX;
    CheckBox   m_HorizontalBar2_FromRightToLeft_chk;
    SeekBar    m_HorizontalBar2_SeekBarY;
    SeekBar    m_HorizontalBar2_SeekBarS;

    CheckBox   m_HorizontalBar3_chk;
    Spinner    m_HorizontalBar3_SpinnerC;
    Spinner    m_HorizontalBar3_Data_SpinnerX;
    CheckBox   m_HorizontalBar3_FromRightToLeft_chk;
    SeekBar    m_HorizontalBar3_SeekBarY;
    SeekBar    m_HorizontalBar3_SeekBarS;

    CheckBox   m_VerticalBar1_chk;
    Spinner    m_VerticalBar1_SpinnerC;
    Spinner    m_VerticalBar1_Data_SpinnerX;
    CheckBox   m_VerticalBar1_FromTopToBottom_chk;
    SeekBar    m_VerticalBar1_SeekBarY;
    SeekBar    m_VerticalBar1_SeekBarS;

    CheckBox   m_VerticalBar2_chk;
    Spinner    m_VerticalBar2_SpinnerC;
    Spinner    m_VerticalBar2_Data_SpinnerX;
    CheckBox   m_VerticalBar2_FromTopToBottom_chk;
    SeekBar    m_VerticalBar2_SeekBarY;
    SeekBar    m_VerticalBar2_SeekBarS;

    CheckBox   m_VerticalBar3_chk;
    Spinner    m_VerticalBar3_SpinnerC;
    Spinner    m_VerticalBar3_Data_SpinnerX;
    CheckBox   m_VerticalBar3_FromTopToBottom_chk;
    SeekBar    m_VerticalBar3_SeekBarY;
    SeekBar    m_VerticalBar3_SeekBarS;

    CheckBox   m_AnalogMarkers_chk;
    Spinner    m_AnalogMarkersStyle_SpinnerX;
    Spinner    m_AnalogMarkersColor_SpinnerC;

    CheckBox   m_AnalogPointer_chk;
    Spinner    m_AnalogPointerStyle_SpinnerX;

    CheckBox   m_BackgroundBar_chk;
    Spinner    m_BackgroundBarData_SpinnerX;
    Spinner    m_BackgroundBarColor_SpinnerC;


    CheckBox   m_DualClock_chk;
    Spinner    m_DualClock_SpinnerC;
    Spinner    m_DualClock_SpinnerE;
    SeekBar    m_DualClock_SeekBarX;
    SeekBar    m_DualClock_SeekBarY;
    SeekBar    m_DualClock_SeekBarS;


    CheckBox   m_Gauge_Steps_chk;
    Spinner    m_Gauge_Steps_SpinnerC;
    SeekBar    m_Gauge_Steps_SeekBarX;
    SeekBar    m_Gauge_Steps_SeekBarY;
    SeekBar    m_Gauge_Steps_SeekBarS;


    CheckBox   m_Gauge_Calories_chk;
    Spinner    m_Gauge_Calories_SpinnerC;
    SeekBar    m_Gauge_Calories_SeekBarX;
    SeekBar    m_Gauge_Calories_SeekBarY;
    SeekBar    m_Gauge_Calories_SeekBarS;

    CheckBox   m_Gauge_Distance_chk;
    Spinner    m_Gauge_Distance_SpinnerC;
    SeekBar    m_Gauge_Distance_SeekBarX;
    SeekBar    m_Gauge_Distance_SeekBarY;
    SeekBar    m_Gauge_Distance_SeekBarS;

    CheckBox   m_Gauge_ActiveMinutesDay_chk;
    Spinner    m_Gauge_ActiveMinutesDay_SpinnerC;
    SeekBar    m_Gauge_ActiveMinutesDay_SeekBarX;
    SeekBar    m_Gauge_ActiveMinutesDay_SeekBarY;
    SeekBar    m_Gauge_ActiveMinutesDay_SeekBarS;

    CheckBox   m_Gauge_ActiveMinutesWeek_chk;
    Spinner    m_Gauge_ActiveMinutesWeek_SpinnerC;
    SeekBar    m_Gauge_ActiveMinutesWeek_SeekBarX;
    SeekBar    m_Gauge_ActiveMinutesWeek_SeekBarY;
    SeekBar    m_Gauge_ActiveMinutesWeek_SeekBarS;

    CheckBox   m_Gauge_FloorsClimbed_chk;
    Spinner    m_Gauge_FloorsClimbed_SpinnerC;
    SeekBar    m_Gauge_FloorsClimbed_SeekBarX;
    SeekBar    m_Gauge_FloorsClimbed_SeekBarY;
    SeekBar    m_Gauge_FloorsClimbed_SeekBarS;

    CheckBox   m_BackgroundColor_chk;
    Spinner    m_BackgroundColor_SpinnerC;

    Button m_btnOK;

    private String m_Configuration_str    = "";
    private String m_DeviceName_str       = "";
    /**
     * Stays false unless the device name matches one of the names checked in onCreate.
     */
    private boolean m_IsCIQ1              = false;
    private String m_Configuration_str_OLD= "";
    private String m_Configuration_str_OLD_WITHOUT_DATE= "";
    private int m_SettingsOpened = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Must run first. Android throws if an activity's onCreate does not reach super.onCreate,
        // and AppCompat sets itself up here.
        super.onCreate(savedInstanceState);

        // get configuration string and device name from the calling activity
        Intent intent = getIntent();
        // Overwrites the empty default, and may be null when the extra is absent.
        m_Configuration_str  = intent.getStringExtra("WFB_EDITOR_CONFIGURATION_STRING_IN");
        // The caller must supply both extras. getStringExtra returns null for a missing key, and
        // the device name is dereferenced by the equals chain right below. Matching is exact and
        // case-sensitive, so any other spelling is treated as not Connect IQ 1.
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

        // The controls are built before anything writes configuration values into them. Keep this
        // call ahead of loading.
        m_CreateLayout();

        m_LoadConfigurationToControls();

        // Taken after the controls are loaded, so it holds the state the user starts from. Taken
        // before loading, it would reflect controls that do not yet hold the configuration.
        m_Configuration_str_OLD_WITHOUT_DATE = m_CodeToString(false);
        // Kept exactly as received, and null if the caller sent no configuration extra.
        m_Configuration_str_OLD = m_Configuration_str;

        // Runs last, after the layout exists and the configuration is loaded.
        m_ConfigureLocationRequest();
    } //onCreate



} //end of class MainActivityWFB_editor
