/*
 * List screen for choosing an installed app and adjusting it in a dialog. Each onResume cancels
 * any earlier LoadAppsTask and starts a new one on the thread pool, and onPause cancels it again.
 * Tapping a row builds a ContactEntry for that package and looks up its stored category in
 * NotificationFilter. It then shows a dialog with the matching spinner entry preselected. Spinner
 * changes go to NotificationModeListener and the positive button goes to RemoveAppListener.
 */
package com.garmin.android.gncs.settings;

import app.crash.model.SmartNotifsUtil;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garmin.android.gncs.R;

import java.util.Hashtable;

import notifications.ContactEntry;
import notifications.NotificationCategory;

import app.settings.ui.AppEntry;
import ui.CancelDialogListener;
import app.settings.ui.LoadAppsTask;
import app.settings.ui.NotificationFilter;
import app.settings.ui.NotificationModeListener;
import app.settings.ui.RemoveAppListener;

public class GNCSApplicationsActivity extends ListActivity {

    public static final int ZERO_VALUE = 0;
    /**
     * Set in onCreate from the "textColor" extra, which GNCSSettingsActivity fills when it starts
     * this screen.
     */
    public int textColor;
    /**
     * Holds the most recent load; onResume replaces it and onPause cancels it.
     */
    public LoadAppsTask loadTask;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setHomeButtonEnabled(true);
        }

        final Intent intent = getIntent();
        textColor = intent.getIntExtra("textColor", android.R.color.black);
    }

    /* (non-Javadoc)
     * @see android.app.ListActivity#onListItemClick(android.widget.ListView, android.view.View, int, long)
     */
    @Override
    public final void onListItemClick(ListView l, View v, int position, long id) {
        // Rows are AppEntry objects, so the item at the tapped position supplies the package info
        // and label.
        AppEntry app = (AppEntry)l.getAdapter().getItem(position);
        
        // The entry always starts selected and with no category, and its label comes from
        // SmartNotifsUtil for the package name.
        final boolean selected = true;
        ContactEntry contact = 
                new ContactEntry(app.packageInfo.packageName, SmartNotifsUtil.getAppLabel(this, app.packageInfo.packageName), null, selected);

        // Only the static packageCategories table is read next; the returned instance is not kept.
        NotificationFilter.getInstance();
        Hashtable categories = NotificationFilter.packageCategories;
        // Packages with no stored category show as OTHER. A Hashtable cannot hold null values, so
        // a present key always yields a non-null category.
        NotificationCategory type = categories.containsKey(app.packageInfo.packageName)
                ? (NotificationCategory) categories.get(app.packageInfo.packageName)
                : NotificationCategory.OTHER;
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.gncs_delete_contact);
        final View dialoglayout = LayoutInflater.from(this).inflate(R.layout.dialog_list_management, null);

        PackageManager pm = getPackageManager();
        ((ImageView)dialoglayout.findViewById(R.id.dialogAppIcon)).setImageDrawable(app.packageInfo.applicationInfo.loadIcon(pm));
        ((TextView)dialoglayout.findViewById(R.id.dialogTextView)).setText(app.label);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.notification_recipient_types, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_bright);
        ((Spinner)dialoglayout.findViewById(R.id.dialogSpinner)).setAdapter(adapter);

        Spinner modeSpinner = (Spinner)dialoglayout.findViewById(R.id.dialogSpinner);
        final int[] typeValues = getResources().getIntArray(R.array.notification_recipient_type_values);
        int spinnerPosition;
        try {
            // The category's ordinal indexes the values array, and the stored int becomes the
            // spinner position. For example, ordinal 2 selects whatever position typeValues[2]
            // holds.
            spinnerPosition = typeValues[type.ordinal()];
        } catch (IndexOutOfBoundsException e) {
            // Categories without a configured value fall back to the first one
            spinnerPosition = typeValues[0];
        }

        modeSpinner.setSelection(spinnerPosition);

        ((Spinner)dialoglayout.findViewById(R.id.dialogSpinner)).setOnItemSelectedListener(new NotificationModeListener(this, contact));

        alertDialog.setView(dialoglayout);
        // Both listeners receive the same ContactEntry built for the tapped package.
        alertDialog.setPositiveButton(R.string.odd_menu_delete, new RemoveAppListener(this, contact));
        alertDialog.setNegativeButton(android.R.string.cancel, new CancelDialogListener());
        alertDialog.show();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    public final void onPause() {
        super.onPause();
        // onResume always runs before onPause, so loadTask is set here; passing true allows a
        // running load to be interrupted.
        loadTask.cancel(true);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public final void onResume() {
        super.onResume();
        // A task left from an earlier resume is cancelled before being replaced, so only the
        // newest load is tracked.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadAppsTask(this);
        // THREAD_POOL_EXECUTOR runs the load in parallel with other AsyncTasks instead of queueing
        // on the default serial executor; its single argument is null.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
    }

}
