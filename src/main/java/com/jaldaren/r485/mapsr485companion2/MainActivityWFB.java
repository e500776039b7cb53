package com.jaldaren.r485.mapsr485companion2;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Watchmaker home screen. It keeps one watch face configuration string in the default preferences,
 * opens MainActivityWFB_editor for a result to change it, and copies it to the clipboard for the
 * watch face settings. The configuration string holds five lists in the order the editor reads
 * them back: Type (x), Y, Size, Color, Extra (trigger). Each list has one entry per layer, every
 * entry ends with "#", and every list ends with ";".
 */
public class MainActivityWFB extends AppCompatActivity {
    // Layers 0 to 64: the editor writes up to index 64 (analog hands style)
    public static final int WFB_NUMBER_OF_LAYERS = 65;
    private static final int WFB_EDITOR_REQUEST = 23;
    private static final String SHARED_PREF_WFB_CONFIGURATION = "SHARED_PREF_WFB_CONFIGURATION";

    private boolean mIsPremiumVersion = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_wfb);

        m_ManageUnlockButton();
    }

    private void m_ManageUnlockButton() {
        mIsPremiumVersion = MainActivity.mIsPremiumWFB;
        if (mIsPremiumVersion) {
            ((Button) findViewById(R.id.btnUnlockWFB)).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A list of WFB_NUMBER_OF_LAYERS entries, each the given value. 15 is the transparent (off)
     * color, 0 the default of the other lists.
     */
    public static ArrayList<String> m_InitializeArrayListString(int value) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < WFB_NUMBER_OF_LAYERS; i++) {
            list.add(String.valueOf(value));
        }
        return list;
    }

    public static String m_VectorToConfigString_allVectors(ArrayList<String> triggerValues, ArrayList<String> xValues,
                                                           ArrayList<String> yValues, ArrayList<String> sValues,
                                                           ArrayList<String> colorValues) {
        String configuration = "";
        // Same order as m_StringToVectors returns them, so the trigger list goes last
        for (ArrayList<String> values : Arrays.asList(xValues, yValues, sValues, colorValues, triggerValues)) {
            for (String value : values) {
                configuration += value + "#";
            }
            configuration += ";";
        }
        return configuration;
    }

    /**
     * Returns the lists Type (x), Y, Size, Color and Extra (trigger), each of at least
     * WFB_NUMBER_OF_LAYERS entries. A null or empty configuration, or a missing list, gives the
     * default list: "15" for Color, "0" for the others.
     */
    public static ArrayList<ArrayList<String>> m_StringToVectors(String configuration) {
        String[] lists = (configuration == null) ? new String[0] : configuration.split(";");
        ArrayList<ArrayList<String>> layers = new ArrayList<ArrayList<String>>();
        for (int i = 0; i < 5; i++) {
            ArrayList<String> layer = new ArrayList<String>();
            if (i < lists.length && !lists[i].isEmpty()) {
                layer.addAll(Arrays.asList(lists[i].split("#")));
            }
            while (layer.size() < WFB_NUMBER_OF_LAYERS) {
                layer.add((i == 3) ? "15" : "0");
            }
            layers.add(layer);
        }
        return layers;
    }

    private String m_LoadConfiguration() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Until the first save this is the empty watch face: every item off
        return prefs.getString(SHARED_PREF_WFB_CONFIGURATION,
                m_VectorToConfigString_allVectors(m_InitializeArrayListString(0), m_InitializeArrayListString(0),
                        m_InitializeArrayListString(0), m_InitializeArrayListString(0), m_InitializeArrayListString(15)));
    }

    private void m_SaveConfiguration(String configuration) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString(SHARED_PREF_WFB_CONFIGURATION, configuration);
        editor.commit();
    }

    public void btnEdit_onClick(View view) {
        // The device name is the normalised watch name stored by the route maker or its Options
        // screen. The editor matches it exactly against the Connect IQ 1 models.
        String deviceName = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(MainActivity.SHARED_PREF_DEVICE_NAME, "Other");
        Intent intent = new Intent(this, MainActivityWFB_editor.class);
        intent.putExtra("WFB_EDITOR_CONFIGURATION_STRING_IN", m_LoadConfiguration());
        intent.putExtra("WFB_EDITOR_SELECTED_DEVICE_IN", deviceName);
        startActivityForResult(intent, WFB_EDITOR_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // "No, discard changes" in the editor gives RESULT_CANCELED, and the stored face stays
        if (requestCode == WFB_EDITOR_REQUEST && resultCode == RESULT_OK) {
            m_SaveConfiguration(data.getStringExtra("WFB_EDITOR_CONFIGURATION_STRING_OUT"));
        }
    }

    public void btnAdd_onClick(View view) {
        m_CopyToClipBoard(m_LoadConfiguration());
        m_Dialog_Encoded();
    }

    public void m_Dialog_Encoded() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Configuration copied to your clipboard!");
        alert.setIcon(R.mipmap.ic_launcher);
        alert.setMessage("The watch face configuration is succesfully encoded and copied to your clipboard. " +
                "Now follow these instructions:\n" +
                "\n" +
                "- Open the Garmin Connect Mobile app\n" +
                "- Look for Garmin Devices on the menu\n" +
                "- Choose your device\n" +
                "- Then Connect IQ Apps\n" +
                "- Then Watch Faces\n" +
                "- Then Watchmaker\n" +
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

    public void m_CopyToClipBoard(String s) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(Double.toString(Math.random()), s);
        clipboard.setPrimaryClip(clip);
    }

    public void btnUnlockWFB_onClick(View view) {
    }

    public void btnDownloadWFB_onClick(View view) {
        m_OpenWebPage("https://apps.garmin.com/en-US/apps/" + MainActivity.INFOACTIVITYFOR_PAGE[MainActivity.APP_CODE_IN_ARRAY_WFB]);
    }

    private void m_OpenWebPage(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    }
}
