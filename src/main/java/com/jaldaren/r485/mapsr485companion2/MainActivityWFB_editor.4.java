package com.jaldaren.r485.mapsr485companion2;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;

// Declares the editor's control fields and the methods that build the gauge, bar, analog hand,
// marker and Bluetooth icon option rows.
public class MainActivityWFB_editor extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Per item: X, Y and S seek bars, an enable checkbox and a color spinner. They are all null
     * until the matching *_add method runs.
     */
    SeekBar m_Gauge_Steps_SeekBarX, m_Gauge_Steps_SeekBarY, m_Gauge_Steps_SeekBarS;
    CheckBox m_Gauge_Steps_chk;
    Spinner m_Gauge_Steps_SpinnerC;

    SeekBar m_Gauge_Calories_SeekBarX, m_Gauge_Calories_SeekBarY, m_Gauge_Calories_SeekBarS;
    CheckBox m_Gauge_Calories_chk;
    Spinner m_Gauge_Calories_SpinnerC;

    SeekBar m_Gauge_Distance_SeekBarX, m_Gauge_Distance_SeekBarY, m_Gauge_Distance_SeekBarS;
    CheckBox m_Gauge_Distance_chk;
    Spinner m_Gauge_Distance_SpinnerC;

    SeekBar m_Gauge_FloorsClimbed_SeekBarX, m_Gauge_FloorsClimbed_SeekBarY, m_Gauge_FloorsClimbed_SeekBarS;
    CheckBox m_Gauge_FloorsClimbed_chk;
    Spinner m_Gauge_FloorsClimbed_SpinnerC;

    SeekBar m_BluetoothIcon_SeekBarX, m_BluetoothIcon_SeekBarY, m_BluetoothIcon_SeekBarS;
    CheckBox m_BluetoothIcon_chk;
    Spinner m_BluetoothIcon_SpinnerC;

    SeekBar m_MoonPhase_SeekBarX, m_MoonPhase_SeekBarY, m_MoonPhase_SeekBarS;
    CheckBox m_MoonPhase_chk;
    Spinner m_MoonPhase_SpinnerC;

    /**
     * Bars keep one position seek bar, across the bar's own axis, plus thickness, data, color and
     * direction controls. They have no X seek bar.
     */
    SeekBar m_HorizontalBar1_SeekBarY, m_HorizontalBar1_SeekBarS;
    CheckBox m_HorizontalBar1_chk;
    Spinner m_HorizontalBar1_SpinnerC, m_HorizontalBar1_Data_SpinnerX;
    CheckBox m_HorizontalBar1_FromRightToLeft_chk;

    SeekBar m_HorizontalBar2_SeekBarY, m_HorizontalBar2_SeekBarS;
    CheckBox m_HorizontalBar2_chk;
    Spinner m_HorizontalBar2_SpinnerC, m_HorizontalBar2_Data_SpinnerX;
    CheckBox m_HorizontalBar2_FromRightToLeft_chk;

    SeekBar m_HorizontalBar3_SeekBarY, m_HorizontalBar3_SeekBarS;
    CheckBox m_HorizontalBar3_chk;
    Spinner m_HorizontalBar3_SpinnerC, m_HorizontalBar3_Data_SpinnerX;
    CheckBox m_HorizontalBar3_FromRightToLeft_chk;

    /**
     * Vertical bars reuse the horizontal bar field layout; see the note where they are filled in.
     */
    SeekBar m_VerticalBar1_SeekBarY, m_VerticalBar1_SeekBarS;
    CheckBox m_VerticalBar1_chk;
    Spinner m_VerticalBar1_SpinnerC, m_VerticalBar1_Data_SpinnerX;
    CheckBox m_VerticalBar1_FromTopToBottom_chk;

    SeekBar m_VerticalBar2_SeekBarY, m_VerticalBar2_SeekBarS;
    CheckBox m_VerticalBar2_chk;
    Spinner m_VerticalBar2_SpinnerC, m_VerticalBar2_Data_SpinnerX;
    CheckBox m_VerticalBar2_FromTopToBottom_chk;

    SeekBar m_VerticalBar3_SeekBarY, m_VerticalBar3_SeekBarS;
    CheckBox m_VerticalBar3_chk;
    Spinner m_VerticalBar3_SpinnerC, m_VerticalBar3_Data_SpinnerX;
    CheckBox m_VerticalBar3_FromTopToBottom_chk;

    CheckBox m_AnalogPointer_chk;
    Spinner m_AnalogPointerStyle_SpinnerX;
    Spinner m_HoursAnalog_SpinnerC, m_MinutesAnalog_SpinnerC, m_SecondsAnalog_SpinnerC;

    CheckBox m_AnalogMarkers_chk;
    Spinner m_AnalogMarkersStyle_SpinnerX;
    Spinner m_AnalogMarkersColor_SpinnerC;

/**
 * Builds the steps gauge row and keeps its widgets. Anything reading these fields must run after
 * this method.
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
 * Same row shape as the steps gauge, for calories.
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
 * Same row shape as the steps gauge, for distance.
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
 * Same row shape as the steps gauge, for floors climbed.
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
 * Same row shape as the gauges, with its own color label and starting color.
 */
private void m_MoonPhase_add(LinearLayout linLayout, LinearLayout.LayoutParams lp_lbl, LinearLayout.LayoutParams lp_seek) {
    MyBasicTextItem abti = new MyBasicTextItem("Moon", 100, 50, lp_lbl, lp_seek, linLayout, "Horizontal position", "Vertical position", "Size", "Color moon icon").invoke();
    m_MoonPhase_chk = abti.getaCheckBox();
    m_MoonPhase_SeekBarX = abti.getaSeekBarX();
    m_MoonPhase_SeekBarY = abti.getaSeekBarY();
    m_MoonPhase_SeekBarS = abti.getaSeekBarS();
    m_MoonPhase_SpinnerC = abti.getaColorSpinner();
    // Only the moon changes its color selection here, to index 4. This runs after invoke() has
    // returned the built spinner.
    m_MoonPhase_SpinnerC.setSelection(4);
}



/**
 * Adds six bar rows in screen order, three horizontal and then three vertical. All of them share
 * the same two adapters and the 50, 100 arguments.
 */
private void m_HorizontalAndVerticalBars_add(LinearLayout linLayout, ArrayAdapter<String> adapterShortList, ArrayAdapter<String> adapterColor, LinearLayout.LayoutParams lp_lbl, LinearLayout.LayoutParams lp_seek) {

    // Horizontal bar 1 (individual Spinner: "Data")
    MyHorizontalOrVerticalBarItem ahovbi = new MyHorizontalOrVerticalBarItem(linLayout, adapterShortList, adapterColor, lp_lbl, lp_seek, "Horizontal bar 1 (background)", "Data", "Vertical position", "Thickness", "From right to left", "Color", 50, 100).invoke();
    // ahovbi is reused for every bar, so each widget must be copied into its fields before the
    // next item replaces it.
    m_HorizontalBar1_chk = ahovbi.getaCheckBox();
    m_HorizontalBar1_Data_SpinnerX = ahovbi.getaDataSpinner();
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
    // For vertical bars, the field named SeekBarY holds the seek bar labelled "Horizontal
    // position". The direction checkbox here means top to bottom rather than right to left.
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

private void m_AnalogPointer_add(LinearLayout linLayout, ArrayAdapter<String> adapterShortList, ArrayAdapter<String> adapterColor, LinearLayout.LayoutParams lp_lbl, LinearLayout.LayoutParams lp_spin) {
    // Adds the hands checkbox, then a label and spinner for the style and for each hand's color,
    // in that screen order.
    m_AnalogPointer_chk = new CheckBox(this);
    m_AnalogPointer_chk.setText("Analog hands (not shown in preview)");
    // Each channel is 255, so the color is 0xFFFFFFFF, which is opaque white. The first product,
    // 255 * 256^3 = 4278190080, is larger than Integer.MAX_VALUE and wraps in int arithmetic. The
    // constant therefore ends up as -1, and its bit pattern is still 0xFFFFFFFF.
    m_AnalogPointer_chk.setTextColor(255 * 256 * 256 * 256 + 255 * 256 * 256 + 255 * 256 + 255); //ARGB
    linLayout.addView(m_AnalogPointer_chk, lp_spin);
    // Kept final so the anonymous listener below can capture it.
    final TextView aAnalogPointerStyle_SpinnerX_lbl = m_TextView("Style");
    linLayout.addView(aAnalogPointerStyle_SpinnerX_lbl, lp_lbl);
    {
        m_AnalogPointerStyle_SpinnerX = new Spinner(this);
        m_AnalogPointerStyle_SpinnerX.setAdapter(adapterColor);
        linLayout.addView(m_AnalogPointerStyle_SpinnerX, lp_lbl);
    }
    final TextView aHoursAnalogColor_SpinnerC_lbl = m_TextView("Hour hand: color");
    linLayout.addView(aHoursAnalogColor_SpinnerC_lbl, lp_lbl);
    {
        m_HoursAnalog_SpinnerC = new Spinner(this);
        m_HoursAnalog_SpinnerC.setAdapter(adapterShortList);
        linLayout.addView(m_HoursAnalog_SpinnerC, lp_lbl);
        // Starting index into adapterShortList. The hour, minute and second hands start on 2, 8
        // and 13, so the list needs at least 14 entries for all three to point at an entry.
        // Reordering the list changes which colors are preselected.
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
    // The sub-options are hidden before the listener is attached. The listener only runs when the
    // checked state changes, so without this step they would show while the box starts unchecked.
    m_AnalogPointerStyle_SpinnerX.setVisibility(View.GONE);
    aAnalogPointerStyle_SpinnerX_lbl.setVisibility(View.GONE);
    m_HoursAnalog_SpinnerC.setVisibility(View.GONE);
    aHoursAnalogColor_SpinnerC_lbl.setVisibility(View.GONE);
    m_MinutesAnalog_SpinnerC.setVisibility(View.GONE);
    aMinutesAnalogColor_SpinnerC_lbl.setVisibility(View.GONE);
    m_SecondsAnalog_SpinnerC.setVisibility(View.GONE);
    aSecondsAnalogColor_SpinnerC_lbl.setVisibility(View.GONE);
    // Shows or hides all four label and spinner pairs together. A row added to this group must be
    // handled both here and in the initial hiding above, or it stays visible while the box is
    // unchecked.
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

private void m_AnalogMarkers_add(LinearLayout linLayout, ArrayAdapter<String> adapterShortList, ArrayAdapter<String> adapterColor, LinearLayout.LayoutParams lp_lbl, LinearLayout.LayoutParams lp_spin) {
    // Adds the markers checkbox, then a label and spinner for the style and the color, in that
    // screen order.
    m_AnalogMarkers_chk = new CheckBox(this);
    m_AnalogMarkers_chk.setText("Analog markers (not shown in preview)");
    // Same all-255 ARGB constant as the hands checkbox: it wraps to -1, which is opaque white.
    m_AnalogMarkers_chk.setTextColor(255 * 256 * 256 * 256 + 255 * 256 * 256 + 255 * 256 + 255); //ARGB
    linLayout.addView(m_AnalogMarkers_chk, lp_spin);
    final TextView aAnalogMarkersStyle_SpinnerX_lbl = m_TextView("Style");
    linLayout.addView(aAnalogMarkersStyle_SpinnerX_lbl, lp_lbl);
    {
        m_AnalogMarkersStyle_SpinnerX = new Spinner(this);
        m_AnalogMarkersStyle_SpinnerX.setAdapter(adapterColor);
        linLayout.addView(m_AnalogMarkersStyle_SpinnerX, lp_lbl);
    }
    final TextView aAnalogMarkersColor_SpinnerC_lbl = m_TextView("Color");
    linLayout.addView(aAnalogMarkersColor_SpinnerC_lbl, lp_lbl);
    {
        m_AnalogMarkersColor_SpinnerC = new Spinner(this);
        m_AnalogMarkersColor_SpinnerC.setAdapter(adapterShortList);
        linLayout.addView(m_AnalogMarkersColor_SpinnerC, lp_lbl);
        // Starting index into adapterShortList, so the list needs at least 4 entries.
        m_AnalogMarkersColor_SpinnerC.setSelection(3);
    }
    m_AnalogMarkersStyle_SpinnerX.setVisibility(View.GONE);
    aAnalogMarkersStyle_SpinnerX_lbl.setVisibility(View.GONE);
    m_AnalogMarkersColor_SpinnerC.setVisibility(View.GONE);
    aAnalogMarkersColor_SpinnerC_lbl.setVisibility(View.GONE);
    // Shows or hides both label and spinner pairs together. Any new row must also be added here
    // and to the initial hiding above.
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
     * Same row shape as the gauges, for the Bluetooth icon.
     */
    private void m_BluetoothIcon_add(LinearLayout linLayout, ArrayAdapter<String> adapterShortList, ArrayAdapter<String> adapterColor, LinearLayout.LayoutParams lp_lbl, LinearLayout.LayoutParams lp_seek) {
        MyBasicTextItem abti = new MyBasicTextItem("Bluetooth icon", 100, 50, lp_lbl, lp_seek, linLayout, "Horizontal position", "Vertical position", "Size", "Color").invoke();
        m_BluetoothIcon_chk = abti.getaCheckBox();
        m_BluetoothIcon_SeekBarX = abti.getaSeekBarX();
        m_BluetoothIcon_SeekBarY = abti.getaSeekBarY();
        m_BluetoothIcon_SeekBarS = abti.getaSeekBarS();
        m_BluetoothIcon_SpinnerC = abti.getaColorSpinner();
    }
}
