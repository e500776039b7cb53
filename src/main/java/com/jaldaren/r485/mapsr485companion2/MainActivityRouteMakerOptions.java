/*
 * Options screen for the route maker, built in code as four spinners (device, route calculation
 * mode, map layer, route provider) under an OK button. onCreate reads saved preferences and the
 * static mode, builds the layout, and posted runnables then move three spinners to those starting
 * values. Back either scrolls to the top, asks about unsaved changes, or leaves normally. Saving
 * writes map layer, provider and device name to default shared preferences, and writes the mode
 * and a route-reset flag into static fields of MainActivityRouteMaker2. It then finishes with
 * RESULT_OK.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

public class MainActivityRouteMakerOptions extends AppCompatActivity {
    /**
     * The selected index is stored as MainActivityRouteMaker2.ROUTE_CALCULATION_MODE, so the order
     * of these entries fixes what each mode number means.
     */
    private static final String[] route_calculation_modes = {"Automatic", "Automatic, and skip pop-up window", "Add only the selected point"};
    private static final String[] route_calculation_providers = {"openrouteservice", "Google Maps"};
    /**
     * Maps provider spinner positions to the code saved in preferences. Position 1 ("Google Maps")
     * saves 1.
     */
    private static final int[] route_calculation_providers_int = { 0,1 };
    /**
     * The selected position is saved as the map type code, so entry order must match the codes
     * read back on the next start.
     */
    private static final String[] map_layers = {"Road map", "Hybrid", "Satellite", "Terrain"};
    LinearLayout linearLayout;
    ScrollView scrollView;
    Button m_btnOK;

    /**
     * Starting spinner positions; Back compares against these to decide whether there are unsaved
     * changes.
     */
    private int m_InitialValue_MapLayer = 0;
    private int m_InitialValue_RouteCalculation = 0;
    private int m_InitialValue_CalculationProvider = 0;

    Spinner m_DeviceSpinner;
    Spinner m_RouteCalculationModeSpinner;
    Spinner m_MapLayerSpinner;
    Spinner m_CalculationProviderSpinner;

    /**
     * Slot 0 is overwritten in onCreate with the saved device name, so position 0 means "keep the
     * current device". The other entries are names that can be saved in its place.
     */
    private String[] devices_ciq1_or_other = {MainActivityRouteMaker2.DEVICE_FRIENDLY_NAME,
            "D2 Bravo", "D2 Bravo Titanium", "Fenix 3", "Fenix 3 HR", "Forerunner 230", "Forerunner 235", "Forerunner 630", "Forerunner 920XT", "Vivoactive", MainActivityRouteMaker2.DEVICE_FRIENDLY_NAME, "Other"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_route_maker_options);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // A stored value beginning with "SHARED" is shown as "Other"; this includes the
        // "SHARED_PREF_DEVICE_FRIENDLY_NAME" placeholder that saving uses as a default.
        devices_ciq1_or_other[0] = preferences.getString("SHARED_PREF_DEVICE_NAME", "Other");
        if (devices_ciq1_or_other[0].startsWith("SHARED")) {
            devices_ciq1_or_other[0] = "Other";
        }


        // The layout is built before the starting values below are set. This works because the
        // posted runnables that apply them run on the UI thread only after onCreate returns.
        m_CreateLayout();

        m_InitialValue_MapLayer = preferences.getInt("SHARED_PREF_MAPS_ACTIVITY_MAP_TYPE_CODE", 0);
        // Taken from a static field, not preferences, so it reflects only what the current process
        // holds.
        m_InitialValue_RouteCalculation = MainActivityRouteMaker2.ROUTE_CALCULATION_MODE;

        // Only codes 0 and 1 are accepted; any other stored code leaves the provider spinner
        // starting at position 0.
        final int current_route_calculation_provider = preferences.getInt("SHARED_PREF_ROUTE_CALCULATION_PROVIDER", 0);
        if (current_route_calculation_provider == 0) {
            m_InitialValue_CalculationProvider = 0;
        } else if (current_route_calculation_provider == 1) {
            m_InitialValue_CalculationProvider = 1;
        }
    }

    private void m_CreateLayout() {
        LinearLayout main_layout = new LinearLayout(this);
        main_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(Color.rgb(0,0,120));
        scrollView.setLayoutParams( new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        m_btnOK = new Button(this);
        m_btnOK.setText("OK");
        m_btnOK.setBackgroundColor(Color.GREEN);
        m_btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_SaveOptionsAndFinish();
            }
        });
        LinearLayout.LayoutParams b_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.RIGHT);
        linearLayout.setBackground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.gradient, null));
        linearLayout.addView(m_btnOK, b_lp);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.leftMargin = 10;
        TextView t = m_TextView("\n\nChoose your Garmin device:");
        t.setMaxLines(3);
        linearLayout.addView(t, lp);
        lp.leftMargin = 40;
        // Only the closed spinner's view is recolored white for the dark background.
        // getDropDownView is not overridden, so the dropdown list keeps its default look.
        ArrayAdapter<String> adapter_D = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, devices_ciq1_or_other) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextColor(Color.WHITE);
                return view;
            }
        };
        adapter_D.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_DeviceSpinner = new Spinner(this);
        m_DeviceSpinner.setAdapter(adapter_D);
        linearLayout.addView(m_DeviceSpinner, lp);


        lp.leftMargin = 10;
        t = m_TextView("\n\nRoute calculation mode:");
        t.setMaxLines(3);
        linearLayout.addView(t, lp);
        lp.leftMargin = 40;
        ArrayAdapter<String> adapter_Route = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, route_calculation_modes) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextColor(Color.WHITE);
                return view;
            }
        };
        adapter_Route.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_RouteCalculationModeSpinner = new Spinner(this);
        m_RouteCalculationModeSpinner.setAdapter(adapter_Route);
        linearLayout.addView(m_RouteCalculationModeSpinner, lp);



        lp.leftMargin = 10;
        t = m_TextView("\n\nMap layer:");
        t.setMaxLines(3);
        linearLayout.addView(t, lp);
        lp.leftMargin = 40;
        ArrayAdapter<String> adapter_ML = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, map_layers) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextColor(Color.WHITE);
                return view;
            }
        };
        adapter_ML.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_MapLayerSpinner = new Spinner(this);
        m_MapLayerSpinner.setAdapter(adapter_ML);
        linearLayout.addView(m_MapLayerSpinner, lp);



        lp.leftMargin = 10;
        t = m_TextView("\n\nPreferred route provider:");
        t.setMaxLines(3);
        linearLayout.addView(t, lp);
        lp.leftMargin = 40;
        ArrayAdapter<String> adapter_CP = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, route_calculation_providers) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextColor(Color.WHITE);
                return view;
            }
        };
        adapter_CP.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_CalculationProviderSpinner = new Spinner(this);
        m_CalculationProviderSpinner.setAdapter(adapter_CP);
        linearLayout.addView(m_CalculationProviderSpinner, lp);



        // Selection 0 here is a placeholder; the real starting positions are applied by the posted
        // runnables further down. The device spinner has no runnable and stays at 0, which shows
        // the saved device.
        m_DeviceSpinner.setSelection(0);
        m_RouteCalculationModeSpinner.setSelection(0);
        m_MapLayerSpinner.setSelection(0);
        m_CalculationProviderSpinner.setSelection(0);



        scrollView.addView(linearLayout);
        main_layout.addView(scrollView);
        setContentView(main_layout);

        // Posting defers the selection until the queued message runs, after onCreate has filled
        // m_InitialValue_*. Setting it directly here would use the zeros those fields held at this
        // point.
        m_RouteCalculationModeSpinner.post(new Runnable() {
            public void run() {
                m_RouteCalculationModeSpinner.setSelection(m_InitialValue_RouteCalculation);
            }
        });
        m_MapLayerSpinner.post(new Runnable() {
            public void run() {
                m_MapLayerSpinner.setSelection(m_InitialValue_MapLayer);
            }
        });
        m_CalculationProviderSpinner.post(new Runnable() {
            public void run() {
                m_CalculationProviderSpinner.setSelection(m_InitialValue_CalculationProvider);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first scrolls a scrolled form to the top. Otherwise, if the mode, layer or provider
        // spinner differs from its start (e.g. map layer changed from 0 to 2), it asks whether to
        // save. With none changed it falls through to the normal Back behaviour. A device change
        // alone is not checked here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (scrollView.getScrollY()>0) {
                scrollView.setScrollY(0);
            } else if (m_InitialValue_MapLayer != m_MapLayerSpinner.getSelectedItemPosition() || m_InitialValue_RouteCalculation != m_RouteCalculationModeSpinner.getSelectedItemPosition() || m_InitialValue_CalculationProvider != m_CalculationProviderSpinner.getSelectedItemPosition()) {
                m_ExitDialog();
            } else {
                return super.onKeyDown(keyCode, event);
            }
            // Consumes Back so the activity stays open while scrolling or while the dialog is
            // shown.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void m_Exit() {
        this.finish();
    }

    /**
     * Offers three choices: save and finish, finish without saving, or dismiss and keep editing.
     * Because the dialog is cancelable, closing it any other way also keeps editing.
     */
    private void m_ExitDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Leaving the option editor...");
        alert.setIcon(R.mipmap.ic_launcher);
        alert.setMessage("Save changes?");
        alert.setCancelable(true);
        alert.setPositiveButton("Yes, save changes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.dismiss();
                m_SaveOptionsAndFinish();
            }
        });
        alert.setNegativeButton("No, discard changes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.dismiss();
                m_Exit();
            }
        });
        alert.setNeutralButton("Cancel and keep editing", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.dismiss();
            }
        });
        AlertDialog a = alert.create();
        a.show();
    }

    private void m_SaveOptionsAndFinish() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt("SHARED_PREF_MAPS_ACTIVITY_MAP_TYPE_CODE", m_MapLayerSpinner.getSelectedItemPosition());
        // The spinner position goes through route_calculation_providers_int rather than being
        // saved directly.
        editor.putInt("SHARED_PREF_ROUTE_CALCULATION_PROVIDER", route_calculation_providers_int[m_CalculationProviderSpinner.getSelectedItemPosition()]);
        // A changed provider raises a static flag, presumably read by MainActivityRouteMaker2 to
        // reset its route. Changes to the other options do not set it.
        if (m_InitialValue_CalculationProvider != m_CalculationProviderSpinner.getSelectedItemPosition()) {
            MainActivityRouteMaker2.m_ResetRouteAfterChangingOptions = true;
        }

        // This read happens before apply(), so it returns the previously stored name; it falls
        // back to the placeholder when none was saved.
        String ExistingDeviceFriendlyName = preferences.getString("SHARED_PREF_DEVICE_NAME", "SHARED_PREF_DEVICE_FRIENDLY_NAME");
        // Position 0 keeps the existing name; any other position saves that entry, e.g. position 3
        // saves "Fenix 3".
        String NewDeviceName = (m_DeviceSpinner.getSelectedItemPosition() > 0) ? devices_ciq1_or_other[m_DeviceSpinner.getSelectedItemPosition()] : ExistingDeviceFriendlyName;
        editor.putString("SHARED_PREF_DEVICE_NAME", NewDeviceName);

        editor.apply();


        // The mode goes only into the static field and is not written to preferences, so it lasts
        // only as long as the process.
        MainActivityRouteMaker2.ROUTE_CALCULATION_MODE = m_RouteCalculationModeSpinner.getSelectedItemPosition();
        setResult(Activity.RESULT_OK, new Intent());
        // Disables the activity transition animation for the close that follows.
        overridePendingTransition(0,0);
        this.finish();
    }

    /**
     * Creates a label with white text to match the white spinner text on the dark background.
     */
    private TextView m_TextView(String text) { TextView t = new TextView(this); t.setText(text); t.setTextColor(Color.WHITE); return t; }

}
