package com.jaldaren.r485.mapsr485companion2;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Editor screen for the watch-face elements. It implements the Play services connection and
 * location callbacks; the currentLatitude and currentLongitude values it holds are read when
 * metadata is added.
 */
public class MainActivityWFB_editor extends AppCompatActivity implements      GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener  {

    /**
     * Each element has X, Y and S seek bars whose progress is written as text into the x, y and s
     * lists. It also has a color spinner, and a checkbox that decides whether the element is
     * written at all.
     */
    SeekBar m_ActiveMinutesDayPercentage_SeekBarX;
    SeekBar m_ActiveMinutesDayPercentage_SeekBarY;
    SeekBar m_ActiveMinutesDayPercentage_SeekBarS;
    Spinner m_ActiveMinutesDayPercentage_SpinnerC;
    CheckBox m_ActiveMinutesDayPercentage_chk;

    SeekBar m_ActiveMinutesDay_SeekBarX;
    SeekBar m_ActiveMinutesDay_SeekBarY;
    SeekBar m_ActiveMinutesDay_SeekBarS;
    Spinner m_ActiveMinutesDay_SpinnerC;
    CheckBox m_ActiveMinutesDay_chk;

    SeekBar m_ActiveMinutesIcon_SeekBarX;
    SeekBar m_ActiveMinutesIcon_SeekBarY;
    SeekBar m_ActiveMinutesIcon_SeekBarS;
    Spinner m_ActiveMinutesIcon_SpinnerC;
    CheckBox m_ActiveMinutesIcon_chk;

    SeekBar m_ActiveMinutesWeekPercentage_SeekBarX;
    SeekBar m_ActiveMinutesWeekPercentage_SeekBarY;
    SeekBar m_ActiveMinutesWeekPercentage_SeekBarS;
    Spinner m_ActiveMinutesWeekPercentage_SpinnerC;
    CheckBox m_ActiveMinutesWeekPercentage_chk;

    SeekBar m_ActiveMinutesWeek_SeekBarX;
    SeekBar m_ActiveMinutesWeek_SeekBarY;
    SeekBar m_ActiveMinutesWeek_SeekBarS;
    Spinner m_ActiveMinutesWeek_SpinnerC;
    CheckBox m_ActiveMinutesWeek_chk;

    SeekBar m_AlarmIcon_SeekBarX;
    SeekBar m_AlarmIcon_SeekBarY;
    SeekBar m_AlarmIcon_SeekBarS;
    Spinner m_AlarmIcon_SpinnerC;
    CheckBox m_AlarmIcon_chk;

    SeekBar m_Altitude_SeekBarX;
    SeekBar m_Altitude_SeekBarY;
    SeekBar m_Altitude_SeekBarS;
    Spinner m_Altitude_SpinnerC;
    CheckBox m_Altitude_chk;

    /**
     * The background bar takes its data source from a spinner, not a seek bar, and has no position
     * or size.
     */
    Spinner m_BackgroundBarColor_SpinnerC;
    Spinner m_BackgroundBarData_SpinnerX;
    CheckBox m_BackgroundBar_chk;

    Spinner m_BackgroundColor_SpinnerC;
    CheckBox m_BackgroundColor_chk;

    Spinner m_AnalogMarkersStyle_SpinnerX;
    Spinner m_AnalogMarkersColor_SpinnerC;
    CheckBox m_AnalogMarkers_chk;

    Spinner m_AnalogPointerStyle_SpinnerX;
    CheckBox m_AnalogPointer_chk;

    SeekBar m_Calendar_SeekBarX;
    SeekBar m_Calendar_SeekBarY;
    SeekBar m_Calendar_SeekBarS;
    Spinner m_Calendar_SpinnerE;
    Spinner m_Calendar_NormalDaysColor1_SpinnerC;
    Spinner m_Calendar_NormalDaysColor2_SpinnerC;
    Spinner m_Calendar_ColorWeekend1_SpinnerC;
    Spinner m_Calendar_ColorWeekend2_SpinnerC;
    Spinner m_Calendar_ColorWeekDaysNames_SpinnerC;
    Spinner m_Calendar_ColorRectangleOnCurrentDay_SpinnerC;
    CheckBox m_Calendar_chk;

    /**
     * The battery icon has an extra E seek bar and no color spinner.
     */
    SeekBar m_BatteryIcon_SeekBarX;
    SeekBar m_BatteryIcon_SeekBarY;
    SeekBar m_BatteryIcon_SeekBarS;
    SeekBar m_BatteryIcon_SeekBarE;
    CheckBox m_BatteryIcon_chk;

    SeekBar m_BatteryPercentage_SeekBarX;
    SeekBar m_BatteryPercentage_SeekBarY;
    SeekBar m_BatteryPercentage_SeekBarS;
    Spinner m_BatteryPercentage_SpinnerC;
    CheckBox m_BatteryPercentage_chk;

    SeekBar m_BluetoothIcon_SeekBarX;
    SeekBar m_BluetoothIcon_SeekBarY;
    SeekBar m_BluetoothIcon_SeekBarS;
    Spinner m_BluetoothIcon_SpinnerC;
    CheckBox m_BluetoothIcon_chk;

    SeekBar m_CaloriesIcon_SeekBarX;
    SeekBar m_CaloriesIcon_SeekBarY;
    SeekBar m_CaloriesIcon_SeekBarS;
    Spinner m_CaloriesIcon_SpinnerC;
    CheckBox m_CaloriesIcon_chk;

    SeekBar m_Calories_SeekBarX;
    SeekBar m_Calories_SeekBarY;
    SeekBar m_Calories_SeekBarS;
    CheckBox m_Calories_chk;

    /**
     * Builds the configuration string from the editor's widgets. Every watch-face element owns one
     * slot index, and that index is shared by the trigger, x, y, s and color lists. Only elements
     * whose checkbox is ticked write their slots. When addExtraMetaInfo is true, the phone's
     * current date and, if known, its location are written as well.
     */
    private String m_CodeToString(boolean addExtraMetaInfo)
    {

        // ArrayList.set never grows a list and throws IndexOutOfBoundsException for an index at or
        // past its size. So every list here must already hold at least 65 entries, because slot 64
        // is written below. colorValues is created with a different argument from the other four
        // lists.
        ArrayList<String> triggerValues=MainActivityWFB.m_InitializeArrayListString(0);
        ArrayList<String> xValues=MainActivityWFB.m_InitializeArrayListString(0);
        ArrayList<String> yValues=MainActivityWFB.m_InitializeArrayListString(0);
        ArrayList<String> sValues=MainActivityWFB.m_InitializeArrayListString(0);
        ArrayList<String> colorValues=MainActivityWFB.m_InitializeArrayListString(15);


        //background color
        if (this.m_BackgroundColor_chk.isChecked())
        {
            colorValues.set( 0, m_GetColorValueOfColorSpinner(this.m_BackgroundColor_SpinnerC));
        }

//background bar
        if (this.m_BackgroundBar_chk.isChecked())
        {
            colorValues.set(1, m_GetColorValueOfColorSpinner(this.m_BackgroundBarColor_SpinnerC));
            // The background bar writes only its color and data source; its y and s slots are left
            // as initialized.
            xValues.set(1, m_GetStringValueOfSelectedIdx(this.m_BackgroundBarData_SpinnerX));
        }

//analog markers
        if (this.m_AnalogMarkers_chk.isChecked())
        {
            colorValues.set( 2, m_GetColorValueOfColorSpinner(this.m_AnalogMarkersColor_SpinnerC));
            xValues.set( 2, m_GetStringValueOfSelectedIdx(this.m_AnalogMarkersStyle_SpinnerX,1));
        }

//analog pointer
        if (this.m_AnalogPointer_chk.isChecked())
        {
            // The pointer style goes into x slot 64, not into a low slot like the other analog
            // settings. The hour, minute and second hand colors take color slots 4, 5 and 6, which
            // carry no other values.
            xValues.set(64, this.m_GetStringValueOfSelectedIdx(m_AnalogPointerStyle_SpinnerX,1));
            colorValues.set(4, this.m_GetColorValueOfColorSpinner(this.m_HoursAnalog_SpinnerC));
            colorValues.set(5, this.m_GetColorValueOfColorSpinner(this.m_MinutesAnalog_SpinnerC));
            colorValues.set( 6, m_GetColorValueOfColorSpinner(this.m_SecondsAnalog_SpinnerC));
        }

        // For horizontal and vertical bars, the x slot holds the chosen data source from a spinner
        // rather than a position. y and s come from seek bars.
        if (this.m_HorizontalBar1_chk.isChecked())
        {
            xValues.set( 7, m_GetStringValueOfSelectedIdx(this.m_HorizontalBar1_Data_SpinnerX));
            yValues.set(7, String.valueOf(this.m_HorizontalBar1_SeekBarY.getProgress()));
            sValues.set(7, String.valueOf(this.m_HorizontalBar1_SeekBarS.getProgress()));
            colorValues.set(7,  m_GetColorValueOfColorSpinner(this.m_HorizontalBar1_SpinnerC));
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
            // Vertical bars store the trigger the opposite way from horizontal bars. Here "1" is
            // written when FromTopToBottom is not ticked, while horizontal bars write "1" when
            // FromRightToLeft is ticked.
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
            xValues.set(13, String.valueOf(this.m_Calendar_SeekBarX.getProgress()));
            yValues.set(13, String.valueOf(this.m_Calendar_SeekBarY.getProgress()));
            sValues.set(13, String.valueOf(this.m_Calendar_SeekBarS.getProgress()));
            triggerValues.set(13, this.m_GetColorValueOfColorSpinner(this.m_Calendar_SpinnerE));


            // The calendar uses six color slots, 13 to 18. Color slots 14 to 17 therefore belong
            // to the calendar, and no element with those numbers may write colors there.
            colorValues.set(13, m_GetColorValueOfColorSpinner(this.m_Calendar_NormalDaysColor1_SpinnerC));
            colorValues.set(14, m_GetColorValueOfColorSpinner(this.m_Calendar_NormalDaysColor2_SpinnerC));
            colorValues.set(15, m_GetColorValueOfColorSpinner(this.m_Calendar_ColorWeekend1_SpinnerC));
            colorValues.set(16, m_GetColorValueOfColorSpinner(this.m_Calendar_ColorWeekend2_SpinnerC));
            colorValues.set(17, m_GetColorValueOfColorSpinner(this.m_Calendar_ColorWeekDaysNames_SpinnerC));
            colorValues.set(18, m_GetColorValueOfColorSpinner(this.m_Calendar_ColorRectangleOnCurrentDay_SpinnerC));
        }

        if (this.m_DualClock_chk.isChecked())
        {
            // The dual clock uses slot 3, between the analog settings, although it is written
            // after the calendar.
            xValues.set(3, String.valueOf(this.m_DualClock_SeekBarX.getProgress()));
            yValues.set(3, String.valueOf(this.m_DualClock_SeekBarY.getProgress()));
            sValues.set(3, String.valueOf(this.m_DualClock_SeekBarS.getProgress()));
            colorValues.set(3, this.m_GetColorValueOfColorSpinner(this.m_DualClock_SpinnerC));
            triggerValues.set(3, this.m_GetStringValueOfSelectedIdx(this.m_DualClock_SpinnerE,-12));
        }



        if (this.m_BatteryIcon_chk.isChecked())
        {
            xValues.set(27, String.valueOf(this.m_BatteryIcon_SeekBarX.getProgress()));
            yValues.set(27, String.valueOf(this.m_BatteryIcon_SeekBarY.getProgress()));
            sValues.set(27, String.valueOf(this.m_BatteryIcon_SeekBarS.getProgress()));
            triggerValues.set(27, String.valueOf(this.m_BatteryIcon_SeekBarE.getProgress()));
            // The battery icon has no color spinner, so its color slot gets a fixed "1". Its
            // trigger slot carries the progress of the extra E seek bar.
            colorValues.set(27, "1");
        }

        if (this.m_BluetoothIcon_chk.isChecked())
        {
            xValues.set(34, String.valueOf(this.m_BluetoothIcon_SeekBarX.getProgress()));
            yValues.set(34, String.valueOf(this.m_BluetoothIcon_SeekBarY.getProgress()));
            sValues.set(34, String.valueOf(this.m_BluetoothIcon_SeekBarS.getProgress()));
            colorValues.set(34, this.m_GetColorValueOfColorSpinner(this.m_BluetoothIcon_SpinnerC));
        }


        // No trigger list is passed to m_AddBasicItemToVectors, so the elements handled through it
        // never write a trigger value.
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,19,m_MoonPhase_chk,m_MoonPhase_SeekBarX,m_MoonPhase_SeekBarY,m_MoonPhase_SeekBarS,m_MoonPhase_SpinnerC);



        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,20,m_Gauge_Steps_chk,m_Gauge_Steps_SeekBarX,m_Gauge_Steps_SeekBarY,m_Gauge_Steps_SeekBarS,m_Gauge_Steps_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,21,m_Gauge_Calories_chk,m_Gauge_Calories_SeekBarX,m_Gauge_Calories_SeekBarY,m_Gauge_Calories_SeekBarS,m_Gauge_Calories_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,22,m_Gauge_Distance_chk,m_Gauge_Distance_SeekBarX,m_Gauge_Distance_SeekBarY,m_Gauge_Distance_SeekBarS,m_Gauge_Distance_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,23,m_Gauge_FloorsClimbed_chk,m_Gauge_FloorsClimbed_SeekBarX,m_Gauge_FloorsClimbed_SeekBarY,m_Gauge_FloorsClimbed_SeekBarS,m_Gauge_FloorsClimbed_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,24,m_Gauge_ActiveMinutesDay_chk,m_Gauge_ActiveMinutesDay_SeekBarX,m_Gauge_ActiveMinutesDay_SeekBarY,m_Gauge_ActiveMinutesDay_SeekBarS,m_Gauge_ActiveMinutesDay_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,25,m_Gauge_ActiveMinutesWeek_chk,m_Gauge_ActiveMinutesWeek_SeekBarX,m_Gauge_ActiveMinutesWeek_SeekBarY,m_Gauge_ActiveMinutesWeek_SeekBarS,m_Gauge_ActiveMinutesWeek_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,26,m_DayOfWeekAndMonthInFrame_chk,m_DayOfWeekAndMonthInFrame_SeekBarX,m_DayOfWeekAndMonthInFrame_SeekBarY,m_DayOfWeekAndMonthInFrame_SeekBarS,m_DayOfWeekAndMonthInFrame_SpinnerC);
        // Slot numbers do not follow call order: 63 sits among the 20s, and Sunset (37) is written
        // after Sunrise (38). Order does not matter, because no two elements share a slot in the
        // same list. Reusing a slot would let the later call silently overwrite the earlier one.
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,63,m_DayOfMonthInFrame_chk,m_DayOfMonthInFrame_SeekBarX,m_DayOfMonthInFrame_SeekBarY,m_DayOfMonthInFrame_SeekBarS,m_DayOfMonthInFrame_SpinnerC);

        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,28,m_StepsIcon_chk,m_StepsIcon_SeekBarX,m_StepsIcon_SeekBarY,m_StepsIcon_SeekBarS,m_StepsIcon_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,29,m_HeartRateIcon_chk,m_HeartRateIcon_SeekBarX,m_HeartRateIcon_SeekBarY,m_HeartRateIcon_SeekBarS,m_HeartRateIcon_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,30,m_CaloriesIcon_chk,m_CaloriesIcon_SeekBarX,m_CaloriesIcon_SeekBarY,m_CaloriesIcon_SeekBarS,m_CaloriesIcon_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,31,m_DistanceIcon_chk,m_DistanceIcon_SeekBarX,m_DistanceIcon_SeekBarY,m_DistanceIcon_SeekBarS,m_DistanceIcon_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,32,m_NotificationIcon_chk,m_NotificationIcon_SeekBarX,m_NotificationIcon_SeekBarY,m_NotificationIcon_SeekBarS,m_NotificationIcon_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,33,m_AlarmIcon_chk,m_AlarmIcon_SeekBarX,m_AlarmIcon_SeekBarY,m_AlarmIcon_SeekBarS,m_AlarmIcon_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,35,m_FloorsIcon_chk,m_FloorsIcon_SeekBarX,m_FloorsIcon_SeekBarY,m_FloorsIcon_SeekBarS,m_FloorsIcon_SpinnerC);
        m_AddBasicItemToVectors(xValues,yValues,sValues,colorValues,36,m_ActiveMinutesIcon_chk,m_ActiveMinutesIcon_SeekBarX,m_ActiveMinutesIcon_SeekBarY,m_ActiveMinutesIcon_SeekBarS,m_ActiveMinutesIcon_SpinnerC);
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
            Calendar therightnow = Calendar.getInstance() ;
            int currentDay=therightnow.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH counts from 0, so 1 is added; March gives 2, and 3 is stored. The
            // day, month and year come from the device's default time zone.
            int currentMonth=therightnow.get(Calendar.MONTH)+1;
            int currentYear=therightnow.get(Calendar.YEAR);

            // The date goes into slot 18 of the x, y and s lists. The calendar writes only the
            // color list at slot 18, so the two do not collide.
            xValues.set(18, String.valueOf(currentDay));
            yValues.set(18, String.valueOf(currentMonth));
            sValues.set(18, String.valueOf(currentYear));

            // only send a location that is not (close to) 0,0
            if  (   (Math.abs(currentLatitude)>0.01) || (Math.abs(currentLongitude)>0.01)    )
            {
                // Coordinates are rounded to four decimals; 52.520008 becomes "52.5200". Trigger
                // slots 0 and 1 are written only here.
                triggerValues.set( 0, String.format("%.4f",this.currentLatitude));
                triggerValues.set( 1, String.format("%.4f",this.currentLongitude));

            }
        }


        // Arguments go in the order trigger, x, y, s, color. Every list keeps the shared slot
        // numbering, so an index means the same element in each.
        return MainActivityWFB.m_VectorToConfigString_allVectors(triggerValues,xValues,yValues,sValues, colorValues);
    }





}
