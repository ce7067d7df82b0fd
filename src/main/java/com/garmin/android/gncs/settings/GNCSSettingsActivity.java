/*
 * Settings list for notification filtering, showing one section of five fixed entries: incoming
 * call, missed call, voicemail, schedule and SMS. Each entry's enabled state is read from
 * NotificationFilter. Icons and colors start as the field defaults and can be overridden by intent
 * extras in onCreate. The SectionedAdapter is rebuilt on every onResume, so states are reread on
 * return from other screens. The action bar shows the add-and-edit menu normally, and a done menu
 * while adapter.allSwitchesOn is set. invalidateOptionsMenu after each action forces the swap.
 */
package com.garmin.android.gncs.settings;

import app.crash.model.SmartNotifsUtil;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.garmin.android.gncs.R;

import java.util.ArrayList;
import java.util.List;

import notifications.ContactEntry;
import notifications.NotificationCategory;

import app.settings.ui.AdapterSection;
import app.settings.ui.AppListAdapter;
import app.settings.ui.NotificationFilter;
import app.settings.ui.SectionedAdapter;

/**
 * Settings activity for notification filter app preferences.
 */

public class GNCSSettingsActivity extends ListActivity {

    /**
     * Created in onResume, so it is null until the first resume; onCreateOptionsMenu checks for
     * that.
     */
    public SectionedAdapter adapter;
    /**
     * Icon resource IDs for the action bar items; each can be replaced by an intent extra:
     * addResId, editResId or doneResId.
     */
    public int addIconResId = R.drawable.ic_action_new_contact_alt;
    public int editIconResId = R.drawable.ic_action_edit_contact_alt;
    public int doneIconResId = R.drawable.ic_action_done;
    /**
     * Color ints that all default to white unless the matching intent extra is present.
     */
    public int textColor = Color.WHITE;
    public int headerTextColor = Color.WHITE;
    public int headerBackgroundColor = Color.WHITE;
    public int disabledTextColor = Color.WHITE;
    public int disabledBackgroundColor = Color.WHITE;

    static {
        List<NotificationCategory> exclusiveTypes = new ArrayList<>();
        exclusiveTypes.add(NotificationCategory.OTHER);
        exclusiveTypes.add(NotificationCategory.NEWS);
        exclusiveTypes.add(NotificationCategory.HEALTH_AND_FITNESS);
        exclusiveTypes.add(NotificationCategory.BUSINESS_AND_FINANCE);
        exclusiveTypes.add(NotificationCategory.LOCATION);
        exclusiveTypes.add(NotificationCategory.ENTERTAINMENT);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.ListActivity#onBackPressed()
     */
    @Override
    public final void onBackPressed() {
        // While every switch is on, Back turns them all off and restores the normal menu instead
        // of leaving the screen.
        if (adapter.allSwitchesOn) {
            adapter.setAllSwitches(false);
            invalidateOptionsMenu();
        } else {
            super.onBackPressed();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.ListActivity#onCreate(android.os.Bundle)
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setHomeButtonEnabled(true);
        }

        final Intent loadIntent = getIntent();
        String title = loadIntent.getStringExtra("activityTitle");
        if (title != null) {
            setTitle(title);
        }
        // Each extra falls back to the current field value, so a missing extra keeps the default.
        addIconResId = loadIntent.getIntExtra("addResId", addIconResId);
        editIconResId = loadIntent.getIntExtra("editResId", editIconResId);
        doneIconResId = loadIntent.getIntExtra("doneResId", doneIconResId);
        textColor = loadIntent.getIntExtra("textColor", textColor);
        headerTextColor = loadIntent.getIntExtra("headerTextColor", headerTextColor);
        headerBackgroundColor = loadIntent.getIntExtra("headerBgColor", headerBackgroundColor);
        disabledTextColor = loadIntent.getIntExtra("disabledTextColor", disabledTextColor);
        disabledBackgroundColor = loadIntent.getIntExtra("disabledBackgroundColor", disabledBackgroundColor);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.ListActivity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The menu inflated here depends on allSwitchesOn; invalidateOptionsMenu after a change
        // rebuilds it.
        if (adapter != null && adapter.allSwitchesOn) {
            // Common action bar
            getMenuInflater().inflate(R.menu.settings_done, menu);
            // Icons are set by position, so item order in the menu resources must match: done
            // first in settings_done, and add then edit in settings.
            menu.getItem(0).setIcon(doneIconResId);
        } else {
            // Common action bar
            getMenuInflater().inflate(R.menu.settings, menu);
            menu.getItem(0).setIcon(addIconResId);
            menu.getItem(1).setIcon(editIconResId);
        }
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Up navigation closes the screen without rebuilding the menu.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_settings_add) {
            Intent startIntent = new Intent(this, GNCSApplicationsActivity.class);
            // Only the text color is passed on; GNCSApplicationsActivity reads it under the same
            // extra name.
            startIntent.putExtra("textColor", textColor);
            startActivity(startIntent);
        } else if (id == R.id.action_settings_all) {
            // Turns every switch on; the rebuilt menu then shows the done item.
            adapter.setAllSwitches(true);
            Toast.makeText(getApplicationContext(), getString(R.string.gncs_all_filters_on_toast_message),
                    Toast.LENGTH_LONG).show();
        } else if (id == R.id.action_settings_done) {
            adapter.setAllSwitches(false);
        }
        // Rebuilds the menu after add, all and done alike, swapping between the two menu resources
        // when allSwitchesOn has changed.
        invalidateOptionsMenu();
        return super.onOptionsItemSelected(item);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    public final void onResume() {
        super.onResume();
        // A new adapter on each resume, so toggles changed on other screens are reflected.
        adapter = new SectionedAdapter(this, headerTextColor, headerBackgroundColor);

        final NotificationFilter filter = NotificationFilter.getInstance();

        // Special apps
        AppListAdapter appAdapter = new AppListAdapter(this, R.layout.settings_list_item_sub);
        // The special entries have no toggle, cannot be swiped and can be selected; their
        // secondary text and background use the disabled colors.
        appAdapter.toggleVisible = false;
        appAdapter.selectable = true;
        appAdapter.activity = this;
        appAdapter.sourceAdapter = adapter;
        appAdapter.primaryTextColor = textColor;
        appAdapter.secondaryTextColor = disabledTextColor;
        appAdapter.backgroundColor = disabledBackgroundColor;
        appAdapter.swipeEnabled = false;

        // Each key string serves both to label the entry and to read its enabled state, so it must
        // match the key NotificationFilter checks in isAppEnabled.
        appAdapter.add(new ContactEntry("com.garmin.gncs.phone.incoming",
                SmartNotifsUtil.getAppLabel(this, "com.garmin.gncs.phone.incoming"),
                NotificationCategory.INCOMING_CALL,
                filter.isAppEnabled("com.garmin.gncs.phone.incoming")));

        appAdapter.add(new ContactEntry("com.garmin.gncs.phone.missed",
                SmartNotifsUtil.getAppLabel(this, "com.garmin.gncs.phone.missed"),
                NotificationCategory.MISSED_CALL,
                filter.isAppEnabled("com.garmin.gncs.phone.missed")));

        appAdapter.add(new ContactEntry("com.garmin.gncs.voicemail",
                SmartNotifsUtil.getAppLabel(this, "com.garmin.gncs.voicemail"),
                NotificationCategory.VOICEMAIL,
                filter.isAppEnabled("com.garmin.gncs.voicemail")));

        appAdapter.add(new ContactEntry("com.garmin.gncs.calendar",
                SmartNotifsUtil.getAppLabel(this, "com.garmin.gncs.calendar"),
                NotificationCategory.SCHEDULE,
                filter.isAppEnabled("com.garmin.gncs.calendar")));

        appAdapter.add(new ContactEntry("com.garmin.gncs.sms",
                SmartNotifsUtil.getAppLabel(this, "com.garmin.gncs.sms"),
                NotificationCategory.SMS,
                filter.isAppEnabled("com.garmin.gncs.sms")));

        AdapterSection section = new AdapterSection();
        section.expanded = false;
        section.adapter = appAdapter;
        // The one section is stored under a null key and starts collapsed.
        adapter.sections.put(null, section);

        setListAdapter(adapter);
    }

}
