package com.jaldaren.r485.mapsr485companion2;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;

/**
 * Editor screen where each displayable item gets one row of controls: a checkbox, three seek bars
 * and a color spinner. Each item's fields stay null until its matching add method has run, so read
 * them only after the rows are built.
 */
public class MainActivityWFB_editor extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * The three bars for each item come from getaSeekBarX, getaSeekBarY and getaSeekBarS of the
     * same MyBasicTextItem. These are the rows labelled "Horizontal position", "Vertical position"
     * and "Size", in that order, so keep each triple aligned with those labels.
     */
    SeekBar m_DayOfYear_SeekBarX, m_DayOfYear_SeekBarY, m_DayOfYear_SeekBarS;
    SeekBar m_WeekNumber_SeekBarX, m_WeekNumber_SeekBarY, m_WeekNumber_SeekBarS;
    SeekBar m_MonthName_SeekBarX, m_MonthName_SeekBarY, m_MonthName_SeekBarS;
    SeekBar m_DayOfMonth_SeekBarX, m_DayOfMonth_SeekBarY, m_DayOfMonth_SeekBarS;
    SeekBar m_DayOfWeek_SeekBarX, m_DayOfWeek_SeekBarY, m_DayOfWeek_SeekBarS;
    SeekBar m_Distance_SeekBarX, m_Distance_SeekBarY, m_Distance_SeekBarS;
    SeekBar m_Steps_SeekBarX, m_Steps_SeekBarY, m_Steps_SeekBarS;
    SeekBar m_StepsPercentage_SeekBarX, m_StepsPercentage_SeekBarY, m_StepsPercentage_SeekBarS;
    SeekBar m_HeartRate_SeekBarX, m_HeartRate_SeekBarY, m_HeartRate_SeekBarS;
    SeekBar m_Sunset_SeekBarX, m_Sunset_SeekBarY, m_Sunset_SeekBarS;
    SeekBar m_Sunrise_SeekBarX, m_Sunrise_SeekBarY, m_Sunrise_SeekBarS;
    SeekBar m_ActiveMinutesIcon_SeekBarX, m_ActiveMinutesIcon_SeekBarY, m_ActiveMinutesIcon_SeekBarS;
    SeekBar m_FloorsIcon_SeekBarX, m_FloorsIcon_SeekBarY, m_FloorsIcon_SeekBarS;
    SeekBar m_AlarmIcon_SeekBarX, m_AlarmIcon_SeekBarY, m_AlarmIcon_SeekBarS;
    SeekBar m_NotificationIcon_SeekBarX, m_NotificationIcon_SeekBarY, m_NotificationIcon_SeekBarS;
    SeekBar m_DistanceIcon_SeekBarX, m_DistanceIcon_SeekBarY, m_DistanceIcon_SeekBarS;
    SeekBar m_CaloriesIcon_SeekBarX, m_CaloriesIcon_SeekBarY, m_CaloriesIcon_SeekBarS;
    SeekBar m_HeartRateIcon_SeekBarX, m_HeartRateIcon_SeekBarY, m_HeartRateIcon_SeekBarS;

    /**
     * One color spinner per item, always taken from getaColorSpinner of the item's row.
     */
    Spinner m_DayOfYear_SpinnerC;
    Spinner m_WeekNumber_SpinnerC;
    Spinner m_MonthName_SpinnerC;
    Spinner m_DayOfMonth_SpinnerC;
    Spinner m_DayOfWeek_SpinnerC;
    Spinner m_Distance_SpinnerC;
    Spinner m_Steps_SpinnerC;
    Spinner m_StepsPercentage_SpinnerC;
    Spinner m_HeartRate_SpinnerC;
    Spinner m_Sunset_SpinnerC;
    Spinner m_Sunrise_SpinnerC;
    Spinner m_ActiveMinutesIcon_SpinnerC;
    Spinner m_FloorsIcon_SpinnerC;
    Spinner m_AlarmIcon_SpinnerC;
    Spinner m_NotificationIcon_SpinnerC;
    Spinner m_DistanceIcon_SpinnerC;
    Spinner m_CaloriesIcon_SpinnerC;
    Spinner m_HeartRateIcon_SpinnerC;

    /**
     * One checkbox per item, always taken from getaCheckBox of the item's row.
     */
    CheckBox m_DayOfYear_chk;
    CheckBox m_WeekNumber_chk;
    CheckBox m_MonthName_chk;
    CheckBox m_DayOfMonth_chk;
    CheckBox m_DayOfWeek_chk;
    CheckBox m_Distance_chk;
    CheckBox m_Steps_chk;
    CheckBox m_StepsPercentage_chk;
    CheckBox m_HeartRate_chk;
    CheckBox m_Sunset_chk;
    CheckBox m_Sunrise_chk;
    CheckBox m_ActiveMinutesIcon_chk;
    CheckBox m_FloorsIcon_chk;
    CheckBox m_AlarmIcon_chk;
    CheckBox m_NotificationIcon_chk;
    CheckBox m_DistanceIcon_chk;
    CheckBox m_CaloriesIcon_chk;

    /**
     * Every add method follows one pattern. It builds a row with MyBasicTextItem(...).invoke() and
     * copies that row's five controls into this item's fields. Calling it a second time points the
     * fields at the newer row's controls.
     */
    private void m_Distance_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        // The two numbers depend on the kind of row. Distance, heart rate, step count, steps vs
        // goal and day of month pass 7, 1. The other date and sun rows pass 4, 1, and icon and
        // gauge rows pass 100, 50. Copy the pair from a row of the same kind when adding a new
        // item.
        MyBasicTextItem thisItem = new MyBasicTextItem("Distance (miles or km)", 7, 1, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_Distance_chk = thisItem.getaCheckBox();
        m_Distance_SeekBarX = thisItem.getaSeekBarX();
        m_Distance_SeekBarY = thisItem.getaSeekBarY();
        m_Distance_SeekBarS = thisItem.getaSeekBarS();
        m_Distance_SpinnerC = thisItem.getaColorSpinner();
    }

    private void m_HeartRate_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Heart rate (bpm)", 7, 1, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_HeartRate_chk = thisItem.getaCheckBox();
        m_HeartRate_SeekBarX = thisItem.getaSeekBarX();
        m_HeartRate_SeekBarY = thisItem.getaSeekBarY();
        m_HeartRate_SeekBarS = thisItem.getaSeekBarS();
        m_HeartRate_SpinnerC = thisItem.getaColorSpinner();
    }

    private void m_StepsPercentage_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Steps vs goal (%)", 7, 1, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_StepsPercentage_chk = thisItem.getaCheckBox();
        m_StepsPercentage_SeekBarX = thisItem.getaSeekBarX();
        m_StepsPercentage_SeekBarY = thisItem.getaSeekBarY();
        m_StepsPercentage_SeekBarS = thisItem.getaSeekBarS();
        m_StepsPercentage_SpinnerC = thisItem.getaColorSpinner();
    }

    private void m_Steps_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Number of steps", 7,1 , mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_Steps_chk = thisItem.getaCheckBox();
        m_Steps_SeekBarX = thisItem.getaSeekBarX();
        m_Steps_SeekBarY = thisItem.getaSeekBarY();
        m_Steps_SeekBarS = thisItem.getaSeekBarS();
        m_Steps_SpinnerC = thisItem.getaColorSpinner();
    }


    private void m_DayOfYear_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Day of year", 4, 1, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_DayOfYear_chk = thisItem.getaCheckBox();
        m_DayOfYear_SeekBarX = thisItem.getaSeekBarX();
        m_DayOfYear_SeekBarY = thisItem.getaSeekBarY();
        m_DayOfYear_SeekBarS = thisItem.getaSeekBarS();
        m_DayOfYear_SpinnerC = thisItem.getaColorSpinner();
    }

    private void m_WeekNumber_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Week number", 4, 1, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_WeekNumber_chk = thisItem.getaCheckBox();
        m_WeekNumber_SeekBarX = thisItem.getaSeekBarX();
        m_WeekNumber_SeekBarY = thisItem.getaSeekBarY();
        m_WeekNumber_SeekBarS = thisItem.getaSeekBarS();
        m_WeekNumber_SpinnerC = thisItem.getaColorSpinner();
    }

    private void m_MonthName_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Month name", 4, 1, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_MonthName_chk = thisItem.getaCheckBox();
        m_MonthName_SeekBarX = thisItem.getaSeekBarX();
        m_MonthName_SeekBarY = thisItem.getaSeekBarY();
        m_MonthName_SeekBarS = thisItem.getaSeekBarS();
        m_MonthName_SpinnerC = thisItem.getaColorSpinner();
    }

    private void m_DayOfWeek_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Day of week", 4, 1, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_DayOfWeek_chk = thisItem.getaCheckBox();
        m_DayOfWeek_SeekBarX = thisItem.getaSeekBarX();
        m_DayOfWeek_SeekBarY = thisItem.getaSeekBarY();
        m_DayOfWeek_SeekBarS = thisItem.getaSeekBarS();
        m_DayOfWeek_SpinnerC = thisItem.getaColorSpinner();
    }

    private void m_DayOfMonth_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        // Day of month passes 7, 1 like the activity rows, not the 4, 1 used by the other date
        // rows.
        MyBasicTextItem thisItem = new MyBasicTextItem("Day of month", 7, 1, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_DayOfMonth_chk = thisItem.getaCheckBox();
        m_DayOfMonth_SeekBarX = thisItem.getaSeekBarX();
        m_DayOfMonth_SeekBarY = thisItem.getaSeekBarY();
        m_DayOfMonth_SeekBarS = thisItem.getaSeekBarS();
        m_DayOfMonth_SpinnerC = thisItem.getaColorSpinner();
    }

    private void m_Sunset_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Sunset", 4, 1, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_Sunset_chk = thisItem.getaCheckBox();
        m_Sunset_SeekBarX = thisItem.getaSeekBarX();
        m_Sunset_SeekBarY = thisItem.getaSeekBarY();
        m_Sunset_SeekBarS = thisItem.getaSeekBarS();
        m_Sunset_SpinnerC = thisItem.getaColorSpinner();
    }

    private void m_Sunrise_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Sunrise", 4, 1, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_Sunrise_chk = thisItem.getaCheckBox();
        m_Sunrise_SeekBarX = thisItem.getaSeekBarX();
        m_Sunrise_SeekBarY = thisItem.getaSeekBarY();
        m_Sunrise_SeekBarS = thisItem.getaSeekBarS();
        m_Sunrise_SpinnerC = thisItem.getaColorSpinner();
    }

    private void m_ActiveMinutesIcon_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        // Icon rows pass 100, 50 instead of the small pairs used by text rows. They still reuse
        // the same four labels, including "Color".
        MyBasicTextItem thisItem = new MyBasicTextItem("Active minutes icon", 100, 50, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_ActiveMinutesIcon_chk = thisItem.getaCheckBox();
        m_ActiveMinutesIcon_SeekBarX = thisItem.getaSeekBarX();
        m_ActiveMinutesIcon_SeekBarY = thisItem.getaSeekBarY();
        m_ActiveMinutesIcon_SeekBarS = thisItem.getaSeekBarS();
        m_ActiveMinutesIcon_SpinnerC = thisItem.getaColorSpinner();
    }

    private void m_FloorsIcon_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Floors climbed icon", 100, 50, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_FloorsIcon_chk = thisItem.getaCheckBox();
        m_FloorsIcon_SeekBarX = thisItem.getaSeekBarX();
        m_FloorsIcon_SeekBarY = thisItem.getaSeekBarY();
        m_FloorsIcon_SeekBarS = thisItem.getaSeekBarS();
        m_FloorsIcon_SpinnerC = thisItem.getaColorSpinner();
    }

    private void m_AlarmIcon_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Alarm icon", 100, 50, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_AlarmIcon_chk = thisItem.getaCheckBox();
        m_AlarmIcon_SeekBarX = thisItem.getaSeekBarX();
        m_AlarmIcon_SeekBarY = thisItem.getaSeekBarY();
        m_AlarmIcon_SeekBarS = thisItem.getaSeekBarS();
        m_AlarmIcon_SpinnerC = thisItem.getaColorSpinner();
    }

    private void m_NotificationIcon_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Notification icon", 100, 50, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_NotificationIcon_chk = thisItem.getaCheckBox();
        m_NotificationIcon_SeekBarX = thisItem.getaSeekBarX();
        m_NotificationIcon_SeekBarY = thisItem.getaSeekBarY();
        m_NotificationIcon_SeekBarS = thisItem.getaSeekBarS();
        m_NotificationIcon_SpinnerC = thisItem.getaColorSpinner();
    }

    private void m_DistanceIcon_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Distance icon", 100, 50, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_DistanceIcon_chk = thisItem.getaCheckBox();
        m_DistanceIcon_SeekBarX = thisItem.getaSeekBarX();
        m_DistanceIcon_SeekBarY = thisItem.getaSeekBarY();
        m_DistanceIcon_SeekBarS = thisItem.getaSeekBarS();
        m_DistanceIcon_SpinnerC = thisItem.getaColorSpinner();
    }

    private void m_CaloriesIcon_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Calories icon", 100, 50, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_CaloriesIcon_chk = thisItem.getaCheckBox();
        m_CaloriesIcon_SeekBarX = thisItem.getaSeekBarX();
        m_CaloriesIcon_SeekBarY = thisItem.getaSeekBarY();
        m_CaloriesIcon_SeekBarS = thisItem.getaSeekBarS();
        m_CaloriesIcon_SpinnerC = thisItem.getaColorSpinner();
    }

    private void m_HeartRateIcon_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Heart rate icon", 100, 50, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_HeartRateIcon_chk = thisItem.getaCheckBox();
        m_HeartRateIcon_SeekBarX = thisItem.getaSeekBarX();
        m_HeartRateIcon_SeekBarY = thisItem.getaSeekBarY();
        m_HeartRateIcon_SeekBarS = thisItem.getaSeekBarS();
        m_HeartRateIcon_SpinnerC = thisItem.getaColorSpinner();
    }

    private void m_StepsIcon_add(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Steps icon", 100, 50, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_StepsIcon_chk = thisItem.getaCheckBox();
        m_StepsIcon_SeekBarX = thisItem.getaSeekBarX();
        m_StepsIcon_SeekBarY = thisItem.getaSeekBarY();
        m_StepsIcon_SeekBarS = thisItem.getaSeekBarS();
        m_StepsIcon_SpinnerC = thisItem.getaColorSpinner();
    }

    /**
     * The "in frame" day of month row has its own set of fields, apart from the plain day of month
     * row, so the two are set independently.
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
     * Week day and month in frame is one row with one set of controls, not two.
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
     * Gauge rows pass "Color icon" as the fourth label instead of "Color". The spinner still comes
     * from getaColorSpinner.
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
     * Builds the today gauge row the same way as the add methods, with the same 100, 50 pair as
     * the week gauge.
     */
    private void m_Gauge_ActiveMinutesDay(LinearLayout mLayout, LinearLayout.LayoutParams mLayoutParamsTitle, LinearLayout.LayoutParams mLayoutParamsText) {
        MyBasicTextItem thisItem = new MyBasicTextItem("Active minutes gauge - today", 100, 50, mLayoutParamsTitle, mLayoutParamsText, mLayout, "Horizontal position", "Vertical position", "Size", "Color icon").invoke();
        m_Gauge_ActiveMinutesDay_chk = thisItem.getaCheckBox();
        m_Gauge_ActiveMinutesDay_SeekBarX = thisItem.getaSeekBarX();
        m_Gauge_ActiveMinutesDay_SeekBarY = thisItem.getaSeekBarY();
        m_Gauge_ActiveMinutesDay_SeekBarS = thisItem.getaSeekBarS();
        m_Gauge_ActiveMinutesDay_SpinnerC = thisItem.getaColorSpinner();
    }

}
