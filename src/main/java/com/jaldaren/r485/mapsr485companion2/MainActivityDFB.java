/*
 * Lets the user lay out data-field items on a preview of a chosen watch screen, then turns the
 * layout into a text code that is copied to the clipboard. Settings for each item live in parallel
 * integer lists. These lists are indexed by the item spinner's position, and position 0 is a
 * placeholder. Check boxes and seek bars write into the lists, and each edit pushes the values
 * back into the controls and redraws the preview bitmap. The lists are saved to the default
 * SharedPreferences by Add and in onDestroy, then reloaded and size-checked in onCreate. A
 * separate group of Connect IQ methods chains SDK setup, device discovery and event registration
 * through the SDK's asynchronous callbacks.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garmin.android.connectiq.ConnectIQ;
import com.garmin.android.connectiq.IQApp;
import com.garmin.android.connectiq.IQDevice;
import com.garmin.android.connectiq.exception.InvalidStateException;
import com.garmin.android.connectiq.exception.ServiceUnavailableException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own listener for the Connect IQ SDK lifecycle, application info, device
 * status and application messages, and for item selection on both spinners, so every callback runs
 * on this instance and shares its fields.
 */
public class MainActivityDFB extends AppCompatActivity
        implements ConnectIQ.ConnectIQListener,
    ConnectIQ.IQApplicationInfoListener,
            ConnectIQ.IQDeviceEventListener,
            ConnectIQ.IQApplicationEventListener,
            AdapterView.OnItemSelectedListener {

    // time of the last accepted click on the add button
    private long mLastClickTime = 0;

    // vars for Connect IQ
    private ConnectIQ mConnectIQ;
    /**
     * The device that messages and registrations target. It is set by populateDeviceList, by the
     * chooser dialog or by onItemSelected, and stays null until one of them runs.
     */
    private IQDevice mDevice;
    /**
     * Known devices returned by getKnownDevices. Chooser and spinner positions index into this
     * list directly, so their order must match it.
     */
    private List<IQDevice> mDevices;
    /**
     * Built from myAppID in m_InitializeConnectIQ and passed to sendMessage and to the application
     * event registration calls.
     */
    private IQApp mMyApp;
    /**
     * Set by onSdkReady and cleared by onInitializeError and onSdkShutDown. registerWithDevice and
     * unregisterWithDevice do nothing while it is false.
     */
    private boolean mSdkReady = false;
    // GUID of the Connect IQ app
    private String myAppID = "";

    // vars for creating preview
    private boolean mIsPremiumVersion = false;
    /**
     * Created when the activity is constructed, so its callbacks run on the thread that built the
     * activity.
     */
    private Handler handler = new Handler();
    /**
     * Each run only reschedules itself 5000 ms later and does no other work.
     */
    private Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(runnableCode, 5000);
        }
    };
    /**
     * Geometry row for the selected model: seven text heights at indexes 0 to 6, then width,
     * height and shape type as the last three entries. It stays empty until
     * m_ProcessChange_WatchModel picks a row, and both drawing methods read it.
     */
    private ArrayList<Integer> MyDeviceDimensions = new ArrayList<>();
    /**
     * Preview screen rectangle in bitmap pixels, with these X, Y, W and H fields. m_DrawBackGround
     * sets it for the current shape and m_DrawItem places each item box relative to it.
     */
    private float m_PreviewImage_X = 0F;
    private float m_PreviewImage_Y = 0F;
    private float m_PreviewImage_W = 0F;
    private float m_PreviewImage_H = 0F;

    /**
     * Item names in spinner order, with the placeholder at index 0. Every per-item list below must
     * have exactly this many entries; m_CheckArrays enforces that.
     */
    private ArrayList<String> m_FieldList = new ArrayList<String>();
    /**
     * Holds one element, the watch-model spinner position. It is a list so that saveArray and
     * loadArray can store it like the other lists.
     */
    private ArrayList<Integer> m_Device = new ArrayList<Integer>();
    /**
     * Per-item display flag, 1 shown and 0 hidden, written from the display check box.
     */
    private ArrayList<Integer> m_Ds = new ArrayList<Integer>();
    /**
     * Per-item label flag, 1 with label and 0 without. btnAdd_onClick inverts it when encoding.
     */
    private ArrayList<Integer> m_Ls = new ArrayList<Integer>();
    /**
     * Per-item size step from the S seek bar. m_DrawItem uses it as an index into the text heights
     * of MyDeviceDimensions and as the exponent of the box width.
     */
    private ArrayList<Integer> m_Ss = new ArrayList<Integer>();
    /**
     * Per-item horizontal position as a percentage of the free width: 0 puts the box at the left
     * edge and 100 at the right. The default is 50.
     */
    private ArrayList<Integer> m_Xs = new ArrayList<Integer>();
    /**
     * Per-item vertical position as a percentage of the free height, from 0 at the top to 100 at
     * the bottom.
     */
    private ArrayList<Integer> m_Ys = new ArrayList<Integer>();

    /**
     * Copies the premium flag from a static field of MainActivity. When it is set, the unlock
     * button is hidden; nothing here shows the button again.
     */
    private void m_ManageUnlockButton() {
        mIsPremiumVersion = MainActivity.mIsPremiumDFB;

        if (mIsPremiumVersion) {
            ((Button) findViewById(R.id.btnUnlockDFB)).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Writes the list length under name plus "_size_DFB" and each element under name, underscore
     * and index. A 20-entry m_Ds becomes m_Ds_size_DFB = 20 and m_Ds_0 to m_Ds_19. Keys left over
     * from a longer earlier list stay stored, but loadArray never reads past the saved size.
     */
    private void saveArray(ArrayList<Integer> array, String arrayName) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(arrayName + "_size_DFB", array.size());
        for(int i=0;i<array.size();i++)
        {
            editor.remove(arrayName + "_" + i);
            editor.putInt(arrayName + "_" + i, array.get(i));
        }
        // commit writes synchronously, so the values are on disk before this returns, which
        // matters when it is called from onDestroy.
        editor.commit();
    }

    /**
     * Reads lists back with the same key scheme. If nothing was ever saved, the size is 0 and the
     * list is empty; a missing element key reads as 0.
     */
    private ArrayList<Integer> loadArray(String arrayName) {
        ArrayList<Integer> array = new ArrayList<Integer>();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int size = prefs.getInt(arrayName + "_size_DFB", 0);
        for(int i=0;i<size;i++)
        {
            array.add(prefs.getInt(arrayName + "_" + i, 0));
        }
        return array;
    }

    /**
     * The key prefixes here must match those in m_LoadArrays exactly, or saved data will not be
     * found on the next start.
     */
    private void m_SaveArrays() {
        saveArray(m_Device, "m_Device");
        saveArray(m_Ds, "m_Ds");
        saveArray(m_Ls, "m_Ls");
        saveArray(m_Ss, "m_Ss");
        saveArray(m_Xs, "m_Xs");
        saveArray(m_Ys, "m_Ys");
    }

    /**
     * Replaces the list objects rather than filling them, so any reference to an old list is no
     * longer the live one after this call.
     */
    private void m_LoadArrays() {
        m_Device = loadArray("m_Device");
        m_Ds = loadArray("m_Ds");
        m_Ls = loadArray("m_Ls");
        m_Ss = loadArray("m_Ss");
        m_Xs = loadArray("m_Xs");
        m_Ys = loadArray("m_Ys");
    }

    /**
     * Resets everything to defaults when nothing is stored (m_Device empty) or when any stored
     * list length differs from the field list. For example, adding a name to m_FieldList leaves
     * the stored 20-entry lists out of step with 21 names. It must run after m_FieldList is
     * filled.
     */
    private void m_CheckArrays() {
        if (m_Device.isEmpty() || m_Ds.size() != m_FieldList.size() || m_Ls.size() != m_FieldList.size() ||
                m_Ss.size() != m_FieldList.size() || m_Xs.size() != m_FieldList.size() ||
                m_Ys.size() != m_FieldList.size()) {
            // Passing true also resets the model selection, which keeps m_Device non-empty for the
            // get(0) and set(0) calls later on.
            m_Clear(true);
        }
    }

    /**
     * Rebuilds the per-item lists with defaults: hidden, label on, size step 3, centred at 50/50.
     * With DeviceToo false, as used by the Clear button, the saved watch model is kept.
     */
    private void m_Clear(boolean DeviceToo) {
        if (DeviceToo) {
            m_Device = new ArrayList<Integer>();
            m_Device.add(0);
        }

        m_Ds = new ArrayList<Integer>();
        m_Ls = new ArrayList<Integer>();
        m_Ss = new ArrayList<Integer>();
        m_Xs = new ArrayList<Integer>();
        m_Ys = new ArrayList<Integer>();

        // The loop also gives the placeholder at index 0 an entry, so spinner positions map
        // directly onto list indexes.
        for (int i = 0; i < m_FieldList.size(); i++) {
            m_Ds.add(0);
            m_Ls.add(1);
            m_Ss.add(3);
            m_Xs.add(50);
            m_Ys.add(50);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The field list and loaded arrays must be ready before the spinners get adapters and a
        // selection, because selection callbacks read them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_dfb);

        // Called after setContentView because it looks up the unlock button in the inflated
        // layout.
        m_ManageUnlockButton();

        m_FieldList = new ArrayList<String>();

        // Position 0 is a prompt entry. Selecting it hides the editing controls in
        // m_ProcessChange_EditItem, and btnAdd_onClick skips it when encoding.
        m_FieldList.add("Choose an item...");
        m_FieldList.add("Altitude");
        m_FieldList.add("Average cadence");
        m_FieldList.add("Average HR");
        m_FieldList.add("Average pace");
        m_FieldList.add("Average power");
        m_FieldList.add("Average speed");
        m_FieldList.add("Calories");
        m_FieldList.add("Current cadence");
        m_FieldList.add("Current HR");
        m_FieldList.add("Current pace");
        m_FieldList.add("Current power");
        m_FieldList.add("Current speed");
        m_FieldList.add("Elapsed distance");
        m_FieldList.add("Timer");
        m_FieldList.add("Total ascent");
        m_FieldList.add("Total descent");
        m_FieldList.add("Time of day");
        m_FieldList.add("Battery");
        m_FieldList.add("Notification count");

        // The adapter displays m_FieldList. m_DrawItems later reads the names back through the
        // spinner by position.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, m_FieldList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner itemSelectSpinner = (Spinner) findViewById(R.id.spnEditItem);
        itemSelectSpinner.setAdapter(adapter);
        itemSelectSpinner.setOnItemSelectedListener(this); // item selection listener

        // Load, then check: stored lists replace the empty initial ones, and the check falls back
        // to defaults if they do not fit the field list.
        m_LoadArrays();
        m_CheckArrays();

        // The order of this list must match the order of ListOfDimensions in
        // m_ProcessChange_WatchModel, because the same spinner position picks the row there.
        ArrayList<String> DeviceList = new ArrayList<String>();
        DeviceList.add("D2 Bravo");
        DeviceList.add("D2 Bravo titanium");
        DeviceList.add("Edge 520");
        DeviceList.add("Edge 820");
        DeviceList.add("Edge 1000");
        DeviceList.add("Epix");
        DeviceList.add("Fenix 3");
        DeviceList.add("Fenix 3 HR");
        DeviceList.add("Fenix 5");
        DeviceList.add("Fenix 5X");
        DeviceList.add("Fenix 5S");
        DeviceList.add("Fenix Chronos");
        DeviceList.add("Forerunner 230");
        DeviceList.add("Forerunner 235");
        DeviceList.add("Forerunner 630");
        DeviceList.add("Forerunner 935");
        DeviceList.add("Forerunner 735XT");
        DeviceList.add("Forerunner 920XT");
        DeviceList.add("Oregon 7xx");
        DeviceList.add("Rino 7");
        DeviceList.add("Vivoactive");
        DeviceList.add("Vivoactive HR");

        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, DeviceList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinnerWatchModel = (Spinner) findViewById(R.id.spnWatchModel);
        spinnerWatchModel.setAdapter(adapter);
        spinnerWatchModel.setOnItemSelectedListener(this);
        // Restores the saved model. The resulting selection event reaches onItemSelected, which
        // refreshes the controls and the preview.
        spinnerWatchModel.setSelection(m_Device.get(0));

        ((SeekBar) findViewById(R.id.seekBarS)).setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    // Each handler only routes its seek bar to m_EditCurrentItem, which copies the
                    // current progress into the list slot of the selected item.
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        m_EditCurrentItem(R.id.seekBarS);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        m_EditCurrentItem(R.id.seekBarS);
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // This also fires for the setProgress calls in m_LoadSavedPreferences, but
                        // only when the value actually changes. The echoed write puts the same
                        // value back in the same slot, so the chain stops once the bars match the
                        // lists. Switching items is safe too, because the selected position
                        // already points at the new item.
                        m_EditCurrentItem(R.id.seekBarS);
                    }
                }

        );

        ((SeekBar) findViewById(R.id.seekBarX)).setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        m_EditCurrentItem(R.id.seekBarX);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        m_EditCurrentItem(R.id.seekBarX);
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        m_EditCurrentItem(R.id.seekBarX);
                    }
                }

        );

        ((SeekBar) findViewById(R.id.seekBarY)).setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        m_EditCurrentItem(R.id.seekBarY);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        m_EditCurrentItem(R.id.seekBarY);
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        m_EditCurrentItem(R.id.seekBarY);
                    }
                }

        );
    }

    /**
     * By the time this runs, the check box has already toggled, so isChecked in m_EditCurrentItem
     * reads the new state.
     */
    public void btnCheckBoxDisplayItem_onClick(View view) {
        m_EditCurrentItem(R.id.chkDisplayItem);
    }

    public void btnCheckBoxShowLabel_onClick(View view) {
        m_EditCurrentItem(R.id.chkShowLabel);
    }

    /**
     * Stores the value of one control, named by its view id, into the slot of the item selected in
     * the edit spinner. It then refreshes every control and redraws the preview through
     * m_LoadSavedPreferences. Ids not listed in the switch store nothing and only refresh.
     */
    private void m_EditCurrentItem(int iNumCtrl) {
        Spinner itemSelectSpinner = (Spinner)findViewById(R.id.spnEditItem);

        CheckBox chkBoxDisplayItem = (CheckBox) findViewById(R.id.chkDisplayItem);
        CheckBox chkBoxDisplayItemLabel = (CheckBox) findViewById(R.id.chkShowLabel);

        SeekBar seekBarS = (SeekBar) findViewById(R.id.seekBarS);
        SeekBar seekBarX = (SeekBar) findViewById(R.id.seekBarX);
        SeekBar seekBarY = (SeekBar) findViewById(R.id.seekBarY);

        switch (iNumCtrl) {
            case R.id.chkDisplayItem:
                // Booleans are stored as 1 or 0 so the lists stay integer-only and can go through
                // saveArray.
                m_Ds.set(itemSelectSpinner.getSelectedItemPosition(), (chkBoxDisplayItem.isChecked() ? 1 : 0));
                break;

            case R.id.chkShowLabel:
                m_Ls.set(itemSelectSpinner.getSelectedItemPosition(), (chkBoxDisplayItemLabel.isChecked() ? 1 : 0));
                break;

            case R.id.seekBarS:
                m_Ss.set(itemSelectSpinner.getSelectedItemPosition(), seekBarS.getProgress());
                break;

            case R.id.seekBarX:
                m_Xs.set(itemSelectSpinner.getSelectedItemPosition(), seekBarX.getProgress());
                break;

            case R.id.seekBarY:
                m_Ys.set(itemSelectSpinner.getSelectedItemPosition(), seekBarY.getProgress());
                break;

            default:
                break;
        }

        // The refresh also redraws, so every edit shows in the preview immediately.
        m_LoadSavedPreferences();
    }

    /**
     * Despite its name, this method reads the in-memory lists, not SharedPreferences. First it
     * sets control visibility for the selected item. Then it pushes that item's values into the
     * controls. Last it reapplies the watch model, which redraws the preview.
     */
    private void m_LoadSavedPreferences() {
        Spinner itemSelectSpinner = (Spinner)findViewById(R.id.spnEditItem);
        m_ProcessChange_EditItem(itemSelectSpinner);

        CheckBox chkBoxDisplayItem = (CheckBox) findViewById(R.id.chkDisplayItem);
        CheckBox chkBoxDisplayItemLabel = (CheckBox) findViewById(R.id.chkShowLabel);

        SeekBar seekBarS = (SeekBar) findViewById(R.id.seekBarS);
        SeekBar seekBarX = (SeekBar) findViewById(R.id.seekBarX);
        SeekBar seekBarY = (SeekBar) findViewById(R.id.seekBarY);

        // A flag counts as on for any value above 0.
        chkBoxDisplayItem.setChecked( (m_Ds.get(itemSelectSpinner.getSelectedItemPosition()) > 0) );
        chkBoxDisplayItemLabel.setChecked( (m_Ls.get(itemSelectSpinner.getSelectedItemPosition()) > 0) );
        seekBarS.setProgress(m_Ss.get(itemSelectSpinner.getSelectedItemPosition()));
        seekBarX.setProgress(m_Xs.get(itemSelectSpinner.getSelectedItemPosition()));
        seekBarY.setProgress(m_Ys.get(itemSelectSpinner.getSelectedItemPosition()));

        // Runs last so the redraw uses the values just pushed into the controls.
        m_ProcessChange_WatchModel((Spinner)findViewById(R.id.spnWatchModel));
    }

    /**
     * Rebuilds the geometry table on every call and takes the row at the watch spinner's position.
     * It records that position in m_Device and redraws the preview.
     */
    private void m_ProcessChange_WatchModel(Spinner pdParent) {
        int DeviceNum = pdParent.getSelectedItemPosition();

        // Uses set(0) rather than add, so it relies on m_Device already having one element, which
        // m_CheckArrays or m_Clear guarantees.
        m_Device.set(0, DeviceNum);

        // per model: text heights for the sizes, then width, height and screen type

        // D2 Bravo
        ArrayList<Integer> DimensionsBravo = new ArrayList<Integer>();
        // Each row has ten entries. m_DrawBackGround finds width, height and type by offset from
        // the end, and m_DrawItem reads index 0 and the size step index as text heights.
        DimensionsBravo.add(22);
        DimensionsBravo.add(26);
        DimensionsBravo.add(29);
        DimensionsBravo.add(38);
        DimensionsBravo.add(60);
        DimensionsBravo.add(83);
        DimensionsBravo.add(116);
        DimensionsBravo.add(218);                // width
        DimensionsBravo.add(218);                // height
        DimensionsBravo.add(0);                  // type: 0-circle, 1-circle_clearance, 2-rectangle

        // D2 Bravo Titanium
        ArrayList<Integer> DimensionsBravoTitanium = new ArrayList<Integer>();
        DimensionsBravoTitanium.add(22);
        DimensionsBravoTitanium.add(26);
        DimensionsBravoTitanium.add(29);
        DimensionsBravoTitanium.add(38);
        DimensionsBravoTitanium.add(60);
        DimensionsBravoTitanium.add(83);
        DimensionsBravoTitanium.add(116);
        DimensionsBravoTitanium.add(218);                // width
        DimensionsBravoTitanium.add(218);                // height
        DimensionsBravoTitanium.add(0);                  // type: 0-circle, 1-circle_clearance, 2-rectangle

        // Edge 520
        ArrayList<Integer> DimensionsEdge520 = new ArrayList<Integer>();
        // A width of 200 against a height of 265 sends this row into the portrait branch of the
        // rectangle case in m_DrawBackGround.
        DimensionsEdge520.add(17);
        DimensionsEdge520.add(19);
        DimensionsEdge520.add(22);
        DimensionsEdge520.add(36);
        DimensionsEdge520.add(39);
        DimensionsEdge520.add(50);
        DimensionsEdge520.add(56);
        DimensionsEdge520.add(200);                // width
        DimensionsEdge520.add(265);                // height
        DimensionsEdge520.add(2);                  // type: 0-circle, 1-circle_clearance, 2-rectangle

        // Edge 820
        ArrayList<Integer> DimensionsEdge820 = new ArrayList<Integer>();
        DimensionsEdge820.add(17);
        DimensionsEdge820.add(19);
        DimensionsEdge820.add(22);
        DimensionsEdge820.add(36);
        DimensionsEdge820.add(39);
        DimensionsEdge820.add(50);
        DimensionsEdge820.add(56);
        DimensionsEdge820.add(200);                // width
        DimensionsEdge820.add(265);                // height
        DimensionsEdge820.add(2);                  // type: 0-circle, 1-circle_clearance, 2-rectangle

        // Edge 1000
        ArrayList<Integer> DimensionsEdge1000 = new ArrayList<Integer>();
        DimensionsEdge1000.add(17);
        DimensionsEdge1000.add(19);
        DimensionsEdge1000.add(22);
        DimensionsEdge1000.add(36);
        DimensionsEdge1000.add(42);
        DimensionsEdge1000.add(56);
        DimensionsEdge1000.add(70);
        DimensionsEdge1000.add(240);                // width
        DimensionsEdge1000.add(400);                // height
        DimensionsEdge1000.add(2);                  // type: 0-circle, 1-circle_clearance, 2-rectangle

        // Epix
        ArrayList<Integer> DimensionsEpix = new ArrayList<Integer>();
        DimensionsEpix.add(19);
        DimensionsEpix.add(19);
        DimensionsEpix.add(27);
        DimensionsEpix.add(32);
        DimensionsEpix.add(36);
        DimensionsEpix.add(41);
        DimensionsEpix.add(70);
        DimensionsEpix.add(205);                // width
        DimensionsEpix.add(148);                // height
        DimensionsEpix.add(2);                  // type: 0-circle, 1-circle_clearance, 2-rectangle

        // Fenix 3
        ArrayList<Integer> DimensionsFenix3 = new ArrayList<Integer>();
        DimensionsFenix3.add(22);
        DimensionsFenix3.add(26);
        DimensionsFenix3.add(29);
        DimensionsFenix3.add(38);
        DimensionsFenix3.add(60);
        DimensionsFenix3.add(83);
        DimensionsFenix3.add(116);
        DimensionsFenix3.add(218);                // width
        DimensionsFenix3.add(218);                // height
        DimensionsFenix3.add(0);                  // type: 0-circle, 1-circle_clearance, 2-rectangle

        // Fenix 3 HR
        ArrayList<Integer> DimensionsFenix3HR = new ArrayList<Integer>();
        DimensionsFenix3HR.add(22);
        DimensionsFenix3HR.add(26);
        DimensionsFenix3HR.add(29);
        DimensionsFenix3HR.add(38);
        DimensionsFenix3HR.add(60);
        DimensionsFenix3HR.add(83);
        DimensionsFenix3HR.add(116);
        DimensionsFenix3HR.add(218);                // width
        DimensionsFenix3HR.add(218);                // height
        DimensionsFenix3HR.add(0);                  // type: 0-circle, 1-circle_clearance, 2-rectangle

        // Fenix 5
        ArrayList<Integer> DimensionsFenix5 = new ArrayList<Integer>();
        DimensionsFenix5.add(26);
        DimensionsFenix5.add(29);
        DimensionsFenix5.add(34);
        DimensionsFenix5.add(41);
        DimensionsFenix5.add(36);
        DimensionsFenix5.add(52);
        DimensionsFenix5.add(58);
        DimensionsFenix5.add(240);                // width
        DimensionsFenix5.add(240);                // height
        DimensionsFenix5.add(0);                  // type: 0-circle, 1-circle_clearance, 2-rectangle

        // Fenix 5X
        ArrayList<Integer> DimensionsFenix5X = new ArrayList<Integer>();
        DimensionsFenix5X.add(26);
        DimensionsFenix5X.add(29);
        DimensionsFenix5X.add(34);
        DimensionsFenix5X.add(41);
        DimensionsFenix5X.add(36);
        DimensionsFenix5X.add(52);
        DimensionsFenix5X.add(58);
        DimensionsFenix5X.add(240);                // width
        DimensionsFenix5X.add(240);                // height
        DimensionsFenix5X.add(0);                  // type: 0-circle, 1-circle_clearance, 2-rectangle

        // Fenix 5S
        ArrayList<Integer> DimensionsFenix5S = new ArrayList<Integer>();
        DimensionsFenix5S.add(23);
        DimensionsFenix5S.add(25);
        DimensionsFenix5S.add(31);
        DimensionsFenix5S.add(37);
        DimensionsFenix5S.add(32);
        DimensionsFenix5S.add(46);
        DimensionsFenix5S.add(53);
        DimensionsFenix5S.add(218);                // width
        DimensionsFenix5S.add(218);                // height
        DimensionsFenix5S.add(0);                  // type: 0-circle, 1-circle_clearance, 2-rectangle

        // Fenix Chronos
        ArrayList<Integer> DimensionsFenix5Chronos = new ArrayList<Integer>();
        DimensionsFenix5Chronos.add(23);
        DimensionsFenix5Chronos.add(25);
        DimensionsFenix5Chronos.add(31);
        DimensionsFenix5Chronos.add(37);
        DimensionsFenix5Chronos.add(32);
        DimensionsFenix5Chronos.add(46);
        DimensionsFenix5Chronos.add(53);
        DimensionsFenix5Chronos.add(218);                // width
        DimensionsFenix5Chronos.add(218);                // height
        DimensionsFenix5Chronos.add(0);                  // type: 0-circle, 1-circle_clearance, 2-rectangle

        // Forerunner 230
        ArrayList<Integer> DimensionsForerunner230 = new ArrayList<Integer>();
        // Type 1 with 215 wide and 180 high: the visible band is 180/215 of the circle's diameter.
        DimensionsForerunner230.add(19);
        DimensionsForerunner230.add(19);
        DimensionsForerunner230.add(24);
        DimensionsForerunner230.add(32);
        DimensionsForerunner230.add(47);
        DimensionsForerunner230.add(59);
        DimensionsForerunner230.add(104);
        DimensionsForerunner230.add(215);                // width
        DimensionsForerunner230.add(180);                // height
        DimensionsForerunner230.add(1);                  // type: 0-circle, 1-circle_clearance, 2-rectangle

        // Forerunner 235
        ArrayList<Integer> DimensionsForerunner235 = new ArrayList<Integer>();
        DimensionsForerunner235.add(19);
        DimensionsForerunner235.add(19);
        DimensionsForerunner235.add(24);
        DimensionsForerunner235.add(32);
        DimensionsForerunner235.add(47);
        DimensionsForerunner235.add(59);
        DimensionsForerunner235.add(104);
        DimensionsForerunner235.add(215);                // width
        DimensionsForerunner235.add(180);                // height
        DimensionsForerunner235.add(1);                  // type: 0-circle, 1-circle_clearance, 2-rectangle

        // Forerunner 630
        ArrayList<Integer> DimensionsForerunner630 = new ArrayList<Integer>();
        DimensionsForerunner630.add(19);
        DimensionsForerunner630.add(19);
        DimensionsForerunner630.add(24);
        DimensionsForerunner630.add(32);
        DimensionsForerunner630.add(47);
        DimensionsForerunner630.add(59);
        DimensionsForerunner630.add(104);
        DimensionsForerunner630.add(215);                // width
        DimensionsForerunner630.add(180);                // height
        DimensionsForerunner630.add(1);                  // type: 0-circle, 1-circle_clearance, 2-rectangle

        // Forerunner 735XT
        ArrayList<Integer> DimensionsForerunner735XT = new ArrayList<Integer>();
        DimensionsForerunner735XT.add(19);
        DimensionsForerunner735XT.add(19);
        DimensionsForerunner735XT.add(24);
        DimensionsForerunner735XT.add(32);
        DimensionsForerunner735XT.add(47);
        DimensionsForerunner735XT.add(59);
        DimensionsForerunner735XT.add(104);
        DimensionsForerunner735XT.add(215);                // width
        DimensionsForerunner735XT.add(180);                // height
        DimensionsForerunner735XT.add(1);                  // type: 0-circle, 1-circle_clearance, 2-rectangle

        // Forerunner 920XT
        ArrayList<Integer> DimensionsForerunner920XT = new ArrayList<Integer>();
        DimensionsForerunner920XT.add(15);
        DimensionsForerunner920XT.add(15);
        DimensionsForerunner920XT.add(21);
        DimensionsForerunner920XT.add(26);
        DimensionsForerunner920XT.add(36);
        DimensionsForerunner920XT.add(43);
        DimensionsForerunner920XT.add(67);
        DimensionsForerunner920XT.add(205);                // width
        DimensionsForerunner920XT.add(148);                // height
        DimensionsForerunner920XT.add(2);                  // type: 0-circle, 1-circle_clearance, 2-rectangle

        // Forerunner 935
        ArrayList<Integer> DimensionsForerunner935 = new ArrayList<Integer>();
        DimensionsForerunner935.add(26);
        DimensionsForerunner935.add(29);
        DimensionsForerunner935.add(34);
        DimensionsForerunner935.add(41);
        DimensionsForerunner935.add(36);
        DimensionsForerunner935.add(52);
        DimensionsForerunner935.add(58);
        DimensionsForerunner935.add(240);                // width
        DimensionsForerunner935.add(240);                // height
        DimensionsForerunner935.add(0);                  // type: 0-circle, 1-circle_clearance, 2-rectangle

        // Oregon 7xx
        ArrayList<Integer> DimensionsOregon7xx = new ArrayList<Integer>();
        DimensionsOregon7xx.add(17);
        DimensionsOregon7xx.add(19);
        DimensionsOregon7xx.add(22);
        DimensionsOregon7xx.add(36);
        DimensionsOregon7xx.add(42);
        DimensionsOregon7xx.add(56);
        DimensionsOregon7xx.add(70);
        DimensionsOregon7xx.add(240);                // width
        DimensionsOregon7xx.add(400);                // height
        DimensionsOregon7xx.add(2);                  // type: 0-circle, 1-circle_clearance, 2-rectangle

        // Rino 7
        ArrayList<Integer> DimensionsRino7 = new ArrayList<Integer>();
        DimensionsRino7.add(17);
        DimensionsRino7.add(19);
        DimensionsRino7.add(22);
        DimensionsRino7.add(36);
        DimensionsRino7.add(42);
        DimensionsRino7.add(56);
        DimensionsRino7.add(70);
        DimensionsRino7.add(240);                // width
        DimensionsRino7.add(400);                // height
        DimensionsRino7.add(2);                  // type: 0-circle, 1-circle_clearance, 2-rectangle

        // Vivoactive
        ArrayList<Integer> DimensionsVivoactive = new ArrayList<Integer>();
        DimensionsVivoactive.add(19);
        DimensionsVivoactive.add(19);
        DimensionsVivoactive.add(27);
        DimensionsVivoactive.add(32);
        DimensionsVivoactive.add(36);
        DimensionsVivoactive.add(41);
        DimensionsVivoactive.add(70);
        DimensionsVivoactive.add(205);                // width
        DimensionsVivoactive.add(148);                // height
        DimensionsVivoactive.add(2);                  // type: 0-circle, 1-circle_clearance, 2-rectangle

        // Vivoactive HR
        ArrayList<Integer> DimensionsVivoactiveHR = new ArrayList<Integer>();
        DimensionsVivoactiveHR.add(19);
        DimensionsVivoactiveHR.add(22);
        DimensionsVivoactiveHR.add(25);
        DimensionsVivoactiveHR.add(28);
        DimensionsVivoactiveHR.add(48);
        DimensionsVivoactiveHR.add(54);
        DimensionsVivoactiveHR.add(70);
        // Width and height are swapped compared with the 205 by 148 rows, so this row takes the
        // portrait branch instead of the landscape one.
        DimensionsVivoactiveHR.add(148);                // width
        DimensionsVivoactiveHR.add(205);                // height
        DimensionsVivoactiveHR.add(2);                  // type: 0-circle, 1-circle_clearance, 2-rectangle

        // same order as the watch model spinner
        ArrayList<ArrayList<Integer>> ListOfDimensions = new ArrayList<ArrayList<Integer>>();
        // A row added or moved here without the same change in DeviceList gives a model the wrong
        // geometry.
        ListOfDimensions.add(DimensionsBravo);
        ListOfDimensions.add(DimensionsBravoTitanium);
        ListOfDimensions.add(DimensionsEdge520);
        ListOfDimensions.add(DimensionsEdge820);
        ListOfDimensions.add(DimensionsEdge1000);
        ListOfDimensions.add(DimensionsEpix);
        ListOfDimensions.add(DimensionsFenix3);
        ListOfDimensions.add(DimensionsFenix3HR);
        ListOfDimensions.add(DimensionsFenix5);
        ListOfDimensions.add(DimensionsFenix5X);
        ListOfDimensions.add(DimensionsFenix5S);
        ListOfDimensions.add(DimensionsFenix5Chronos);
        ListOfDimensions.add(DimensionsForerunner230);
        ListOfDimensions.add(DimensionsForerunner235);
        ListOfDimensions.add(DimensionsForerunner630);
        ListOfDimensions.add(DimensionsForerunner935);
        ListOfDimensions.add(DimensionsForerunner735XT);
        ListOfDimensions.add(DimensionsForerunner920XT);
        ListOfDimensions.add(DimensionsOregon7xx);
        ListOfDimensions.add(DimensionsRino7);
        ListOfDimensions.add(DimensionsVivoactive);
        ListOfDimensions.add(DimensionsVivoactiveHR);

        MyDeviceDimensions = ListOfDimensions.get(pdParent.getSelectedItemPosition());
        m_DrawBackGround();
    }

    /**
     * Draws the screen outline for the current row into a bitmap the size of the layout, adds the
     * item boxes, and sets the bitmap as the layout background. If the layout has no size yet, for
     * example before its first measure pass, it does nothing and the preview rectangle keeps its
     * old values.
     */
    private void m_DrawBackGround() {
        LinearLayout mBackgroundLayout = (LinearLayout) findViewById(R.id.rect);
        // The drawing area is a square whose side is the shorter layout side, centred
        // horizontally. A 1080 by 800 layout gives a side of 800 and a padding of 140. When the
        // height is the longer side, the padding is 0 and the square sits at the top.
        int width = Math.min(mBackgroundLayout.getWidth(),mBackgroundLayout.getHeight());
        if (width > 0)  {
            int padding = (mBackgroundLayout.getWidth() - width) / 2;

            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            Bitmap bitmap = Bitmap.createBitmap(mBackgroundLayout.getWidth(), mBackgroundLayout.getHeight(), Bitmap.Config.ARGB_8888);
            android.graphics.Canvas tempCanvas = new android.graphics.Canvas(bitmap);
            float left = 0;
            float top = 0;
            float right = 0;
            float bottom = 0;
            float scale = 0;

            // These read the shape type, width and height from the last three entries of the row.
            int t = MyDeviceDimensions.get(MyDeviceDimensions.size() - 1);
            int tW = MyDeviceDimensions.get(MyDeviceDimensions.size() - 3);
            int tH = MyDeviceDimensions.get(MyDeviceDimensions.size() - 2);

            switch (t) {
                // The circle spans the whole square. With side 800 and padding 140, its centre is
                // at 540, 400 with radius 400, and the preview rectangle is the 800 by 800
                // bounding square.
                case 0:
                    // CIRCLE
                    tempCanvas.drawCircle(padding + width/2, width/2, width/2, paint);
                    m_PreviewImage_X = padding;
                    m_PreviewImage_Y = 0F;
                    m_PreviewImage_W = m_PreviewImage_H = width;
                    break;

                case 1:
                    // CIRCLECLEARANCE: circle with the screen area cut out horizontally
                    scale = (float) tH / tW * width;
                    // Fills the square teal, paints the black circle over it, then paints teal
                    // bands above and below. Only a horizontal slice of the circle stays black.
                    paint.setColor(Color.rgb(0,150,150));
                    left = padding + 1;
                    right = padding + width;
                    tempCanvas.drawRect(left, 1, right, width, paint);
                    paint.setColor(Color.BLACK);
                    tempCanvas.drawCircle(padding + width/2, width/2, width/2, paint);
                    paint.setColor(Color.rgb(0,150,150));
                    // The band is centred vertically: (800 - 669.8) / 2 gives a top of about 65.1.
                    // The lower teal band starts at about 735.9.
                    top = 0.5F * (width - scale);
                    bottom = 1 + top;
                    tempCanvas.drawRect(left, 1, right, bottom, paint);
                    tempCanvas.drawRect(left, bottom + scale, right, width, paint);
                    // The preview rectangle is the visible band, so items are placed inside it
                    // rather than inside the full circle.
                    m_PreviewImage_X = padding;
                    m_PreviewImage_Y = top;
                    m_PreviewImage_W = width;
                    m_PreviewImage_H = scale;
                    break;

                case 2:
                    // RECTANGLE
                    if (tW > tH) {
                        right = width;
                        bottom = (float) tH / tW * right;
                        top = (right - bottom) * 0.5F;
                        left = 0;
                    } else {
                        bottom = width;
                        right = (float) tW / tH * bottom;
                        left = (bottom - right) * 0.5F;
                        top = 0;
                    }
                    // The preview rectangle is recorded before the one-pixel shift applied next.
                    // m_DrawItem adds the same 1 to its coordinates, so items line up with the
                    // drawn screen.
                    m_PreviewImage_X = left + padding;
                    m_PreviewImage_Y = top;
                    m_PreviewImage_W = right;
                    m_PreviewImage_H = bottom;
                    left = 1 + left;
                    top = 1 + top;
                    tempCanvas.drawRect(left + padding, top, left + right + padding, top + bottom, paint);
            }

            // Items go onto the same canvas after the outline, so they are drawn over it.
            m_DrawItems(tempCanvas);

            // A new bitmap replaces the previous background on every redraw.
            mBackgroundLayout.setBackground(new BitmapDrawable(getResources(), bitmap));
        }
    }

    /**
     * Draws every item whose display flag is on. The name comes from the spinner with spaces
     * turned into line breaks, so a two-word name takes two lines.
     */
    private void m_DrawItems(Canvas tempCanvas) {
        Spinner itemSelectSpinner = (Spinner)findViewById(R.id.spnEditItem);

        for (int i = 0; i < m_Ds.size(); i++) {
            if (m_Ds.get(i) > 0) {
                m_DrawItem(tempCanvas, itemSelectSpinner.getItemAtPosition(i).toString().replace(" ","\n"), m_Ss.get(i), m_Xs.get(i), m_Ys.get(i), (m_Ls.get(i) > 0));
            }
        }
    }

    /**
     * The box height is the chosen text height divided by the device height, scaled to the preview
     * height. A label adds the height at index 0. In a row with heights 22 and 38 (size step 3)
     * and a screen height of 218, the ratio is 38/218, about 0.174, or (38+22)/218, about 0.275,
     * with a label. On an 800-high preview that gives about 139 or 220 pixels.
     */
    private void m_DrawItem(Canvas tempCanvas, String myText, int iS, int iX, int iY, boolean ShowLabel) {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        float scale = (float) MyDeviceDimensions.get(iS) / (float) MyDeviceDimensions.get(MyDeviceDimensions.size() - 2);

        if (ShowLabel) {
            myText = "(label)\n" + myText;
            scale = ((float) MyDeviceDimensions.get(iS) + MyDeviceDimensions.get(0)) / (float) MyDeviceDimensions.get(MyDeviceDimensions.size() - 2);
        } else {
            myText = "(no label)\n" + myText;
        }

        float itemHeight = scale * m_PreviewImage_H;
        // The width grows 15% per size step from a quarter of the preview's shorter side. An 800
        // preview at step 3 gives 800 × 0.25 × 1.15³, about 304 pixels.
        float itemWidth = (float) (Math.min(m_PreviewImage_W, m_PreviewImage_H) * 0.25 * Math.pow(1.15, iS));
        // Position percentages are applied to the free space, not the full size, so 0 to 100 keeps
        // the box inside the preview. An X of 50 on a preview at 140 that is 800 wide gives 140 +
        // 0.5 × (800 - 304), about 388.
        float left = m_PreviewImage_X + ((float) iX * 0.01F) * (m_PreviewImage_W - itemWidth);
        float top = m_PreviewImage_Y + ((float) iY * 0.01F) * (m_PreviewImage_H - itemHeight);
        tempCanvas.drawRect(1+left, 1+top, 1+left+itemWidth, 1+top+itemHeight, paint);

        paint.setColor(Color.BLUE);
        // Text size is a quarter of the box's smaller side, truncated to whole pixels.
        int textHeight = (int) Math.min(itemWidth/4, itemHeight/4);
        paint.setTextSize(textHeight);

        // The text starts a sixteenth of the width in. Its first baseline is one text height above
        // the box's vertical centre.
        drawMultilineText(tempCanvas, paint, myText, left + itemWidth/16, top + itemHeight/2 - textHeight, textHeight);
    }

    /**
     * drawText treats its y as the baseline, so top is the first line's baseline and each later
     * line moves down by textHeight.
     */
    private void drawMultilineText(Canvas canvas, Paint paint, String text, float left, float top, int textHeight) {
        Rect rect = new Rect();
        String[] splittedText = text.split("\n");
        int y = 0;
        for(int i=0; i<splittedText.length; i++){
            canvas.drawText(splittedText[i], left, top + y, paint);
            paint.getTextBounds(splittedText[i], 0, splittedText[i].length(), rect);
            y += textHeight;
        }
    }

    /**
     * Hides the display, label, size and position controls while the placeholder at position 0 is
     * selected, and shows them for any real item.
     */
    private void m_ProcessChange_EditItem(Spinner pdParent) {
        int visib = 0;

        CheckBox chkBoxDisplayItem = (CheckBox) findViewById(R.id.chkDisplayItem);
        CheckBox chkBoxDisplayItemLabel = (CheckBox) findViewById(R.id.chkShowLabel);

        TextView LabelS = (TextView)findViewById(R.id.lblSPos);
        TextView LabelX = (TextView)findViewById(R.id.lblXPos);
        TextView LabelY = (TextView)findViewById(R.id.lblYPos);

        SeekBar seekBarS = (SeekBar) findViewById(R.id.seekBarS);
        SeekBar seekBarX = (SeekBar) findViewById(R.id.seekBarX);
        SeekBar seekBarY = (SeekBar) findViewById(R.id.seekBarY);

        if (pdParent.getSelectedItemPosition() == 0) {
            // 4 is the value of View.INVISIBLE, and the initial 0 is View.VISIBLE. Invisible
            // controls keep their layout space.
            visib = 4; // 4 means invisible
        }

        chkBoxDisplayItem.setVisibility(visib);
        chkBoxDisplayItemLabel.setVisibility(visib);
        LabelS.setVisibility(visib);
        LabelX.setVisibility(visib);
        LabelY.setVisibility(visib);
        seekBarS.setVisibility(visib);
        seekBarX.setVisibility(visib);
        seekBarY.setVisibility(visib);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        return super.onKeyDown(keyCode, event);
    }

    public void btnUnlockDFB_onClick(View view) {
    }

    /**
     * Resets every item to its defaults but keeps the watch model, then refreshes the controls and
     * preview. Nothing is saved until Add is pressed or onDestroy runs.
     */
    public void btnClear_onClick(View view) {
        m_Clear(false);
        m_LoadSavedPreferences();
    }

    /**
     * Persists the layout, builds the configuration code, copies it to the clipboard and shows
     * instructions. Clicks less than 1000 ms after the last accepted one are ignored, and since
     * the time is recorded at the end, the interval counts from when the previous click finished.
     */
    public void btnAdd_onClick(View view) {
        //Perform action on click
        long currentClickTime = SystemClock.elapsedRealtime();
        long elapsedTime = currentClickTime - mLastClickTime;

        if (elapsedTime < 1000){ //exit if click is faster than 1 second
            return;
        }

        // Saving happens before encoding, so the layout is stored even if the rest fails.
        m_SaveArrays();

        String x = "";
        String y = "";
        String s = "";
        String l = "";
        int xtot = 0;

        // Starting at 1 skips the placeholder, so each list holds one entry per real item, 19 with
        // the current field list, and each entry ends with '#'.
        for (int i = 1; i < m_Ds.size(); i++) {
            if (m_Ds.get(i) > 0) {
                s += m_Ss.get(i).toString() + "#";
            } else {
                // A hidden item keeps its position entries but gets size -1.
                s += "-1#";
            }

            x += m_Xs.get(i).toString() + "#";
            y += m_Ys.get(i).toString() + "#";
            // abs(flag - 1) inverts the label flag, so the code holds 1 when the label is off and
            // 0 when it is on.
            l += String.valueOf(Math.abs(m_Ls.get(i) - 1)) +  "#";
            // The total includes hidden items, because positions are added for every item.
            xtot += m_Xs.get(i);
        }

        // Fields are joined in the order x, y, s, l, then the number, each followed by ';'. With
        // all 19 X values at 50, the total is 950; premium writes 950 and otherwise 2 × 950 + 7 =
        // 1907.
        m_CopyToClipBoard(x + ";" + y + ";" + s + ";" + l + ";" + String.valueOf( ((mIsPremiumVersion) ? xtot : ( 2*xtot + 7) ) ) + ";");

        // dialog, you need to explain to the user how to copy text to DFB
        m_Dialog_Encoded();

        //Set the last click time as mLastClickTime
        mLastClickTime = SystemClock.elapsedRealtime();

    }

    /**
     * Shows the steps for pasting the code into the watch settings. It can be cancelled, and OK
     * only closes it.
     */
    public void m_Dialog_Encoded() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Configuration copied to your clipboard!");
        alert.setIcon(R.mipmap.ic_launcher);
        alert.setMessage("The data field configuration is succesfully encoded and copied to your clipboard. " +
                "Now follow these instructions:\n" +
"\n" +
"- Open the Garmin Connect Mobile app\n" +
"- Look for Garmin Devices on the menu\n" +
"- Choose your device\n" +
"- Then Connect IQ Apps\n" +
"- Then Data Fields\n" +
"- Then Data Field Builder\n" +
"- Then Settings\n" +
"- Remove all the content of \"Configuration code\"\n" +
"- Paste the text that we've just generated and click \"Done\"\n" +
"    (tap and hold the text box, then \"paste\")\n");

        alert.setCancelable(true);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        alert.create().show();

    }

    public void sendMessageToWatchAll() {
        HashMap<Object,Object> message = new HashMap<Object, Object>();
    }

    /**
     * Replaces the primary clip with plain text. The label is a random number's string; pasting
     * uses only the text.
     */
    public void m_CopyToClipBoard(String s){
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(Double.toString(Math.random()), s);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Along with Add, this is the only place the lists are saved, so edits made after the last Add
     * are kept when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        m_SaveArrays();
    }

    /**
     * Refreshes the controls and preview every time the activity returns to the foreground. On the
     * first resume the layout may still be unmeasured, in which case m_DrawBackGround skips
     * drawing.
     */
    @Override
    public void onResume() {
        super.onResume();

        m_LoadSavedPreferences();
    }

    /**
     * Builds the IQApp from myAppID, gets the wireless SDK instance, and starts initialisation
     * with this activity as listener. The outcome arrives later through onSdkReady or
     * onInitializeError. A false result only means one of these calls threw.
     */
    private boolean m_InitializeConnectIQ() {
        boolean OK = true;
        try {
            mMyApp = new IQApp(myAppID);

            // Create the instance
            mConnectIQ = ConnectIQ.getInstance(this, ConnectIQ.IQConnectType.WIRELESS);
            mConnectIQ.initialize(this, true, this);
        } catch (Exception e) {
            Toast.makeText(MainActivityDFB.this.getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            OK = false;
        }
        return OK;
    }

    /**
     * Needs mConnectIQ, mDevice and mMyApp to be set first. The status callback ignores the
     * result, so true only means the send call itself did not throw.
     */
    private boolean m_SendHashMapToDevice(HashMap<Object,Object> map) {
        boolean OK = true;
        try {
            mConnectIQ.sendMessage(mDevice, mMyApp, map, new ConnectIQ.IQSendMessageListener() {
                // The onMessageStatus() method returns the result of the Connect IQ
                // message sent to the device
                @Override
                public void onMessageStatus(IQDevice device, IQApp app, ConnectIQ.IQMessageStatus status) {
                }
            });
        } catch (InvalidStateException e) {
            Toast.makeText(MainActivityDFB.this.getApplicationContext(), "ConnectIQ is not in a valid state", Toast.LENGTH_LONG).show();
            OK = false;
        } catch (ServiceUnavailableException e) {
            Toast.makeText(MainActivityDFB.this.getApplicationContext(), "ConnectIQ service is unavailable.   Is Garmin Connect Mobile installed and running?", Toast.LENGTH_LONG).show();
            OK = false;
        } catch (Exception e) {
            Toast.makeText(MainActivityDFB.this.getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            OK = false;
        }
        return OK;
    }

    private void m_DestroyConnectIQ() {
        try {
            // Unregisters events before shutdown so no callback reaches the activity after the SDK
            // stops.
            mConnectIQ.unregisterAllForEvents();
            mConnectIQ.shutdown(this);
        } catch (InvalidStateException e) {
            // This is usually because the SDK was already shut down
            // so no worries.
        } catch (Exception e) {
            Toast.makeText(MainActivityDFB.this.getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * With no known devices it does nothing. With one, that device is used and registered at once.
     * With several, the user picks from a dialog whose names are built in mDevices order, so the
     * picked index maps straight back.
     */
    private void populateDeviceList() {
        try {
            mDevices = mConnectIQ.getKnownDevices();

            if (null != mDevices && !mDevices.isEmpty()) {
                if (mDevices.size() > 1) {
                    String[] deviceNames = new String[mDevices.size()];
                    for (int i = 0; i < deviceNames.length; ++i) {
                        deviceNames[i] = mDevices.get(i).getFriendlyName();
                    }
                    // now ask the user what device to use
                    m_ShowChooseDeviceDialog(deviceNames);
                } else {
                    mDevice = mDevices.get(0);

                    // automatically "register" the device and the Connect IQ app
                    registerWithDevice();
                }
            }
        } catch (InvalidStateException e) {
            Toast.makeText(MainActivityDFB.this.getApplicationContext(), "ConnectIQ is not in a valid state", Toast.LENGTH_LONG).show();
        } catch (ServiceUnavailableException e) {
            Toast.makeText(MainActivityDFB.this.getApplicationContext(), "ConnectIQ service is unavailable.   Is Garmin Connect Mobile installed and running?", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(MainActivityDFB.this.getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }
    }

    private void m_ShowChooseDeviceDialog(String[] devices) {
        AlertDialog.Builder devicedialog_builder = new AlertDialog.Builder(this);
        devicedialog_builder.setIcon(R.mipmap.ic_launcher);
        // Not cancelable, so the dialog can only close by picking a device.
        devicedialog_builder.setCancelable(false);
        devicedialog_builder.setTitle("Choose the device which will receive the data");
        devicedialog_builder.setItems(devices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                mDevice = mDevices.get(item);
                registerWithDevice();
            }
        });
        AlertDialog chooser_dialog = devicedialog_builder.create();
        chooser_dialog.show();
    }

    /**
     * Does nothing until a device is chosen and the SDK is ready. Device events, the app-info
     * query and app events are each in their own try block, so one failure does not skip the
     * others.
     */
    private void registerWithDevice() {
        if (null != mDevice && mSdkReady) {
            try {
                // Let's register for device status using our IQDeviceEventListener
                mConnectIQ.registerForDeviceEvents(mDevice, this);

            } catch (InvalidStateException e) {
                // ignored
            } catch (Exception e) {
                Toast.makeText(MainActivityDFB.this.getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            }

            try {
                // Let's ask for the application status using our IQApplicationInfoListener
                mConnectIQ.getApplicationInfo(myAppID, mDevice, this);
            } catch (InvalidStateException | ServiceUnavailableException e) {
                // ignored
            } catch (Exception e) {
                Toast.makeText(MainActivityDFB.this.getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            }

            try {
                // and register for application events using our IQApplicationEventListener
                mConnectIQ.registerForAppEvents(mDevice, mMyApp, this);
            } catch (InvalidStateException e) {
                Toast.makeText(this, "ConnectIQ is not in a valid state", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(MainActivityDFB.this.getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            }


        }
    }

    /**
     * Guarded like registerWithDevice. App events are unregistered only when an IQApp exists.
     */
    private void unregisterWithDevice() {
        if (null != mDevice && mSdkReady) {
            try {
                mConnectIQ.unregisterForDeviceEvents(mDevice);

                if (mMyApp != null)
                    mConnectIQ.unregisterForApplicationEvents(mDevice, mMyApp);
            } catch (InvalidStateException e) {
                // This is usually because the SDK was already shut down
                // so no worries.
            } catch (Exception e) {
                Toast.makeText(MainActivityDFB.this.getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * ===================== LISTENER METHODS ==========================================
     **/

    /**
     * Track application installed status events from our call in registerWithDevice()
     * to @{link ConnectIQ#getApplicationInfo}).
     *
     * @param app IQApp object to access additional application information.
     */
    @Override
    public void onApplicationInfoReceived(IQApp app) {

    }

    /**
     * Track application installed status events from our call in registerWithDevice()
     * to @{link ConnectIQ#getApplicationInfo}).
     *
     * @param app id of the application that is not installed.
     */
    @Override
    public void onApplicationNotInstalled(String app) {

        // Finds the index by name in MainActivity's APP_NAME_ARRAY and uses it in APP_ICON_ARRAY
        // and INFOACTIVITYFOR_PAGE, so those arrays must stay parallel. If the name is not found,
        // no dialog appears.
        int appIndex = -1;
        // look up the Data Field Builder entry
        for (int i = 0; i < MainActivity.APP_NAME_ARRAY.length; i++) {
            if ("Data Field Builder".equals(MainActivity.APP_NAME_ARRAY[i])) {
                appIndex = i;
                break;
            }
        }

        if (appIndex >= 0) {

            // then show the not installed dialog
            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            alert.setTitle("\"" + MainActivity.APP_NAME_ARRAY[appIndex] + "\" is not installed on your Garmin.");
            alert.setIcon(MainActivity.APP_ICON_ARRAY[appIndex]);
            alert.setMessage(MainActivity.APP_NAME_ARRAY[appIndex] + " is not installed on your Garmin. Do you want to open the download page?");
            alert.setCancelable(true);

            // manage the NO BUTTON (dismiss the dialog)
            alert.setNegativeButton("No, thanks.", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Canceled.
                    dialog.dismiss();
                }
            });

            // manage the YES BUTTON (dismiss the dialog and open the relative page)
            final int mAppNumber = appIndex;
            // The listener uses the final copy mAppNumber, because an anonymous class can only
            // capture effectively final locals and appIndex is reassigned in the loop.
            alert.setPositiveButton("Yes, please.", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    // The page address is the store prefix followed by this app's entry from
                    // INFOACTIVITYFOR_PAGE.
                    m_OpenWebPage("https://apps.garmin.com/en-US/apps/" + MainActivity.INFOACTIVITYFOR_PAGE[mAppNumber]);
                }
            });

            alert.create().show();
        }
    }

    private void m_OpenWebPage(String url) {
        Uri webpage = Uri.parse(url);
        // ACTION_VIEW with a web URI lets the system pick an app that can open the page.
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    }

    /**
     * Listener for receiving messages from our Connect IQ app
     *
     * @param messages messages received from our Connect IQ app.
     */
    @Override
    public void onMessageReceived(IQDevice device, IQApp app, List<Object> messages, ConnectIQ.IQMessageStatus status) {
        StringBuilder message = new StringBuilder();
    }

    /**
     * Listener for receiving device status change events from our call to
     * {@link ConnectIQ#registerForDeviceEvents(IQDevice, ConnectIQ.IQDeviceEventListener)}
     *
     * @param device the source device of the status change
     * @param status the new status
     */
    @Override
    public void onDeviceStatusChanged(IQDevice device, IQDevice.IQDeviceStatus status) {
    }


    /**
     * Listener for our call to {@link ConnectIQ#initialize(Context, boolean,
     * ConnectIQ.ConnectIQListener)}
     */
    @Override
    public void onInitializeError(ConnectIQ.IQSdkErrorStatus iqSdkErrorStatus) {
        // Clearing the flag keeps register and unregister calls from reaching an SDK that failed
        // to start.
        mSdkReady = false;
    }

    /**
     * Listener for our call to
     * {@link ConnectIQ#initialize(Context, boolean, ConnectIQ.ConnectIQListener)}
     */
    @Override
    public void onSdkReady() {
        // The flag is set before populateDeviceList because registerWithDevice, which that call
        // can reach, checks it.
        mSdkReady = true;

        try {
            populateDeviceList();
        } catch (Exception e) {
            Toast.makeText(MainActivityDFB.this.getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSdkShutDown() {
        mSdkReady = false;
    }

    /**
     * Event listener for Spinner entries
     * */

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
        // Both spinners only refresh the controls and preview. Events from any other AdapterView
        // are treated as a device choice, and pos indexes mDevices.
        boolean handled = false;

        switch(parent.getId()) {
            case R.id.spnEditItem:
                m_LoadSavedPreferences();
                handled = true;
                break;

            case R.id.spnWatchModel:
                m_LoadSavedPreferences();
                handled = true;
                break;

            default:
                handled = false;
                break;
        }

        // Unregisters before replacing mDevice, because unregisterWithDevice acts on the current
        // mDevice. If mDevices is null or pos is out of range, the exception is caught and a toast
        // is shown.
        if  (!handled) {
            try {
                // Unregister for updates from the previous device
                unregisterWithDevice();
                mDevice = mDevices.get(pos);

                // Register for events from the newly selected device
                registerWithDevice();
            } catch (Exception e) {
                Toast.makeText(MainActivityDFB.this.getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }
}
