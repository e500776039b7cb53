/*
 * Handles the launcher's request to create a shortcut. Over a wallpaper background it asks whether
 * the shortcut should open one of the apps or a saved route, guides the user through the choices,
 * and returns a shortcut intent with setResult before finishing. The route path starts
 * SavedRoutesManager for a result to get the saved names, lists them, and then asks which route
 * app should open the chosen one. Both kinds of shortcut launch MainActivity in a cleared new task
 * and pass the choices as extras. Dialog buttons reach their actions through indexes into
 * m_DialogActions.
 */
package com.jaldaren.r485.mapsr485companion2;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class ShortcutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout  aRelativeLayout = new RelativeLayout (this);
        try {
            // Any failure while loading the wallpaper leaves the default background.
            aRelativeLayout.setBackground(WallpaperManager.getInstance(this).getDrawable());
        } catch (Exception e) {
        }
        setContentView(aRelativeLayout);
        Intent cIntent = getIntent();
        // Any other action, or none, closes the activity without setting a result.
        if(cIntent.getAction()!=null && cIntent.getAction().equals(Intent.ACTION_CREATE_SHORTCUT)) {
            m_CreateShortcutDialog_WidgetList();
        }else{
            finish();
        }
    }

    private void m_CreateShortcutDialog_WidgetList() {
        // Button 0 leads to the app chooser and button 1 to the saved-route chooser through
        // m_DialogAction; the icon -1 selects the launcher icon.
        m_Dialog("Shortcut on home screen", -1, "What kind of shortcut do you want to add?", new String[]{"To open an app", "To open a saved location or route"}, new int[]{0, 1});
    }

    private void m_CreateShortcutDialog_ShortcutToRoute() {
        Intent aRoute_Intent = new Intent(ShortcutActivity.this, SavedRoutesManager.class);
        aRoute_Intent.putExtra(SavedRoutesManager.ROUTE_MANAGER_INTENT_ACTION, SavedRoutesManager.ROUTE_MANAGER_INTENT_ACTION_GET_FILE_LIST);
        // The reply arrives in onActivityResult carrying the raw '>'-terminated name list.
        startActivityForResult(aRoute_Intent, SavedRoutesManager.ROUTE_MANAGER_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check which request we're responding to
        if (requestCode == SavedRoutesManager.ROUTE_MANAGER_REQUEST_CODE) {
            //------| Retrieve the data using keys saved earlier |------//
            String aRoute_Filenames_List_str = data.getStringExtra(SavedRoutesManager.ROUTE_MANAGER_INTENT_RETURN_FILE_LIST);
            // A null list means the reply held no list, and nothing further is shown.
            if(aRoute_Filenames_List_str!=null) {
                if (aRoute_Filenames_List_str.isEmpty()) {
                    // The -1 action number makes the only button finish the activity.
                    m_Dialog("First you have to save a route or destination!", -1, "Use one of the following apps to save a route or a destination:\n\n -" + MainActivity.APP_NAME_ARRAY[0] + "\n- " + MainActivity.APP_NAME_ARRAY[1] + "\n- " + MainActivity.APP_NAME_ARRAY[2] + "\n- " + MainActivity.APP_NAME_ARRAY[3]+ "\n- " + MainActivity.APP_NAME_ARRAY[6]+ "\n- " + MainActivity.APP_NAME_ARRAY[7], new String[]{"OK, I got it."}, new int[]{-1});
                }else {
                    //------| Get an array of file names |------//
                    AlertDialog.Builder aA = new AlertDialog.Builder(this);
                    aA.setTitle("Select a route or destination:");
                    aA.setIcon(R.mipmap.ic_launcher);
                    final ArrayList<String> m_Filenames_List = SavedRoutesManager.m_ReadFileNames_List(aRoute_Filenames_List_str);
                    final CharSequence[] aRouteNameListArray = new CharSequence[m_Filenames_List.size()];
                    for (int i = 0; i < m_Filenames_List.size(); i++) {
                        aRouteNameListArray[i] = m_Filenames_List.get(i);
                    }
                    //---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------//
                    //--------------------------------------------------------------------| Create on click event for each history |----------------------------------------------------------------------------//
                    aA.setItems(aRouteNameListArray, new DialogInterface.OnClickListener() {
                        // item is a position in aRouteNameListArray, which matches
                        // m_Filenames_List entry for entry.
                        public void onClick(DialogInterface dialog, final int item) {
                            //--------------------------| Clicked on a history item |-----------------------------//
                            m_CreateShortcutForRoute_WhichApp(m_Filenames_List.get(item));
                        }
                    });
                    //---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------//

                    //---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------//
                    // create alert dialog
                    AlertDialog alertDialog = aA.create();
                    // show it
                    alertDialog.show();
                    //---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------//
                }
            }
        }

    }

    /**
     * Only the route-capable apps are offered, and the chosen position is translated through
     * aAppNumbers_array before the shortcut is built.
     */
    private void m_CreateShortcutForRoute_WhichApp(final String aRouteFilename) {
        String[] aAppNames_array;
        // Maps a position in the route-app chooser to an index in MainActivity's full app arrays,
        // in the order of APP_NAME_ARRAY_ROUTE_APPS.
        final int[] aAppNumbers_array = new int[]{0,  1,  2,  3,  6, 7, 25, 26, 27, 5};
        aAppNames_array = MainActivity.APP_NAME_ARRAY_ROUTE_APPS;

        //------------------------------------------| Get an array of app icons |----------------------------------------------//
        Integer[] aAppIcons = new Integer[MainActivity.APP_ICON_ARRAY_ROUTE_APPS.length];
        int i = 0;
        // Boxes the int resource ids into the Integer array that ArrayAdapterWithIcon is given
        // here.
        for (int resource : MainActivity.APP_ICON_ARRAY_ROUTE_APPS) {
            aAppIcons[i++] = resource;
        }
        ArrayAdapterWithIcon adapter =
                new ArrayAdapterWithIcon(this, aAppNames_array, aAppIcons);

        new AlertDialog.Builder(this)
                .setTitle("Choose the app which will open it:")
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // Picking the seventh entry, item 6, gives app number 25;
                        // aAppNumbers_array must be at least as long as the name list, or this
                        // index throws.
                        m_CreateShortcutForRoute(aRouteFilename, aAppNumbers_array[item]);
                    }
                }).show();

    }

    /**
     * The inner intent starts MainActivity in a new, cleared task with the app number and route
     * file name; the outer intent carries it, uses the route name as the label, and uses that
     * app's icon.
     */
    private void m_CreateShortcutForRoute(String aRouteFilename, int aAppNumber){

        Intent cIntent = new Intent(this, MainActivity.class);
        cIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        cIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cIntent.putExtra("LOAD_ROUTE_INTENT_APP_NUMBER", aAppNumber);
        cIntent.putExtra("LOAD_ROUTE_INTENT_FILENAME", aRouteFilename);
        cIntent.setAction(Intent.ACTION_MAIN);
        //------------------------------------| Make shortcut |-----------------------------------//
        Intent aShortcut_Intent = new Intent();
        aShortcut_Intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, cIntent);
        aShortcut_Intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, aRouteFilename);
        aShortcut_Intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, MainActivity.APP_ICON_ARRAY[aAppNumber]));
        // Returning RESULT_OK with this intent hands the shortcut to the requesting launcher;
        // finish then ends the flow.
        setResult(RESULT_OK, aShortcut_Intent);
        finish();

    }

    /**
     * Offers every app in APP_NAME_ARRAY, with the icon from APP_ICON_ARRAY at the same index, so
     * the two arrays must line up.
     */
    private void m_CreateShortcutDialog_ShortcutToApp() {
        String[] aAppNames_array;
        aAppNames_array = MainActivity.APP_NAME_ARRAY;

        //------------------------------------------| Get an array of app icons |----------------------------------------------//
        Integer[] aAppIcons = new Integer[MainActivity.APP_ICON_ARRAY.length];
        int i = 0;
        for (int resource : MainActivity.APP_ICON_ARRAY) {
            aAppIcons[i++] = resource;
        }
        ArrayAdapterWithIcon adapter =
                new ArrayAdapterWithIcon(this, aAppNames_array, aAppIcons);

        new AlertDialog.Builder(this)
                .setTitle("Choose an app")
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        m_CreateShortcut_ShortcutToApp(item);
                    }
                }).show();

    }

    /**
     * item indexes both APP_NAME_ARRAY and APP_ICON_ARRAY; MainActivity receives it as
     * WIDGET_INTENT_APP_NUMBER, and it sets the shortcut's label and icon.
     */
    private void m_CreateShortcut_ShortcutToApp(int item) {
        //------------------------------------------------------| Open the app |-----------------------------------------------------------------//
            Intent cIntent = new Intent(ShortcutActivity.this, MainActivity.class);
            cIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            cIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cIntent.putExtra("WIDGET_INTENT_APP_NUMBER", item);
            cIntent.setAction(Intent.ACTION_MAIN);
            //------------------------------------| Make shortcut |-----------------------------------//
            Intent aShortcut_Intent = new Intent();
            aShortcut_Intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, cIntent);
        aShortcut_Intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, MainActivity.APP_NAME_ARRAY[item]);
        aShortcut_Intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, MainActivity.APP_ICON_ARRAY[item]));
        setResult(RESULT_OK, aShortcut_Intent);
        finish();
    }

    /**
     * Shows a non-cancelable dialog. The positive button runs action aMethod_numbers[0], or
     * finishes when that number is negative. A second button appears only when two numbers are
     * given, and a neutral Cancel always finishes. aMessageButton needs at least as many labels as
     * aMethod_numbers has entries.
     */
    private void m_Dialog(String title, int icon_aID, String aMessage, String[] aMessageButton, final int[] aMethod_numbers) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(title);
        if(icon_aID==-1) {
            icon_aID = R.mipmap.ic_launcher;
        }
        alertDialogBuilder.setIcon(icon_aID);
        alertDialogBuilder
                .setMessage(aMessage)
                .setCancelable(false)
                .setPositiveButton(aMessageButton[0],
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                if(aMethod_numbers[0] >= 0) {
                                    m_DialogAction(aMethod_numbers[0]);
                                }else{
                                    finish();
                                }
                            }
                        });
        if(aMethod_numbers.length>1) {
            alertDialogBuilder.setNegativeButton(aMessageButton[1], new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    //---------------------------------| Action message |----------------------------------//
                    m_DialogAction(aMethod_numbers[1]);
                }
            });
        }
        alertDialogBuilder.setNeutralButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    interface m_DialogActionsInterface {
        void m_DialogActionsInterface_DO();
    }

    /**
     * Index 0 opens the app chooser and index 1 the route chooser; m_DialogAction throws for any
     * other index.
     */
    private m_DialogActionsInterface[] m_DialogActions = new m_DialogActionsInterface[]{
            new m_DialogActionsInterface() {public void m_DialogActionsInterface_DO() {m_DialogAction_0();}},
            new m_DialogActionsInterface() {public void m_DialogActionsInterface_DO() {m_DialogAction_1();}}};

    public void m_DialogAction(int aDesiredAction){
        m_DialogActions[aDesiredAction].m_DialogActionsInterface_DO();
    }

    public void m_DialogAction_0(){
        m_CreateShortcutDialog_ShortcutToApp();
    }

    public void m_DialogAction_1(){
        m_CreateShortcutDialog_ShortcutToRoute();
    }

}
