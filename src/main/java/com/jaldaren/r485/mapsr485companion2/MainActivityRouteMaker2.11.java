package com.jaldaren.r485.mapsr485companion2;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.garmin.android.connectiq.ConnectIQ;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity that builds a route and sends it to a Connect IQ device as a key/value map, encodes it
 * for the clipboard, or exports it as a GPX file.
 */
public class MainActivityRouteMaker2
        extends AppCompatActivity
        implements
        GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks,
        OnMapReadyCallback,
        GoogleMap.OnMapClickListener,
        GoogleMap.OnMapLongClickListener,
        ConnectIQ.JaldaRenListener,
        ConnectIQ.IQApplicationInfoListener,
        ConnectIQ.IQDeviceEventListener,
        ConnectIQ.IQApplicationEventListener,
        AdapterView.OnItemSelectedListener,
        LocationListener


{


    private String m_ROUTEMAKERFOR = "";
    private String myAppID = "";

    /**
     * The limits start at the CIQ2 values. Every filter call below reads these fields, so any
     * change to them takes effect on the next send or encode.
     */
    private int MAX_SAVESLOTS = MAX_SAVESLOTS_CIQ2;
    private int MAX_SAVESLOTS_ENCODED = MAX_SAVESLOTS_ENCODED_CIQ2;

    /**
     * -999 means there is no location fix yet. Every check tests > -900 rather than an exact
     * value.
     */
    private double currentLatitude = -999;
    private double currentLongitude = -999;

    private List<String> m_InstructionsArray	= new ArrayList<>();
    /**
     * m_Lats and m_Lons are parallel lists read by the same index, and so are the two polyline
     * lists. Each pair must stay the same length.
     */
    private List<Float>  m_Lats					= new ArrayList<>();
    private List<Float>  m_Lons					= new ArrayList<>();
    private List<Float> m_Lats_Polyline         = new ArrayList<>();
    private List<Float> m_Lons_Polyline         = new ArrayList<>();




    int	   m_Mode_idx = 0;
    private int m_Source = 0;
    private int m_PointsInGPXFile = 2;


    /**
     * Sends the turn points, the instructions and only the encoded form of the full track. Unlike
     * the other two send methods, it leaves out m_Poly_lat and m_Poly_lon.
     */
    private void m_SendTurnByTurn() {
        // Turn by Turn
        String m_Instructions = "#";
        // Instructions are joined with '#' on both ends, so ["Left","Right"] gives "#Left#Right#"
        // and an empty list gives "#".
        for (int i = 0; i < m_InstructionsArray.size(); i++) {
            m_Instructions += m_InstructionsArray.get(i) + "#";
        }
        // full track
        List<Float> m_Lats_poly = new ArrayList<Float>();
        List<Float> m_Lons_poly = new ArrayList<Float>();
        // Index 0 of the result holds the latitudes and index 1 the longitudes.
        List<List<Float>> input_poly = m_FilterGPXLocations(MAX_SAVESLOTS, m_Lats_Polyline, m_Lons_Polyline);
        m_Lats_poly = input_poly.get(0);
        m_Lons_poly = input_poly.get(1);
        // poly str encoded
        String m_Poly_str;
        List<Float> m_Lats_poly_str = new ArrayList<Float>();
        List<Float> m_Lons_poly_str = new ArrayList<Float>();
        // The encoded string is filtered with its own slot limit, which is separate from
        // MAX_SAVESLOTS.
        List<List<Float>> input_poly_str = m_FilterGPXLocations(MAX_SAVESLOTS_ENCODED, m_Lats_Polyline, m_Lons_Polyline);
        m_Lats_poly_str = input_poly_str.get(0);
        m_Lons_poly_str = input_poly_str.get(1);
        m_Poly_str = encode_mLats_mLons_as_polyline(m_Lats_poly_str, m_Lons_poly_str);

        // Send via CIQ
        HashMap<Object, Object> m_ConfigMsg = new HashMap<>();
        // Without a fix the location keys are left out of the map, so the -999 sentinel is never
        // sent.
        if (currentLatitude > -900) {
            m_ConfigMsg.put("m_CurrentLocationLat", currentLatitude);
            m_ConfigMsg.put("m_CurrentLocationLon", currentLongitude);
        }
        m_ConfigMsg.put("m_TurnByTurn"	, 1);
        m_ConfigMsg.put("m_Lats"		, m_Lats);
        m_ConfigMsg.put("m_Lons"		, m_Lons);
        m_ConfigMsg.put("m_Poly_str"	, m_Poly_str);
        m_ConfigMsg.put("m_Mode"		, m_Mode_idx);
        m_ConfigMsg.put("m_Instructions", m_Instructions);
        m_ConfigMsg.put("m_Source"		, m_Source);
        // Every send carries m_Unlock. The dialog in btnUnlockPro_onClick tells the user that
        // sending a route is what unlocks the watch app.
        m_ConfigMsg.put("m_Unlock"      , 8);
        m_SendHashMapToDevice(m_ConfigMsg);
        m_CheckWearOSAndSuggestWatchRoutes();
    } // end m_SendTurnByTurn
    /**
     * Same payload as m_SendTurnByTurn, plus the filtered polyline as raw lists
     * (m_Poly_lat/m_Poly_lon) and the encoded track under m_Encoded.
     */
    private void m_SendToRoutesR485() {
        // Turn by Turn
        String m_Instructions = "#";
        for (int i = 0; i < m_InstructionsArray.size(); i++) {
            m_Instructions += m_InstructionsArray.get(i) + "#";
        }
        // full track
        List<Float> m_Lats_poly = new ArrayList<Float>();
        List<Float> m_Lons_poly = new ArrayList<Float>();
        List<List<Float>> input_poly = m_FilterGPXLocations(MAX_SAVESLOTS, m_Lats_Polyline, m_Lons_Polyline);
        m_Lats_poly = input_poly.get(0);
        m_Lons_poly = input_poly.get(1);
        // poly str encoded
        String m_Poly_str;
        List<Float> m_Lats_poly_str = new ArrayList<Float>();
        List<Float> m_Lons_poly_str = new ArrayList<Float>();
        List<List<Float>> input_poly_str = m_FilterGPXLocations(MAX_SAVESLOTS_ENCODED, m_Lats_Polyline, m_Lons_Polyline);
        m_Lats_poly_str = input_poly_str.get(0);
        m_Lons_poly_str = input_poly_str.get(1);
        m_Poly_str = encode_mLats_mLons_as_polyline(m_Lats_poly_str, m_Lons_poly_str);

        // Send via CIQ
        HashMap<Object, Object> m_ConfigMsg = new HashMap<>();
        if (currentLatitude > -900) {
            m_ConfigMsg.put("m_CurrentLocationLat", currentLatitude);
            m_ConfigMsg.put("m_CurrentLocationLon", currentLongitude);
        }
        m_ConfigMsg.put("m_TurnByTurn"	, 1);
        m_ConfigMsg.put("m_Lats"		, m_Lats);
        m_ConfigMsg.put("m_Lons"		, m_Lons);
        m_ConfigMsg.put("m_Poly_lat"	, m_Lats_poly);
        m_ConfigMsg.put("m_Poly_lon"	, m_Lons_poly);
        m_ConfigMsg.put("m_Poly_str"	, m_Poly_str);
        m_ConfigMsg.put("m_Mode"		, m_Mode_idx);
        m_ConfigMsg.put("m_Instructions", m_Instructions);
        m_ConfigMsg.put("m_Encoded"     , encode_mLats_mLons_as_polyline(m_Lats_poly_str,m_Lons_poly_str));
        m_ConfigMsg.put("m_Source"		, m_Source);
        m_ConfigMsg.put("m_Unlock"      , 8);
        m_SendHashMapToDevice(m_ConfigMsg);
        m_CheckWearOSAndSuggestWatchRoutes();
    } // end m_SendToRoutesR485
    /**
     * Same payload as m_SendTurnByTurn, plus the filtered polyline as raw lists, but without
     * m_Encoded.
     */
    private void m_SendTurnByTurnAndFullTrackAsPolyline() {

        // Turn by Turn
        String m_Instructions = "#";
        for (int i = 0; i < m_InstructionsArray.size(); i++) {
            m_Instructions += m_InstructionsArray.get(i) + "#";
        }
        // full track
        List<Float> m_Lats_poly = new ArrayList<Float>();
        List<Float> m_Lons_poly = new ArrayList<Float>();
        List<List<Float>> input_poly = m_FilterGPXLocations(MAX_SAVESLOTS, m_Lats_Polyline, m_Lons_Polyline);
        m_Lats_poly = input_poly.get(0);
        m_Lons_poly = input_poly.get(1);
        // poly str encoded
        String m_Poly_str;
        List<Float> m_Lats_poly_str = new ArrayList<Float>();
        List<Float> m_Lons_poly_str = new ArrayList<Float>();
        List<List<Float>> input_poly_str = m_FilterGPXLocations(MAX_SAVESLOTS_ENCODED, m_Lats_Polyline, m_Lons_Polyline);
        m_Lats_poly_str = input_poly_str.get(0);
        m_Lons_poly_str = input_poly_str.get(1);
        m_Poly_str = encode_mLats_mLons_as_polyline(m_Lats_poly_str, m_Lons_poly_str);

        // Send via CIQ
        HashMap<Object, Object> m_ConfigMsg = new HashMap<>();
        if (currentLatitude > -900) {
            m_ConfigMsg.put("m_CurrentLocationLat", currentLatitude);
            m_ConfigMsg.put("m_CurrentLocationLon", currentLongitude);
        }

        m_ConfigMsg.put("m_TurnByTurn"	, 1);
        m_ConfigMsg.put("m_Lats"		, m_Lats);
        m_ConfigMsg.put("m_Lons"		, m_Lons);
        m_ConfigMsg.put("m_Poly_lat"	, m_Lats_poly);
        m_ConfigMsg.put("m_Poly_lon"	, m_Lons_poly);
        m_ConfigMsg.put("m_Poly_str"	, m_Poly_str);
        m_ConfigMsg.put("m_Mode"		, m_Mode_idx);
        m_ConfigMsg.put("m_Instructions", m_Instructions);
        m_ConfigMsg.put("m_Source"		, m_Source);
        m_ConfigMsg.put("m_Unlock"      , 8);
        m_SendHashMapToDevice(m_ConfigMsg);

        m_CheckWearOSAndSuggestWatchRoutes();

    } // end m_SendTurnByTurnAndFullTrackAsPolyline


    /**
     * Explains how the watch apps get unlocked. "Contact us" opens a prefilled support email.
     */
    public void btnUnlockPro_onClick(View v) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle("How to unlock the apps on the watch?");
        alertDialog.setIcon(R.mipmap.ic_launcher);
        alertDialog.setCancelable(true);

        alertDialog.setMessage("The unlock code will be sent to the app on your Garmin device when you send data to it from the respective app in this pack.\n\nFor example, to unlock \"Maps\", you have to send a route from the phone to the watch. To unlock \"Route Data Field\", you have to encode a route and paste it into the app settings.\n\nPlease contact us if you have any trouble. We'll be pleased to assist you.");

        alertDialog.setNegativeButton("Contact us", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                dialog.dismiss();
                m_SendEmail();
            }
        });

        alertDialog.setPositiveButton("OK!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }
    /**
     * Builds an empty form that the user fills in inside the mail app.
     */
    private void m_SendEmail() {
        String[] recipients = {"support@routemaker.example"};
        String Subject = "r.485 - Android";
        String msg = "Your Garmin device: \n";
        msg = msg + "Firmware version: \n";
        msg = msg + "Your phone model: \n";
        msg = msg + "Android version: \n";
        msg = msg + "App or Widget related to this message: \n";

        msg = msg + "\nYour message:\n\n";
        m_SendEmailGo(recipients, Subject, msg);
    }
    private void m_SendEmailGo(String[] recipients, String subject, String message) {
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, message);

        // Verify that the intent will resolve to an activity
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }


    public void btnEncode_onClick(View v) {
        // When m_TimerToHitAButton(1000) returns true, this click is ignored.
        if (m_TimerToHitAButton(1000)) {
            return;
        }
        m_EncodeAndCopyToClipboard_Part_1of3_GPX_or_Clipboard();
    }

    private void m_EncodeAndCopyToClipboard_Part_1of3_GPX_or_Clipboard() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle(getResources().getString(R.string.app_name));
        alertDialog.setIcon(R.mipmap.ic_launcher2);
        alertDialog.setMessage("How do you want to encode the route?");
        alertDialog.setCancelable(true);

        alertDialog.setPositiveButton("GPX file", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                m_HowManyPointsInGPXFileDialog();
            }
        });
        alertDialog.setNegativeButton("R.485 data fields", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                m_EncodeAndCopyToClipboard_Part_2of3_ClipboardChoosePoints();
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Asks how many points to write to the GPX file, then opens the directory chooser.
     */
    private void m_HowManyPointsInGPXFileDialog() {
        // From API 23 storage permission is granted at runtime. Without it the user is sent to
        // settings and has to tap again.
        if (Build.VERSION.SDK_INT > 22) {
            if (!hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                goToSettings(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return;
            }
        }
        // Goes on only when external storage is mounted and writable. Otherwise a toast is shown
        // and the method stops.
        if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
        } else {
            Toast.makeText(this.getApplicationContext(), "No permission to read files :-/", Toast.LENGTH_LONG).show();
            return;
        }


        // These locals shadow the fields. The full track is used when there is one, otherwise the
        // turn points.
        List<Float> m_Lats; List<Float> m_Lons;
        if (m_Lats_Polyline.isEmpty()) {
            m_Lats = this.m_Lats;
            m_Lons = this.m_Lons;
        } else {
            m_Lats = m_Lats_Polyline;
            m_Lons = m_Lons_Polyline;
        }




        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LinearLayout linearLayoutMain = new LinearLayout(this);
        linearLayoutMain.setOrientation(LinearLayout.VERTICAL);

        final TextView myTextViewTitle = new TextView(this);
        final SeekBar mySeekBar = new SeekBar(this);
        final TextView myTextViewValue = new TextView(this);

        myTextViewTitle.setText("\nSelect the maximum\nnumber of points\nin GPX file:\n");
        myTextViewTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        // SeekBar.setMin exists only from API 26. On older devices the slider can go down to 0.
        if(android.os.Build.VERSION.SDK_INT>=26){
            mySeekBar.setMin(2);
        }
        // The slider starts at the full point count. m_PointsInGPXFile keeps the latest value, set
        // here and in onProgressChanged.
        m_PointsInGPXFile = m_Lats.size();
        mySeekBar.setMax(m_PointsInGPXFile);
        mySeekBar.setProgress(m_PointsInGPXFile);
        mySeekBar.setKeyProgressIncrement(1);
        myTextViewValue.setText(String.valueOf(m_PointsInGPXFile));
        myTextViewValue.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        linearLayoutMain.addView(myTextViewTitle);
        linearLayoutMain.addView(mySeekBar);
        linearLayoutMain.addView(myTextViewValue);
        alertDialog.setCustomTitle(linearLayoutMain);

        mySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                myTextViewValue.setText(String.valueOf(progressValue));
                m_PointsInGPXFile = progressValue;
            }
        });

        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                m_DirectoryChooserDialog();
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Picks the point list on its own when exactly one list has points. When both are empty or
     * both are filled, the user is asked.
     */
    private void m_EncodeAndCopyToClipboard_Part_2of3_ClipboardChoosePoints() {
        if (m_Lats_Polyline.size() > 0 && m_Lats.size() == 0) {
            m_EncodeAndCopyToClipboard_Part_3of3_EncodeAndCopy(m_Lats_Polyline, m_Lons_Polyline);
        } else if (m_Lats_Polyline.size() == 0 && m_Lats.size() > 0) {
            m_EncodeAndCopyToClipboard_Part_3of3_EncodeAndCopy(m_Lats, m_Lons);
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

            alertDialog.setTitle("Select the points to encode");
            alertDialog.setIcon(m_GetAppIcon());
            alertDialog.setMessage("Full track:\nall points in the track. Recommended for 'Route Data Field'\n\nTurn-by-turn:\nonly the points where you must turn. Recommended for 'Waypoints Data Field'");
            alertDialog.setCancelable(true);

            alertDialog.setNegativeButton("Full track", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    m_EncodeAndCopyToClipboard_Part_3of3_EncodeAndCopy(m_Lats_Polyline, m_Lons_Polyline);
                    dialog.dismiss();
                }
            });
            alertDialog.setPositiveButton("Turn-by-turn", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    m_EncodeAndCopyToClipboard_Part_3of3_EncodeAndCopy(m_Lats, m_Lons);
                    dialog.dismiss();
                }
            });

            AlertDialog dialog = alertDialog.create();
            dialog.show();
        }
    }

    private void m_EncodeAndCopyToClipboard_Part_3of3_EncodeAndCopy(List<Float> m_Lats2, List<Float> m_Lons2) {
        List<List<Float>> polylines	= m_FilterGPXLocations(MAX_SAVESLOTS_ENCODED, m_Lats2, m_Lons2);
        List<Float> m_Lats_polyline = polylines.get(0);
        List<Float> m_Lons_polyline = polylines.get(1);
        String m_Poly_str = encode_mLats_mLons_as_polyline(m_Lats_polyline, m_Lons_polyline);
        // Strings longer than 10 characters get their first 10 characters appended, so
        // "abcdefghijkl" becomes "abcdefghijklabcdefghij".
        if (m_Poly_str.length() > 10) m_Poly_str += m_Poly_str.substring(0, 10);
        m_CopyToClipBoard(m_Poly_str);
        Toast.makeText(getApplicationContext(), "Route encoded and copied to your clipboard!", Toast.LENGTH_SHORT).show();

        // dialog
        boolean suppressWarning = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("DoNotShowRouteDataFieldDialogAgain", false);
        if (!suppressWarning) {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

            alertDialog.setTitle("Route copied to your clipboard!");
            alertDialog.setIcon(R.mipmap.ic_routedatafield);
            alertDialog.setMessage("The route is successfully encoded and copied to your clipboard. It can be used in some r.485 data fields.\n\nFor example, you can use it on the \"Route Data Field\". Download this data field and check the instructions on its page.\n");
            alertDialog.setCancelable(true);

            alertDialog.setPositiveButton("Learn more", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Uri webpage = Uri.parse("https://apps.garmin.com/en-US/apps/YOUR_APP_ID");
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(myIntent);
                    dialog.dismiss();
                }
            });
            alertDialog.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.setNeutralButton("Do not ask again", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    m_SetDoNotShowAgain_RouteDataField();
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = alertDialog.create();
            dialog.show();
        }
    } // m_EncodeAndCopyToClipboard_3

    /**
     * Stores the opt-out read in m_EncodeAndCopyToClipboard_Part_3of3_EncodeAndCopy. apply()
     * writes asynchronously.
     */
    private void m_SetDoNotShowAgain_RouteDataField() {
        SharedPreferences settingsSP = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settingsSP.edit();
        editor.putBoolean("DoNotShowRouteDataFieldDialogAgain", true);
        editor.apply();
    }

    public void btnDataScreenEditor_onClick(View v) {
        if (m_TimerToHitAButton(1000)) {
            return;
        }
        // Only an exact match with "Outdoor Master" opens MainActivityNine and passes myAppID
        // along. Any other value opens MainActivityMapsAct.
        if (m_ROUTEMAKERFOR.equals("Outdoor Master")) {
            Intent intent = new Intent(this, MainActivityNine.class);
            intent.putExtra("ROUTEMAKERFOR", myAppID);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MainActivityMapsAct.class);
            startActivity(intent);
        }

    } // btnDataScreenEditor_onClick








    /**
     * Draws the turn points, the segments between them, a flag on the last point and the current
     * location into a bitmap used as the view background.
     */
    public void m_DrawMap() {
        final LinearLayout rectOfflineMap = (LinearLayout) findViewById(R.id.rectOfflineMap);

        // Before layout the view is 0 by 0. Bitmap.createBitmap throws for a size of 0, so the
        // method returns before that call.
        if (Math.min(rectOfflineMap.getWidth(), rectOfflineMap.getHeight()) <= 0) {
            rectOfflineMap.setVisibility(View.VISIBLE);
            return;
        }

        // The route fits in a centred square. For a 1080x1400 view the square is 1080,
        // m_LeftTopCorner is 0 and m_LeftTopCorner_Y is (1400-1080)/2 = 160.
        int m_ScreenDimensionSquare	= (rectOfflineMap.getWidth() > rectOfflineMap.getHeight() ? rectOfflineMap.getHeight() : rectOfflineMap.getWidth());
        int m_LeftTopCorner 		= (rectOfflineMap.getWidth()  - m_ScreenDimensionSquare) / 2;
        int m_LeftTopCorner_Y 		= (rectOfflineMap.getHeight() - m_ScreenDimensionSquare) / 2;

        // The bitmap covers the whole view, and the offsets above place the square inside it.
        Bitmap bitmap = Bitmap.createBitmap(rectOfflineMap.getWidth(), rectOfflineMap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(255, 0, 0));

        rectOfflineMap.setBackground(new BitmapDrawable(getResources(), bitmap));


        // These start values lie outside the valid latitude and longitude range, so the first
        // point replaces them. With no points they stay as they are.
        double m_min_lat = +999.9;
        double m_min_lon = +999.9;
        double m_max_lat = -999.9;
        double m_max_lon = -999.9;

        // 32 px of margin on every side keeps markers and the flag inside the square.
        float buffer_screen = 32;
        double m_min_x_screen = buffer_screen;
        double m_min_y_screen = buffer_screen;
        double m_max_x_screen = m_ScreenDimensionSquare - buffer_screen - 3;
        double m_max_y_screen = m_ScreenDimensionSquare - buffer_screen;

        for (int i = 0; i < m_Lats.size(); i++) {
            if (m_Lats.get(i) < m_min_lat) {
                m_min_lat = m_Lats.get(i);
            }
            if (m_Lons.get(i) < m_min_lon) {
                m_min_lon = m_Lons.get(i);
            }
            if (m_Lats.get(i) > m_max_lat) {
                m_max_lat = m_Lats.get(i);
            }
            if (m_Lons.get(i) > m_max_lon) {
                m_max_lon = m_Lons.get(i);
            }
        }
        // The midpoints let each span be measured along the middle of the bounding box.
        float m_centerPoint_lat = (float) ((m_min_lat + m_max_lat) * 0.5);
        float m_centerPoint_lon = (float) ((m_min_lon + m_max_lon) * 0.5);

        // m_distance_lat is the north-south span and m_distance_lon the east-west span, both in
        // the units of m_CalculateDistance2.
        double m_distance_lat = m_CalculateDistance2((float)m_min_lat, m_centerPoint_lon, (float)m_max_lat, m_centerPoint_lon);
        double m_distance_lon = m_CalculateDistance2(m_centerPoint_lat, (float)m_min_lon, m_centerPoint_lat, (float)m_max_lon);

        // shrink the longer side so the route keeps its aspect ratio
        double squareBoundBorder;
        // Narrows the screen range of the shorter side so both axes share one scale. For a 1000 px
        // square with lon/lat = 0.5, 1000*0.5*0.5 = 250 px are removed from each side of the
        // horizontal range.
        if (m_distance_lon / m_distance_lat < 1) {
            squareBoundBorder = ((double)(m_ScreenDimensionSquare)) * 0.5 * (1.0 - m_distance_lon / m_distance_lat);
            m_max_x_screen -= squareBoundBorder;
            m_min_x_screen += squareBoundBorder;
        } else {
            squareBoundBorder = ((double)(m_ScreenDimensionSquare)) * 0.5 * (1.0 - m_distance_lat / m_distance_lon);
            m_max_y_screen -= squareBoundBorder;
            m_min_y_screen += squareBoundBorder;
        }

        // previous point on screen
        double m_x_screen_center = 0.0;
        double m_y_screen_center = 0.0;

        // the extra last pass draws the current location
        for (int i = 0; i < m_Lats.size() + 1; i++) {
            double m_currentLatitude_model	= currentLatitude;
            double m_currentLongitude_model	= currentLongitude;
            if (i < m_Lats.size()) {
                m_currentLatitude_model	= m_Lats.get(i);
                m_currentLongitude_model	= m_Lons.get(i);
            }

            // Skips the current-location pass when there is no fix (-999).
            if (m_currentLatitude_model > -900) {
                // get location on screen, origin top left corner
                double m_x_screen = m_GetLatScreen(	m_min_lat,
                        m_max_lat,
                        m_currentLatitude_model,
                        m_min_y_screen,
                        m_max_y_screen,
                        m_LeftTopCorner_Y,
                        m_ScreenDimensionSquare);
                double m_y_screen = m_GetLonScreen(	m_min_lon,
                        m_max_lon,
                        m_currentLongitude_model,
                        m_min_x_screen,
                        m_max_x_screen,
                        m_LeftTopCorner);
                // Draws a segment from the previous route point. No segment is drawn to the
                // current location.
                if (i > 0 && i < m_Lats.size()) {
                    paint.setStrokeWidth(10F);
                    canvas.drawLine((float)m_y_screen_center, (float)m_x_screen_center, (float)m_y_screen, (float)m_x_screen, paint);
                }
                // point marker
                if (i < m_Lats.size()) {
                    canvas.drawCircle((float)m_y_screen, (float)m_x_screen, 12F, paint);
                }

                // current location, or a flag on the last point
                if (i == m_Lats.size() && Math.abs(currentLatitude) > 0.001D) {
                    paint.setColor(Color.rgb(0, 0, 255));
                    canvas.drawCircle((float)m_y_screen, (float)m_x_screen, 30F, paint);
                } else if (i == m_Lats.size() - 1) {
                    // Black frame and pole, then four white squares. All offsets are shifted 9 px
                    // up so the flag sits above the point.
                    paint.setColor(Color.rgb(0, 0, 0));
                    canvas.drawRect(	(float)m_y_screen - 21F - 3F,
                            (float)m_x_screen - 21F - 9F - 3F,

                            (float)m_y_screen + 21F + 3F,
                            (float)m_x_screen + 21F - 9F + 3F,
                            paint);
                    canvas.drawRect(	(float)m_y_screen - 21F - 3F,
                            (float)m_x_screen - 21F - 9F - 3F,

                            (float)m_y_screen - 21F + 3F,
                            (float)m_x_screen + 30F,
                            paint);

                    paint.setColor(Color.rgb(255, 255, 255));

                    canvas.drawRect(	(float)m_y_screen -  7F,
                            (float)m_x_screen - 21F - 9F,

                            (float)m_y_screen + 7F,
                            (float)m_x_screen - 7F - 9F,
                            paint);

                    canvas.drawRect(	(float)m_y_screen - 21F,
                            (float)m_x_screen - 7F - 9F,

                            (float)m_y_screen - 7F,
                            (float)m_x_screen + 7F - 9F,
                            paint);

                    canvas.drawRect(	(float)m_y_screen + 7F,
                            (float)m_x_screen - 7F - 9F,

                            (float)m_y_screen + 21F,
                            (float)m_x_screen + 7F - 9F,
                            paint);

                    canvas.drawRect(	(float)m_y_screen -  7F,
                            (float)m_x_screen + 7F - 9F,

                            (float)m_y_screen + 7F,
                            (float)m_x_screen + 21F - 9F,
                            paint);

                }
                // Saved for the next segment. Only points that passed the -900 check update it.
                m_x_screen_center = m_x_screen;
                m_y_screen_center = m_y_screen;
            }
        }
        rectOfflineMap.setVisibility(View.VISIBLE);
    }

}
