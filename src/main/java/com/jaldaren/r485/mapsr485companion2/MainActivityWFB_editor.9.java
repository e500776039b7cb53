package com.jaldaren.r485.mapsr485companion2;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;

import java.util.ArrayList;

/**
 * Editor screen for the item layout. Besides the activity role, it registers as the Google API
 * client connection and failure callback and as a location listener.
 */
public class MainActivityWFB_editor extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Each item has a group of controls. The suffix shows which parsed list fills it: SeekBarX
     * from the Type list, SeekBarY from Y, SeekBarS from Size, SpinnerC from Color, and SeekBarE
     * or SpinnerE from Extra. The chk box is set when the item's color entry is non-transparent.
     */
    SeekBar m_ActiveMinutesDayPercentage_SeekBarS;
    SeekBar m_ActiveMinutesDayPercentage_SeekBarX;
    SeekBar m_ActiveMinutesDayPercentage_SeekBarY;
    Spinner m_ActiveMinutesDayPercentage_SpinnerC;
    CheckBox m_ActiveMinutesDayPercentage_chk;
    SeekBar m_ActiveMinutesDay_SeekBarS;
    SeekBar m_ActiveMinutesDay_SeekBarX;
    SeekBar m_ActiveMinutesDay_SeekBarY;
    Spinner m_ActiveMinutesDay_SpinnerC;
    CheckBox m_ActiveMinutesDay_chk;
    SeekBar m_ActiveMinutesIcon_SeekBarS;
    SeekBar m_ActiveMinutesIcon_SeekBarX;
    SeekBar m_ActiveMinutesIcon_SeekBarY;
    Spinner m_ActiveMinutesIcon_SpinnerC;
    CheckBox m_ActiveMinutesIcon_chk;
    SeekBar m_ActiveMinutesWeekPercentage_SeekBarS;
    SeekBar m_ActiveMinutesWeekPercentage_SeekBarX;
    SeekBar m_ActiveMinutesWeekPercentage_SeekBarY;
    Spinner m_ActiveMinutesWeekPercentage_SpinnerC;
    CheckBox m_ActiveMinutesWeekPercentage_chk;
    SeekBar m_ActiveMinutesWeek_SeekBarS;
    SeekBar m_ActiveMinutesWeek_SeekBarX;
    SeekBar m_ActiveMinutesWeek_SeekBarY;
    Spinner m_ActiveMinutesWeek_SpinnerC;
    CheckBox m_ActiveMinutesWeek_chk;
    SeekBar m_AlarmIcon_SeekBarS;
    SeekBar m_AlarmIcon_SeekBarX;
    SeekBar m_AlarmIcon_SeekBarY;
    Spinner m_AlarmIcon_SpinnerC;
    CheckBox m_AlarmIcon_chk;
    SeekBar m_Altitude_SeekBarS;
    SeekBar m_Altitude_SeekBarX;
    SeekBar m_Altitude_SeekBarY;
    Spinner m_Altitude_SpinnerC;
    CheckBox m_Altitude_chk;
    Spinner m_AnalogMarkersColor_SpinnerC;
    Spinner m_AnalogMarkersStyle_SpinnerX;
    CheckBox m_AnalogMarkers_chk;
    Spinner m_AnalogPointerStyle_SpinnerX;
    CheckBox m_AnalogPointer_chk;
    Spinner m_BackgroundBarColor_SpinnerC;
    Spinner m_BackgroundBarData_SpinnerX;
    CheckBox m_BackgroundBar_chk;
    Spinner m_BackgroundColor_SpinnerC;
    SeekBar m_BatteryIcon_SeekBarE;
    SeekBar m_BatteryIcon_SeekBarS;
    SeekBar m_BatteryIcon_SeekBarX;
    SeekBar m_BatteryIcon_SeekBarY;
    CheckBox m_BatteryIcon_chk;
    SeekBar m_BatteryPercentage_SeekBarS;
    SeekBar m_BatteryPercentage_SeekBarX;
    SeekBar m_BatteryPercentage_SeekBarY;
    Spinner m_BatteryPercentage_SpinnerC;
    CheckBox m_BatteryPercentage_chk;
    SeekBar m_BluetoothIcon_SeekBarS;
    SeekBar m_BluetoothIcon_SeekBarX;
    SeekBar m_BluetoothIcon_SeekBarY;
    Spinner m_BluetoothIcon_SpinnerC;
    CheckBox m_BluetoothIcon_chk;
    Spinner m_Calendar_ColorRectangleOnCurrentDay_SpinnerC;
    Spinner m_Calendar_ColorWeekDaysNames_SpinnerC;
    Spinner m_Calendar_ColorWeekend1_SpinnerC;
    Spinner m_Calendar_ColorWeekend2_SpinnerC;
    Spinner m_Calendar_NormalDaysColor1_SpinnerC;
    Spinner m_Calendar_NormalDaysColor2_SpinnerC;
    SeekBar m_Calendar_SeekBarS;
    SeekBar m_Calendar_SeekBarX;
    SeekBar m_Calendar_SeekBarY;
    Spinner m_Calendar_SpinnerE;
    CheckBox m_Calendar_chk;
    SeekBar m_CaloriesIcon_SeekBarS;
    SeekBar m_CaloriesIcon_SeekBarX;
    SeekBar m_CaloriesIcon_SeekBarY;
    Spinner m_CaloriesIcon_SpinnerC;
    CheckBox m_CaloriesIcon_chk;
    SeekBar m_Calories_SeekBarS;
    SeekBar m_Calories_SeekBarX;
    SeekBar m_Calories_SeekBarY;
    Spinner m_Calories_SpinnerC;
    CheckBox m_Calories_chk;

    // Fills the editor's controls (checkboxes, seek bars and spinners) from the stored configuration.
    // The numbers passed along are the layer indices within each parameter list.
    private void m_LoadConfigurationToControls(){

        // iLayer is post-incremented on each read, so the five lists are taken in a fixed order:
        // Type, Y, Size, Color, Extra. Reordering these reads would load every control from the
        // wrong list.
        int iLayer = 0;
        // The parsed configuration must hold at least five lists, or the get calls below throw.
        // Entries are addressed by layer index up to 64 within each list.
        ArrayList<ArrayList<String>>array_of_layers = MainActivityWFB.m_StringToVectors(m_Configuration_str);

        ArrayList<String> Layer_Type = array_of_layers.get(iLayer++);
        ArrayList<String> Layer_Y = array_of_layers.get(iLayer++);
        ArrayList<String> Layer_Size = array_of_layers.get(iLayer++);
        ArrayList<String> Layer_Color = array_of_layers.get(iLayer++);
        ArrayList<String> Layer_Extra = array_of_layers.get(iLayer++);



        {
            // Only a color index above 0 is applied. A stored 0 leaves the background spinner
            // where it already is.
            if (m_ToIntColor(Layer_Color,0) > 0)
            m_BackgroundColor_SpinnerC.setSelection(m_ToIntColor(Layer_Color,0));

            // Every item follows the same rule: its color entry decides whether it is shown. A
            // transparent item's controls are left untouched, not cleared, so loading over filled
            // controls keeps their old values. Inside the block the setChecked argument is always
            // true.
            if (m_IsNonTransparent(Layer_Color,1)) {
                m_BackgroundBar_chk.setChecked(m_IsNonTransparent(Layer_Color,1));
                m_BackgroundBarColor_SpinnerC.setSelection(m_ToIntColor(Layer_Color,1));
                // The bar's data source is taken from the Type entry as a spinner position with no
                // offset.
                m_BackgroundBarData_SpinnerX.setSelection(m_ToInt(Layer_Type,1));
            }

            if (m_IsNonTransparent(Layer_Color,2)) {
                m_AnalogMarkers_chk.setChecked(m_IsNonTransparent(Layer_Color,2));
                m_AnalogMarkersColor_SpinnerC.setSelection(m_ToIntColor(Layer_Color,2));
                // Marker styles are stored from 1 while spinner positions start at 0, so a stored
                // style of 1 selects position 0.
                m_AnalogMarkersStyle_SpinnerX.setSelection(m_ToInt(Layer_Type,2)-1);
            }

            if (m_IsNonTransparent(Layer_Color,4)) {
                m_AnalogPointer_chk.setChecked(m_IsNonTransparent(Layer_Color,4));
                // The pointer style is read from Type entry 64, not entry 4. Entry 4 only gates
                // this block, so renumbering layers must move both together.
                m_AnalogPointerStyle_SpinnerX.setSelection(m_ToInt(Layer_Type,64)-1);
                // The hour, minute and second hand colors occupy color entries 4, 5 and 6. All
                // three are loaded only when entry 4 is non-transparent.
                m_HoursAnalog_SpinnerC.setSelection(m_ToIntColor(Layer_Color,4));
                m_MinutesAnalog_SpinnerC.setSelection(m_ToIntColor(Layer_Color,5));
                m_SecondsAnalog_SpinnerC.setSelection(m_ToIntColor(Layer_Color,6));
            }

            // Each horizontal bar uses the Type entry as its data source rather than an X
            // position. Its Extra entry is 1 for right-to-left, and any other value clears the
            // flag.
            if (m_IsNonTransparent(Layer_Color,7)) {
                m_HorizontalBar1_chk.setChecked(m_IsNonTransparent(Layer_Color, 7));
                m_HorizontalBar1_Data_SpinnerX.setSelection(m_ToInt(Layer_Type, 7));
                m_HorizontalBar1_SeekBarY.setProgress(m_ToInt(Layer_Y, 7));
                m_HorizontalBar1_SeekBarS.setProgress(m_ToInt(Layer_Size, 7));
                m_HorizontalBar1_SpinnerC.setSelection(m_ToIntColor(Layer_Color, 7));
                m_HorizontalBar1_FromRightToLeft_chk.setSelected(m_ToInt(Layer_Extra, 7) == 1);
            }

            if (m_IsNonTransparent(Layer_Color,8)){
                m_HorizontalBar2_chk.setChecked(m_IsNonTransparent(Layer_Color,8));
                m_HorizontalBar2_Data_SpinnerX.setSelection(m_ToInt(Layer_Type,8));
                m_HorizontalBar2_SeekBarY.setProgress(m_ToInt(Layer_Y,8));
                m_HorizontalBar2_SeekBarS.setProgress(m_ToInt(Layer_Size,8));
                m_HorizontalBar2_SpinnerC.setSelection(m_ToIntColor(Layer_Color,8));
                m_HorizontalBar2_FromRightToLeft_chk.setSelected(m_ToInt(Layer_Extra,8)==1);
            }

            if (m_IsNonTransparent(Layer_Color,9)) {
                m_HorizontalBar3_chk.setChecked(m_IsNonTransparent(Layer_Color, 9));
                m_HorizontalBar3_Data_SpinnerX.setSelection(m_ToInt(Layer_Type, 9));
                m_HorizontalBar3_SeekBarY.setProgress(m_ToInt(Layer_Y, 9));
                m_HorizontalBar3_SeekBarS.setProgress(m_ToInt(Layer_Size, 9));
                m_HorizontalBar3_SpinnerC.setSelection(m_ToIntColor(Layer_Color, 9));
                m_HorizontalBar3_FromRightToLeft_chk.setSelected(m_ToInt(Layer_Extra, 9) == 1);
            }

            // Vertical bars mirror the horizontal ones. An Extra value of 1 means top-to-bottom.
            if (m_IsNonTransparent(Layer_Color,10)) {
                m_VerticalBar1_chk.setChecked(m_IsNonTransparent(Layer_Color, 10));
                m_VerticalBar1_Data_SpinnerX.setSelection(m_ToInt(Layer_Type, 10));
                m_VerticalBar1_SeekBarY.setProgress(m_ToInt(Layer_Y, 10));
                m_VerticalBar1_SeekBarS.setProgress(m_ToInt(Layer_Size, 10));
                m_VerticalBar1_SpinnerC.setSelection(m_ToIntColor(Layer_Color, 10));
                m_VerticalBar1_FromTopToBottom_chk.setSelected(m_ToInt(Layer_Extra, 10) == 1);
            }

            if (m_IsNonTransparent(Layer_Color,11)) {
                m_VerticalBar2_chk.setChecked(m_IsNonTransparent(Layer_Color, 11));
                m_VerticalBar2_Data_SpinnerX.setSelection(m_ToInt(Layer_Type, 11));
                m_VerticalBar2_SeekBarY.setProgress(m_ToInt(Layer_Y, 11));
                m_VerticalBar2_SeekBarS.setProgress(m_ToInt(Layer_Size, 11));
                m_VerticalBar2_SpinnerC.setSelection(m_ToIntColor(Layer_Color, 11));
                m_VerticalBar2_FromTopToBottom_chk.setSelected(m_ToInt(Layer_Extra, 11) == 1);
            }

            if (m_IsNonTransparent(Layer_Color,12)) {
                m_VerticalBar3_chk.setChecked(m_IsNonTransparent(Layer_Color, 12));
                m_VerticalBar3_Data_SpinnerX.setSelection(m_ToInt(Layer_Type, 12));
                m_VerticalBar3_SeekBarY.setProgress(m_ToInt(Layer_Y, 12));
                m_VerticalBar3_SeekBarS.setProgress(m_ToInt(Layer_Size, 12));
                m_VerticalBar3_SpinnerC.setSelection(m_ToIntColor(Layer_Color, 12));
                m_VerticalBar3_FromTopToBottom_chk.setSelected(m_ToInt(Layer_Extra, 12) == 1);
            }

            // The calendar spans color entries 13 to 18, so the next item starts at index 19.
            // Entry 13 alone decides whether the other five colors are loaded.
            if (m_IsNonTransparent(Layer_Color,13)) {
                m_Calendar_chk.setChecked(m_IsNonTransparent(Layer_Color, 13));
                // As with the basic items, the X seek bar is filled from the Type list.
                m_Calendar_SeekBarX.setProgress(m_ToInt(Layer_Type, 13));
                m_Calendar_SeekBarY.setProgress(m_ToInt(Layer_Y, 13));
                m_Calendar_SeekBarS.setProgress(m_ToInt(Layer_Size, 13));
                m_Calendar_SpinnerE.setSelection(m_ToIntColor(Layer_Extra, 13));
                m_Calendar_NormalDaysColor1_SpinnerC.setSelection(m_ToIntColor(Layer_Color, 13));
                m_Calendar_NormalDaysColor2_SpinnerC.setSelection(m_ToIntColor(Layer_Color, 14));
                m_Calendar_ColorWeekend1_SpinnerC.setSelection(m_ToIntColor(Layer_Color, 15));
                m_Calendar_ColorWeekend2_SpinnerC.setSelection(m_ToIntColor(Layer_Color, 16));
                m_Calendar_ColorWeekDaysNames_SpinnerC.setSelection(m_ToIntColor(Layer_Color, 17));
                m_Calendar_ColorRectangleOnCurrentDay_SpinnerC.setSelection(m_ToIntColor(Layer_Color, 18));
            }

            // m_LoadBasicItem receives the Type list in the X slot, so it fills the check box, X,
            // Y, size and color for the given index. The dual clock's extra setting is loaded
            // separately under the same transparency test.
            m_LoadBasicItem(m_DualClock_chk,m_DualClock_SeekBarX,m_DualClock_SeekBarY,m_DualClock_SeekBarS,m_DualClock_SpinnerC,Layer_Type,Layer_Y,Layer_Size,Layer_Color,3);
            if (m_IsNonTransparent(Layer_Color,3))
            {
                // The stored value is shifted by 12 to get a spinner position, so stored -12
                // selects position 0 and stored -3 selects position 9. Values below -12 give a
                // negative position.
                m_DualClock_SpinnerE.setSelection(m_ToInt(Layer_Extra,3)+12);
            }

            // The battery icon has no color spinner. Its Extra entry drives a seek bar instead.
            if (m_IsNonTransparent(Layer_Color,27)) {
                m_BatteryIcon_chk.setChecked(m_IsNonTransparent(Layer_Color, 27));
                m_BatteryIcon_SeekBarX.setProgress(m_ToInt(Layer_Type, 27));
                m_BatteryIcon_SeekBarY.setProgress(m_ToInt(Layer_Y, 27));
                m_BatteryIcon_SeekBarS.setProgress(m_ToInt(Layer_Size, 27));
                m_BatteryIcon_SeekBarE.setProgress(Integer.valueOf(m_ToInt(Layer_Extra, 27)));
            }

            if (m_IsNonTransparent(Layer_Color,34)) {
                m_BluetoothIcon_chk.setChecked(m_IsNonTransparent(Layer_Color, 34));
                m_BluetoothIcon_SeekBarX.setProgress(m_ToInt(Layer_Type, 34));
                m_BluetoothIcon_SeekBarY.setProgress(m_ToInt(Layer_Y, 34));
                m_BluetoothIcon_SeekBarS.setProgress(m_ToInt(Layer_Size, 34));
                m_BluetoothIcon_SpinnerC.setSelection(m_ToIntColor(Layer_Color, 34));
            }

            // Items are matched to settings only by the index argument, not by call order. Sunset
            // (37) is loaded after Sunrise (38), and DayOfMonthInFrame uses 63, away from its
            // neighbours. Keep these indices in step with whatever writes the configuration.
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

}
