package com.jaldaren.r485.mapsr485companion2;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;

/**
 * Settings editor whose whole view tree is built in code by m_CreateLayout. Each item added
 * through MyBasicTextItem yields one check box, horizontal, vertical and size seek bars, and a
 * color spinner.
 */
public class MainActivityWFB_editor extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
                                                                         GoogleApiClient.OnConnectionFailedListener,
                                                                         LocationListener {
  /**
   * Spinners on this array report positions into it, so this order is the order of color indices.
   * colors_rgb, read in the color adapter, must follow the same order.
   */
  public static final String[] colors_str = {
    "White", "Black", "Light gray", "Dark gray", "Yellow", "Orange", "Pink", "Purple", "Blue", "Green",
    "Red", "Dark red", "Dark green", "Dark blue"
  };
  /**
   * Position 0 is the "None" choice; the real level sources sit at positions 1 (battery) to 8, so
   * inserting an entry shifts every later index.
   */
  private static final String[] levels_str = {
    "None (always full length)",
    "Battery level", "Move bar", "Step vs goal", "Calories today vs last days average", "Distance today vs last days average",
    "Floors climbed vs goal", "Active minutes today vs goal", "Active minutes week vs goal"
  };
  /**
   * Spinner position p is style p + 1, for example position 0 is style 1 and position 5 is style
   * 6.
   */
  private static final String[] analogMarkersStlyes_str = {
    "Analog markers: style 1", "Analog markers: style 2", "Analog markers: style 3", "Analog markers: style 4", "Analog markers: style 5",
    "Analog markers: style 6"
  };
  /**
   * Position p is style p + 1; positions run 0 to 2.
   */
  private static final String[] analogPointersStlyes_str = {
    "Analog pointers: style 1", "Analog pointers: style 2", "Analog pointers: style 3"
  };
  /**
   * Position p shows p + 1 weeks: position 0 is "1", position 7 is "8".
   */
  private static final String[] calendarNumberOfWeeks_str = { "1", "2", "3", "4", "5", "6", "7", "8" };
  private boolean m_IsCIQ1 = false;
  LinearLayout linearLayout;
  private ScrollView scrollView;

  /**
   * These controls are null until m_CreateLayout has run the matching _add method.
   */
  Button m_btnOK;
  SeekBar m_Calories_SeekBarS;
  SeekBar m_Calories_SeekBarX;
  SeekBar m_Calories_SeekBarY;
  CheckBox m_Calories_chk;

  Spinner m_Calories_SpinnerC;
  SeekBar m_ActiveMinutesDay_SeekBarS;
  SeekBar m_ActiveMinutesDay_SeekBarX;
  SeekBar m_ActiveMinutesDay_SeekBarY;
  CheckBox m_ActiveMinutesDay_chk;

  Spinner m_ActiveMinutesDay_SpinnerC;
  SeekBar m_ActiveMinutesDayPercentage_SeekBarS;
  SeekBar m_ActiveMinutesDayPercentage_SeekBarX;
  SeekBar m_ActiveMinutesDayPercentage_SeekBarY;
  CheckBox m_ActiveMinutesDayPercentage_chk;

  Spinner m_ActiveMinutesDayPercentage_SpinnerC;
  SeekBar m_ActiveMinutesWeek_SeekBarS;
  SeekBar m_ActiveMinutesWeek_SeekBarX;
  SeekBar m_ActiveMinutesWeek_SeekBarY;
  CheckBox m_ActiveMinutesWeek_chk;

  Spinner m_ActiveMinutesWeek_SpinnerC;
  SeekBar m_ActiveMinutesWeekPercentage_SeekBarS;
  SeekBar m_ActiveMinutesWeekPercentage_SeekBarX;
  SeekBar m_ActiveMinutesWeekPercentage_SeekBarY;
  CheckBox m_ActiveMinutesWeekPercentage_chk;

  Spinner m_ActiveMinutesWeekPercentage_SpinnerC;
  SeekBar m_FloorsClimbed_SeekBarS;
  SeekBar m_FloorsClimbed_SeekBarX;
  SeekBar m_FloorsClimbed_SeekBarY;
  CheckBox m_FloorsClimbed_chk;

  Spinner m_FloorsClimbed_SpinnerC;
  SeekBar m_FloorsClimbedPercentage_SeekBarS;
  SeekBar m_FloorsClimbedPercentage_SeekBarX;
  SeekBar m_FloorsClimbedPercentage_SeekBarY;
  CheckBox m_FloorsClimbedPercentage_chk;

  Spinner m_FloorsClimbedPercentage_SpinnerC;
  SeekBar m_BatteryPercentage_SeekBarS;
  SeekBar m_BatteryPercentage_SeekBarX;
  SeekBar m_BatteryPercentage_SeekBarY;
  CheckBox m_BatteryPercentage_chk;

  Spinner m_BatteryPercentage_SpinnerC;
  SeekBar m_Temperature_SeekBarS;
  SeekBar m_Temperature_SeekBarX;
  SeekBar m_Temperature_SeekBarY;
  CheckBox m_Temperature_chk;

  Spinner m_Temperature_SpinnerC;
  SeekBar m_Pressure_SeekBarS;
  SeekBar m_Pressure_SeekBarX;
  SeekBar m_Pressure_SeekBarY;
  CheckBox m_Pressure_chk;

  Spinner m_Pressure_SpinnerC;
  SeekBar m_Altitude_SeekBarS;
  SeekBar m_Altitude_SeekBarX;
  SeekBar m_Altitude_SeekBarY;
  CheckBox m_Altitude_chk;

  Spinner m_Altitude_SpinnerC;
  SeekBar m_NotificationCount_SeekBarS;
  SeekBar m_NotificationCount_SeekBarX;
  SeekBar m_NotificationCount_SeekBarY;
  CheckBox m_NotificationCount_chk;
  Spinner m_NotificationCount_SpinnerC;


  /**
   * Builds main layout, then scroll view, then a vertical column holding the OK button and all
   * setting rows, and ends with setContentView. The fields below stay null until this has run.
   */
  private void m_CreateLayout() {
    LinearLayout mainlinearlayout = new LinearLayout(this);
    mainlinearlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    scrollView = new ScrollView(this);
    scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    m_btnOK = new Button(this);
    m_btnOK.setText("OK");
    // Opaque green: the alpha byte is FF.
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
    // Children narrower than the column line up on its right edge.
    linearLayout.setGravity(Gravity.RIGHT);
    linearLayout.setBackground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.gradient, null));
    // The OK button is added first, so it heads the column and scrolls away with the rows rather
    // than staying pinned.
    linearLayout.addView(m_btnOK, buttonLayoutParams);

    /* combo boxes */
    ArrayAdapter<String> adapter_c = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, colors_str) {
      public View getView(int position, View convertView, ViewGroup parent) {
        TextView v = (TextView)super.getView(position, convertView, parent);
        // colors_rgb is indexed by the same position as colors_str. Both arrays must keep the same
        // order, and colors_rgb needs at least as many entries, or drawing that row throws
        // ArrayIndexOutOfBoundsException.
        v.setBackgroundColor(colors_rgb[position]);
        // Alpha 0 makes the label fully transparent, so the closed spinner shows only the color
        // swatch painted as its background.
        v.setTextColor(0x00000000);
        return v;
      }
    };
    // Only getView is overridden, so just the closed spinner is restyled. The open dropdown list
    // uses the platform dropdown layout with default text color and no swatch.
    adapter_c.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    ArrayAdapter<String> adapter_bar = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, levels_str) {
      public View getView(int position, View convertView, ViewGroup parent) {
        TextView v = (TextView)super.getView(position, convertView, parent);
        // Opaque white label on the closed spinner only; dropdown rows keep the default style.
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
    // Margins are raw pixels, not dp: 180 px left and 80 px right, which look narrower on denser
    // screens.
    layoutParams.leftMargin = 180;
    layoutParams.rightMargin = 80;
    // Likewise shared by every seek bar built below; the 70 px top margin applies to each of them.
    LinearLayout.LayoutParams layoutParams_seekbar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    layoutParams_seekbar.topMargin = 70;




    // The call order sets the on-screen order of the rows, top to bottom below the OK button.
    m_BackgroundColor_add(linearLayout, adapter_c, layoutParams, layoutParams_seekbar);
    m_HoursDigital_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_MinutesDigital_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_SecondsDigital_add(linearLayout, layoutParams, layoutParams_seekbar);
    m_AnalogPointer_add(linearLayout, adapter_c, adapter_pointerstyles, layoutParams, layoutParams_seekbar);
    m_AnalogMarkers_add(linearLayout, adapter_c, adapter_markerstyles, layoutParams, layoutParams_seekbar);
    m_DualClock_add(linearLayout, adapter_c, adapter_offset_GMT, layoutParams, layoutParams_seekbar);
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
    m_HorizontalAndVerticalBars_add(linearLayout, adapter_c, adapter_bar, layoutParams, layoutParams_seekbar);

    // Runs after every row has been added and before the column is attached, so all rows are
    // already in linearLayout when it runs.
    if (m_IsCIQ1 == true) {
      m_RemoveCIQ1Fields();
    }
    // ScrollView takes a single direct child, so every row goes into linearLayout and only that
    // column is added here.
    scrollView.addView(linearLayout);
    mainlinearlayout.addView(scrollView);
    setContentView(mainlinearlayout);
  }


  /**
   * Builds the row through MyBasicTextItem and keeps its check box, X, Y and size seek bars and
   * color spinner in fields, so they stay reachable after this method returns.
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
   * Same pattern as m_NotificationCount_add, but passes 4 where most rows pass 7.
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
   * Same pattern as m_Altitude_add, also passing 4.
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
   * Same pattern as m_NotificationCount_add with its own label and fields.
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
   * Same pattern as m_NotificationCount_add; fills the FloorsClimbedPercentage fields.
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
   * Same pattern as m_NotificationCount_add; fills the FloorsClimbed fields.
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
   * Same pattern as m_NotificationCount_add; fills the ActiveMinutesWeekPercentage fields.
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
   * Same pattern as m_NotificationCount_add; fills the ActiveMinutesWeek fields.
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
   * Same pattern as m_NotificationCount_add; fills the ActiveMinutesDayPercentage fields.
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
   * Same pattern as m_NotificationCount_add; fills the ActiveMinutesDay fields.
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
   * Same pattern as m_NotificationCount_add; fills the Calories fields.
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
}
