package com.jaldaren.r485.mapsr485companion2;
import android.graphics.Color;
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

/**
 * Editor screen built in code. Each overlay section is a checkbox followed by labelled controls,
 * and those controls stay hidden until the box is ticked.
 */
public class MainActivityWFB_editor extends AppCompatActivity
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    SeekBar m_BatteryIcon_SeekBarS   ;
    SeekBar m_BatteryIcon_SeekBarX   ;
    SeekBar m_BatteryIcon_SeekBarY   ;
    SeekBar m_BatteryIcon_SeekBarE   ;

    CheckBox m_BatteryIcon_chk   ;

    SeekBar m_Calendar_SeekBarS   ;
    SeekBar m_Calendar_SeekBarX   ;
    SeekBar m_Calendar_SeekBarY   ;

    CheckBox m_Calendar_chk   ;


    Spinner m_Calendar_ColorRectangleOnCurrentDay_SpinnerC    ;
    Spinner m_Calendar_ColorWeekDaysNames_SpinnerC            ;
    Spinner m_Calendar_ColorWeekend1_SpinnerC                 ;
    Spinner m_Calendar_ColorWeekend2_SpinnerC                 ;
    Spinner m_Calendar_NormalDaysColor1_SpinnerC              ;
    Spinner m_Calendar_NormalDaysColor2_SpinnerC              ;

    Spinner m_Calendar_SpinnerE   ;

    SeekBar m_DualClock_SeekBarS   ;
    SeekBar m_DualClock_SeekBarX   ;
    SeekBar m_DualClock_SeekBarY   ;

    CheckBox m_DualClock_chk     ;


    Spinner m_DualClock_SpinnerC   ;
    Spinner m_DualClock_SpinnerE   ;

    private void m_DualClock_add(LinearLayout linearLayout, ArrayAdapter<String> adapterColors, ArrayAdapter<String> adapterSpinnerE, LinearLayout.LayoutParams lp_1, LinearLayout.LayoutParams chk_lp) {
        // The checkbox is never ticked here, so the hidden form below matches its initial
        // unchecked state.
        m_DualClock_chk = new CheckBox(this);
        m_DualClock_chk.setText("Dual clock");
        m_DualClock_chk.setTextColor(Color.WHITE);
        // chk_lp and lp_1 are single LayoutParams objects passed to many views. Changing one of
        // them affects every view that received it.
        linearLayout.addView(m_DualClock_chk, chk_lp);

        // The label locals are captured by the listener below. They must stay effectively final.
        TextView aDualClock_Offset_GMT_SpinnerX_lbl = m_TextView("GMT offset");
        linearLayout.addView(aDualClock_Offset_GMT_SpinnerX_lbl, lp_1);
        m_DualClock_SpinnerE = new Spinner(this);
        m_DualClock_SpinnerE.setAdapter(adapterSpinnerE);
        linearLayout.addView(m_DualClock_SpinnerE, lp_1);
        // The adapter is set before this call, so index 12 is picked from adapterSpinnerE. That
        // adapter must hold at least 13 entries.
        m_DualClock_SpinnerE.setSelection(12);
        TextView aDualClock_SeekBarX_lbl = m_TextView("Horizontal position");
        linearLayout.addView(aDualClock_SeekBarX_lbl, lp_1);
        m_DualClock_SeekBarX = new SeekBar(this);
        // A new SeekBar defaults to a max of 100, so progress 50 is kept when setMax(100) runs
        // afterwards. Setting a smaller max after a larger progress would clamp the progress down.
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
        // Progress 4 is set while the max is still the default 100. setMax(7) then keeps it,
        // giving a size range of 0..7 that starts at 4. Lowering the max below 4 would clamp the
        // default.
        m_DualClock_SeekBarS.setProgress(4);
        m_DualClock_SeekBarS.setMax(7);
        linearLayout.addView(m_DualClock_SeekBarS, lp_1);
        TextView aDualClock_SpinnerC_lbl = m_TextView("Color");
        linearLayout.addView(aDualClock_SpinnerC_lbl, lp_1);
        m_DualClock_SpinnerC = new Spinner(this);
        // adapterColors is shared with every colour spinner in the calendar section. Changing its
        // list changes all of them.
        m_DualClock_SpinnerC.setAdapter(adapterColors);
        linearLayout.addView(m_DualClock_SpinnerC, lp_1);

        //Initially hide form
        m_DualClock_SpinnerE.setVisibility(View.GONE);
        m_DualClock_SeekBarX.setVisibility(View.GONE);
        m_DualClock_SeekBarY.setVisibility(View.GONE);
        m_DualClock_SeekBarS.setVisibility(View.GONE);
        m_DualClock_SpinnerC.setVisibility(View.GONE);

        aDualClock_Offset_GMT_SpinnerX_lbl.setVisibility(View.GONE);
        aDualClock_SeekBarX_lbl.setVisibility(View.GONE);
        aDualClock_SeekBarY_lbl.setVisibility(View.GONE);
        aDualClock_SeekBarS_lbl.setVisibility(View.GONE);
        aDualClock_SpinnerC_lbl.setVisibility(View.GONE);

        // The listener is registered after the initial hide and only fires on a change. If the box
        // were ticked before this point, the fields would stay hidden while the box shows checked.
        m_DualClock_chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every control and its label must appear both in the hide block above and here.
                // Otherwise that control is stuck hidden or stuck visible.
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
     * This section has no spinners, so it takes no adapters. Only the two layout params are
     * needed.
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
        // The S bar is the one labelled Width here, and the E bar is labelled Height.
        TextView aBatteryIcon_SeekBarS_lbl = m_TextView("Width");
        linearLayout.addView(aBatteryIcon_SeekBarS_lbl, lp_1);
        m_BatteryIcon_SeekBarS = new SeekBar(this);
        m_BatteryIcon_SeekBarS.setProgress(50);
        m_BatteryIcon_SeekBarS.setMax(100);
        linearLayout.addView(m_BatteryIcon_SeekBarS, lp_1);
        TextView aBatteryIcon_SeekBarE_lbl = m_TextView("Height");
        linearLayout.addView(aBatteryIcon_SeekBarE_lbl, lp_1);
        m_BatteryIcon_SeekBarE = new SeekBar(this);
        // Height starts at 20 of 100, while the other three bars start at the midpoint.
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
     * This section builds the largest form. It has ten labelled controls, all tied to one
     * checkbox.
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
        // Text size runs 0..4 and starts at 1. Progress 1 is set under the default max of 100, so
        // setMax(4) leaves it unchanged.
        m_Calendar_SeekBarS.setProgress(1);
        m_Calendar_SeekBarS.setMax(4);
        linearLayout.addView(m_Calendar_SeekBarS, lp_1);
        TextView aCalendar_SpinnerE_lbl = m_TextView("Number of weeks");
        linearLayout.addView(aCalendar_SpinnerE_lbl, lp_1);
        m_Calendar_SpinnerE = new Spinner(this);
        // This reuses the same adapterSpinnerE object as the dual clock GMT offset spinner, so
        // both lists always hold the same entries. No selection is set here, so it starts at the
        // first entry.
        m_Calendar_SpinnerE.setAdapter(adapterSpinnerE);
        linearLayout.addView(m_Calendar_SpinnerE, lp_1);

        TextView aCalendar_NormalDaysColor1_SpinnerC_lbl = m_TextView("Color weekdays in month 1");
        linearLayout.addView(aCalendar_NormalDaysColor1_SpinnerC_lbl, lp_1);
        m_Calendar_NormalDaysColor1_SpinnerC = new Spinner(this);
        m_Calendar_NormalDaysColor1_SpinnerC.setAdapter(adapterColors);
        linearLayout.addView(m_Calendar_NormalDaysColor1_SpinnerC, lp_1);
        // These colour defaults pick indices 0, 2, 4, 5, 8 and 8 from adapterColors. The adapter
        // must hold at least 9 entries for all of them to be valid.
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
        // The header colour and the current-day rectangle both default to index 8.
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

}
