/*
 * Runs a screen that sends a typed note from the phone to one of three companion watch apps
 * through the ConnectIQ SDK, picking the target from the "WHICH_NOTE_APP" intent extra. onCreate
 * wires the UI, sets the target app ID, number and premium flag, and then starts the SDK. The
 * watch link finishes asynchronously: onSdkReady lists known devices, a single device or the
 * user's pick is registered, and only then can messages reach the watch. The send button either
 * dispatches the note in the chosen app's payload format or, with an empty input, opens a
 * ten-entry history kept in default SharedPreferences. Spinner choices are written back to
 * preferences so they are restored the next time the screen opens.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garmin.android.connectiq.ConnectIQ;
import com.garmin.android.connectiq.IQApp;
import com.garmin.android.connectiq.IQDevice;
import com.garmin.android.connectiq.exception.InvalidStateException;
import com.garmin.android.connectiq.exception.ServiceUnavailableException;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own listener for SDK lifecycle, device, application and spinner events, so every
 * callback below shares the fields declared here.
 */
public class MainActivityColorNotes extends AppCompatActivity         implements ConnectIQ.ConnectIQListener, ConnectIQ.IQApplicationInfoListener, ConnectIQ.IQDeviceEventListener, ConnectIQ.IQApplicationEventListener, AdapterView.OnItemSelectedListener {

    /**
     * Display names for the colour spinners; a selected position indexes both this array and
     * colors_rgb, and that same position is the colour code sent to the watch. Both arrays have 14
     * entries.
     */
    private String[] colors =         {"White",      "Black",      "Dark gray",      "Dark red",      "Dark blue",      "Dark green",      "Red",      "Light gray",      "Blue",      "Purple",      "Green",      "Yellow",      "Orange",      "Pink"};
    private int[] colors_rgb = {Color.WHITE, Color.BLACK, Color.rgb(85,85,85),  Color.rgb(170,0,0), Color.BLUE, Color.rgb(0,170,0), Color.RED, Color.rgb(170,170,170), Color.rgb(0,170,255), Color.rgb(170,0,255), Color.GREEN, Color.rgb(255,170,0), Color.rgb(255,85,0),Color.MAGENTA}; // should match with colors[] !
    /**
     * Entries for the page spinner; the selected position, not the label, is what the send methods
     * read.
     */
    private String[] pages =          {"1",   "2",   "3",   "4",   "5",   "6",   "7",   "8",   "9",    "10",   "11",   "12"};
    private String[] icons =          {"None", "Home", "Work", "Church", "Building", "Tree", "Car", "Beer", "Cocktail", "Fire", "Stickman", "Happy face", "Unhappy face", "Star", "Heart", "Steps"};
    /**
     * Labels for the deadline spinner, paired by position with selfDestruct_Hours below.
     */
    private String[] selfDestruct =   {"No deadline", "1 hour", "1 day", "2 days", "1 week", "30 days"};
    /**
     * Hours added to the current time for each deadline choice, e.g. position 2 adds 24 hours;
     * position 0 is never looked up because the send code skips the deadline when the position is
     * 0.
     */
    private int[] selfDestruct_Hours= {                   -1,      1,        24,       48,      24*7,   24*30};

    /**
     * ID of the watch app to talk to; m_ManageUnlockButton sets it, and it has to be set before
     * m_InitializeConnectIQ builds mMyApp from it.
     */
    private String mAppID = "";
    private String mAndroNoteAppID = "YOUR_ANDRONOTE_APP_ID";
    private String mNotepadAppID = "YOUR_NOTEPAD_APP_ID";
    private String mColorNotesAppID = "YOUR_COLOR_NOTES_APP_ID";
    /**
     * Target selector taken from the "WHICH_NOTE_APP" extra; the comparisons below expect exactly
     * "Notepad", "AndroNote" or "ColorNotes".
     */
    String m_WHICH_NOTE_APP = "";


    //-------------------------------------------------------- The following code is needed for watch-communications: Constructor and needed variables: ---------------------------------------------------------------------------------------------------------------------------------------
    private Handler m_handler = new Handler();
    private ConnectIQ mConnectIQ;                                                                                                                  // ConnectIQ SDK instance
    private IQDevice mDevice;                                                                                                                      // Device to communicate with
    private List<IQDevice> mDevices;                                                                                                               // In case of several, they are saved here
    private boolean mSdkReady;                                                                                                                     // Flag to let us know if the SDK is ready
    /**
     * Built from mAppID during initialisation and used for every send and for app-event
     * registration.
     */
    private IQApp mMyApp; // our app on the watch




    /**
     * When true, the Notepad and AndroNote payloads carry an unlock flag and the ColorNotes path
     * skips the free-message counter.
     */
    private boolean mIsPremiumVersion = false;
    private String m_UpgradeProductID = "";
    /**
     * Index into the MainActivity name, icon and page arrays; it starts at 18 and is changed per
     * target in m_ManageUnlockButton.
     */
    private int mAppNumber = 18;

    /**
     * The order matters: the button label is set before the listener exists, m_ManageUnlockButton
     * picks mAppID before ConnectIQ is initialised with it, and the intent text is applied last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_color_notes);

        // This value must not be null, since m_ManageUnlockButton and the click handlers call
        // equals on it.
        m_WHICH_NOTE_APP = getIntent().getStringExtra("WHICH_NOTE_APP");
        m_SetbtnSendText();
        final EditText txtMessage = (EditText) findViewById( R.id.txtMessage );
        // Re-labels the send button on every edit, so it switches between SEND and LOAD RECENT as
        // the input fills or empties.
        txtMessage.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                m_SetbtnSendText();
            }
        });
        m_ManageUnlockButton();
        
        // Only starts the SDK; devices are found later in onSdkReady, so a send made before that
        // point has no device.
        m_InitializeConnectIQ(mAppID);
        m_HandleIntent(getIntent());
    }

    /**
     * Shows the stored notes as a pick list; choosing one reloads it from preferences in full, so
     * the truncation here only changes how the entry is displayed.
     */
    private void m_OpenNotesHistory() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("History:");
        builder.setIcon(R.mipmap.ic_launcher2);

        CharSequence[] NotesHistory = m_GetNotesHistory();
        // Stops before the last entry so the clear action is never truncated.
        for(int i=0; i < NotesHistory.length-1; i++){
            // Entries longer than 100 characters are cut to their first 90 plus "...", e.g. a
            // 150-character note is shown as 93 characters.
            if(NotesHistory[i].length()>100){
                NotesHistory[i] = NotesHistory[i].subSequence(0, 90) + "...";
            }
        }



        // The item index matches the array from m_GetNotesHistory, which m_SetEditTextHistory
        // relies on when it re-reads that array.
        builder.setItems(NotesHistory, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                m_SetEditTextHistory(which);
                m_SetbtnSendText();
            }
        });
        builder.create().show();






    }

    /**
     * The label shows SEND when there is text or nothing to load, and LOAD RECENT only when the
     * input is empty and at least one history slot holds text.
     */
    private void m_SetbtnSendText() {
        EditText txtMessage = (EditText) findViewById(R.id.txtMessage);
        Button btnSend = (Button) findViewById(R.id.btnSend);
        String textInInput = txtMessage.getText().toString();
        if(!textInInput.isEmpty() || m_IsNotesHistoryEmpty()) {
            btnSend.setText("SEND");
        }else{
            btnSend.setText("LOAD RECENT");
        }
    }




    /**
     * Returns 11 entries: the ten saved slots, with "" for a slot never written, followed by the
     * clear-history action as the last item that callers treat as special.
     */
    private CharSequence[] m_GetNotesHistory(){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        CharSequence[] Notes_History = new CharSequence[]  {
                sharedPref.getString("NotesHistory_0", ""),
                sharedPref.getString("NotesHistory_1", ""),
                sharedPref.getString("NotesHistory_2", ""),
                sharedPref.getString("NotesHistory_3", ""),
                sharedPref.getString("NotesHistory_4", ""),
                sharedPref.getString("NotesHistory_5", ""),
                sharedPref.getString("NotesHistory_6", ""),
                sharedPref.getString("NotesHistory_7", ""),
                sharedPref.getString("NotesHistory_8", ""),
                sharedPref.getString("NotesHistory_9", ""),
                "🗑 Clear history"
        };
        return Notes_History;
    }


    /**
     * Checks only the ten stored slots and ignores the final clear action, so it returns true when
     * every slot is "".
     */
    private boolean m_IsNotesHistoryEmpty(){
        CharSequence[] NotesHistory = m_GetNotesHistory();
        for(int i=0; i < NotesHistory.length-1; i++){
            if(!NotesHistory[i].toString().isEmpty()) return false;
        }
        return true;
    }

    /**
     * Blanks all ten slots rather than removing the keys, which m_GetNotesHistory reads the same
     * as absent.
     */
    private void m_ClearNotesHistory(){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("NotesHistory_0", "");
        editor.putString("NotesHistory_1", "");
        editor.putString("NotesHistory_2", "");
        editor.putString("NotesHistory_3", "");
        editor.putString("NotesHistory_4", "");
        editor.putString("NotesHistory_5", "");
        editor.putString("NotesHistory_6", "");
        editor.putString("NotesHistory_7", "");
        editor.putString("NotesHistory_8", "");
        editor.putString("NotesHistory_9", "");
        editor.apply();
    }

    /**
     * Moves the note to slot 0 and shifts the others down by one; the new note is never empty,
     * since btnSend_onClick calls this only with text.
     */
    private void m_UpdateNotesHistory(String newNote){
        CharSequence[] oldNotes = m_GetNotesHistory();
        int NoteAlreadyExisting = -1;
        // If the note appears more than once, the last matching index is kept.
        for(int i=0; i<oldNotes.length; i++) if(newNote.equals(oldNotes[i])) NoteAlreadyExisting = i;

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();
        // A note that is not yet stored pushes every slot down by one and drops the old slot 9,
        // e.g. [A,B,...,J] with new X becomes [X,A,...,I].
        if(NoteAlreadyExisting < 0){
            editor.putString("NotesHistory_0", String.valueOf(newNote));
            editor.putString("NotesHistory_1", String.valueOf(oldNotes[0]));
            editor.putString("NotesHistory_2", String.valueOf(oldNotes[1]));
            editor.putString("NotesHistory_3", String.valueOf(oldNotes[2]));
            editor.putString("NotesHistory_4", String.valueOf(oldNotes[3]));
            editor.putString("NotesHistory_5", String.valueOf(oldNotes[4]));
            editor.putString("NotesHistory_6", String.valueOf(oldNotes[5]));
            editor.putString("NotesHistory_7", String.valueOf(oldNotes[6]));
            editor.putString("NotesHistory_8", String.valueOf(oldNotes[7]));
            editor.putString("NotesHistory_9", String.valueOf(oldNotes[8]));
        }else{
            editor.putString("NotesHistory_0", String.valueOf(newNote));
            // For an existing note at index k, slots 1..k take the entry above them and later
            // slots keep theirs, e.g. [A,B,C,D] with C again becomes [C,A,B,D].
            for(int i=1; i<oldNotes.length; i++) {
                editor.putString("NotesHistory_" + String.valueOf(i), String.valueOf(oldNotes[i > NoteAlreadyExisting ? i : i - 1]));
            }
        }
        editor.apply();
    }

    /**
     * The last index is the clear action; any other index copies that stored note, untruncated,
     * into the input.
     */
    private void m_SetEditTextHistory(int which) {
        CharSequence[] NotesHistory = m_GetNotesHistory();
        if(which == NotesHistory.length-1){
            m_ClearNotesHistory();
        }else {
            EditText txtMessage = (EditText) findViewById(R.id.txtMessage);
            txtMessage.setText(NotesHistory[which]);
        }
    }





    /**
     * Opens the store page for the current target, using mAppNumber as the index into
     * MainActivity's page array.
     */
    public void m_ColorNotesOpenDownloadPage(View view) {

        m_OpenWebPage("https://apps.garmin.com/en-US/apps/" + MainActivity.INFOACTIVITYFOR_PAGE[mAppNumber]);
    }

    /**
     * Hands the URL to any activity that handles ACTION_VIEW, normally a browser.
     */
    private void m_OpenWebPage(String URL){
            Uri webpage = Uri.parse(URL);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(intent);
    }



    /**
     * Fills the four option spinners, restores their last positions, then changes labels, colours
     * and visibility for the chosen target and sets mAppID, mAppNumber and the premium flag from
     * it.
     */
    private void m_ManageUnlockButton(){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        final EditText txtMessage               = (EditText) findViewById(R.id.txtMessage);
        Button btnSend                  = (Button) findViewById(R.id.btnSend);
        Button btnUnlockColorNotes      = (Button) findViewById(R.id.btnUnlockColorNotes);
        TextView lblPageNumber          = (TextView) findViewById(R.id.lblPageNumber);
        TextView lblTextColor           = (TextView) findViewById(R.id.lblTextColor);
        TextView lblBackground          = (TextView) findViewById(R.id.lblBackground);
        TextView lblIcon                = (TextView) findViewById(R.id.lblIcon);
        TextView lblSelfDestroy         = (TextView) findViewById(R.id.lblSelfDestroy);

        Spinner spnPageNumber           = (Spinner) findViewById(R.id.spnPageNumber);
        spnPageNumber.setBackgroundColor(Color.rgb(255,255,255));
        // The page spinner gets no item listener, so its choice is read only when a note is sent.
        ArrayAdapter<String> adapter =     new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, pages);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnPageNumber.setAdapter(adapter);

        Spinner spnTextColor           = (Spinner) findViewById(R.id.spnTextColor);
        spnTextColor.setBackgroundColor(Color.rgb(255,255,255));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, colors);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnTextColor.setAdapter(adapter);
        spnTextColor.setOnItemSelectedListener(this);
        // Restores the last text colour; the default position 8 is "Blue", and the listener then
        // stores the choice and applies it to the views.
        spnTextColor.setSelection(sharedPref.getInt("lastSelected_TextColor" , 8));



        Spinner spnBackground          = (Spinner) findViewById(R.id.spnBackground);
        spnBackground.setBackgroundColor(Color.rgb(255,255,255));
        adapter =     new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, colors);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnBackground.setAdapter(adapter);
        spnBackground.setOnItemSelectedListener(this);
        // Restores the last background; the default position 1 is "Black".
        spnBackground.setSelection(sharedPref.getInt("lastSelected_Background" , 1));



        Spinner spnIcon                = (Spinner) findViewById(R.id.spnIcon);
        spnIcon.setBackgroundColor(Color.rgb(255,255,255));
        adapter =     new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, icons);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnIcon.setAdapter(adapter);
        spnIcon.setOnItemSelectedListener(this);
        spnIcon.setSelection(sharedPref.getInt("lastSelected_Icon" , 0));



        Spinner spnSelfDestroy          = (Spinner) findViewById(R.id.spnSelfDestroy);
        spnSelfDestroy.setBackgroundColor(Color.rgb(255,255,255));
        adapter =     new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, selfDestruct);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnSelfDestroy.setAdapter(adapter);
        spnSelfDestroy.setOnItemSelectedListener(this);
        spnSelfDestroy.setSelection(sharedPref.getInt("lastSelected_SelfDestroy" , 0));



        // Notepad hides every option, page number included, because its payload carries only the
        // text.
        if(m_WHICH_NOTE_APP.equals("Notepad")) {
            mAppID = mNotepadAppID;
            mAppNumber = 20;
            mIsPremiumVersion = MainActivity.mIsPremiumNotepad;
            txtMessage.setTextColor(colors_rgb[0]);
            btnSend.setTextColor(Color.rgb(0, 0, 0));
            btnSend.setBackgroundColor(Color.rgb(0, 255, 0));


            btnUnlockColorNotes.setTextColor(Color.rgb(0, 0, 0));
            btnUnlockColorNotes.setBackgroundColor(Color.rgb(0, 200, 200));


            lblTextColor.setVisibility(View.INVISIBLE);
            lblBackground.setVisibility(View.INVISIBLE);
            lblIcon.setVisibility(View.INVISIBLE);
            lblSelfDestroy.setVisibility(View.INVISIBLE);

            spnTextColor.setVisibility(View.INVISIBLE);
            spnBackground.setVisibility(View.INVISIBLE);
            spnIcon.setVisibility(View.INVISIBLE);
            spnSelfDestroy.setVisibility(View.INVISIBLE);

            lblPageNumber.setVisibility(View.INVISIBLE);
            spnPageNumber.setVisibility(View.INVISIBLE);


        }else if(m_WHICH_NOTE_APP.equals("AndroNote")){
            mAppID = mAndroNoteAppID;
            mAppNumber = 19;
            mIsPremiumVersion = MainActivity.mIsPremiumAndronote;
            txtMessage.setTextColor(colors_rgb[0]);
            btnSend.setTextColor(Color.rgb(0, 0, 0));
            btnSend.setBackgroundColor(Color.rgb(0, 255, 0));


            btnUnlockColorNotes.setTextColor(Color.rgb(0, 0, 0));
            btnUnlockColorNotes.setBackgroundColor(Color.rgb(0, 200, 200));


            lblTextColor.setVisibility(View.INVISIBLE);
            lblBackground.setVisibility(View.INVISIBLE);
            lblIcon.setVisibility(View.INVISIBLE);
            lblSelfDestroy.setVisibility(View.INVISIBLE);

            spnTextColor.setVisibility(View.INVISIBLE);
            spnBackground.setVisibility(View.INVISIBLE);
            spnIcon.setVisibility(View.INVISIBLE);
            spnSelfDestroy.setVisibility(View.INVISIBLE);


        }else if(m_WHICH_NOTE_APP.equals("ColorNotes")){
            mAppID = mColorNotesAppID;
            mAppNumber = 18;
            mIsPremiumVersion = MainActivity.mIsPremiumColor_Notes;
            lblPageNumber.setVisibility(View.INVISIBLE);
            spnPageNumber.setVisibility(View.INVISIBLE);
        }
        // With a premium flag set, the unlock button is hidden.
        if(mIsPremiumVersion){
            Button btnUnlockColorNotes2      = (Button) findViewById(R.id.btnUnlockColorNotes);
            btnUnlockColorNotes2.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Lets a later share intent replace the text while the activity is still running.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        m_HandleIntent(intent);
    }

    /**
     * Copies the shared text into the input when the extra is present; setText fires the
     * TextWatcher, so the button label updates as well.
     */
    private void m_HandleIntent(Intent intent){
        String txt = intent.getStringExtra(TEXT_PLAIN_INTENT);
        if (txt!= null) {
            final EditText txtInput = (EditText) findViewById(R.id.txtMessage);
            txtInput.setText(txt);
        }
    }

    /**
     * Extra key under which callers pass the text to prefill.
     */
    public static final String TEXT_PLAIN_INTENT = "TEXT_PLAIN_INTENT";









    private void m_SendToWatch_NOTEPAD() {
        // This method is called when the send button is clicked

        final EditText txtMessage                       = (EditText) findViewById(R.id.txtMessage);

        final String    message                         = txtMessage.getText().toString();

        Spinner spnPageNumber                           = (Spinner) findViewById(R.id.spnPageNumber);
        int                                     pageNumber  = spnPageNumber.getSelectedItemPosition();

        // An empty message sends nothing.
        if (message.length()>0) {
                            // Newlines are sent as '#' characters in the "inputText" field.
                            String newString = (message.replace("\n", "#"));
                            HashMap<Object, Object> aDict = new HashMap<Object, Object>();
                            aDict.put("inputText", newString);
                            // The literal 9 under "m_Unlock" is added only for premium users.
                            if (mIsPremiumVersion) aDict.put("m_Unlock", 9);
                            m_SendHashMapToDevice(aDict);
                        }
    }
    private void m_SendToWatch_ANDRONOTE() {
        // This method is called when the send button is clicked

        final EditText txtMessage                       = (EditText) findViewById(R.id.txtMessage);

        final String    message                         = txtMessage.getText().toString();

        Spinner spnPageNumber                           = (Spinner) findViewById(R.id.spnPageNumber);
        // Spinner position 0 is sent as page 1, and so on up to page 12.
        int                                     pageNumber  = spnPageNumber.getSelectedItemPosition()+1; // Spinner-View starts with 0, Data with 1!

        if (message.length()>0) {
            String newString = (message.replace("\n", "#"));
            HashMap<Object, Object> aDict = new HashMap<Object, Object>();
            aDict.put("aText", newString);
            aDict.put("aPageNumber", pageNumber);
            if (mIsPremiumVersion) aDict.put("m_Unlock", 9);
            m_SendHashMapToDevice(aDict);
        }
    }

    /**
     * Builds one '#'-separated string: the text followed by text colour, background, icon and the
     * five deadline fields, ending in "#|", e.g. "Hi" in white on black, no icon, no deadline
     * becomes "Hi#0#1#0#-1#-1#-1#-1#-1#|".
     */
    private void m_SendToWatch_COLOR_NOTES(){
        // This method is called when the send button is clicked
        EditText txtMessage         = (EditText) findViewById(R.id.txtMessage);
        String    message           = txtMessage.getText().toString();

        Spinner spnTextColor        = (Spinner) findViewById(R.id.spnTextColor);
        Spinner spnBackground       = (Spinner) findViewById(R.id.spnBackground);
        Spinner spnIcon             = (Spinner) findViewById(R.id.spnIcon);
        String textColor            = String.valueOf(spnTextColor.getSelectedItemPosition());
        String background           = String.valueOf(spnBackground.getSelectedItemPosition());
        String icon                 = String.valueOf(spnIcon.getSelectedItemPosition());


        int selfDestruct = 0;

        // "-1" in all five date fields means no deadline; they are overwritten only when a
        // deadline is chosen.
        String selfDestruct_YYYY = "-1";
        String selfDestruct_MM = "-1";
        String selfDestruct_DD = "-1";
        String selfDestruct_HH = "-1";
        String selfDestruct_mm = "-1";



        Spinner spnSelfDestroy          = (Spinner) findViewById(R.id.spnSelfDestroy);
        selfDestruct = spnSelfDestroy.getSelectedItemPosition();
        if(selfDestruct > 0) {
            Calendar currentDateTime = new GregorianCalendar();
            // Adds the chosen number of hours to the current local time, so the calendar rolls
            // over into the next day, month or year as needed.
            currentDateTime.add(Calendar.HOUR, + selfDestruct_Hours[selfDestruct]);
            selfDestruct_YYYY = String.valueOf(currentDateTime.get(Calendar.YEAR));
            // Calendar.MONTH is zero-based, so the +1 sends January as 1.
            selfDestruct_MM = String.valueOf(currentDateTime.get(Calendar.MONTH) + 1);
            selfDestruct_DD = String.valueOf(currentDateTime.get(Calendar.DAY_OF_MONTH));
            selfDestruct_HH = String.valueOf(currentDateTime.get(Calendar.HOUR_OF_DAY));
            selfDestruct_mm = String.valueOf(currentDateTime.get(Calendar.MINUTE));
        }



        // Without premium, each send uses one free message; once the count reaches 0 only the
        // first 8 characters are sent, followed by a notice.
        if(!mIsPremiumVersion){
            int RemainingFreeMessages = m_GetRemainingFreeMessages();
            if(RemainingFreeMessages>0)
                m_SetSharedPreference_int("RemainingFreeMessages", RemainingFreeMessages-1);
            else
                message = m_TrimString(message, 8) + "... \n" + "Trial period expired. Unlock to send full notes.";
        }



        // '#' and '|' are stripped from the user's text because they act as field and end markers;
        // this runs after the trial notice is added, so the notice's "\n" stays.
        message = message.replace("#","");
        message = message.replace("|","");
        message = message + "#" + textColor + "#" + background + "#" + icon +
                    "#" + selfDestruct_YYYY + "#" + selfDestruct_MM + "#" + selfDestruct_DD + "#" + selfDestruct_HH + "#" + selfDestruct_mm +
                    "#|";
        m_SendNotes(message, 1);
    }

    /**
     * Wraps the encoded string with its number under two fixed keys; its one caller passes 1.
     */
    private void m_SendNotes(String message, int starting){

            HashMap<Object, Object> aDict = new HashMap<Object, Object>();
            aDict.put("m_PhoneData_msg", message);
            aDict.put("m_PhoneData_num", starting);
            m_SendHashMapToDevice(aDict);




    }


    /**
     * When the key has never been stored this returns 20, so a fresh install starts at 20 free
     * sends and the first send stores 19.
     */
    private int m_GetRemainingFreeMessages(){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        return sharedPref.getInt("RemainingFreeMessages", 20);
    }

    public void btnUnlockColorNotes_onClick(View view) {

    }


    /**
     * With text, the note goes into history and then to the sender matching the target; with an
     * empty input, the history dialog opens only if something is stored. The label is refreshed in
     * both cases.
     */
    public void btnSend_onClick(View view){
        EditText txtMessage = (EditText) findViewById( R.id.txtMessage );
        String textInInput = txtMessage.getText().toString();
        if(!textInInput.isEmpty()) {
            m_UpdateNotesHistory(textInInput);

            if(m_WHICH_NOTE_APP.equals("ColorNotes")) m_SendToWatch_COLOR_NOTES();
            else if(m_WHICH_NOTE_APP.equals("AndroNote")) m_SendToWatch_ANDRONOTE();
            else if(m_WHICH_NOTE_APP.equals("Notepad")) m_SendToWatch_NOTEPAD();
        }else{
            if(!m_IsNotesHistoryEmpty()) m_OpenNotesHistory();
        }
        m_SetbtnSendText();
    }

    /**
     * Keeps at most MaxLength characters, e.g. "Grocery list" with 8 gives "Grocery ".
     */
    private String m_TrimString(String InString, int MaxLength){
        if (InString.length() > MaxLength) {
            InString = InString.substring(0, MaxLength);
        }
        return InString;
    }
    //--------------------------------------------------------------------- COMMUNICATION: ----------------------------------------------------------------------------

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters and shuts the SDK down after the activity's own teardown.
        m_DestroyConnectIQ();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Any failure here shows a toast; on success the SDK reports back through onSdkReady or
     * onInitializeError.
     */
    private void m_InitializeConnectIQ(String mAppID){
        try {
            mMyApp = new IQApp( mAppID );
            mConnectIQ = ConnectIQ.getInstance(this, ConnectIQ.IQConnectType.WIRELESS);
            mConnectIQ.initialize(this, true, this);
        } catch ( Exception ex ) {  Toast.makeText( getApplicationContext() , "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG ).show(); }
    }
    /**
     * Sends to whatever mDevice currently holds. The toast appears only on a SUCCESS status, and
     * other statuses stay silent.
     */
    private void m_SendHashMapToDevice(HashMap<Object, Object> hashMapToSend){
        try {
            mConnectIQ.sendMessage( mDevice, mMyApp, hashMapToSend, new ConnectIQ.IQSendMessageListener() {
                @Override public void onMessageStatus(IQDevice iqDevice, IQApp iqApp, ConnectIQ.IQMessageStatus iqMessageStatus) {
                    if ( iqMessageStatus == ConnectIQ.IQMessageStatus.SUCCESS ) Toast.makeText( getApplicationContext() , "Message sent", Toast.LENGTH_LONG ).show(); }
            });
        }
        catch ( InvalidStateException ex ) { Toast.makeText( getApplicationContext() , "ConnectIQ is not in a valid state", Toast.LENGTH_LONG ).show(); }
        catch ( ServiceUnavailableException ex ) {Toast.makeText( getApplicationContext() , "ConnectIQ service is unavailable.   Is Garmin Connect Mobile installed and running?", Toast.LENGTH_LONG ).show(); }
        catch ( Exception ex ) {  Toast.makeText( getApplicationContext() , "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG ).show(); }
    }
    /**
     * InvalidStateException is ignored. If initialisation failed before mConnectIQ was assigned,
     * the resulting exception falls into the generic catch and shows the toast.
     */
    private void m_DestroyConnectIQ(){
        try {
            mConnectIQ.unregisterAllForEvents();
            mConnectIQ.shutdown( this );
        } catch ( InvalidStateException ex ) {} catch ( Exception ex ) {  Toast.makeText( getApplicationContext() , "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG ).show(); }
    }

    /**
     * Fetch the list of connected devices and allow the user to select one
     * if more than one device is present.
     */
    private void populateDeviceList() {
        // Does nothing when no known devices are returned; one device is registered at once, and
        // several are offered in a dialog that registers the picked one.
        try {
            mDevices = mConnectIQ.getKnownDevices();
            if (mDevices != null && !mDevices.isEmpty() ) {
                if ( mDevices.size() > 1 ) {
                    String[] deviceArray = new String[mDevices.size()];
                    for ( int i = 0; i < deviceArray.length; i++ ) { deviceArray[i] = mDevices.get(i).getFriendlyName(); }
                    m_ShowChooseDeviceDialog(deviceArray);
                } else {
                    // Take the first as we only have one
                    mDevice = mDevices.get(0);
                    registerWithDevice();
                }
            }
        } catch ( InvalidStateException ex ) { Toast.makeText( getApplicationContext() , "ConnectIQ is not in a valid state", Toast.LENGTH_LONG ).show();
        } catch ( ServiceUnavailableException ex ) { Toast.makeText( getApplicationContext() , "ConnectIQ service is unavailable.   Is Garmin Connect Mobile installed and running?", Toast.LENGTH_LONG ).show(); } catch ( Exception ex ) {  Toast.makeText( getApplicationContext() , "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG ).show(); }
    }
    /**
     * Show a dialog when more than one device is present so the user can pick the one that will be used.
     */
    private void m_ShowChooseDeviceDialog(String[] deviceArray) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        // The dialog cannot be dismissed without a choice, so a device is always picked before it
        // closes.
        builder.setCancelable(false);
        builder.setTitle("Choose the device which will receive the data");
        builder.setItems( deviceArray, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mDevice = mDevices.get(which);
                registerWithDevice();
            }
        });
        builder.show();
    }
    /**
     * Register for events.
     */
    private void registerWithDevice() {
        // Register for events from the device as well as our application on the device.
        if ( mDevice != null && mSdkReady) {
            // Each registration step has its own try, so a failure in one does not stop the next.
            // Nothing happens unless a device is set and the SDK is ready.
            try {
                mConnectIQ.registerForDeviceEvents( mDevice, this );
            } catch ( InvalidStateException ex ) {
            } catch ( Exception ex ) {  Toast.makeText( getApplicationContext() , "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG ).show(); }
            // The answer comes back through onApplicationInfoReceived or
            // onApplicationNotInstalled.
            try {
                mConnectIQ.getApplicationInfo( mAppID, mDevice, this );
            } catch ( InvalidStateException | ServiceUnavailableException ex ) {
            } catch ( Exception ex ) {  Toast.makeText( getApplicationContext() , "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG ).show(); }
            // Registering for app events is what routes watch replies to onMessageReceived.
            try {
                mConnectIQ.registerForAppEvents( mDevice, mMyApp, this );
            } catch ( InvalidStateException ex ) {
                Toast.makeText(this, "ConnectIQ is not in a valid state", Toast.LENGTH_LONG).show();
            } catch ( Exception ex ) {  Toast.makeText( getApplicationContext() , "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG ).show(); }
        }
    }
    /**
     * Unregister for events while in a safe state.
     */
    private void unregisterWithDevice() {
        // Undoes registerWithDevice for the current device, under the same device and readiness
        // checks, before mDevice is replaced.
        if ( mDevice != null && mSdkReady) {
            try {
                mConnectIQ.unregisterForDeviceEvents( mDevice );
                if ( mMyApp != null )
                { mConnectIQ.unregisterForApplicationEvents( mDevice, mMyApp ); }
            }
            catch ( InvalidStateException ex ) {}
            catch ( Exception ex ) {  Toast.makeText( getApplicationContext() , "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG ).show(); }
        }
    }
    /**
     * Call back for when the application is detected on the device.
     */
    @Override
    public void onApplicationInfoReceived(IQApp iqApp) {
    }
    /**
     * Call back for when the device status is update, mainly when connected and disconnected.
     */
    @Override
    public void onDeviceStatusChanged(IQDevice iqDevice, IQDevice.IQDeviceStatus iqDeviceStatus) {
    }
    /**
     * Call back for when an application is not detected on the device.
     */
    @Override
    public void onApplicationNotInstalled(String applicationId) {

        // Offers the store page for the current target; mAppNumber indexes the shared name, icon
        // and page arrays, so it must match the target chosen earlier.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("\"" + MainActivity.APP_NAME_ARRAY[mAppNumber] + "\" is not installed on your Garmin.");
            builder.setIcon(MainActivity.APP_ICON_ARRAY[mAppNumber]);

            builder.setMessage(MainActivity.APP_NAME_ARRAY[mAppNumber] + " is not installed on your Garmin. Do you want to open the download page?");
            builder.setCancelable(true);
            builder.setNegativeButton("No, thanks.", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("Yes, please.", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    m_OpenWebPage("https://apps.garmin.com/en-US/apps/" + MainActivity.INFOACTIVITYFOR_PAGE[mAppNumber]);
                }
            });

            builder.create().show();
    }
    /**
     * Call back for receiving the watch messages
     */
    @Override
    public void onMessageReceived( IQDevice device, IQApp app, List<Object> message, ConnectIQ.IQMessageStatus status ) {
        // Joins each non-null, non-map element of the reply into one toast, one per line. Null
        // elements add a marker, and an empty list shows a fixed message.
        StringBuilder aResult = new StringBuilder();
        if ( message.size() > 0 ) {
            for ( Object o : message ) {
                if ( o == null ) { aResult.append("<null> received"); }
                else if ( o instanceof HashMap) {
                    // maps are ignored
                } else {
                    aResult.append( o.toString() );
                    aResult.append( "\r\n" );
                }
            }
        } else {
            aResult.append("Received an empty message from the application");
        }
        Toast.makeText( getApplicationContext() , aResult.toString(), Toast.LENGTH_SHORT ).show();
    }


    //----------------------------------------------------------- CALLBACKS ---------------------------------------------------------------------




    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        //In this method, get the id of the spinner and perform the action you wish.

        EditText txtMessage               = (EditText) findViewById(R.id.txtMessage);
        Button btnSend              = (Button) findViewById(R.id.btnSend);
        Button btnUnlockColorNotes  = (Button) findViewById(R.id.btnUnlockColorNotes);

        // Set to false by the default case, which is how a non-option AdapterView is told apart
        // from the four option spinners.
        boolean ProcessedASpinner = true;

        // Each option spinner stores its position so m_ManageUnlockButton can restore it. Only the
        // ColorNotes target also recolours the views.
        switch(parent.getId())
        {
            case R.id.spnBackground:
                Spinner spnBackground       = (Spinner) findViewById(R.id.spnBackground);
                m_SetSharedPreference_int( "lastSelected_Background", spnBackground.getSelectedItemPosition());
                if(m_WHICH_NOTE_APP.equals("ColorNotes")) {
                    // Background colour is applied to the input background and to the text of both
                    // buttons, e.g. position 1 makes them black.
                    txtMessage.setBackgroundColor(colors_rgb[spnBackground.getSelectedItemPosition()]);
                    btnSend.setTextColor(colors_rgb[spnBackground.getSelectedItemPosition()]);
                    btnUnlockColorNotes.setTextColor(colors_rgb[spnBackground.getSelectedItemPosition()]);
                }
                break;
            case R.id.spnTextColor:
                Spinner      spnTextColor = (Spinner) findViewById(R.id.spnTextColor);
                m_SetSharedPreference_int( "lastSelected_TextColor", spnTextColor.getSelectedItemPosition() );
                if(m_WHICH_NOTE_APP.equals("ColorNotes")) {
                    // Text colour is applied to the input text and to the background of both
                    // buttons, so the buttons mirror the note's colours.
                    txtMessage.setTextColor(colors_rgb[spnTextColor.getSelectedItemPosition()]);
                    btnSend.setBackgroundColor(colors_rgb[spnTextColor.getSelectedItemPosition()]);
                    btnUnlockColorNotes.setBackgroundColor(colors_rgb[spnTextColor.getSelectedItemPosition()]);
                }
                break;
            case R.id.spnSelfDestroy:
                m_SetSharedPreference_int( "lastSelected_SelfDestroy" , ((Spinner) findViewById(R.id.spnSelfDestroy)).getSelectedItemPosition());

                break;
            case R.id.spnIcon:
                m_SetSharedPreference_int( "lastSelected_Icon" , ((Spinner) findViewById(R.id.spnIcon)).getSelectedItemPosition());


                break;
            default: ProcessedASpinner = false;
        }
        // Any other AdapterView reporting here is treated as a device chooser: position indexes
        // mDevices, the old device is unregistered and the new one is registered.
        if(!ProcessedASpinner){
            try {
                unregisterWithDevice();
                mDevice = mDevices.get(position);
                registerWithDevice();
            } catch ( Exception ex ) {
                Toast.makeText( getApplicationContext() , "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG ).show();
            }
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        //If you choose to do nothing, leave this blank
    }
    /**
     * apply() writes to disk asynchronously, but the in-memory preferences change at once, so an
     * immediate read sees the new value.
     */
    private void m_SetSharedPreference_int(String Reference_string, int Reference_int){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(Reference_string, Reference_int);
        editor.apply();
    }
    /**
     * Leaves mSdkReady false, so registerWithDevice and unregisterWithDevice do nothing.
     */
    @Override
    public void onInitializeError(ConnectIQ.IQSdkErrorStatus status) {
        // Something went wrong when initializing the SDK so we should not try and use it.
        mSdkReady = false;
    }
    @Override
    public void onSdkReady() {
        // The SDK has been initialized meaning we can register for device events.
        mSdkReady = true;
        // Device discovery starts only here, once the SDK reports it is ready.
        try {
            populateDeviceList();
        } catch ( Exception ex ) {  Toast.makeText( getApplicationContext() , "Error connecting Garmin Connect Mobile App", Toast.LENGTH_LONG ).show(); }
    }
    /**
     * Clearing the flag stops later registration attempts until the SDK is initialised again.
     */
    @Override
    public void onSdkShutDown() {
        // The SDK has been shut down meaning we should not use it.
        // Calling initialize() will activate it again.
        mSdkReady = false;
    }
}
