/*
 * Lets the user lay out nine data fields on a scaled preview of a chosen watch screen, then
 * encodes the layout as text. Each field's settings live in parallel integer lists indexed by the
 * field spinner's position, where position 0 is a placeholder entry. The lists are persisted in
 * the default SharedPreferences, and they must be loaded and size-checked before anything reads
 * them. Every control change writes into the lists and then re-runs m_LoadSavedPreferences, which
 * pushes the values back into the controls and redraws the preview through
 * m_ProcessChange_WatchModel, m_DrawBackGround and m_DrawItems. The encoded layout goes to the
 * clipboard, or, when the activity was started with a non-empty ROUTEMAKERFOR extra, it is sent
 * through ConnectIQ to a selected device.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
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
 * Serves as its own listener for ConnectIQ SDK, device and app events and for both spinners.
 * onItemSelected tells the two spinners apart by view id.
 */
public class MainActivityNine extends AppCompatActivity
        implements ConnectIQ.ConnectIQListener,
        ConnectIQ.IQApplicationInfoListener,
        ConnectIQ.IQDeviceEventListener,
        ConnectIQ.IQApplicationEventListener,
        AdapterView.OnItemSelectedListener {
    /**
     * Only created by m_InitializeConnectIQ, which runs only in send mode, so every other use of
     * it belongs to the send path.
     */
    private ConnectIQ mConnectIQ;
    private List<IQDevice> mDevices;
    /**
     * Target device for messages. It is set either directly when exactly one known device exists
     * or from the choice dialog, and stays null when no device is known.
     */
    private IQDevice mDevice;
    /**
     * True between onSdkReady and either onSdkShutDown or onInitializeError. registerWithDevice
     * and unregisterWithDevice do nothing while it is false.
     */
    private boolean mSdkReady;
    private IQApp mMyApp;
    /**
     * An empty value means clipboard mode. A non-empty value comes from the intent, switches the
     * activity to send mode and changes which app name m_GetAppNumber looks up.
     */
    private String myAppID = "";
    /**
     * Elapsed-realtime stamp of the last completed encode, used by btnAdd_onClick to ignore taps
     * that come within 1000 ms of it.
     */
    private long mLastClickTime = 0;

    private Handler handler = new Handler();
    /**
     * Active model table of ten values: indexes 0 to 6 are field heights per size step, then
     * screen width, screen height and shape. It is replaced in m_ProcessChange_WatchModel and read
     * by both drawing methods.
     */
    private ArrayList<Integer> MyDeviceDimensions = new ArrayList<>();
    /**
     * Screen area inside the preview bitmap, in bitmap pixels. These four values are written by
     * m_DrawBackGround and read by m_DrawItem to place the field boxes.
     */
    private float m_PreviewImage_X = 0;
    private float m_PreviewImage_Y = 0;
    private float m_PreviewImage_W = 0;
    private float m_PreviewImage_H = 0;

    /**
     * Spinner entries for the fields. Each parallel list below must have exactly this many
     * entries, and m_CheckArrays resets all of them when they don't.
     */
    private ArrayList<String> m_FieldList = new ArrayList<>();
    /**
     * Holds a single element, the selected model spinner position. It is a list so that saveArray
     * and loadArray can persist it like the others.
     */
    private ArrayList<Integer> m_Device = new ArrayList<>();
    /**
     * Per-field flags and values: display (0/1), label (0/1), size step, and X and Y as
     * percentages used with a factor of 0.01. A size value is used directly as an index into
     * MyDeviceDimensions, so only 0 to 6 land on a field height.
     */
    private ArrayList<Integer> m_Ds = new ArrayList<>();
    private ArrayList<Integer> m_Ls = new ArrayList<>();
    private ArrayList<Integer> m_Ss = new ArrayList<>();
    private ArrayList<Integer> m_Xs = new ArrayList<>();
    private ArrayList<Integer> m_Ys = new ArrayList<>();

    /**
     * Overwritten from MainActivity.mIsPremiumNine in m_ManageUnlockButton during onCreate.
     */
    private boolean mIsPremiumVersion = true;

    /**
     * Chooses which seek bar the plus and minus buttons step. It is set by m_EditCurrentItem and
     * reset to -1 on every spinner selection.
     */
    private int m_FineTue_SXY = -1; // 0=S, 1=X, 2=Y, -1=nothing

    /**
     * Reposts itself on handler every 5000 ms and does nothing else in its body.
     */
    private Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(runnableCode, 5000);
        }
    };

    /**
     * Must run after setContentView, because it looks up the unlock button. Premium hides the
     * button; otherwise the button keeps whatever visibility the layout gives it.
     */
    private void m_ManageUnlockButton() {
        mIsPremiumVersion = MainActivity.mIsPremiumNine;
        if (mIsPremiumVersion) {
            Button btnUnlock = findViewById(R.id.btnUnlockNine);
            btnUnlock.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stores a list as a size key plus one key per index, all under the name with "_Nine_"
     * appended. For example, m_Ds with ten entries writes "m_Ds_Nine__size" = 10 and
     * "m_Ds_Nine__0" through "m_Ds_Nine__9". Keys left over from a longer earlier list stay in
     * storage, but loadArray reads only up to the stored size.
     */
    private void saveArray(ArrayList<Integer> m_Array, String m_ArrayName) {
        m_ArrayName = m_ArrayName + "_Nine_";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(m_ArrayName + "_size", m_Array.size());
        for (int i = 0; i < m_Array.size(); i++) {
            editor.remove(m_ArrayName + "_" + i);
            editor.putInt(m_ArrayName + "_" + i, m_Array.get(i));
        }
        // commit writes synchronously on the calling thread, so the save from onDestroy has
        // finished by the time the method returns.
        editor.commit();
    }

    /**
     * Mirrors saveArray's key scheme. A missing size key reads as 0 and yields an empty list,
     * which m_CheckArrays then treats as a mismatch.
     */
    private ArrayList<Integer> loadArray(String m_ArrayName) {
        m_ArrayName = m_ArrayName + "_Nine_";
        ArrayList<Integer> m_Array = new ArrayList<>();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        int size = prefs.getInt(m_ArrayName + "_size", 0);
        for (int i = 0; i < size; i++) {
            m_Array.add(prefs.getInt(m_ArrayName + "_" + i, 0));
        }
        return m_Array;
    }

    private void m_SaveArrays() {
        saveArray(m_Device, "m_Device");
        saveArray(m_Ds, "m_Ds");
        saveArray(m_Ls, "m_Ls");
        saveArray(m_Ss, "m_Ss");
        saveArray(m_Xs, "m_Xs");
        saveArray(m_Ys, "m_Ys");
    }

    private void m_LoadArrays() {
        m_Device = loadArray("m_Device");
        m_Ds = loadArray("m_Ds");
        m_Ls = loadArray("m_Ls");
        m_Ss = loadArray("m_Ss");
        m_Xs = loadArray("m_Xs");
        m_Ys = loadArray("m_Ys");
    }

    /**
     * Resets everything, including the model choice, when any list is unusable. On a first launch
     * all loads are empty, so m_Device becomes [0] and each field list gets ten default entries.
     */
    private void m_CheckArrays() {
        boolean mClean = false;
        if (m_Device.isEmpty()) mClean = true;
        if (m_Ds.size() != m_FieldList.size()) mClean = true;
        if (m_Ls.size() != m_FieldList.size()) mClean = true;
        if (m_Ss.size() != m_FieldList.size()) mClean = true;
        if (m_Xs.size() != m_FieldList.size()) mClean = true;
        if (m_Ys.size() != m_FieldList.size()) mClean = true;
        if (mClean) m_Clear(true);
    }

    /**
     * Defaults per field are hidden, label on, size step 3, and X and Y at 50 percent. The
     * placeholder at index 0 gets them too. Passing false, as the Clear button does, keeps the
     * selected model.
     */
    private void m_Clear(boolean m_Clear0) {
        if (m_Clear0) {
            m_Device = new ArrayList<>();
            m_Device.add(0);
        }

        m_Ds = new ArrayList<>();
        m_Ls = new ArrayList<>();
        m_Ss = new ArrayList<>();
        m_Xs = new ArrayList<>();
        m_Ys = new ArrayList<>();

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
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_nine);

        // Placed after setContentView so that findViewById can find the button.
        m_ManageUnlockButton();

        // Ten entries, so field n in the encoded output is list index n and index 0 is never
        // encoded.
        m_FieldList = new ArrayList<>();
        m_FieldList.add("Choose an item...");
        m_FieldList.add("Field 1");
        m_FieldList.add("Field 2");
        m_FieldList.add("Field 3");
        m_FieldList.add("Field 4");
        m_FieldList.add("Field 5");
        m_FieldList.add("Field 6");
        m_FieldList.add("Field 7");
        m_FieldList.add("Field 8");
        m_FieldList.add("Field 9");

        ArrayAdapter<String> dataAdapterField = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, m_FieldList);
        dataAdapterField.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        Spinner mSpinner = findViewById(R.id.spnEditItem);
        mSpinner.setAdapter(dataAdapterField);
        mSpinner.setOnItemSelectedListener(this);

        // The load and the check must both run before m_Device.get(0) below; on a first launch the
        // loaded m_Device is empty and get(0) would throw.
        m_LoadArrays();

        m_CheckArrays();

        // The order of these names is the spinner position, which also indexes
        // WatchModels_Composite, so adding or reordering a model means changing both lists
        // together.
        List<String> categories = new ArrayList<>();
        categories.add("D2 Bravo");
        categories.add("D2 Bravo titanium");
        categories.add("Edge 520");
        categories.add("Edge 820");
        categories.add("Edge 1000");
        categories.add("Epix");
        categories.add("Fenix 3");
        categories.add("Fenix 3 HR");
        categories.add("Fenix 5");
        categories.add("Fenix 5X");
        categories.add("Fenix 5S");
        categories.add("Fenix Chronos");
        categories.add("Forerunner 230");
        categories.add("Forerunner 235");
        categories.add("Forerunner 630");
        categories.add("Forerunner 935");
        categories.add("Forerunner 735XT");
        categories.add("Forerunner 920XT");
        categories.add("Oregon 7xx");
        categories.add("Rino 7");
        categories.add("Vivoactive");
        categories.add("Vivoactive HR");

        ArrayAdapter<String> dataAdapterWatchModel = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, categories);
        dataAdapterWatchModel.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        Spinner mSpinnerModel = findViewById(R.id.spnWatchModel);
        mSpinnerModel.setAdapter(dataAdapterWatchModel);
        mSpinnerModel.setOnItemSelectedListener(this);

        // Restores the saved model from the persisted m_Device. The stored index is not
        // range-checked against the 22 entries here.
        mSpinnerModel.setSelection(m_Device.get(0));

        // All three bars route every callback into m_EditCurrentItem, so even a setProgress call
        // made from code writes the new value into the current field's list slot and redraws.
        final SeekBar seekBar_S = findViewById(R.id.seekBarS);
        final SeekBar seekBar_X = findViewById(R.id.seekBarX);
        final SeekBar seekBar_Y = findViewById(R.id.seekBarY);

        seekBar_S.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        m_EditCurrentItem(R.id.seekBarS);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        m_EditCurrentItem(R.id.seekBarS);
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        m_EditCurrentItem(R.id.seekBarS);
                    }
                });

        seekBar_X.setOnSeekBarChangeListener(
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
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        m_EditCurrentItem(R.id.seekBarX);
                    }
                });

        seekBar_Y.setOnSeekBarChangeListener(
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
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        m_EditCurrentItem(R.id.seekBarY);
                    }
                });

        // Send mode needs a non-empty ROUTEMAKERFOR extra. It starts ConnectIQ and relabels the
        // encode button; without the extra the activity stays in clipboard mode.
        Intent intent = getIntent();
        if (intent != null) {
            String myIntentValue = intent.getStringExtra("ROUTEMAKERFOR");
            if (myIntentValue != null) {
                if (!myIntentValue.isEmpty()) {
                    myAppID = myIntentValue;
                    m_InitializeConnectIQ();
                    Button mButton = findViewById(R.id.btnEncode);
                    mButton.setText("Send");
                }
            }
        }
    }

    /**
     * Public with a single View parameter, the shape a layout onClick attribute needs. It records
     * the display checkbox state for the current field.
     */
    public void btnCheckBoxDisplayItem_onClick(View view) {
        m_EditCurrentItem(R.id.chkDisplayItem);
    }

    /**
     * Shows the label and the plus and minus buttons only for modes 0, 1 and 2, with text naming
     * the bar they will step. Mode -1 hides all three.
     */
    private void m_ManageFineTuneViews() {
        TextView lblFineTune = findViewById(R.id.lblNineFineTune);
        Button btn_plus = findViewById(R.id.btnNineFineTune_plus);
        Button btn_minus = findViewById(R.id.btnNineFineTune_minus);

        if (m_FineTue_SXY == 0) {
            lblFineTune.setText("Fine tune\n(size)");
            lblFineTune.setVisibility(View.VISIBLE);
            btn_plus.setVisibility(View.VISIBLE);
            btn_minus.setVisibility(View.VISIBLE);
        } else if (m_FineTue_SXY == 1) {
            lblFineTune.setText("Fine tune\n(horizontal position)");
            lblFineTune.setVisibility(View.VISIBLE);
            btn_plus.setVisibility(View.VISIBLE);
            btn_minus.setVisibility(View.VISIBLE);
        } else if (m_FineTue_SXY == 2) {
            lblFineTune.setText("Fine tune\n(vertical position)");
            lblFineTune.setVisibility(View.VISIBLE);
            btn_plus.setVisibility(View.VISIBLE);
            btn_minus.setVisibility(View.VISIBLE);
        } else {
            lblFineTune.setVisibility(View.INVISIBLE);
            btn_plus.setVisibility(View.INVISIBLE);
            btn_minus.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Steps the active bar up by one, but never past its maximum. m_EditCurrentItem runs even at
     * the limit, so the list slot and the fine-tune panel still sync. For example, size 3 becomes
     * 4 and the preview box grows by a factor of 1.15.
     */
    public void btnNineFineTune_plus_onClick(View view) {
        if (m_FineTue_SXY == 0) {
            SeekBar seekbar = findViewById(R.id.seekBarS);
            if (seekbar.getProgress() < seekbar.getMax()) {
                seekbar.setProgress(seekbar.getProgress() + 1);
            }
            m_EditCurrentItem(R.id.seekBarS);
        } else if (m_FineTue_SXY == 1) {
            SeekBar seekbar = findViewById(R.id.seekBarX);
            if (seekbar.getProgress() < seekbar.getMax()) {
                seekbar.setProgress(seekbar.getProgress() + 1);
            }
            m_EditCurrentItem(R.id.seekBarX);
        } else if (m_FineTue_SXY == 2) {
            SeekBar seekbar = findViewById(R.id.seekBarY);
            if (seekbar.getProgress() < seekbar.getMax()) {
                seekbar.setProgress(seekbar.getProgress() + 1);
            }
            m_EditCurrentItem(R.id.seekBarY);
        }
    }

    /**
     * Same as the plus handler, with a floor of 0 instead of the bar's maximum.
     */
    public void btnNineFineTune_minus_onClick(View view) {
        if (m_FineTue_SXY == 0) {
            SeekBar seekbar = findViewById(R.id.seekBarS);
            if (seekbar.getProgress() > 0) {
                seekbar.setProgress(seekbar.getProgress() - 1);
            }
            m_EditCurrentItem(R.id.seekBarS);
        } else if (m_FineTue_SXY == 1) {
            SeekBar seekbar = findViewById(R.id.seekBarX);
            if (seekbar.getProgress() > 0) {
                seekbar.setProgress(seekbar.getProgress() - 1);
            }
            m_EditCurrentItem(R.id.seekBarX);
        } else if (m_FineTue_SXY == 2) {
            SeekBar seekbar = findViewById(R.id.seekBarY);
            if (seekbar.getProgress() > 0) {
                seekbar.setProgress(seekbar.getProgress() - 1);
            }
            m_EditCurrentItem(R.id.seekBarY);
        }
    }

    /**
     * Records the label checkbox state for the current field.
     */
    public void btnCheckBoxShowLabel_onClick(View view) {
        m_EditCurrentItem(R.id.chkShowLabel);
    }

    /**
     * Writes the one control named by chkDs into the list slot of the selected field, then
     * refreshes everything from the lists. Touching a seek bar selects it for fine-tuning; the
     * display checkbox clears the selection, and the label checkbox leaves it as it is.
     */
    private void m_EditCurrentItem(int chkDs) {
        Spinner mSpinner = findViewById(R.id.spnEditItem);
        CheckBox mCheckDisplay = findViewById(R.id.chkDisplayItem);
        CheckBox mCheckLabel = findViewById(R.id.chkShowLabel);
        SeekBar mSeekBarS = findViewById(R.id.seekBarS);
        SeekBar mSeekBarX = findViewById(R.id.seekBarX);
        SeekBar mSeekBarY = findViewById(R.id.seekBarY);

        switch (chkDs) {
            case R.id.chkDisplayItem: {
                m_FineTue_SXY = -1;
                m_Ds.set(mSpinner.getSelectedItemPosition(), mCheckDisplay.isChecked() ? 1 : 0);
            }
            break;
            case R.id.chkShowLabel: {
                m_Ls.set(mSpinner.getSelectedItemPosition(), mCheckLabel.isChecked() ? 1 : 0);
            }
            break;
            case R.id.seekBarS: {
                m_FineTue_SXY = 0;
                m_Ss.set(mSpinner.getSelectedItemPosition(), mSeekBarS.getProgress());
            }
            break;
            case R.id.seekBarX: {
                m_FineTue_SXY = 1;
                m_Xs.set(mSpinner.getSelectedItemPosition(), mSeekBarX.getProgress());
            }
            break;
            case R.id.seekBarY: {
                m_FineTue_SXY = 2;
                m_Ys.set(mSpinner.getSelectedItemPosition(), mSeekBarY.getProgress());
            }
            break;
        }
        // The fine-tune views must be updated before the refresh, because the refresh's visibility
        // pass may hide the editors again when the placeholder is selected.
        m_ManageFineTuneViews();
        m_LoadSavedPreferences();
    }

    /**
     * Reads only the in-memory lists, not storage. It sets the visibility of the editors first,
     * then copies the selected field's values into the controls, and finally redraws through the
     * model step.
     */
    private void m_LoadSavedPreferences() {
        Spinner mSpinner = findViewById(R.id.spnEditItem);
        m_ProcessChange_EditItem(mSpinner);
        CheckBox mCheckDisplay = findViewById(R.id.chkDisplayItem);
        CheckBox mCheckLabel = findViewById(R.id.chkShowLabel);
        SeekBar mSeekBarS = findViewById(R.id.seekBarS);
        SeekBar mSeekBarX = findViewById(R.id.seekBarX);
        SeekBar mSeekBarY = findViewById(R.id.seekBarY);

        // Each setProgress that changes a value fires that bar's listener, which re-enters
        // m_EditCurrentItem and this method. The listener writes back the value just loaded, so
        // the nesting stops once every bar matches its list entry. As a side effect, those nested
        // calls can leave m_FineTue_SXY set to 0, 1 or 2.
        mCheckDisplay.setChecked(m_Ds.get(mSpinner.getSelectedItemPosition()) > 0);
        mCheckLabel.setChecked(m_Ls.get(mSpinner.getSelectedItemPosition()) > 0);
        mSeekBarS.setProgress(m_Ss.get(mSpinner.getSelectedItemPosition()));
        mSeekBarX.setProgress(m_Xs.get(mSpinner.getSelectedItemPosition()));
        mSeekBarY.setProgress(m_Ys.get(mSpinner.getSelectedItemPosition()));

        Spinner mSpinnerModel = findViewById(R.id.spnWatchModel);
        m_ProcessChange_WatchModel(mSpinnerModel);
    }

    /**
     * Saves the model position into m_Device, rebuilds every model table on each call, picks the
     * active one and redraws the preview.
     */
    private void m_ProcessChange_WatchModel(Spinner mSpinnerModel) {
        m_Device.set(0, mSpinnerModel.getSelectedItemPosition());
        // Per model: field heights for size steps 0-6, screen width, screen height,
        // screen shape (0=round, 1=round with flat top and bottom, 2=rectangle)
        ArrayList<Integer> WatchModel0 = new ArrayList<>();
        WatchModel0.add(22);
        WatchModel0.add(26);
        WatchModel0.add(29);
        WatchModel0.add(38);
        WatchModel0.add(60);
        WatchModel0.add(83);
        WatchModel0.add(116);
        WatchModel0.add(218);
        WatchModel0.add(218);
        WatchModel0.add(0);

        ArrayList<Integer> WatchModel1 = new ArrayList<>();
        WatchModel1.add(22);
        WatchModel1.add(26);
        WatchModel1.add(29);
        WatchModel1.add(38);
        WatchModel1.add(60);
        WatchModel1.add(83);
        WatchModel1.add(116);
        WatchModel1.add(218);
        WatchModel1.add(218);
        WatchModel1.add(0);

        ArrayList<Integer> WatchModel2 = new ArrayList<>();
        WatchModel2.add(17);
        WatchModel2.add(19);
        WatchModel2.add(22);
        WatchModel2.add(36);
        WatchModel2.add(39);
        WatchModel2.add(50);
        WatchModel2.add(56);
        WatchModel2.add(200);
        WatchModel2.add(265);
        WatchModel2.add(2);

        ArrayList<Integer> WatchModel3 = new ArrayList<>();
        WatchModel3.add(17);
        WatchModel3.add(19);
        WatchModel3.add(22);
        WatchModel3.add(36);
        WatchModel3.add(39);
        WatchModel3.add(50);
        WatchModel3.add(56);
        WatchModel3.add(200);
        WatchModel3.add(265);
        WatchModel3.add(2);

        ArrayList<Integer> WatchModel4 = new ArrayList<>();
        WatchModel4.add(17);
        WatchModel4.add(19);
        WatchModel4.add(22);
        WatchModel4.add(36);
        WatchModel4.add(42);
        WatchModel4.add(56);
        WatchModel4.add(70);
        WatchModel4.add(240);
        WatchModel4.add(400);
        WatchModel4.add(2);

        ArrayList<Integer> WatchModel5 = new ArrayList<>();
        WatchModel5.add(19);
        WatchModel5.add(19);
        WatchModel5.add(27);
        WatchModel5.add(32);
        WatchModel5.add(36);
        WatchModel5.add(41);
        WatchModel5.add(70);
        WatchModel5.add(205);
        WatchModel5.add(148);
        WatchModel5.add(2);

        ArrayList<Integer> WatchModel6 = new ArrayList<>();
        WatchModel6.add(22);
        WatchModel6.add(26);
        WatchModel6.add(29);
        WatchModel6.add(38);
        WatchModel6.add(60);
        WatchModel6.add(83);
        WatchModel6.add(116);
        WatchModel6.add(218);
        WatchModel6.add(218);
        WatchModel6.add(0);

        ArrayList<Integer> WatchModel7 = new ArrayList<>();
        WatchModel7.add(22);
        WatchModel7.add(26);
        WatchModel7.add(29);
        WatchModel7.add(38);
        WatchModel7.add(60);
        WatchModel7.add(83);
        WatchModel7.add(116);
        WatchModel7.add(218);
        WatchModel7.add(218);
        WatchModel7.add(0);

        ArrayList<Integer> WatchModel8 = new ArrayList<>();
        WatchModel8.add(26);
        WatchModel8.add(29);
        WatchModel8.add(34);
        WatchModel8.add(41);
        WatchModel8.add(36);
        WatchModel8.add(52);
        WatchModel8.add(58);
        WatchModel8.add(240);
        WatchModel8.add(240);
        WatchModel8.add(0);

        ArrayList<Integer> WatchModel9 = new ArrayList<>();
        WatchModel9.add(26);
        WatchModel9.add(29);
        WatchModel9.add(34);
        WatchModel9.add(41);
        WatchModel9.add(36);
        WatchModel9.add(52);
        WatchModel9.add(58);
        WatchModel9.add(240);
        WatchModel9.add(240);
        WatchModel9.add(0);

        ArrayList<Integer> WatchModel10 = new ArrayList<>();
        WatchModel10.add(23);
        WatchModel10.add(25);
        WatchModel10.add(31);
        WatchModel10.add(37);
        WatchModel10.add(32);
        WatchModel10.add(46);
        WatchModel10.add(53);
        WatchModel10.add(218);
        WatchModel10.add(218);
        WatchModel10.add(0);

        ArrayList<Integer> WatchModel11 = new ArrayList<>();
        WatchModel11.add(23);
        WatchModel11.add(25);
        WatchModel11.add(31);
        WatchModel11.add(37);
        WatchModel11.add(32);
        WatchModel11.add(46);
        WatchModel11.add(53);
        WatchModel11.add(218);
        WatchModel11.add(218);
        WatchModel11.add(0);

        ArrayList<Integer> WatchModel12 = new ArrayList<>();
        WatchModel12.add(19);
        WatchModel12.add(19);
        WatchModel12.add(24);
        WatchModel12.add(32);
        WatchModel12.add(47);
        WatchModel12.add(59);
        WatchModel12.add(104);
        WatchModel12.add(215);
        WatchModel12.add(180);
        WatchModel12.add(1);

        ArrayList<Integer> WatchModel13 = new ArrayList<>();
        WatchModel13.add(19);
        WatchModel13.add(19);
        WatchModel13.add(24);
        WatchModel13.add(32);
        WatchModel13.add(47);
        WatchModel13.add(59);
        WatchModel13.add(104);
        WatchModel13.add(215);
        WatchModel13.add(180);
        WatchModel13.add(1);

        ArrayList<Integer> WatchModel14 = new ArrayList<>();
        WatchModel14.add(19);
        WatchModel14.add(19);
        WatchModel14.add(24);
        WatchModel14.add(32);
        WatchModel14.add(47);
        WatchModel14.add(59);
        WatchModel14.add(104);
        WatchModel14.add(215);
        WatchModel14.add(180);
        WatchModel14.add(1);

        ArrayList<Integer> WatchModel15 = new ArrayList<>();
        WatchModel15.add(19);
        WatchModel15.add(19);
        WatchModel15.add(24);
        WatchModel15.add(32);
        WatchModel15.add(47);
        WatchModel15.add(59);
        WatchModel15.add(104);
        WatchModel15.add(215);
        WatchModel15.add(180);
        WatchModel15.add(1);

        ArrayList<Integer> WatchModel16 = new ArrayList<>();
        WatchModel16.add(15);
        WatchModel16.add(15);
        WatchModel16.add(21);
        WatchModel16.add(26);
        WatchModel16.add(36);
        WatchModel16.add(43);
        WatchModel16.add(67);
        WatchModel16.add(205);
        WatchModel16.add(148);
        WatchModel16.add(2);

        ArrayList<Integer> WatchModel17 = new ArrayList<>();
        WatchModel17.add(26);
        WatchModel17.add(29);
        WatchModel17.add(34);
        WatchModel17.add(41);
        WatchModel17.add(36);
        WatchModel17.add(52);
        WatchModel17.add(58);
        WatchModel17.add(240);
        WatchModel17.add(240);
        WatchModel17.add(0);

        ArrayList<Integer> WatchModel18 = new ArrayList<>();
        WatchModel18.add(17);
        WatchModel18.add(19);
        WatchModel18.add(22);
        WatchModel18.add(36);
        WatchModel18.add(42);
        WatchModel18.add(56);
        WatchModel18.add(70);
        WatchModel18.add(240);
        WatchModel18.add(400);
        WatchModel18.add(2);

        ArrayList<Integer> WatchModel19 = new ArrayList<>();
        WatchModel19.add(17);
        WatchModel19.add(19);
        WatchModel19.add(22);
        WatchModel19.add(36);
        WatchModel19.add(42);
        WatchModel19.add(56);
        WatchModel19.add(70);
        WatchModel19.add(240);
        WatchModel19.add(400);
        WatchModel19.add(2);

        ArrayList<Integer> WatchModel20 = new ArrayList<>();
        WatchModel20.add(19);
        WatchModel20.add(19);
        WatchModel20.add(27);
        WatchModel20.add(32);
        WatchModel20.add(36);
        WatchModel20.add(41);
        WatchModel20.add(70);
        WatchModel20.add(205);
        WatchModel20.add(148);
        WatchModel20.add(2);

        ArrayList<Integer> WatchModel21 = new ArrayList<>();
        WatchModel21.add(19);
        WatchModel21.add(22);
        WatchModel21.add(25);
        WatchModel21.add(28);
        WatchModel21.add(48);
        WatchModel21.add(54);
        WatchModel21.add(70);
        WatchModel21.add(148);
        WatchModel21.add(205);
        WatchModel21.add(2);

        // It is the order of these add calls, not the numbers in the variable names, that decides
        // which table each spinner position gets. The 22 entries line up with the 22 model names
        // in onCreate.
        ArrayList<ArrayList<Integer>> WatchModels_Composite = new ArrayList<>();
        WatchModels_Composite.add(WatchModel0);
        WatchModels_Composite.add(WatchModel1);
        WatchModels_Composite.add(WatchModel2);
        WatchModels_Composite.add(WatchModel3);
        WatchModels_Composite.add(WatchModel4);
        WatchModels_Composite.add(WatchModel5);
        WatchModels_Composite.add(WatchModel6);
        WatchModels_Composite.add(WatchModel7);
        WatchModels_Composite.add(WatchModel8);
        WatchModels_Composite.add(WatchModel9);
        WatchModels_Composite.add(WatchModel10);
        WatchModels_Composite.add(WatchModel11);
        WatchModels_Composite.add(WatchModel12);
        WatchModels_Composite.add(WatchModel13);
        WatchModels_Composite.add(WatchModel14);
        WatchModels_Composite.add(WatchModel17);
        WatchModels_Composite.add(WatchModel15);
        WatchModels_Composite.add(WatchModel16);
        WatchModels_Composite.add(WatchModel18);
        WatchModels_Composite.add(WatchModel19);
        WatchModels_Composite.add(WatchModel20);
        WatchModels_Composite.add(WatchModel21);

        // The chosen table becomes the shared MyDeviceDimensions that both drawing methods read.
        MyDeviceDimensions = WatchModels_Composite.get(mSpinnerModel.getSelectedItemPosition());

        m_DrawBackGround();
    }

    /**
     * Fits a square of side min(width, height) into the layout, centered horizontally, and draws
     * the screen shape inside it. For example, a 600×400 layout gives mSize 400 and mLeft 100.
     */
    private void m_DrawBackGround() {
        final LinearLayout myLinLay = findViewById(R.id.rect);

        int mSize = Math.min(myLinLay.getWidth(), myLinLay.getHeight());

        // Before the layout is measured, its width or height is 0, so nothing is drawn and the
        // previous background stays.
        if (mSize > 0) {
            int mLeft = (myLinLay.getWidth() - mSize) / 2;
            Paint paint1 = new Paint();
            paint1.setColor(Color.BLACK);

            Bitmap tempBitmap = Bitmap.createBitmap(myLinLay.getWidth(),
                    myLinLay.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvasTemp = new Canvas(tempBitmap);

            // Reads from the end of the table, so these three values hold their meaning whatever
            // the number of size steps before them.
            int mShape = MyDeviceDimensions.get(MyDeviceDimensions.size() - 1);

            int mWidth = MyDeviceDimensions.get(MyDeviceDimensions.size() - 3);
            int mHeight = MyDeviceDimensions.get(MyDeviceDimensions.size() - 2);

            // For a round screen, the preview area is the whole square.
            if (mShape == 0) {
                canvasTemp.drawCircle(mSize / 2 + mLeft,
                        mSize / 2,
                        mSize / 2,
                        paint1);
                m_PreviewImage_X = mLeft;
                m_PreviewImage_Y = 0;
                m_PreviewImage_W = mSize;
                m_PreviewImage_H = m_PreviewImage_W;
            } else if (mShape == 1) {
                float m_ProportionalY = ((float) mHeight / (float) mWidth) * mSize;

                paint1.setColor(Color.rgb(0, 150, 150));
                canvasTemp.drawRect(1 + mLeft,
                        1,
                        mSize + mLeft,
                        mSize,
                        paint1);

                paint1.setColor(Color.BLACK);
                canvasTemp.drawCircle(mSize / 2 + mLeft,
                        mSize / 2,
                        mSize / 2,
                        paint1);
                paint1.setColor(Color.rgb(0, 150, 150));

                canvasTemp.drawRect(1 + mLeft,
                        1,
                        mSize + mLeft,
                        1 + ((mSize - m_ProportionalY) * 0.5f),
                        paint1);

                canvasTemp.drawRect(1 + mLeft,
                        1 + ((mSize - m_ProportionalY) * 0.5f) + m_ProportionalY,
                        mSize + mLeft,
                        mSize,
                        paint1);

                m_PreviewImage_X = mLeft;
                m_PreviewImage_Y = (mSize - m_ProportionalY) * 0.5f;
                m_PreviewImage_W = mSize;
                m_PreviewImage_H = m_ProportionalY;
            } else if (mShape == 2) {
                float m_ProportionalX;
                float m_ProportionalY;
                float m_subX = 0f;
                float m_subY = 0f;
                if (mWidth > mHeight) {
                    m_ProportionalX = mSize;
                    m_ProportionalY = ((float) mHeight / (float) mWidth) * mSize;
                    m_subY = (mSize - m_ProportionalY) * 0.5f;
                } else {
                    m_ProportionalY = mSize;
                    m_ProportionalX = ((float) mWidth / (float) mHeight) * mSize;
                    m_subX = (mSize - m_ProportionalX) * 0.5f;
                }

                m_PreviewImage_X = mLeft + m_subX;
                m_PreviewImage_Y = m_subY;
                m_PreviewImage_W = m_ProportionalX;
                m_PreviewImage_H = m_ProportionalY;

                canvasTemp.drawRect(1 + m_subX + mLeft,
                        1 + m_subY,
                        1 + m_subX + m_ProportionalX + mLeft,
                        1 + m_subY + m_ProportionalY,
                        paint1);
            }
            // Items are drawn onto the same bitmap after the screen, so they appear on top.
            // Setting a new background then replaces the previous preview completely.
            m_DrawItems(canvasTemp);

            myLinLay.setBackground(new BitmapDrawable(getResources(), tempBitmap));
        }
    }

    /**
     * Loops over every index, including the placeholder at 0, and draws only entries whose display
     * flag is set. The spinner text has its spaces turned into line breaks, so "Field 1" is drawn
     * on two lines.
     */
    private void m_DrawItems(Canvas myCanvas) {
        Spinner mSpinner = findViewById(R.id.spnEditItem);

        for (int j = 0; j < m_Ds.size(); j++) {
            if (m_Ds.get(j) > 0) {
                m_DrawItem(myCanvas,
                        mSpinner.getItemAtPosition(j).toString().replace(" ", "\n"),
                        m_Ss.get(j),
                        m_Xs.get(j),
                        m_Ys.get(j),
                        m_Ls.get(j) > 0);
            }
        }
    }

    /**
     * Box height is the step height from the table, plus the height at index 0 when a label is
     * shown, divided by the screen height and scaled to the preview height. Box width grows by
     * 1.15 per size step. X and Y place the box as a percentage of the free space, so 0 is flush
     * left or top and 100 is flush right or bottom.
     */
    private void m_DrawItem(Canvas myCanvas,
                            String m_Text,
                            int m_SIZE,
                            int m_X,
                            int m_Y,
                            boolean m_Label) {

        Paint paint1 = new Paint();
        paint1.setColor(Color.WHITE);

        // m_SIZE is used as a list index, so it must stay within the table; a value of 7 or more
        // would read the width, height or shape instead of a field height.
        float mArea = MyDeviceDimensions.get(m_SIZE);

        String mString;
        float m_ProportionalS;
        if (m_Label) {
            m_ProportionalS = ((float) MyDeviceDimensions.get(m_SIZE) + MyDeviceDimensions.get(0)) / ((float) MyDeviceDimensions.get(MyDeviceDimensions.size() - 2));
            mString = "(label)\n" + m_Text;
        } else {
            m_ProportionalS = mArea / (float) MyDeviceDimensions.get(MyDeviceDimensions.size() - 2);
            mString = "(no label)\n" + m_Text;
        }
        float m_ProportionalX = m_X * 0.01f;
        float m_ProportionalY = m_Y * 0.01f;

        // Worked example, round table, preview 400×400, size 3, no label: 38/218×400 gives about
        // 69.7 px of height. With a label, (38+22)/218×400 gives about 110.1 px.
        m_ProportionalS = m_ProportionalS * m_PreviewImage_H;

        // For the same case, 400×0.25×1.15³ is about 152.1 px. At X = 50 the box starts about
        // (400−152.1)×0.5 ≈ 123.9 px into the preview.
        float mWidth = (float) (Math.min(m_PreviewImage_W, m_PreviewImage_H) * 0.25 * Math.pow(1.15, ((double) m_SIZE)));

        float mPosX = m_PreviewImage_X + ((m_PreviewImage_W - mWidth) * m_ProportionalX);
        float mPosY = m_PreviewImage_Y + ((m_PreviewImage_H - m_ProportionalS) * m_ProportionalY);

        myCanvas.drawRect(1 + mPosX,
                1 + mPosY,
                1 + mPosX + mWidth,
                1 + mPosY + m_ProportionalS,
                paint1);

        paint1.setColor(Color.BLUE);
        // Text size is a quarter of the smaller box side, truncated to int. For the example above,
        // min(38.0, 17.4) gives 17 px, which also serves as the line spacing.
        int mSize = (int) Math.min(mWidth / 4, m_ProportionalS / 4);
        paint1.setTextSize(mSize);

        int m_PositionY = mSize;
        // Text starts a sixteenth of the box width in from the left edge. The first baseline sits
        // one line above the box's vertical middle.
        float m_HorizontalCenter = mPosX + (mWidth / 16);

        drawMultilineText(myCanvas, paint1,
                mString,
                m_HorizontalCenter,
                mPosY + (m_ProportionalS / 2) - m_PositionY,
                m_PositionY);
    }

    /**
     * Draws each line at startX, stepping the baseline down by mSize per line. A label item such
     * as "(label)\nField\n1" therefore takes three lines. The measured bounds do not affect the
     * spacing.
     */
    private void drawMultilineText(Canvas myCanvas, Paint paint1,
                                   String text, float startX, float startY, int mSize) {
        int lineHeight = 0;
        int currentY = 0;
        Rect bounds = new Rect();

        String[] lines = text.split("\n");

        for (int i = 0; i < lines.length; i++) {
            myCanvas.drawText(lines[i], startX, currentY + startY, paint1);

            paint1.getTextBounds(lines[i], 0, lines[i].length(), bounds);
            lineHeight = mSize;

            currentY += lineHeight;
        }
    }

    /**
     * With the placeholder selected, every per-field editor is hidden and fine-tuning is cleared,
     * since there is no field to edit.
     */
    private void m_ProcessChange_EditItem(Spinner mSpinner) {
        CheckBox mCheckDisplay = findViewById(R.id.chkDisplayItem);
        CheckBox mCheckLabel = findViewById(R.id.chkShowLabel);

        TextView mLblS = findViewById(R.id.lblSPos);
        TextView mLblX = findViewById(R.id.lblXPos);
        TextView mLblY = findViewById(R.id.lblYPos);

        SeekBar mSeekBarS = findViewById(R.id.seekBarS);
        SeekBar mSeekBarX = findViewById(R.id.seekBarX);
        SeekBar mSeekBarY = findViewById(R.id.seekBarY);

        int m_View = mSpinner.getSelectedItemPosition() == 0 ? View.INVISIBLE : View.VISIBLE;
        mCheckDisplay.setVisibility(m_View);
        mCheckLabel.setVisibility(m_View);
        mLblS.setVisibility(m_View);
        mLblX.setVisibility(m_View);
        mLblY.setVisibility(m_View);
        mSeekBarS.setVisibility(m_View);
        mSeekBarX.setVisibility(m_View);
        mSeekBarY.setVisibility(m_View);

        if (mSpinner.getSelectedItemPosition() == 0) {
            m_FineTue_SXY = -1;
            m_ManageFineTuneViews();
        }
    }

    /**
     * Passes every key straight to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onApplicationInfoReceived(IQApp app) {

    }

    /**
     * Looks up the app's display name and icon in MainActivity's tables and offers to open its
     * download page. The dialog only appears when m_GetAppNumber finds a match, which also keeps
     * the index used by m_GetAppName and m_GetAppIcon valid.
     */
    @Override
    public void onApplicationNotInstalled(String appId) {
        int mAppNumber = m_GetAppNumber();
        if (mAppNumber >= 0) {
            AlertDialog.Builder myDialog = new AlertDialog.Builder(this);
            myDialog.setTitle("\"" + m_GetAppName() + "\" is not installed on your Garmin.");
            myDialog.setIcon(m_GetAppIcon());
            myDialog.setMessage(m_GetAppName() + " is not installed on your Garmin. Do you want to open the download page?");
            myDialog.setCancelable(true);
            myDialog.setNegativeButton(
                    "No, thanks.",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            myDialog.setPositiveButton(
                    "Yes, please.",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // The page path comes from MainActivity.INFOACTIVITYFOR_PAGE at the
                            // same index as the app name. The lambda can capture mAppNumber
                            // because the variable is never reassigned.
                            m_OpenWebPage("https://apps.garmin.com/en-US/apps/" + MainActivity.INFOACTIVITYFOR_PAGE[mAppNumber]);
                        }
                    });


            myDialog.create().show();
        }
    }

    /**
     * Resets every field to its defaults but keeps the model, then refreshes the controls and the
     * preview. Nothing is written to storage until the next m_SaveArrays.
     */
    public void btnClear_onClick(View view) {
        m_Clear(false);
        m_LoadSavedPreferences();
    }

    /**
     * Taps that come within 1000 ms of the last completed encode are ignored. The lists are saved
     * before anything else.
     */
    public void btnAdd_onClick(View view) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }

        m_SaveArrays();

        String m_BuildX = "";
        String m_BuildY = "";
        String m_BuildS = "";
        String m_BuildL = "";
        int mXtotal = 0;

        // Starts at 1 so that the placeholder is skipped, which makes nine '#'-terminated values
        // per group. A hidden field encodes its size as -1. The label value is inverted, so 1
        // means no label.
        for (int j = 1; j < m_Ds.size(); j++) {
            if (m_Ds.get(j) > 0) {
                m_BuildS = m_BuildS + m_Ss.get(j).toString() + "#";
            } else {
                m_BuildS = m_BuildS + "-1#";
            }
            m_BuildX = m_BuildX + m_Xs.get(j).toString() + "#";
            m_BuildY = m_BuildY + m_Ys.get(j).toString() + "#";
            m_BuildL = m_BuildL + String.valueOf(Math.abs(1 - m_Ls.get(j))) + "#";
            mXtotal = mXtotal + m_Xs.get(j);
        }
        if (mIsPremiumVersion) {
            // The final layout is X;Y;S;L;sum of X;. With all defaults, that is nine "50#" in X
            // and in Y, nine "-1#" in S, nine "0#" in L, and a total of 450.
            m_BuildX = m_BuildX + ";" + m_BuildY + ";" + m_BuildS + ";" + m_BuildL + ";" + String.valueOf(mXtotal) + ";";
        } else {
            m_BuildX = m_BuildX + ";" + m_BuildY + ";" + m_BuildS + ";" + m_BuildL + ";" + String.valueOf(mXtotal) + ";";
        }

        // An empty myAppID means clipboard mode, followed by the instructions dialog. Otherwise
        // the string goes to the device under the key m_NineLayout, alongside m_Unlock.
        if (myAppID.isEmpty()) {
            m_CopyToClipBoard(m_BuildX);
            m_Dialog_Encoded();
        } else {
            HashMap<Object, Object> mHashMap = new HashMap<Object, Object>();
            String myKey = "m_NineLayout";
            mHashMap.put(myKey, m_BuildX);
            String myKey2 = "m_Unlock";
            mHashMap.put(myKey2, 8);
            m_SendHashMapToDevice(mHashMap);
            Toast.makeText(getApplicationContext(), "Sending data screen configuration", Toast.LENGTH_LONG).show();
        }
        // The stamp is set only after a run completes, so the debounce window counts from the end
        // of the last encode.
        mLastClickTime = SystemClock.elapsedRealtime();
    }

    /**
     * Shown only in clipboard mode, after the encoded text has been placed on the clipboard.
     */
    public void m_Dialog_Encoded() {
        AlertDialog.Builder myDialog = new AlertDialog.Builder(this);
        myDialog.setTitle("Configuration copied to your clipboard!");
        myDialog.setIcon(R.mipmap.ic_launcher);
        myDialog.setMessage("The data field configuration is succesfully encoded and copied to your clipboard. Now follow these instructions:\n\n" +
                "- Open the Garmin Connect Mobile app\n" +
                "- Look for Garmin Devices on the menu\n" +
                "- Choose your device\n" +
                "- Then Connect IQ Apps\n" +
                "- Then Data Fields\n" +
                "- Then Nine\n" +
                "- Then Settings\n" +
                "- Remove all the content of \"Configuration code\"\n" +
                "- Paste the text that we've just generated and click \"Done\"\n" +
                "    (tap and hold the text box, then \"paste\")\n");
        myDialog.setCancelable(true);
        myDialog.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        myDialog.create().show();
    }

    public void btnUnlockNine_onClick(View view) {

    }

    @Override
    public void onMessageReceived(IQDevice device, IQApp app, List<Object> message, ConnectIQ.IQMessageStatus status) {
    }

    public void sendMessageToWatchAll() {
        HashMap<Object, Object> mHashMap = new HashMap<Object, Object>();
    }

    /**
     * "clipboard" is the service name behind Context.CLIPBOARD_SERVICE. The clip label is a random
     * number; only the text matters.
     */
    public void m_CopyToClipBoard(String m_DataToEncode) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService("clipboard");
        ClipData clip = ClipData.newPlainText(Double.toString(Math.random()), m_DataToEncode);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * ConnectIQ is shut down only in send mode, the only mode that created it. The lists are saved
     * in both modes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!myAppID.isEmpty()) {
            m_DestroyConnectIQ();
        }
        m_SaveArrays();
    }

    /**
     * Rebuilds the controls and the preview from the lists each time the activity returns to the
     * front.
     */
    @Override
    public void onResume() {
        super.onResume();
        m_LoadSavedPreferences();
    }

    /**
     * Leaves the SDK marked not ready, so device registration is skipped and sends have no chosen
     * device.
     */
    @Override
    public void onInitializeError(ConnectIQ.IQSdkErrorStatus status) {
        mSdkReady = false;
    }

    /**
     * Reached after the asynchronous initialize call from m_InitializeConnectIQ succeeds; device
     * discovery starts from here.
     */
    @Override
    public void onSdkReady() {
        mSdkReady = true;
        try {
            populateDeviceList();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the app handle from myAppID and starts the SDK with this activity as listener. It
     * returns true once initialize has been called without throwing; the actual outcome arrives
     * later through onSdkReady or onInitializeError.
     */
    private boolean m_InitializeConnectIQ() {
        boolean mOK = true;
        try {
            mMyApp = new IQApp(myAppID);

            mConnectIQ = ConnectIQ.getInstance(this, ConnectIQ.IQConnectType.WIRELESS);

            mConnectIQ.initialize(this, true, this);
        } catch (Exception e) {
            mOK = false;
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }
        return mOK;
    }

    /**
     * Returns true when sendMessage returned without throwing. The status callback is empty, so
     * the delivery outcome is not observed, and the caller does not check the result.
     */
    private boolean m_SendHashMapToDevice(HashMap<Object, Object> mHashMap) {
        boolean mOK = false;
        try {
            mConnectIQ.sendMessage(mDevice,
                    mMyApp, mHashMap, new ConnectIQ.IQSendMessageListener() {
                        @Override
                        public void onMessageStatus(IQDevice device, IQApp app, ConnectIQ.IQMessageStatus status) {
                        }
                    });
            mOK = true;
        } catch (InvalidStateException e) {
            Toast.makeText(getApplicationContext(), "ConnectIQ is not in a valid state", Toast.LENGTH_LONG).show();
        } catch (ServiceUnavailableException e) {
            Toast.makeText(getApplicationContext(), "ConnectIQ service is unavailable.   Is Garmin Connect Mobile installed and running?", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }
        return mOK;
    }

    /**
     * Unregisters before shutting down. An invalid SDK state is ignored quietly, while any other
     * failure shows a toast.
     */
    private void m_DestroyConnectIQ() {
        try {
            mConnectIQ.unregisterAllForEvents();
            mConnectIQ.shutdown(this);
        } catch (InvalidStateException e) {
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDeviceStatusChanged(IQDevice device, IQDevice.IQDeviceStatus status) {
    }

    /**
     * With several known devices the user picks one from a dialog, and with exactly one it is used
     * directly. With none, or a null list, no device is set and sends have no target.
     */
    private void populateDeviceList() {
        try {
            mDevices = mConnectIQ.getKnownDevices();

            if (mDevices != null && !mDevices.isEmpty()) {
                if (mDevices.size() > 1) {
                    String[] m_Devices = new String[mDevices.size()];
                    for (int j = 0; j < m_Devices.length; j++) {
                        m_Devices[j] = mDevices.get(j).getFriendlyName();
                    }
                    m_ShowChooseDeviceDialog(m_Devices);
                } else {
                    mDevice = mDevices.get(0);
                    registerWithDevice();
                }
            }
        } catch (InvalidStateException e) {
            Toast.makeText(getApplicationContext(), "ConnectIQ is not in a valid state", Toast.LENGTH_LONG).show();
        } catch (ServiceUnavailableException e) {
            Toast.makeText(getApplicationContext(), "ConnectIQ service is unavailable.   Is Garmin Connect Mobile installed and running?", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The dialog cannot be cancelled, so it closes only when the user picks a device. The chosen
     * row index maps back into mDevices, which was read just before.
     */
    private void m_ShowChooseDeviceDialog(String[] m_Devices) {
        AlertDialog.Builder myDialog = new AlertDialog.Builder(this);
        myDialog.setIcon(R.mipmap.ic_launcher);
        myDialog.setCancelable(false);
        myDialog.setTitle("Choose the device which will receive the data");
        myDialog.setItems(m_Devices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDevice = mDevices.get(which);

                registerWithDevice();
            }
        });
        myDialog.show();
    }

    /**
     * Each of the three registrations has its own try block, so a failure in one does not skip the
     * ones after it.
     */
    private void registerWithDevice() {
        if (null != mDevice && mSdkReady) {
            try {
                mConnectIQ.registerForDeviceEvents(mDevice, this);
            } catch (InvalidStateException e) {
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            }

            try {
                mConnectIQ.getApplicationInfo(myAppID, mDevice, this);
            } catch (InvalidStateException e) {
            } catch (ServiceUnavailableException e) {
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            }

            try {
                mConnectIQ.registerForAppEvents(mDevice, mMyApp, this);
            } catch (InvalidStateException e) {
                Toast.makeText(this, "ConnectIQ is not in a valid state", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Undoes registerWithDevice under the same guard. The app-events step is skipped when there is
     * no app handle.
     */
    private void unregisterWithDevice() {
        if (null != mDevice && mSdkReady) {
            try {
                mConnectIQ.unregisterForDeviceEvents(mDevice);
                if (null != mMyApp) {
                    mConnectIQ.unregisterForApplicationEvents(mDevice, mMyApp);
                }
            } catch (InvalidStateException e) {
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onSdkShutDown() {
        mSdkReady = false;
    }

    /**
     * Hands the URL to whatever activity handles ACTION_VIEW for it.
     */
    private void m_OpenWebPage(String mPageUrl) {
        Uri webpage = Uri.parse(mPageUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    }

    /**
     * Callers must first check that m_GetAppNumber found a match, because -1 is not a valid array
     * index.
     */
    private String m_GetAppName() {
        int mAppNumber = m_GetAppNumber();
        return MainActivity.APP_NAME_ARRAY[mAppNumber];
    }

    /**
     * Has the same precondition as m_GetAppName and reads the parallel icon table.
     */
    private int m_GetAppIcon() {
        int mAppNumber = m_GetAppNumber();
        return MainActivity.APP_ICON_ARRAY[mAppNumber];
    }

    /**
     * Returns the index of the first entry in MainActivity.APP_NAME_ARRAY that equals one of two
     * fixed names, chosen by whether myAppID is empty, or -1 when no entry matches.
     */
    private int m_GetAppNumber() {
        int mAppNumber = -1;

        if (myAppID.isEmpty()) {
            for (int j = 0; j < MainActivity.APP_NAME_ARRAY.length; j++) {
                String mRoute = "Nine";
                if (mRoute.equals(MainActivity.APP_NAME_ARRAY[j])) {
                    mAppNumber = j;
                    break;
                }
            }
        } else {
            for (int j = 0; j < MainActivity.APP_NAME_ARRAY.length; j++) {
                String mRoute = "Outdoor Master";
                if (mRoute.equals(MainActivity.APP_NAME_ARRAY[j])) {
                    mAppNumber = j;
                    break;
                }
            }
        }

        return mAppNumber;
    }

    /**
     * Every selection clears fine-tuning before dispatching. Both spinners refresh the controls
     * and the preview, and only a parent with any other id falls through to switching the target
     * device at that position.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        boolean m_Changed = false;
        m_FineTue_SXY = -1;
        m_ManageFineTuneViews();
        switch (parent.getId()) {
            case R.id.spnEditItem:
                m_LoadSavedPreferences();
                m_Changed = true;
                break;
            case R.id.spnWatchModel:
                m_LoadSavedPreferences();
                m_Changed = true;
                break;
        }
        // Switching devices unregisters the old one first, so events from it stop before the new
        // one is registered.
        if (!m_Changed) {
            try {
                unregisterWithDevice();
                mDevice = mDevices.get(position);
                registerWithDevice();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Another interface callback
    }
}
