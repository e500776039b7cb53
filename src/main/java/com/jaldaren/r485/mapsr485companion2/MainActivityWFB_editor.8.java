package com.jaldaren.r485.mapsr485companion2;

import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;

import java.util.ArrayList;

public class MainActivityWFB_editor extends AppCompatActivity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * The order must match the colour spinner, because stored codes are the spinner position plus
     * 1.
     */
    public static final String[] colors_str =
            {
                    "White",
                    "Black",
                    "Light gray",
                    "Dark gray",
                    "Yellow",
                    "Orange",
                    "Pink",
                    "Purple",
                    "Blue",
                    "Green",
                    "Red",
                    "Dark red",
                    "Dark green",
                    "Dark blue"};

    private void m_AddBasicItemToVectors(ArrayList<String> arrayList_x_position,
                                         ArrayList<String> arrayList_y_position,
                                         ArrayList<String> arrayList_r,
                                         ArrayList<String> arrayList_color,
                                         int idx,
                                         CheckBox checkBox,
                                         SeekBar seekBar_x_position,
                                         SeekBar seekBar_y_position,
                                         SeekBar seekBar_r,
                                         Spinner spinner_color) {
        // Unchecked rows leave all four lists untouched. idx must already exist in every list,
        // since set() never appends.
        if (checkBox.isChecked()) {
            arrayList_x_position.set(idx, String.valueOf(seekBar_x_position.getProgress()));
            arrayList_y_position.set(idx, String.valueOf(seekBar_y_position.getProgress()));
            arrayList_r.set(idx, String.valueOf(seekBar_r.getProgress()));
            arrayList_color.set(idx, m_GetColorValueOfColorSpinner(spinner_color));
        }
    }

    private String m_GetColorValueOfColorSpinner(Spinner spinner) {
        // Stored colour codes are the spinner position plus 1, so "White" at position 0 is stored
        // as "1"; m_ToIntColor subtracts the 1 again.
        return String.valueOf(spinner.getSelectedItemPosition()+1);
    } // m_GetColorValueOfColorSpinner()

    private String m_GetStringValueOfSelectedIdx(Spinner spinner) {
        return String.valueOf(spinner.getSelectedItemPosition());
    } // m_GetStringValueOfSelectedIdx()

    private String m_GetStringValueOfSelectedIdx(Spinner spinner, int delta) {
        return String.valueOf(spinner.getSelectedItemPosition()+delta);
    } // m_GetStringValueOfSelectedIdx()

    private int m_ToInt(ArrayList<String> stringList, int idx) {
        Integer int_val = Integer.valueOf(stringList.get(idx));
        return int_val;
    }

    /**
     * Reverses m_GetColorValueOfColorSpinner: "1" gives 0 and "14" gives 13. "0" also yields -1,
     * and negative values pass through unchanged. Non-numeric text throws NumberFormatException.
     */
    private int m_ToIntColor(ArrayList<String> stringList, int idx) {
        Integer int_val = Integer.valueOf(stringList.get(idx));

        // Stored value 15 maps to -1
        if (int_val == 15) {
            int_val = -1;
        } else {
            int_val--; // Other indexes are diff by 1
        }

        // Values outside the colour table fall back to index 0
        if (int_val >= colors_str.length) {
            int_val = 0;
        }

        return int_val;
    }

    private boolean m_IsNonTransparent(ArrayList<String> stringList, int idx) {
        // Exact text match with no parsing, so only the string "15" returns false.
        return !stringList.get(idx).equals("15");
    } // m_IsNonTransparent()

}
