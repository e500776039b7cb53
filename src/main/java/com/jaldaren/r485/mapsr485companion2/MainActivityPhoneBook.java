/*
 * Lets the user fill 20 phone-book slots from the device contacts, stores them in the default
 * SharedPreferences under CONTACT_n_NAME and CONTACT_n_INFO, and sends them as one delimited
 * string to a watch app through the ConnectIQ SDK. A slot button records its index in
 * m_EditingContactsDialog_idx, then the contact picker (after a READ_CONTACTS check) returns
 * through onActivityResult to the handler that writes the chosen name and number into that slot;
 * removal writes placeholders into a slot chosen from a list dialog. m_DisplaySavedContacts both
 * refreshes the slot buttons and builds the outgoing message. ConnectIQ starts in onCreate,
 * onSdkReady picks the target device, and onDestroy shuts the SDK down.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garmin.android.connectiq.ConnectIQ;
import com.garmin.android.connectiq.IQApp;
import com.garmin.android.connectiq.IQDevice;
import com.garmin.android.connectiq.exception.InvalidStateException;
import com.garmin.android.connectiq.exception.ServiceUnavailableException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MainActivityPhoneBook
        extends AppCompatActivity
        implements ConnectIQ.ConnectIQListener, ConnectIQ.IQApplicationInfoListener, ConnectIQ.IQDeviceEventListener, ConnectIQ.IQApplicationEventListener, AdapterView.OnItemSelectedListener
{
    /**
     * Application ID used to build mMyApp and passed to getApplicationInfo, so it names the watch
     * app that receives messages and whose install state is checked.
     */
    private String mAppID = "YOUR_JALDAREN_APP_ID";
    /**
     * Set true only in onSdkReady and false on an initialize error or shutdown; registerWithDevice
     * and unregisterWithDevice do nothing while it is false.
     */
    private boolean mSdkReady;
    /**
     * Target passed to sendMessage; it stays null until populateDeviceList or the device dialog
     * assigns one.
     */
    private IQDevice mDevice;
    /**
     * Filled by getKnownDevices; positions in the device dialog and in onItemSelected index into
     * this list, so its order must not change between showing and choosing.
     */
    private List<IQDevice> mDevices;
    private IQApp mMyApp;
    private ConnectIQ mConnectIQ;


    /**
     * Copied from MainActivity.mIsPremiumPhonebook in m_ManageUnlockButton; while false, only the
     * first two slots send their stored number.
     */
    private boolean mIsPremiumVersion = false;
    /**
     * Request code for the app settings screen; onActivityResult has no case for it, so that
     * result is ignored.
     */
    private static final int REQUEST_APP_SETTINGS = 168;

    public static final String TEXT_PLAIN_INTENT = "com.jaldaren.r485.colornotes.GOOGLE_MAPS_URL";


    /**
     * Must run before m_DisplaySavedContacts in onCreate, because that method reads
     * mIsPremiumVersion when deciding which numbers to send. INVISIBLE hides the unlock button but
     * keeps its layout space.
     */
    private void m_ManageUnlockButton()
    {

       mIsPremiumVersion =  MainActivity.mIsPremiumPhonebook;

       if ( mIsPremiumVersion )
       {
           Button btnUnlock = (Button) findViewById(R.id.btnUnlockPhoneBook);
           btnUnlock.setVisibility(View.INVISIBLE);
       }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnIntent)
    {
        super.onActivityResult(requestCode, resultCode, returnIntent);

        // -1 is Activity.RESULT_OK, so a cancelled picker stops here and the later RESULT_OK check
        // in m_HandleContactPickerResult always passes.
        if ( resultCode != -1 )
            return;

        // A picker result without data has no contact URI to query, so it is dropped.
        if ( returnIntent == null )
            return;

        // Only the contact picker result is handled; any other request code falls through with no
        // action.
        switch (requestCode) {

            case CONTACT_PICKER_RESULT:
                m_HandleContactPickerResult(resultCode, returnIntent);
                break;
        }

    }

    /**
     * Opens this app's system details page, built from a "package:" URI with getPackageName, as a
     * new task.
     */
    private void goToSettings() {
        Intent myAppSettings = new Intent(
                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName()));
        myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
        myAppSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(myAppSettings, REQUEST_APP_SETTINGS);
    }

    /**
     * Returns false as soon as one permission is denied; below API 23 it returns true without
     * checking, since runtime permissions start there, and with no arguments it also returns true.
     */
    public boolean hasPermissions(String ...permissions)
    {
        for ( String perm : permissions )
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }


    public void btnRemovePhoneBook_onClick(View v)
    {
        m_Remove_DO_1();
    }

    /**
     * Slot index 0 to 19 currently being edited, shared by the button handlers, the removal dialog
     * and the picker result. It must keep its value across the picker round trip, because the
     * result is written to whatever slot it holds when the result arrives.
     */
    private int m_EditingContactsDialog_idx = 0;
    /**
     * Name and number waiting to be written into the slot at m_EditingContactsDialog_idx; set by
     * the removal dialog or by the picker result.
     */
    private String m_EditingContactsDialog_name = "";
    private String m_EditingContactsDialog_info = "";

    /**
     * Lists all 20 slots as "n. name", showing "EMPTY" for slots never saved; for example slot 3
     * holding "Ann" appears as "3. Ann". The clicked position is the 0-based slot index.
     */
    private void m_Remove_DO_1()
    {
        // Display the list of phone contact
        String []map = new String[20];
        SharedPreferences settings;
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        for (int i=0;i<20;i++)
        {
            String keyname = "CONTACT_" + (i+1) + "_NAME";
            String contact_name = settings.getString(keyname, "EMPTY");
            map[i] = String.valueOf(i+1) + ". " + contact_name;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("Select a contact to remove");
        builder.setItems(map, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                m_EditingContactsDialog_idx = item;
                // These values equal EMPTY_NAME and EMPTY_INFO, so the cleared slot reads back as
                // unset and its button shows the select prompt again.
                m_EditingContactsDialog_name = "EMPTY";
                m_EditingContactsDialog_info = "----------";
                m_Remove_DO_2();
            }
        });
        builder.show();
    }

    /**
     * Writes both keys of slot idx+1 together; apply updates the in-memory preferences at once, so
     * the refresh that follows already sees the new values.
     */
    private void m_Remove_DO_2()
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edt = pref.edit();

        edt.putString("CONTACT_" + (m_EditingContactsDialog_idx + 1) + "_NAME", m_EditingContactsDialog_name);
        edt.putString("CONTACT_" + (m_EditingContactsDialog_idx + 1) + "_INFO", m_EditingContactsDialog_info);
        edt.apply();

        // Update the list
        m_DisplaySavedContacts();
    }


    /**
     * Each slot button N stores index N-1 before opening the picker; the index must be set first
     * because the picker result is written to that slot.
     */
    public void btnContact1_onClick(View v)
    {
        m_EditingContactsDialog_idx = 0;
        m_OpenContactPicker();
    }
    public void btnContact2_onClick(View v) {
        m_EditingContactsDialog_idx = 1;
        m_OpenContactPicker();
    }
    public void btnContact3_onClick(View v)
    {
        m_EditingContactsDialog_idx = 2;
        m_OpenContactPicker();
    }

    public void btnContact4_onClick(View v) {
        m_EditingContactsDialog_idx = 3;
        m_OpenContactPicker();
    }



    public void btnContact5_onClick(View v)
    {
        m_EditingContactsDialog_idx = 4;
        m_OpenContactPicker();
    }
    public void btnContact6_onClick(View v)
    {
        m_EditingContactsDialog_idx = 5;
        m_OpenContactPicker();
    }

    public void btnContact7_onClick(View v)
    {
        m_EditingContactsDialog_idx = 6;
        m_OpenContactPicker();
    }

    public void btnContact8_onClick(View v)
    {
        m_EditingContactsDialog_idx = 7;
        m_OpenContactPicker();
    }

    public void btnContact9_onClick(View v)
    {
        m_EditingContactsDialog_idx = 8;
        m_OpenContactPicker();
    }

    public void btnContact10_onClick(View v)
    {
        m_EditingContactsDialog_idx = 9;
        m_OpenContactPicker();
    }

    public void btnContact11_onClick(View v)
    {
        m_EditingContactsDialog_idx = 10;
        m_OpenContactPicker();
    }

    public void btnContact12_onClick(View v)
    {
        m_EditingContactsDialog_idx = 11;
        m_OpenContactPicker();
    }

    public void btnContact13_onClick(View v)
    {
        m_EditingContactsDialog_idx = 12;
        m_OpenContactPicker();
    }

    public void btnContact14_onClick(View v)
    {
        m_EditingContactsDialog_idx = 13;
        m_OpenContactPicker();
    }

    public void btnContact15_onClick(View v)
    {
        m_EditingContactsDialog_idx = 14;
        m_OpenContactPicker();
    }

    public void btnContact16_onClick(View v)
    {
        m_EditingContactsDialog_idx = 15;
        m_OpenContactPicker();
    }

    public void btnContact17_onClick(View v)
    {
        m_EditingContactsDialog_idx = 16;
        m_OpenContactPicker();
    }

    public void btnContact18_onClick(View v)
    {
        m_EditingContactsDialog_idx = 17;
        m_OpenContactPicker();
    }

    public void btnContact19_onClick(View v)
    {
        m_EditingContactsDialog_idx = 18;
        m_OpenContactPicker();
    }
    public void btnContact20_onClick(View v)
    {
        m_EditingContactsDialog_idx = 19;
        m_OpenContactPicker();
    }



    /**
     * Request code for the picker activity, matched in onActivityResult.
     */
    private static final int CONTACT_PICKER_RESULT = 1387;
    /**
     * Request code for the permission request; onRequestPermissionsResult does not check it.
     */
    private static final int REQUEST_GET_ACCOUNTS = 42;

    private static final String[] requiredPermissions =
            new String[]{ "android.permission.READ_CONTACTS" };

    /**
     * Asks for all the given permissions together when any one is missing; the answer arrives in
     * onRequestPermissionsResult. Nothing happens when all are granted.
     */
    private void checkPermissions(int requestCode, String ...permissions)
    {
        boolean granted = true;
        for (String perm : permissions) {
            granted = granted && (ContextCompat.checkSelfPermission(this, perm) ==
                    PackageManager.PERMISSION_GRANTED);
        }
        if (!granted) {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    /**
     * From API 23 on, READ_CONTACTS must be granted at runtime; when it is missing this only
     * requests it and returns, and the picker is reopened from onRequestPermissionsResult once the
     * user grants it.
     */
    private void m_OpenContactPicker()
    {
        if (Build.VERSION.SDK_INT > 22) {
            if (!hasPermissions(requiredPermissions)) {
                checkPermissions(REQUEST_GET_ACCOUNTS, Manifest.permission.READ_CONTACTS);
            } else {
                // Permissions are already granted, open the contact picker
                m_OpenContactPicker_DO_1();
            }
        } else {
            // No runtime permission needed before Android 6
            m_OpenContactPicker_DO_1();
        }
    }

    /**
     * Sets the phone content type on the pick intent so the picker offers phone entries; the
     * result returns to onActivityResult with CONTACT_PICKER_RESULT.
     */
    private void m_OpenContactPicker_DO_1()
    {
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);

        startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT);
    }

    /**
     * Only the first result is examined, so a denial leaves the picker closed and the slot
     * unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Reopen the picker only once the permission was granted
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            m_OpenContactPicker();
    }


    /**
     * Queries the returned URI and reads the display name, HAS_PHONE_NUMBER and DATA1 from each
     * row. Every row with a phone number saves into the current slot at once, so with several rows
     * the last one is what stays stored. If no row qualifies a toast reports it; any exception
     * from the query or the column reads is caught and only printed.
     */
    private void m_HandleContactPickerResult(int resultCode, final Intent data)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            try
            {

                Uri uri =  data.getData();
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                try
                {

                boolean selected_one = false;

                if (cursor.getCount() > 0)
                {
                    while (cursor.moveToNext())
                    {
                        cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                        // HAS_PHONE_NUMBER is read as a string such as "0" or "1", so it is parsed
                        // before the comparison.
                        if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0)
                        {
                            String DATA = ContactsContract.CommonDataKinds.Phone.DATA1;

                            String phoneNumber = cursor.getString(cursor.getColumnIndex(DATA));

                            m_EditingContactsDialog_name = name;
                            m_EditingContactsDialog_info = phoneNumber;

                            // Saving and refreshing happen per matching row, inside the loop, not
                            // once after it.
                            m_OpenContactPicker_DO_2();
                            selected_one = true;
                        }
                    }
                }

                if ( !selected_one )
                    Toast.makeText(getApplicationContext(), "Error selecting contact.", Toast.LENGTH_LONG).show();
                }
                finally
                {
                    // The cursor is closed on every path, including when a column read throws
                    // inside the try.
                    if (cursor != null)
                        cursor.close();
                }
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Same write as m_Remove_DO_2 but with the picked contact; apply makes the values visible to
     * the refresh right away.
     */
    private void m_OpenContactPicker_DO_2()
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edt = pref.edit();

        edt.putString("CONTACT_" + (m_EditingContactsDialog_idx + 1) + "_NAME", m_EditingContactsDialog_name);
        edt.putString("CONTACT_" + (m_EditingContactsDialog_idx + 1) + "_INFO", m_EditingContactsDialog_info);
        edt.apply();

        // Update the list
        m_DisplaySavedContacts();
    }

    /**
     * Counts taps on the debug view; the first 8 taps only increment it, and tap 9 and every later
     * tap copy the full message to the clipboard.
     */
    private int m_DebugCount = 0;

    public void m_Debug(View v)
    {
        if (m_DebugCount < 8)
            m_DebugCount++;
        else
            m_CopyToClipBoard( m_DisplaySavedContacts() );

    }

    /**
     * The clip label is a random number string; only the text content carries the message.
     */
    public void m_CopyToClipBoard(String text)
    {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        android.content.ClipData clip = android.content.ClipData.newPlainText(Double.toString(Math.random()), text);
        clipboard.setPrimaryClip(clip);
    }


    public void btnSyncPhoneBook_onClick(View v)
    {
        m_SendContactsToWatch();
    }

    /**
     * The message is built from the saved slots and sent as a single-entry map under the key
     * "m_PhoneData_msg"; building it also refreshes the slot buttons.
     */
    private void m_SendContactsToWatch()
    {
        String m_Msg = "";
        m_Msg = m_DisplaySavedContacts();



        // Send the message
        HashMap<Object, Object> tmpMap;
        tmpMap = new HashMap<Object, Object>();
        tmpMap.put("m_PhoneData_msg", m_Msg);
        m_SendHashMapToDevice( tmpMap );
    }


    /**
     * Defaults for slots never saved; a name equal to EMPTY_NAME marks a slot as empty when
     * setting button text.
     */
    private static final String EMPTY_NAME = "EMPTY";
    private static final String EMPTY_INFO = "----------";

    /**
     * setContentView must come first because the following calls use findViewById; the premium
     * flag is read before the display, and ConnectIQ starts last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_phone_book);

        m_ManageUnlockButton();

        m_DisplaySavedContacts();

        m_InitializeConnectIQ( mAppID );
    }

    /**
     * For each of the 20 slots, reads name and number with the EMPTY defaults, sets the slot
     * button text, then appends one record to the returned message. Button text is set before
     * masking and stripping, so a button shows the full stored number even when the sent one is
     * replaced.
     */
    private String m_DisplaySavedContacts()
    {
        String m_Msg = "";



        // Entry i must be the button of slot i+1, since keys and button text are matched by this
        // index.
        final int[] IDs = {
                R.id.btnContact1,
                R.id.btnContact2,
                R.id.btnContact3,
                R.id.btnContact4,
                R.id.btnContact5,
                R.id.btnContact6,
                R.id.btnContact7,
                R.id.btnContact8,
                R.id.btnContact9,
                R.id.btnContact10,
                R.id.btnContact11,
                R.id.btnContact12,
                R.id.btnContact13,
                R.id.btnContact14,
                R.id.btnContact15,
                R.id.btnContact16,
                R.id.btnContact17,
                R.id.btnContact18,
                R.id.btnContact19,
                R.id.btnContact20
        };

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

        // Create the message to send to the watch
        for (int i=0;i<20;i++)
        {
            String contact_name;
            String contact_info;
            String keyname;

            // Name
            keyname = "CONTACT_" + (i+1) + "_NAME";
            contact_name = pref.getString(keyname, EMPTY_NAME);

            // Info
            keyname = "CONTACT_" + (i+1) + "_INFO";
            contact_info = pref.getString(keyname, EMPTY_INFO);

            Button TheButton = (Button) this.findViewById(IDs[i]);

            if ( contact_name.equals(EMPTY_NAME) )
                TheButton.setText("Click to select a contact");
            else
                TheButton.setText(contact_name + " - " + contact_info);

            // Check if this is a premium version or not
            if ( !mIsPremiumVersion )
            {
                // Not a premium version
                // Send the info of the contact only for the first two contacts
                // for the rest, replace it with "Unlock!"
                if ( i > 1 )
                {
                    contact_info = "Unlock!";
                }

            }

            // Remove the separator characters '}', '#' and '|' from the name and info
            // as they would break the Garmin IQ message parsing
            contact_name = contact_name.replace("}","");
            contact_name = contact_name.replace("#","");
            contact_name = contact_name.replace("|","");

            contact_info = contact_info.replace("}","");
            contact_info = contact_info.replace("#", "");
            contact_info = contact_info.replace("|", "");

            // Each record is name, '}', info, '}', a fixed field string and a closing '|', and the
            // 20 records are joined with nothing else between them. For example "Ann" with "555"
            // gives "Ann}555}#0#1#0#-1#-1#-1#-1#-1#|", an unset slot sends "EMPTY}----------}"
            // plus the same fields, and slot 3 holding "Bob" without premium sends "Bob}Unlock!}"
            // plus the fields.
            m_Msg += contact_name + "}" + contact_info + "}" + "#0#1#0#-1#-1#-1#-1#-1#|";
        }




        return m_Msg;
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Shutting ConnectIQ down after the super call unregisters this activity's listeners
        // before it goes away.
        m_DestroyConnectIQ();
    }


    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * initialize reports back through onSdkReady or onInitializeError on this activity; an
     * exception while starting only shows a toast.
     */
    private void m_InitializeConnectIQ(String m_AppID)
    {
        try
        {
            mMyApp = new IQApp(m_AppID);
            mConnectIQ = ConnectIQ.getInstance(this, ConnectIQ.IQConnectType.WIRELESS);
            mConnectIQ.initialize(this, true, this);
        }
        catch (Exception e1)
        {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The callback shows a toast only for SUCCESS, so other delivery statuses pass silently; each
     * exception type maps to its own toast.
     */
    private void m_SendHashMapToDevice(HashMap<Object, Object> iMap)
    {
        try
        {
            mConnectIQ.sendMessage(mDevice, mMyApp, iMap, new ConnectIQ.IQSendMessageListener() {
                @Override
                public void onMessageStatus(IQDevice iqDevice, IQApp iqApp, ConnectIQ.IQMessageStatus iqMessageStatus) {
                    if (iqMessageStatus == ConnectIQ.IQMessageStatus.SUCCESS)
                        Toast.makeText(getApplicationContext(), "Message sent", Toast.LENGTH_LONG).show();
                }
            });
        }
        catch (InvalidStateException e2)
        {
            Toast.makeText(getApplicationContext(), "ConnectIQ is not in a valid state", Toast.LENGTH_LONG).show();
        }
        catch (ServiceUnavailableException e3)
        {
            Toast.makeText(getApplicationContext(), "ConnectIQ service is unavailable.   Is Garmin Connect Mobile installed and running?", Toast.LENGTH_LONG).show();
        }
        catch (Exception e4)
        {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Listener registrations are cleared before shutdown; an InvalidStateException here is
     * ignored, while other errors show a toast.
     */
    private void m_DestroyConnectIQ()
    {
        try
        {
            mConnectIQ.unregisterAllForEvents();
            mConnectIQ.shutdown(this);
        }
        catch (InvalidStateException e1)
        {
            ;
        }
        catch (Exception e2)
        {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Called from onSdkReady. With one known device it is used directly, with more the user picks
     * one in a dialog, and with none or a null list nothing happens and mDevice stays null.
     */
    private void populateDeviceList() {
        try
        {
            mDevices = mConnectIQ.getKnownDevices();
            if (mDevices != null && !mDevices.isEmpty()) {
                if ( 1 < mDevices.size() ) {

                    String[] deviceNames = new String[mDevices.size()];
                    for (int i = 0; i < deviceNames.length; i++) {
                        deviceNames[i] = mDevices.get(i).getFriendlyName();
                    }
                    m_ShowChooseDeviceDialog(deviceNames);
                } else {
                    mDevice = mDevices.get(0);
                    registerWithDevice();
                }
            }
        }
        catch (InvalidStateException e1)
        {
            Toast.makeText(getApplicationContext(), "ConnectIQ is not in a valid state", Toast.LENGTH_LONG).show();
        }
        catch (ServiceUnavailableException e2)
        {
            Toast.makeText(getApplicationContext(), "ConnectIQ service is unavailable.   Is Garmin Connect Mobile installed and running?", Toast.LENGTH_LONG).show();
        }
        catch (Exception e3)
        {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * The dialog cannot be cancelled, so the user has to choose; item positions match mDevices
     * because deviceNames was filled in the same order.
     */
    private void m_ShowChooseDeviceDialog(String[] deviceNames)
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setCancelable(false);
        builder.setTitle("Choose the device which will receive the data");
        builder.setItems(deviceNames, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                mDevice = mDevices.get(item);
                registerWithDevice();
            }
        });

        builder.show();
    }


    /**
     * Three separate try blocks, so a failure in one registration does not skip the rest. Device
     * events come to onDeviceStatusChanged, the app info request answers through
     * onApplicationInfoReceived or onApplicationNotInstalled, and app events deliver watch
     * messages to onMessageReceived.
     */
    private void registerWithDevice()
    {
        if ( mDevice != null && mSdkReady )
        {
            try
            {
                mConnectIQ.registerForDeviceEvents(mDevice, this);
            }
            catch (InvalidStateException e1)
            {
                ;
            }
            catch (Exception e2)
            {
                Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            }

            try
            {
                mConnectIQ.getApplicationInfo(mAppID, mDevice, this);
            }
            catch (InvalidStateException e3)
            {
                ;
            }
            catch (ServiceUnavailableException e4)
            {
                ;
            }
            catch (Exception e5)
            {
                Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            }

            try
            {
                mConnectIQ.registerForAppEvents(mDevice, mMyApp, this);
            }
            catch (InvalidStateException e6)
            {
                Toast.makeText(this, "ConnectIQ is not in a valid state", Toast.LENGTH_LONG).show();
            }
            catch (Exception e7)
            {
                Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Mirror of registerWithDevice; app events are unregistered only when mMyApp exists, since it
     * is the key of that registration.
     */
    private void unregisterWithDevice()
    {
        if (mDevice != null && mSdkReady)
        {
            try
            {
                mConnectIQ.unregisterForDeviceEvents(mDevice);
                if (mMyApp != null)
                    mConnectIQ.unregisterForApplicationEvents(mDevice, mMyApp);
            }
            catch (InvalidStateException e1)
            {
                ;
            }
            catch (Exception e2)
            {
                Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public void onApplicationInfoReceived(IQApp app)
    {
    }

    /**
     * Finds the "Phone book" entry in MainActivity.APP_NAME_ARRAY and uses the same index for the
     * icon and download page arrays; if no entry matches, no dialog is shown.
     */
    @Override
    public void onApplicationNotInstalled( String applicationId) {

        int app_index = -1;
        for (int i=0;i<MainActivity.APP_NAME_ARRAY.length;i++)
        {
            if ( "Phone book".equals(MainActivity.APP_NAME_ARRAY[i])) {
                app_index = i;
                break;
            }
        }

        if (app_index >= 0) {
            android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(MainActivityPhoneBook.this);
            alertDialog.setTitle("\"" + MainActivity.APP_NAME_ARRAY[app_index] + "\" is not installed on your Garmin.");
            alertDialog.setIcon(MainActivity.APP_ICON_ARRAY[app_index]);
            alertDialog.setMessage(MainActivity.APP_NAME_ARRAY[app_index] + " is not installed on your Garmin. Do you want to open the download page?");
            alertDialog.setCancelable(true);
            alertDialog.setNegativeButton("No, thanks.", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            final int mAppNumber = app_index;
            alertDialog.setPositiveButton("Yes, please.", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    m_OpenWebPage("https://apps.garmin.com/en-US/apps/" + MainActivity.INFOACTIVITYFOR_PAGE[mAppNumber]);
                }
            });

            android.app.AlertDialog alertToShow = alertDialog.create();
            alertToShow.show();
        }

    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW for it.
     */
    private void m_OpenWebPage(String iUrl)
    {
        Uri webpage = Uri.parse(iUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    }

    /**
     * Moves the event registrations from the old device to the one at pos; any error, such as an
     * empty list or a bad position, ends in a toast.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        try
        {
            unregisterWithDevice();
            mDevice = mDevices.get(pos);
            registerWithDevice();
        }
        catch (Exception e1)
        {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onDeviceStatusChanged(IQDevice iqDevice, IQDevice.IQDeviceStatus iqDeviceStatus)
    {
    }

    @Override
    public void onInitializeError(ConnectIQ.IQSdkErrorStatus iqSdkErrorStatus) {
        // Clearing the flag keeps registerWithDevice and unregisterWithDevice from calling into an
        // SDK that failed to start.
        mSdkReady = false;
    }

    /**
     * Builds the toast text from each received entry, one per line with a CRLF ending; null
     * entries add "<null> received" and map entries add nothing, so a message holding only maps
     * gives an empty toast.
     */
    @Override
    public void onMessageReceived( IQDevice device,
                                   IQApp app,
                                   List<Object> message,
                                   ConnectIQ.IQMessageStatus status)
    {
        StringBuilder messageString = new StringBuilder();

        if (message.size() > 0)
        {
            Iterator<Object> iter = message.iterator();
            while (iter.hasNext())
            {
                Object o = iter.next();
                if (o == null) {
                    messageString.append("<null> received");
                } else if (o instanceof HashMap) {
                    // maps are not displayed
                } else {
                    messageString.append(o.toString());
                    messageString.append("\r\n");
                }
            }
        }
        else
        {
            messageString.append("Received an empty message from the application");
        }

        Toast.makeText(getApplicationContext(), messageString.toString(),Toast.LENGTH_SHORT).show();
    }


    public void btnUnlockPhoneBook_onClick(View v)
    {
    }

   @Override
    public void onSdkReady()
    {
        // The flag is set before populateDeviceList, because registerWithDevice checks it when a
        // single device is chosen right away.
        mSdkReady = true;
        try
        {
            populateDeviceList();
        }
        catch (Exception e1)
        {
            Toast.makeText(getApplicationContext(), "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSdkShutDown()
    {
        // After shutdown, registration calls become no-ops until onSdkReady runs again.
        mSdkReady = false;
    }
}
