package com.jaldaren.r485.mapsr485companion2;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;

public class MainActivityWFB_editor extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener {
	/**
	 * Spinner positions index this array, so the order decides which colour each saved selection
	 * index means.
	 */
	public static final String[] colors_str = {"White", "Black", "Light gray", "Dark gray", "Yellow", "Orange", "Pink",
			"Purple", "Blue", "Green", "Red", "Dark red", "Dark green", "Dark blue"};
	/**
	 * INTERNET is included only so hasPermissions checks it together with location.
	 */
	public static final String[] requiredPermissions = {Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET};
	LinearLayout linearLayout;
	private GoogleApiClient mGoogleApiClient;
	private LocationRequest mLocationRequest;
	private int m_SettingsOpened = 0;  // permissions opened
	private double currentLatitude = 0.0;
	private double currentLongitude = 0.0;
	
	private void m_LoadBasicItem(CheckBox aCheckBox, SeekBar aSeekBarX, SeekBar aSeekBarY, SeekBar aSeekBarS,
								 Spinner aColorSpinner, ArrayList<String> arraylist_aX, ArrayList<String> arraylist_aY,
								 ArrayList<String> arraylist_aS, ArrayList<String> arraylist_colorSpinner, int x) {
		if (m_IsNonTransparent(arraylist_colorSpinner, x)) {
			// The checkbox is checked before the sliders and spinner are set. When the colour
			// entry is not non-transparent, the passed widgets are left as they are, checkbox
			// unchecked and sliders at their defaults.
			aCheckBox.setChecked(m_IsNonTransparent(arraylist_colorSpinner,x));  // the rest will then appear automatically
			aSeekBarX.setProgress(m_ToInt(arraylist_aX,x));
			aSeekBarY.setProgress(m_ToInt(arraylist_aY,x));
			aSeekBarS.setProgress(m_ToInt(arraylist_aS,x));
			aColorSpinner.setSelection(m_ToIntColor(arraylist_colorSpinner,x));
		}
	}
	
	private void m_ConfigureLocationRequest() {
		// LOCATION SERVICE
		// - Create an instance of GoogleAPIClient
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API)
				.build();
		
		// - check if ACCESS_FINE_LOCATION has been accepted
		if (checkPermissions_withoutRequesting(
					Manifest.permission.ACCESS_FINE_LOCATION
			)) {
			// -- request location every 10 sec (10000), but at most every sec (1000)
			mLocationRequest = LocationRequest.create()
					.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
					.setInterval(10000) // 10 sec
					.setFastestInterval(1000); // 1 sec
		} else {
			// Without fine location, only three high-accuracy updates are requested, with no
			// interval set.
			mLocationRequest = LocationRequest.create()
					.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
					.setNumUpdates(3);
		}
	}
	
	@Override
	public void onResume() {
		// mGoogleApiClient must already have been built by m_ConfigureLocationRequest before the
		// first resume.
		super.onResume();
		// on resume, connect our GoogleAPIClent to enable GPS service
		mGoogleApiClient.connect();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// on pause, disconnect our GoogleAPIClent to disable GPS service
		// and save battery power
		if (mGoogleApiClient.isConnected()) {
			// Updates are removed only while connected, and before the disconnect, since removal
			// needs a connected client.
			LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
			mGoogleApiClient.disconnect();
		}
	}
	
	@Override
	public void onConnected(Bundle bundle) {
		Location mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		
		// With no last known location, either permissions are requested again or updates are
		// started. Any fix from those updates arrives in onLocationChanged.
		if (mLocation == null) {
			// if location is not available, check for permissions
			if (ActivityCompat
						.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
					PackageManager
							.PERMISSION_GRANTED && ActivityCompat
						.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
					PackageManager.PERMISSION_GRANTED) {
				// Re-ask for permissions if denied
				if (Build.VERSION.SDK_INT > 22) {
					// INTERNET is a normal permission granted at install, so in practice this
					// turns on the two location permissions.
					if (!hasPermissions(requiredPermissions)) {
						goToSettings();
					}
				}
			} else {
				// if permission is granted
				LocationServices.FusedLocationApi
						.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
			}
		} else {
			// Until a last location or an update arrives, both coordinates stay 0.0.
			currentLatitude = mLocation.getLatitude();
			currentLongitude = mLocation.getLongitude();
		}
	}  // onConnected
	
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		if (connectionResult.hasResolution()) {
			try {
				// 9000 is the request code for the resolution screen. Without a resolution, the
				// failure is dropped and the coordinates keep their last values.
				connectionResult.startResolutionForResult(this, 9000);
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onLocationChanged(Location location) {
		currentLatitude = location.getLatitude();
		currentLongitude = location.getLongitude();
	}
	
	@Override
	public void onConnectionSuspended(int i) {
	}
	
	
	//Asking for permissions in the beginning
	private void checkPermissions(int requestCode, String... permissions) {
		boolean valid = true;  // Check permission
		
		for (String permission : permissions) {
			// The result stays true only if every listed permission is granted. An empty list
			// counts as granted, so nothing is requested.
			valid = valid && ContextCompat.checkSelfPermission(this, permission) ==
					PackageManager.PERMISSION_GRANTED;
		}
		if (!valid) {
			// All listed permissions are requested again, including any that are already granted.
			ActivityCompat.requestPermissions(this, permissions, requestCode);
		}
	}  // checkPermissions
	
	private boolean checkPermissions_withoutRequesting(String... permissions) {
		boolean valid = true;  // Check permission
		
		for (String permission : permissions) {
			valid = valid && ContextCompat.checkSelfPermission(this, permission) ==
					PackageManager.PERMISSION_GRANTED;
		}
		// With no permissions passed, this returns true.
		return valid;
	}  // checkPermissions_withoutRequesting
	
	
	@Override
	public void onRequestPermissionsResult(int i, String[] strings, int[] ints) {
		// The client and request are rebuilt whatever was granted or denied, so a newly granted
		// fine location switches to the periodic request. The request code and results are not
		// read.
		m_ConfigureLocationRequest();
	}  // onRequestPermissionsResult
	
	
	// permissions
	public void goToSettings() {
		try {
			// m_SettingsOpened is shared. Each request attempt adds one, up to three, and the
			// catch branch uses a value of 0 to show the dialog only once.
			if (m_SettingsOpened < 3) {  // request at most three times
				checkPermissions(42, Manifest.permission.ACCESS_FINE_LOCATION);
				m_SettingsOpened++;
			}
		} catch (Exception e) {
			// This is reached only when checkPermissions throws before the counter is incremented.
			// So the dialog can only appear if the very first attempt fails.
			if (m_SettingsOpened == 0) {
				m_SettingsOpened = 1; // show the dialog only once
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getResources().getString(R.string.app_name));
				builder.setIcon(R.mipmap.ic_launcher);
				builder.setMessage(
						"The app requires permissions to access your location and to save on your local storage.");
				builder.setCancelable(true);
				builder.setPositiveButton("Go to settings and\n grant permissions",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int i) {
								goToSettings2();
								dialogInterface.dismiss();
							}
						}
				);
				
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		}  // catch
	}  // goToSettings
	
	private void goToSettings2() {// Opens the app's permission settings and closes the app
		Intent intent = new Intent(
				Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivityForResult(intent, 168);
		// finishAffinity closes every activity of this task. The settings screen survives because
		// FLAG_ACTIVITY_NEW_TASK starts it in its own task.
		finishAffinity();
	}
	
	
	// to check if all given permissions are granted
	public boolean hasPermissions(String... permissions) {
		for (String permission : permissions) {
			// Below API 23, permissions are granted at install, so this always returns true there,
			// as it also does for an empty list.
			if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 * Builds a checkbox followed by x, y and size sliders and a colour spinner, which are shown
	 * only while the box is checked. invoke() must run before the getters, or they return null.
	 */
	private class MyBasicTextItem {
		private CheckBox aCheckBox;
		private LinearLayout.LayoutParams layoutParams_leftMargin;
		private LinearLayout.LayoutParams layoutParams_topMargin;
		private LinearLayout linearLayout;
		private String aItemTitle, aSeekBarX_str, aSeekBarY_str, aSeekBarS_str, aColorSpinner_str;
		private int aMaxSize, aStandardSize;
		private SeekBar aSeekBarX, aSeekBarY, aSeekBarS;
		private Spinner aColorSpinner;
		
		public MyBasicTextItem(String aItemTitle, int aMaxSize, int aStandardSize,
		                       LinearLayout.LayoutParams layoutParams_leftMargin,
		                       LinearLayout.LayoutParams layoutParams_topMargin,
		                       LinearLayout linearLayout, String aSeekBarX_str, String aSeekBarY_str,
		                       String aSeekBarS_str, String aColorSpinner_str) {
			this.aItemTitle = aItemTitle;
			this.aMaxSize = aMaxSize;
			this.aStandardSize = aStandardSize;
			this.layoutParams_leftMargin = layoutParams_leftMargin;
			this.layoutParams_topMargin = layoutParams_topMargin;
			this.linearLayout = linearLayout;
			this.aSeekBarX_str = aSeekBarX_str;
			this.aSeekBarY_str = aSeekBarY_str;
			this.aSeekBarS_str = aSeekBarS_str;
			this.aColorSpinner_str = aColorSpinner_str;
		}
		
		public CheckBox getaCheckBox() {
			return aCheckBox;
		}
		
		public SeekBar getaSeekBarX() {
			return aSeekBarX;
		}
		
		public SeekBar getaSeekBarY() {
			return aSeekBarY;
		}
		
		public SeekBar getaSeekBarS() {
			return aSeekBarS;
		}
		
		public Spinner getaColorSpinner() {
			return aColorSpinner;
		}
		
		public MyBasicTextItem invoke() {
			// checkbox
			aCheckBox = new CheckBox(MainActivityWFB_editor.this);
			aCheckBox.setText(aItemTitle);
			aCheckBox.setTextColor(Color.WHITE);
			
			// x
			aSeekBarX = new SeekBar(MainActivityWFB_editor.this);
			// The default max is already 100, so 50 is kept whether it is set before or after
			// setMax.
			aSeekBarX.setProgress(50);
			aSeekBarX.setMax(100);
			// y
			aSeekBarY = new SeekBar(MainActivityWFB_editor.this);
			aSeekBarY.setProgress(50);
			aSeekBarY.setMax(100);
			
			// s
			aSeekBarS = new SeekBar(MainActivityWFB_editor.this);
			// A maximum of 4 marks an item that only allows small font sizes. Its slider range is
			// widened to 0..7, but releasing the thumb above 4 snaps it back to 4 with a toast.
			// Values set in code, not by touch, are not limited this way.
			if (aMaxSize == 4) {  // item does not support large font sizes
				aMaxSize = 7;
				aSeekBarS.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
					}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						if (seekBar.getProgress() > 4) {
							seekBar.setProgress(4);
							Toast.makeText(getApplicationContext(),
									"This item doesn't support large font sizes.", 1).show();
						}
					}
				});
			}
			// Progress is set before the max while the default max is still 100, so setMax then
			// clamps it. With standard 5 and max 7, progress stays 5; with standard 9 and max 7,
			// it becomes 7.
			aSeekBarS.setProgress(aStandardSize);
			aSeekBarS.setMax(aMaxSize);
			
			// Colors
			ArrayAdapter<String> aArrayAdapterColorSpinners = new ArrayAdapter<String>(
					MainActivityWFB_editor.this, android.R.layout.simple_spinner_item,
					colors_str
			) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					TextView view = (TextView) super.getView(position, convertView, parent);
					// colors_rgb is indexed by the same positions as colors_str, so it needs at
					// least 14 entries in the same order. The transparent text makes the closed
					// spinner show only the colour swatch. getDropDownView is not overridden, so
					// the drop-down list still shows the names.
					view.setBackgroundColor(colors_rgb[position]);
					view.setTextColor(Color.TRANSPARENT);
					
					return view;
				}
			};
			aArrayAdapterColorSpinners.setDropDownViewResource(
					android.R.layout.simple_spinner_dropdown_item);
			// Each item gets its own adapter and spinner, both built over the same colour arrays.
			aColorSpinner = new Spinner(MainActivityWFB_editor.this);
			aColorSpinner.setAdapter(aArrayAdapterColorSpinners);
			
			TextView aSeekBarX_lbl = m_TextView(aSeekBarX_str);
			TextView aSeekBarY_lbl = m_TextView(aSeekBarY_str);
			TextView aSeekBarS_lbl = m_TextView(aSeekBarS_str);
			TextView aColorSpinner_lbl = m_TextView(aColorSpinner_str);
			
			// Make invisible unless clicked
			aSeekBarX.setVisibility(View.GONE);
			aSeekBarY.setVisibility(View.GONE);
			aSeekBarS.setVisibility(View.GONE);
			aColorSpinner.setVisibility(View.GONE);
			aSeekBarX_lbl.setVisibility(View.GONE);
			aSeekBarY_lbl.setVisibility(View.GONE);
			aSeekBarS_lbl.setVisibility(View.GONE);
			aColorSpinner_lbl.setVisibility(View.GONE);
			
			// Listen on aCheckbox action
			aCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					aSeekBarX.setVisibility(isChecked ? View.VISIBLE : View.GONE);
					aSeekBarY.setVisibility(isChecked ? View.VISIBLE : View.GONE);
					aSeekBarS.setVisibility(isChecked ? View.VISIBLE : View.GONE);
					aColorSpinner.setVisibility(isChecked ? View.VISIBLE : View.GONE);
					aSeekBarX_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
					aSeekBarY_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
					aSeekBarS_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
					aColorSpinner_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
				}
			});
			
			m_AddBasicTextItemToLinearLayout(layoutParams_leftMargin, layoutParams_topMargin,
					linearLayout, aCheckBox, aSeekBarX_lbl, aSeekBarX, aSeekBarY_lbl, aSeekBarY,
					aSeekBarS_lbl, aSeekBarS, aColorSpinner_lbl, aColorSpinner);
			
			return this;
		}
		
		private void m_AddBasicTextItemToLinearLayout(LinearLayout.LayoutParams layoutParams_leftMargin,
		                                              LinearLayout.LayoutParams layoutParams_topMargin,
		                                              LinearLayout linearLayout, CheckBox aCheckBox,
		                                              TextView aSeekBarX_lbl, SeekBar aSeekBarX,
		                                              TextView aSeekBarY_lbl, SeekBar aSeekBarY,
		                                              TextView aSeekBarS_lbl, SeekBar aSeekBarS,
		                                              TextView aColorSpinner_lbl, Spinner aColorSpinner) {
			linearLayout.addView(aCheckBox, layoutParams_topMargin);
			
			// An empty label string leaves out both the label and its control. The control is
			// still created and still toggled by the checkbox, but it never appears in the layout.
			if (!aSeekBarX_lbl.getText().toString().isEmpty()) {
				linearLayout.addView(aSeekBarX_lbl, layoutParams_leftMargin);
				linearLayout.addView(aSeekBarX, layoutParams_leftMargin);
			}
			
			if (!aSeekBarY_lbl.getText().toString().isEmpty()) {
				linearLayout.addView(aSeekBarY_lbl, layoutParams_leftMargin);
				linearLayout.addView(aSeekBarY, layoutParams_leftMargin);
			}
			
			if (!aSeekBarS_lbl.getText().toString().isEmpty()) {
				linearLayout.addView(aSeekBarS_lbl, layoutParams_leftMargin);
				linearLayout.addView(aSeekBarS, layoutParams_leftMargin);
			}
			
			if (!aColorSpinner_lbl.getText().toString().isEmpty()) {
				linearLayout.addView(aColorSpinner_lbl, layoutParams_leftMargin);
				linearLayout.addView(aColorSpinner, layoutParams_leftMargin);
			}
		}
	}  // MyBasicTextItem
	
	/**
	 * Bar item: a checkbox followed by data spinner, position slider, size slider, direction
	 * checkbox and colour spinner. The adapters come from the caller and can be shared between
	 * items.
	 */
	private class MyHorizontalOrVerticalBarItem {
		private CheckBox aCheckBox;
		private LinearLayout.LayoutParams layoutParams_leftMargin;
		private LinearLayout.LayoutParams layoutParams_topMargin;
		private ArrayAdapter<String> aArrayAdapterColorSpinners, adapterLevelSpinners;
		private LinearLayout linearLayout;
		private String aItemTitle, aDataSpinner_str, aSeekBarVerticalOrHorizontalPosition_str,
				aSeekBarS_str, aDirection_str, aColorSpinner_str;
		private int aMaxSize, aStandardSize;
		private Spinner aDataSpinner, aColorSpinner;
		private SeekBar aSeekBarVerticalOrHorizontalPosition, aSeekBarS;
		private CheckBox aCheckBoxDirection;
		
		public MyHorizontalOrVerticalBarItem(LinearLayout linearLayout,
		                                     ArrayAdapter<String> aArrayAdapterColorSpinners,
		                                     ArrayAdapter<String> adapterLevelSpinners,
		                                     LinearLayout.LayoutParams layoutParams_leftMargin,
		                                     LinearLayout.LayoutParams layoutParams_topMargin,
		                                     String aItemTitle, String aDataSpinner_str,
		                                     String aSeekBarVerticalOrHorizontalPosition_str,
		                                     String aSeekBarS_str, String aDirection_str,
		                                     String aColorSpinner_str, int aStandardSize,
		                                     int aMaxSize) {
			this.linearLayout = linearLayout;
			this.aArrayAdapterColorSpinners = aArrayAdapterColorSpinners;
			this.adapterLevelSpinners = adapterLevelSpinners;
			this.layoutParams_leftMargin = layoutParams_leftMargin;
			this.layoutParams_topMargin = layoutParams_topMargin;
			this.aItemTitle = aItemTitle;
			this.aDataSpinner_str = aDataSpinner_str;
			this.aSeekBarVerticalOrHorizontalPosition_str = aSeekBarVerticalOrHorizontalPosition_str;
			this.aSeekBarS_str = aSeekBarS_str;
			this.aDirection_str = aDirection_str;
			this.aColorSpinner_str = aColorSpinner_str;
			this.aStandardSize = aStandardSize;
			this.aMaxSize = aMaxSize;
		}
		
		public CheckBox getaCheckBox() {
			return aCheckBox;
		}
		
		public Spinner getaDataSpinner() {
			return aDataSpinner;
		}
		
		public SeekBar getaSeekBarVerticalOrHorizontalPosition() {
			return aSeekBarVerticalOrHorizontalPosition;
		}
		
		public SeekBar getaSeekBarS() {
			return aSeekBarS;
		}
		
		public Spinner getaColorSpinner() {
			return aColorSpinner;
		}
		
		public CheckBox getaCheckBoxDirection() {
			return aCheckBoxDirection;
		}
		
		public MyHorizontalOrVerticalBarItem invoke() {
			// checkbox
			aCheckBox = new CheckBox(MainActivityWFB_editor.this);
			aCheckBox.setText(aItemTitle);
			aCheckBox.setTextColor(Color.WHITE);
			
			// data spinner
			aDataSpinner = new Spinner(MainActivityWFB_editor.this);
			aDataSpinner.setAdapter(adapterLevelSpinners);
			// position (x/y)
			aSeekBarVerticalOrHorizontalPosition = new SeekBar(MainActivityWFB_editor.this);
			aSeekBarVerticalOrHorizontalPosition.setProgress(50);
			aSeekBarVerticalOrHorizontalPosition.setMax(100);
			
			// proportion (%) ('S' for size)
			aSeekBarS = new SeekBar(MainActivityWFB_editor.this);
			// The same clamping applies as in the text item: progress is limited to 100 first,
			// then to aMaxSize.
			aSeekBarS.setProgress(aStandardSize);
			aSeekBarS.setMax(aMaxSize);
			
			// Colors
			aColorSpinner = new Spinner(MainActivityWFB_editor.this);
			aColorSpinner.setAdapter(aArrayAdapterColorSpinners);
			
			// direction
			aCheckBoxDirection = new CheckBox(MainActivityWFB_editor.this);
			aCheckBoxDirection.setText(aDirection_str);
			aCheckBoxDirection.setTextColor(Color.WHITE);
			
			TextView aDataSpinner_lbl = m_TextView(aDataSpinner_str);
			TextView aSeekBarVerticalOrHorizontalPosition_lbl = m_TextView(
					aSeekBarVerticalOrHorizontalPosition_str);
			TextView aSeekBarS_lbl = m_TextView(aSeekBarS_str);
			TextView aColorSpinner_lbl = m_TextView(aColorSpinner_str);
			
			// Make invisible unless clicked
			aDataSpinner.setVisibility(View.GONE);
			aSeekBarVerticalOrHorizontalPosition.setVisibility(View.GONE);
			aSeekBarS.setVisibility(View.GONE);
			// The direction checkbox has no separate label. Its own text decides whether it is
			// added.
			aCheckBoxDirection.setVisibility(View.GONE);
			aColorSpinner.setVisibility(View.GONE);
			aDataSpinner_lbl.setVisibility(View.GONE);
			aSeekBarVerticalOrHorizontalPosition_lbl.setVisibility(View.GONE);
			aSeekBarS_lbl.setVisibility(View.GONE);
			aColorSpinner_lbl.setVisibility(View.GONE);
			
			// Listen on aCheckbox action
			aCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					aDataSpinner.setVisibility(isChecked ? View.VISIBLE : View.GONE);
					aSeekBarVerticalOrHorizontalPosition.setVisibility(
							isChecked ? View.VISIBLE : View.GONE);
					aSeekBarS.setVisibility(isChecked ? View.VISIBLE : View.GONE);
					aCheckBoxDirection.setVisibility(isChecked ? View.VISIBLE : View.GONE);
					aColorSpinner.setVisibility(isChecked ? View.VISIBLE : View.GONE);
					aDataSpinner_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
					aSeekBarVerticalOrHorizontalPosition_lbl.setVisibility(
							isChecked ? View.VISIBLE : View.GONE);
					aSeekBarS_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
					aColorSpinner_lbl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
				}
			});
			
			m_AddBarItemToLinearLayout(layoutParams_leftMargin, layoutParams_topMargin, linearLayout,
					aCheckBox, aDataSpinner_lbl, aDataSpinner,
					aSeekBarVerticalOrHorizontalPosition_lbl, aSeekBarVerticalOrHorizontalPosition,
					aSeekBarS_lbl, aSeekBarS, aCheckBoxDirection, aColorSpinner_lbl, aColorSpinner);
			
			return this;
		}
		
		private void m_AddBarItemToLinearLayout(LinearLayout.LayoutParams layoutParams_leftMargin,
		                                        LinearLayout.LayoutParams layoutParams_topMargin,
		                                        LinearLayout linearLayout, CheckBox aCheckBox,
		                                        TextView aDataSpinner_lbl, Spinner aDataSpinner,
		                                        TextView aSeekBarVerticalOrHorizontalPosition_lbl,
		                                        SeekBar aSeekBarVerticalOrHorizontalPosition,
		                                        TextView aSeekBarS_lbl, SeekBar aSeekBarS,
		                                        CheckBox aCheckBoxDirection,
		                                        TextView aColorSpinner_lbl, Spinner aColorSpinner) {
			linearLayout.addView(aCheckBox, layoutParams_topMargin);
			
			if (!aDataSpinner_lbl.getText().toString().isEmpty()) {
				linearLayout.addView(aDataSpinner_lbl, layoutParams_leftMargin);
				linearLayout.addView(aDataSpinner, layoutParams_leftMargin);
			}
			
			if (!aSeekBarVerticalOrHorizontalPosition_lbl.getText().toString().isEmpty()) {
				linearLayout.addView(aSeekBarVerticalOrHorizontalPosition_lbl, layoutParams_leftMargin);
				linearLayout.addView(aSeekBarVerticalOrHorizontalPosition, layoutParams_leftMargin);
			}
			
			if (!aSeekBarS_lbl.getText().toString().isEmpty()) {
				linearLayout.addView(aSeekBarS_lbl, layoutParams_leftMargin);
				linearLayout.addView(aSeekBarS, layoutParams_leftMargin);
			}
			
			// An empty direction text leaves the checkbox out of the layout. Its checked state is
			// still readable through the getter.
			if (!aCheckBoxDirection.getText().toString().isEmpty()) {
				linearLayout.addView(aCheckBoxDirection, layoutParams_leftMargin);
			}
			
			if (!aColorSpinner_lbl.getText().toString().isEmpty()) {
				linearLayout.addView(aColorSpinner_lbl, layoutParams_leftMargin);
				linearLayout.addView(aColorSpinner, layoutParams_leftMargin);
			}
		}
	}  // MyHorizontalOrVerticalBarItem
}  // MainActivityWFB_editor
