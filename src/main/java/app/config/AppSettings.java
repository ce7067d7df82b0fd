package app.config;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.core.AppHelpers;
import app.core.Logger2;
import app.core3.AppServices;
import app.crash.model.SmartNotifsUtil;
import app.device.protocol.SupportState;
import app.location.search.LocationServiceConnection;
import app.location.search.Place;
import app.location.search.PlaceType;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.fragment.app.FragmentActivity;

import com.garmin.android.apps.ltlink.LTLinkActivity;
import com.garmin.android.apps.ltlink.LTLinkApplication;
import com.garmin.android.apps.ltlink.lastmile.map.location.TrackingLocationService;

import kotlin.Unit;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;


import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

/**
 * Singleton for reading and writing application preferences stored in
 * {@code SharedPreferences}, together with permission, network and device
 * checks.
 */
public final class AppSettings {

    public static final String TAG = "a";

    public static final AppSettings INSTANCE = new AppSettings();

    /** Shared preferences bucket for app-level key-value pairs. */
    public static final SharedPreferences prefs;

    static {
        // Runs once at class load, so the application context must exist the first time
        // AppSettings is touched.
        Context context = AppHelpers.getApplicationContext2();
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sp = context.getSharedPreferences(
            context.getString(2131755136), 0);
        prefs = sp;
    }

    /** Active connection to the background location-tracking service, if any. */
    public static LocationServiceConnection locationTracker;

    /** Writes {@code value} to preferences under the key resolved from {@code keyResId}. */
    public static void savePref(int keyResId, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        Context context = AppHelpers.getApplicationContext2();
        // apply() writes to disk asynchronously, but reads see the new value at once.
        editor.putString(context.getString(keyResId), value).apply();
    }

    /**
     * Persists a boolean preference using the stored-string representation
     * expected by {@link #readBooleanPref}: {@code "on"} or {@code "off"}.
     */
    public static void saveBooleanPref(int keyResId, boolean value) {
        // Key id 0 means no preference, as with TutorialPage.labelRes, so nothing is written.
        if (keyResId == 0) {
            return;
        }
        savePref(keyResId, value ? "on" : "off");
    }

    /** Returns the raw string stored under {@code keyResId}, or null if absent. */
    public static String readStringPref(AppSettings settings, int keyResId) {
        SharedPreferences prefsPath = prefs;
        Context context = AppHelpers.getApplicationContext2();
        return prefsPath.getString(context.getString(keyResId), null);
    }

    public static String readStringPref(int keyResId) {
        return readStringPref(INSTANCE, keyResId);
    }

    public static boolean getBoolean(int keyResId, String defaultValue) {
        return readBooleanPref(keyResId, defaultValue);
    }

    public static void setBoolean(int keyResId, boolean value) {
        saveBooleanPref(keyResId, value);
    }

    public static void setFeatureSupport(int keyResId, SupportState state) {
        saveSupportPref(keyResId, state);
    }

    public static SpannableString formatColoredText(int color, String stringWithColorTag) {
        return applyColorTags(color, stringWithColorTag);
    }

    public static LocationServiceConnection getLocationServiceConnection() {
        return getLocationTracker();
    }

    /**
     * Persists a [SupportState] by its ordinal:
     * - ordinal 0 → {@code "off"}
     * - ordinal 1 → {@code "on"}
     * - any other → nothing is written
     */
    public static void saveSupportPref(int keyResId, SupportState state) {
        // Depends on SupportState declaration order; reordering its constants changes what gets
        // stored. Any other state leaves the previous value in place.
        switch (state.ordinal()) {
            case 0:
                savePref(keyResId, "off");
                break;
            case 1:
                savePref(keyResId, "on");
                break;
            default:
        }
    }

    /**
     * Reads a boolean preference stored as {@code "on"} or {@code "off"}.
     * Returns true only when the stored value, or {@code defaultValue} if the
     * key is absent, is {@code "on"}.
     */
    public static boolean readBooleanPref(int keyResId, String defaultValue) {
        // Key id 0 always reads as false.
        if (keyResId != 0) {
            SharedPreferences prefs = INSTANCE.prefs;
            Context context = AppHelpers.getApplicationContext2();
            String stored = prefs.getString(context.getString(keyResId), defaultValue);
            // Only an exact, case-sensitive "on" is true. "off", "ON" or a null default all give
            // false.
            if (stored != null) {
                if (stored.equals("on")) {
                    return true;
                }
                stored.equals("off");
            }
        }
        return false;
    }

    /**
     * Whether the remote's long press on OK opens the keyboard page at once (else it sends HOLD
     * and waits for the head unit to open its text field). (inf.) Read as the head unit's AVN
     * support, the one feature the key channel reports (LinkManager.handleKeyMessage type 1).
     */
    public boolean isKeyboardAvailable() {
        return readBooleanPref(2131755153, null);
    }

    /** Returns true unless the device model is listed in {@link FeatureRegistry#listeners}. */
    public static boolean isModelSupported() {
        // Matching uses exact string equality, so an empty list treats every model as supported.
        return !FeatureRegistry.listeners.contains(Build.MODEL);
    }

    /** Returns whether the device currently has an active network connection. */
    public static boolean isNetworkConnected() {
        Context context = AppHelpers.getApplicationContext2();
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService("connectivity");
        // A missing service and no active network both report as not connected.
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isConnected();
            }
        }
        return false;
    }

    /**
     * Returns true if this app's package name is contained in the package set
     * reported for the application context.
     */
    public static boolean isAllowedPackageInstalled() {
        Context context = AppHelpers.getApplicationContext2();
        Set set = NotificationManagerCompat.getEnabledListenerPackages(context);
        String packageName = AppHelpers.getApplicationContext2().getPackageName();
        // The returned set must be a HashSet; any other Set type makes this cast throw.
        if (!((HashSet) set).contains(packageName)) {
            return false;
        }
        return true;
    }

    /**
     * Colours every part of the text enclosed in {@code <BLUE>} and
     * {@code </BLUE>} with {@code color} and returns the text without the tags.
     */
    public static SpannableString applyColorTags(int color, String stringWithColorTag) {
        // Example: "ab<BLUE>cd</BLUE>e" becomes "abcde" with one span from 2 to 4, covering "cd".
        List<String> parts = StringsKt.split(stringWithColorTag, new String[]{"<BLUE>"}, false, 0);
        int tagCount = parts.size() - 1;
        // With nothing to colour, the input is returned as is and no tags are stripped.
        if (tagCount <= 0) {
            return new SpannableString(stringWithColorTag);
        }
        int[] starts = new int[tagCount];
        int[] ends = new int[tagCount];
        // Running offset in the text with all tags removed.
        int offset = parts.get(0).length();
        for (int i = 0; i < tagCount; i++) {
            starts[i] = offset;
            List<String> inner = StringsKt.split(parts.get(i + 1), new String[]{"</BLUE>"}, false, 0);
            if (inner.size() > 1) {
                ends[i] = inner.get(0).length() + starts[i];
                offset = inner.get(1).length() + ends[i];
            } else {
                // Without a closing tag the span is empty, and the whole piece only advances the
                // offset.
                ends[i] = starts[i];
                offset = parts.get(i + 1).length() + ends[i];
            }
            Logger2.d(TAG, "Color" + i + ":" + starts[i] + "~" + ends[i]);
        }
        // Offsets were computed on tag-free text, so the spans must be set on this stripped
        // string.
        String plain = StringsKt.replace(StringsKt.replace(stringWithColorTag, "<BLUE>", "", false), "</BLUE>", "", false);
        SpannableString spannable = new SpannableString(plain);
        for (int i = 0; i < tagCount; i++) {
            // Flag 34 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE. Each range needs its own span object,
            // because setting the same span again only moves it.
            spannable.setSpan(new ForegroundColorSpan(color), starts[i], ends[i], 34);
        }
        return spannable;
    }

    /** Returns true if the microphone permission has been granted. */
    public static boolean hasRecordAudioPermission() {
        Context context = AppHelpers.getApplicationContext2();
        // 0 is PackageManager.PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") == 0;
    }

    /** Returns true if either fine or coarse location permission has been granted. */
    public static boolean hasLocationPermission() {
        Context context = AppHelpers.getApplicationContext2();
        // Coarse permission alone is enough, so callers cannot rely on fine accuracy.
        return ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0
                || ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0;
    }

    /**
     * Stores a [Place] as a single string entry containing its degree
     * coordinates separated by {@code "&"}.
     */
    public static void savePoiPref(int keyResId, Place place) {
        double lat = SmartNotifsUtil.scaleToDegrees(place.latitudeE6);
        double lon = SmartNotifsUtil.scaleToDegrees(place.longitudeE6);
        // Double.toString output has no '%', so formatting with no arguments leaves it unchanged,
        // for example "48.1&11.5".
        savePref(keyResId, String.format(lat + "&" + lon, Arrays.copyOf(new Object[0], 0)));
    }

    /**
     * Reconstructs a [Place] from its string representation stored by
     * [savePoiPref].  Returns null if the stored value is absent or empty.
     */
    public final Place readPoiPref(int keyResId) {
        String value = readStringPref(this, keyResId);
        if (value != null && value.length() > 0) {
            List<String> parts = StringsKt.split(value, new String[]{"&"}, false, 0);
            // parseDouble reads Double.toString output back exactly, including exponent forms such
            // as 1.0E-4.
            double latitude = Double.parseDouble(parts.get(0));
            double longitude = Double.parseDouble(parts.get(1));
            return new Place(PlaceType.POI, latitude, longitude);
        }
        return null;
    }

    /** Returns the most-recent device location, or a zero location if unavailable. */
    public static Location getLastKnownLocation() {
        Location last = null;
        LocationServiceConnection tracker = locationTracker;
        if (tracker != null) {
            // The lock covers only the read of tracker.service.
            ReentrantLock lock = tracker.lock;
            lock.lock();
            TrackingLocationService svc;
            try {
                svc = tracker.service;
            } finally {
                lock.unlock();
            }
            if (svc != null) {
                // GPS is tried before network. A fix that is found is cached on the service and
                // reused by later calls without a fresh lookup.
                if (svc.lastLocation == null) {
                    svc.lastLocation = svc.locationManager
                            .getLastKnownLocation("gps");
                }
                if (svc.lastLocation == null) {
                    svc.lastLocation = svc.locationManager
                            .getLastKnownLocation("network");
                }
                last = svc.lastLocation;
            }
            if (last == null) {
                // Here 0,0 means no known location; the same value is returned below when there is
                // no tracker.
                Location fallback = new Location("");
                fallback.setLatitude(0.0d);
                fallback.setLongitude(0.0d);
                last = fallback;
            }
            return last;
        }
        last = new Location("");
        last.setLatitude(0.0d);
        last.setLongitude(0.0d);
        return last;
    }

    /**
     * Returns the shared [LocationServiceConnection], creating it on first
     * call if location permission is held.  Returns null when permission has
     * not been granted.
     */
    public static LocationServiceConnection getLocationTracker() {
        // Once set, the connection is returned on every later call, whether or not permission is
        // still held.
        if (locationTracker == null && hasLocationPermission()) {
            Context context = LTLinkApplication.instance;
            locationTracker = new LocationServiceConnection(context);
        }
        return locationTracker;
    }

    /** Returns true outside offline mode while the one-time tutorial has not yet been completed. */
    public static boolean shouldShowTutorial() {
        if (!isOfflineMode()) {
            // Any non-empty stored text, whatever it says, marks the tutorial as seen.
            String tutorialPref = AppSettings.readStringPref(INSTANCE, 2131755127);
            if (tutorialPref == null || tutorialPref.length() == 0) {
                return true;
            }
        }
        return false;
    }

    /** Returns true in offline mode or when the service store reports setup complete. */
    public static boolean isSetupComplete() {
        if (isOfflineMode()) {
            return true;
        }
        return AppServices.getStore().getInitialDataDone();
    }

    /** Returns true if the app was restarted in offline mode from the debug screen. */
    public static boolean isOfflineMode() {
        // With a null default, an absent key reads as not in offline mode.
        return readBooleanPref(2131755133, null);
    }

    /**
     * Stores the support levels of the [FeatureSupport] entry named
     * {@code firmwareName}, or of [FeatureSupport.MASTER] if none matches.
     */
    public static void applyFeatureByName(String firmwareName) {
        FeatureSupport[] values = FeatureSupport.values();
        int length = values.length;
        // An unmatched name keeps MASTER, which marks every feature as supported.
        FeatureSupport source = FeatureSupport.MASTER;
        for (int i = 0; i < length; i++) {
            FeatureSupport candidate = values[i];
            if (Intrinsics.areEqual(candidate.name(), firmwareName)) {
                source = candidate;
                break;
            }
        }
        // These keys equal the nonzero TutorialPage labelRes values. Map support is also written
        // under two more keys.
        saveSupportPref(2131755155, source.pairingSupport);
        saveSupportPref(2131755151, source.scanSupport);
        saveSupportPref(2131755152, source.wifiSupport);
        saveSupportPref(2131755150, source.mapSupport);
        saveSupportPref(2131755154, source.mapSupport);
        saveSupportPref(2131755149, source.mapSupport);
    }

    /** Whether the notification listener may itself remind the user to allow notification access. */
    public static boolean allowLibraryAskForNotificationAccess() {
        return true;
    }

    /**
     * Opens the system notification-listener settings screen, or sets the
     * request flag if there is no current activity to start it from.
     */
    public static void openNotificationListenerSettings() {
        Intent settingsIntent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK (0x10000000).
        settingsIntent.setFlags(268435456);
        FragmentActivity currentActivity = LTLinkActivity.current;
        Unit unit = null;
        if (currentActivity != null) {
            // Request code 2 is the code the activity's onActivityResult receives for this screen.
            currentActivity.startActivityForResult(settingsIntent, 2);
            unit = Unit.INSTANCE;
        }
        if (unit == null) {
            Logger2.d(TAG, "Set request flag to true");
            // With no current activity nothing is opened here; only the flag is set.
            LTLinkActivity.dialogPending = true;
        }
    }
}
