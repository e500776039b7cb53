package com.jaldaren.r485.mapsr485companion2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;

public class MainActivityWFB_editor extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient. OnConnectionFailedListener, LocationListener
{ private String m_Configuration_str = "";
  private String m_Configuration_str_OLD = "";
  private String m_Configuration_str_OLD_WITHOUT_DATE = "";

  private ScrollView scrollView;
  CheckBox m_FloorsClimbed_chk;
  CheckBox m_FloorsClimbedPercentage_chk;
  CheckBox m_Gauge_FloorsClimbed_chk;
  CheckBox m_FloorsIcon_chk;
  CheckBox m_ActiveMinutesDay_chk;
  CheckBox m_ActiveMinutesDayPercentage_chk;
  CheckBox m_Gauge_ActiveMinutesDay_chk;
  CheckBox m_ActiveMinutesIcon_chk;
  CheckBox m_ActiveMinutesWeek_chk;
  CheckBox m_ActiveMinutesWeekPercentage_chk;
  CheckBox m_Gauge_ActiveMinutesWeek_chk;
  CheckBox m_Temperature_chk;
  CheckBox m_Pressure_chk;
  CheckBox m_Altitude_chk;
  CheckBox m_BackgroundColor_chk;
  Spinner m_BackgroundColor_SpinnerC;
  SeekBar m_SecondsDigital_SeekBarY;
  CheckBox m_SecondsDigital_chk;
  SeekBar m_SecondsDigital_SeekBarX;
  SeekBar m_SecondsDigital_SeekBarS;
  Spinner m_SecondsDigital_SpinnerC;
  SeekBar m_MinutesDigital_SeekBarY;
  CheckBox m_MinutesDigital_chk;
  SeekBar m_MinutesDigital_SeekBarX;
  SeekBar m_MinutesDigital_SeekBarS;
  Spinner m_MinutesDigital_SpinnerC;
  SeekBar m_HoursDigital_SeekBarY;
  CheckBox m_HoursDigital_chk;
  SeekBar m_HoursDigital_SeekBarX;
  SeekBar m_HoursDigital_SeekBarS;
  Spinner m_HoursDigital_SpinnerC;
  CheckBox m_BackgroundBar_chk;
  Spinner m_BackgroundBarData_SpinnerX;
  Spinner m_BackgroundBarColor_SpinnerC;

  private void m_BackgroundBar_add( final LinearLayout parentOfParent, ArrayAdapter<String> adapterColor, ArrayAdapter<String> adapterDisplayedData, LinearLayout.LayoutParams lp, LinearLayout.LayoutParams lpin)
  { m_BackgroundBar_chk = new CheckBox(this);
    m_BackgroundBar_chk.setText("Background bar (not shown in preview)");
    m_BackgroundBar_chk.setTextColor(Color.WHITE);
    parentOfParent.addView(m_BackgroundBar_chk, lpin);
    // ----------
    final TextView aBackgroundBarData_SpinnerX_lbl = m_TextView("Data");
    parentOfParent.addView(aBackgroundBarData_SpinnerX_lbl, lp);
    m_BackgroundBarData_SpinnerX = new Spinner(this);
    m_BackgroundBarData_SpinnerX.setAdapter(adapterDisplayedData);
    parentOfParent.addView(m_BackgroundBarData_SpinnerX, lp);
    // The default is a position in the caller's adapter, so reordering that adapter changes which
    // data is preselected.
    m_BackgroundBarData_SpinnerX.setSelection(1);
    // ----------
    final TextView aBackgroundBarColor_SpinnerC_lbl = m_TextView("Color");
    parentOfParent.addView(aBackgroundBarColor_SpinnerC_lbl, lp);
    m_BackgroundBarColor_SpinnerC = new Spinner(this);
    m_BackgroundBarColor_SpinnerC.setAdapter(adapterColor);
    parentOfParent.addView(m_BackgroundBarColor_SpinnerC, lp);
    // The same rule applies here: 11 is a position in the colour adapter, and the adapter must
    // hold at least twelve entries.
    m_BackgroundBarColor_SpinnerC.setSelection(11);
// Let's hide these initially. Only displayed when the check box about Background bar is checked.
    m_BackgroundBarData_SpinnerX.setVisibility(View.GONE);
    aBackgroundBarData_SpinnerX_lbl.setVisibility(View.GONE);
    m_BackgroundBarColor_SpinnerC.setVisibility(View.GONE);
    aBackgroundBarColor_SpinnerC_lbl.setVisibility(View.GONE);

    // The box starts unchecked and the four views start GONE, so the listener's first toggle
    // brings them into step. Keep these two starting states matched.
    m_BackgroundBar_chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    { @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
      { m_BackgroundBarData_SpinnerX.setVisibility(isChecked?View.VISIBLE:View.GONE);
        aBackgroundBarData_SpinnerX_lbl.setVisibility(isChecked?View.VISIBLE:View.GONE);
        m_BackgroundBarColor_SpinnerC.setVisibility(isChecked?View.VISIBLE:View.GONE);
        aBackgroundBarColor_SpinnerC_lbl.setVisibility(isChecked?View.VISIBLE:View.GONE);}
    });
  }

  private void m_BackgroundColor_add( final LinearLayout parentOfParent, ArrayAdapter<String> adapter, LinearLayout.LayoutParams lp, LinearLayout.LayoutParams lpin)
  { m_BackgroundColor_chk = new CheckBox(this);
    // The box is checked before the listener is attached, so no callback fires here. Later, the
    // listener's setChecked(true) on an already checked box triggers no further change event, so
    // it does not loop.
    m_BackgroundColor_chk.setChecked(true);
    // The background color is always on; unchecking is undone
    m_BackgroundColor_chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    { @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
      { m_BackgroundColor_chk.setChecked(true);}
    });
    m_BackgroundColor_chk.setText("Background color");
    m_BackgroundColor_chk.setTextColor(Color.WHITE);
    parentOfParent.addView( m_BackgroundColor_chk, lpin);
    m_BackgroundColor_SpinnerC = new Spinner(this);
    m_BackgroundColor_SpinnerC.setAdapter(adapter);
    // Position 1 in the colour adapter is the default background colour.
    parentOfParent.addView(m_BackgroundColor_SpinnerC, lp);m_BackgroundColor_SpinnerC.setSelection(1);
  }
  private void m_SecondsDigital_add(final LinearLayout parentOfParent, LinearLayout.LayoutParams lp, LinearLayout.LayoutParams lpin)
  {MyBasicTextItem aitem = new MyBasicTextItem(
                                               "Seconds digital",
                                               7,5,
                                               lp,lpin,
                                               parentOfParent,
                                               "Horizontal position",
                                               "Vertical position",
                                               "Size",
                                               "Color").invoke();
    // The widgets built by invoke() are bound to fields, and each call replaces them. Call this
    // once per layout, or the earlier widgets stay on screen with no field pointing at them.
    m_SecondsDigital_chk = aitem.getaCheckBox();
    m_SecondsDigital_SeekBarX = aitem.getaSeekBarX();
    m_SecondsDigital_SeekBarY  = aitem.getaSeekBarY();
    m_SecondsDigital_SeekBarS  = aitem.getaSeekBarS();
    m_SecondsDigital_SpinnerC = aitem.getaColorSpinner();
  }
  private void m_MinutesDigital_add( final LinearLayout parentOfParent, LinearLayout.LayoutParams lp, LinearLayout.LayoutParams lpin)
  { MyBasicTextItem aitem = new MyBasicTextItem("Minutes digital",
                                                7,6,
                                                lp,lpin,
                                                parentOfParent,
                                                "Horizontal position",
                                                "Vertical position",
                                                "Size",
                                                "Color").invoke();
    // The widgets are bound to fields in the same way as for seconds, so this must also run once
    // per layout.
    m_MinutesDigital_chk = aitem.getaCheckBox();
    m_MinutesDigital_SeekBarX = aitem.getaSeekBarX();
    m_MinutesDigital_SeekBarY = aitem.getaSeekBarY();
    m_MinutesDigital_SeekBarS = aitem.getaSeekBarS();
    m_MinutesDigital_SpinnerC = aitem.getaColorSpinner();
  }
  private void m_HoursDigital_add( final LinearLayout parentOfParent, LinearLayout.LayoutParams lp, LinearLayout.LayoutParams lpin)
  { MyBasicTextItem aitem = new MyBasicTextItem("Hours digital",
                                                7,6,
                                                lp,lpin,
                                                parentOfParent,
                                                "Horizontal position",
                                                "Vertical position",
                                                "Size",
                                                "Color").invoke();
    // The same binding and the same single call per layout apply here.
    m_HoursDigital_chk = aitem.getaCheckBox();
    m_HoursDigital_SeekBarX = aitem.getaSeekBarX();
    m_HoursDigital_SeekBarY = aitem.getaSeekBarY();
    m_HoursDigital_SeekBarS = aitem.getaSeekBarS();
    m_HoursDigital_SpinnerC = aitem.getaColorSpinner();
  }
  private void m_RemoveCIQ1Fields()
  { m_FloorsClimbed_chk.setChecked(false);
    m_FloorsClimbedPercentage_chk.setChecked(false);
    m_Gauge_FloorsClimbed_chk.setChecked(false);
    m_FloorsIcon_chk.setChecked(false);
    m_ActiveMinutesDay_chk.setChecked(false);
    m_ActiveMinutesDayPercentage_chk.setChecked(false);
    m_Gauge_ActiveMinutesDay_chk.setChecked(false);
    m_ActiveMinutesIcon_chk.setChecked(false);
    m_ActiveMinutesWeek_chk.setChecked(false);
    m_ActiveMinutesWeekPercentage_chk.setChecked(false);
    m_Gauge_ActiveMinutesWeek_chk.setChecked(false);
    m_Temperature_chk.setChecked(false);
    m_Pressure_chk.setChecked(false);
    m_Altitude_chk.setChecked(false);

    // Hidden boxes use GONE rather than INVISIBLE so they free their space in the layout.
    m_FloorsClimbed_chk.setVisibility(View.GONE);
    m_FloorsClimbedPercentage_chk.setVisibility(View.GONE);
    m_Gauge_FloorsClimbed_chk.setVisibility(View.GONE);
    m_FloorsIcon_chk.setVisibility(View.GONE);
    m_ActiveMinutesDay_chk.setVisibility(View.GONE);
    m_ActiveMinutesDayPercentage_chk.setVisibility(View.GONE);
    m_Gauge_ActiveMinutesDay_chk.setVisibility(View.GONE);
    m_ActiveMinutesIcon_chk.setVisibility(View.GONE);
    m_ActiveMinutesWeek_chk.setVisibility(View.GONE);
    m_ActiveMinutesWeekPercentage_chk.setVisibility(View.GONE);
    m_Gauge_ActiveMinutesWeek_chk.setVisibility(View.GONE);
    m_Temperature_chk.setVisibility(View.GONE);
    m_Pressure_chk.setVisibility(View.GONE);
    m_Altitude_chk.setVisibility(View.GONE);

  }

  /**
   * This builds a white label for the editor's dark background. The caller adds it to a layout.
   */
  private TextView m_TextView( String atext )
  { TextView atextview = new TextView(this);
    atextview.setText(atext);
    atextview.setTextColor(Color.WHITE);
    return atextview;
  }

  // Back scrolls to the top first, then asks whether to save
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  { if ((keyCode == KeyEvent.KEYCODE_BACK))
    { if ( scrollView.getScrollY() > 0)
      { scrollView.setScrollY(0);
        // The key is consumed, so the first back press only scrolls to the top and the dialog
        // appears on a later press.
        return true;}
      else
      { m_ExitDialog();
        return true;}
    }
    // All other keys get the default handling.
    return super.onKeyDown(keyCode, event);
  }


  private void m_ExitDialog()
  { AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("Leaving the editor...");
    builder.setIcon( R.mipmap.ic_launcher );
    builder.setMessage("Save changes?");
    // Tapping outside the dialog or pressing back dismisses it, which acts like the neutral
    // button: the editor stays open.
    builder.setCancelable(true);
    builder.setPositiveButton( "Yes, save changes",
          new DialogInterface.OnClickListener()
                         {@Override
                           public void onClick(DialogInterface dialog, int id)
                           { dialog.dismiss();
                             m_FinishAndSendReturnIntent();
                           }
                          });
    builder.setNegativeButton( "No, discard changes", new DialogInterface.OnClickListener()
    { @Override
      public void onClick(DialogInterface dialog, int id)
      {dialog.dismiss();
        // This finishes without setResult, so the caller receives RESULT_CANCELED and no
        // configuration extra.
        m_Exit();
      }
    });
    builder.setNeutralButton("Cancel and keep editing", new DialogInterface.OnClickListener()
    { @Override
      public void onClick(DialogInterface dialog, int id)
      { dialog.dismiss();
      }
    });
    AlertDialog d1 = builder.create();
    d1.show();
  }
  private void m_Exit()
  { finish();
  }
  private void m_FinishAndSendReturnIntent()
  { // Keep the old string unless something other than the date changed
    // Comparing the dateless form of the current settings with the dateless form saved on entry
    // means a visit that changes nothing returns the exact original string, date included. Any
    // real edit is encoded again with a date.
    if (m_Configuration_str_OLD_WITHOUT_DATE.equals(m_CodeToString(false)))
    { m_Configuration_str=m_Configuration_str_OLD;}
    else
    { m_Configuration_str=m_CodeToString(true);}


    Intent returnIntent = new Intent();
    returnIntent.putExtra("WFB_EDITOR_CONFIGURATION_STRING_OUT", m_Configuration_str);
    // RESULT_OK is sent even when the string is unchanged, so the caller always gets a
    // configuration back on save.
    setResult(RESULT_OK, returnIntent );
    finish();
    // Called after finish() with zero animations so the editor closes without a transition.
    overridePendingTransition(0, 0);

  }

}
