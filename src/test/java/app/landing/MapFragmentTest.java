/*
 * Exercises the Map page against a HeadUnitStandIn unit and MapRendererStandIn's map shadow. setUp
 * grants permissions, skips the legal and tutorial screens, and binds a Robolectric-built
 * TrackingLocationService, so gpsFix can push fixes the app receives. openMapPage reaches the page
 * through the Home grid's Maps tile. mapOf exposes the page's markers, polylines and camera.
 * pairHeadUnit connects the unit, through which places are sent or received. The tests cover saved
 * prefs and GPS fixes, sharing a place out, and places coming in from the unit.
 */
package app.landing;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.garmin.android.apps.ltlink.AppTestRunner;
import com.garmin.android.apps.ltlink.LTLinkActivity;
import com.garmin.android.apps.ltlink.LoadActivity;
import com.garmin.android.apps.ltlink.R;
import com.garmin.android.apps.ltlink.lastmile.map.location.TrackingLocationService;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.bluetooth.AutoConnectMode;
import app.bluetooth.GattCharacteristic;
import app.bluetooth.LinkManager;
import app.config.AppSettings;
import app.core3.AppServices;
import app.headunit.AppType;
import app.headunit.ItemListFragment;
import app.legal.LegalFragment;
import app.maps.MapViewDelegate;
import app.ui.PanelState;
import standin.HeadUnitStandIn;
import standin.MapRendererStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Map page: current location, saved places, panels, my-location, options, navigate; HU places and sharing. */
@RunWith(AppTestRunner.class)
public class MapFragmentTest {
    /**
     * The unit is installed under this address, which is also saved as the last connected device,
     * so automatic connection finds it.
     */
    static final String ADDRESS = "00:11:22:AA:BB:CC";
    Application app;
    TrackingLocationService locationService;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before any activity or service is built, so every test starts with location and
        // Bluetooth access already allowed.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_CONNECT");
        // Past the first start: terms accepted (LegalFragment reads that once), tutorial seen.
        AppSettings.saveBooleanPref(R.string.settings_legal_terms_accepted_key, true);
        LegalFragment.showAgreement = false;
        AppSettings.savePref(R.string.pref_key_tutorial_seen, "on");
        // The phone's location: the app binds TrackingLocationService, which hears GPS (a new
        // process has no tracker yet; AppSettings cannot be reset before the app exists).
        AppSettings.locationTracker = null;
        // The created service's binder is registered with the shadow application, so the app's
        // bindService gets this same instance and the test can later feed fixes into its
        // locationManager.
        locationService = Robolectric.buildService(TrackingLocationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, TrackingLocationService.class), locationService.onBind(new Intent()));
    }

    /** The stand-in head unit, paired on an earlier day, connects again. */
    HeadUnitStandIn pairHeadUnit() {
        LinkManager link = AppServices.getStore();
        HeadUnitStandIn unit = HeadUnitStandIn.install(app, ADDRESS, "Head Unit");
        AppSettings.savePref(R.string.preference_last_connected_device_address, ADDRESS);
        // The address pref and automatic mode are set before connect(). idle(3500) then gives the
        // connection and initial data exchange time, and getInitialDataDone confirms they
        // finished.
        link.setAutoConnectMode(AutoConnectMode.Automatically);
        link.connect();
        idle(3500);
        assertTrue(link.getInitialDataDone());
        return unit;
    }

    /**
     * Advances the main looper's clock by millis, running every task that falls due in that span,
     * including delayed ones.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Parsing a shared place runs on AsyncTask's pool: wait for its result to reach the main looper. */
    static void awaitParse() throws InterruptedException {
        // Polls at most 200 times at 10 ms, about 2 s. Each round sleeps the test thread so the
        // background parse can run, then drains the main looper so its result lands. It stops once
        // MapFragment.pendingFlag is set and does not fail on timeout, leaving later assertions to
        // catch that.
        for (int i = 0; i < 200 && MapFragment.pendingFlag == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    void gpsFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        // The fix is delivered on the service's own handler looper, which has to be idled
        // separately. The short main-looper idle then carries the update on to the page.
        shadowOf(locationService.locationManager).simulateLocation(fix);
        shadowOf(locationService.handler.getLooper()).idle();
        idle(10);
    }

    /** Opens the main screen and taps the Maps tile of the Home grid. */
    static MapFragment openMapPage() {
        // setup() creates, starts and resumes the activity, so its fragments exist before the Home
        // fragment is looked for.
        LTLinkActivity activity = Robolectric.buildActivity(LTLinkActivity.class).setup().get();
        idle(100);
        ItemListFragment home = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ItemListFragment) home = (ItemListFragment) f;
        }
        RecyclerView grid = home.getView().findViewById(R.id.grid_apps);
        // The grid is measured and laid out by hand at 720 by 1000 pixels so its view holders
        // exist; without that, findViewHolderForAdapterPosition would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1000);
        // The Maps tile is found by the index of AppType.MAPS in the Home fragment's items, so
        // this does not depend on which tiles come before it.
        grid.findViewHolderForAdapterPosition(home.items.indexOf(AppType.MAPS)).itemView.performClick();
        idle(100);
        // The ViewPager2 must have moved to index 13. The page itself is then taken from the
        // static MapFragment.instance, which points at the most recently created fragment.
        assertEquals(13, ((ViewPager2) activity.findViewById(R.id.resizing_view)).getCurrentItem());
        return MapFragment.instance;
    }

    static MapRendererStandIn.GoogleMapShadow mapOf(MapFragment fragment) {
        // Reaches through the MapViewDelegate to the underlying map view, then wraps its GoogleMap
        // in the shadow whose markers, polylines and camera fields the tests read.
        GoogleMap map = MapRendererStandIn.mapOf(((MapViewDelegate) fragment.getMapView().delegate).mapView);
        return MapRendererStandIn.on(map);
    }

    /** Places pass through the app's 32-bit semicircle form: equal to well below a metre. */
    static void assertNear(double latitude, double longitude, LatLng actual) {
        // A tolerance of 1e-6 degree is about 0.11 m of latitude. The semicircle step, 180 / 2^31
        // ≈ 8.4e-8 degree, is far inside it.
        assertEquals(latitude, actual.latitude, 1e-6);
        assertEquals(longitude, actual.longitude, 1e-6);
    }

    static LatLng latLng(String text, String separator) {
        // split takes a regex, so callers pass "&" or ",", which have no special meaning; text
        // with fewer than two parts throws ArrayIndexOutOfBoundsException.
        String[] parts = text.split(separator);
        return new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
    }

    @Test
    public void mapPageShowsLocationPlacesPanelsOptionsAndNavigates() {
        // Demo mode, as the debug screen's "restart as offline mode" leaves it: every feature on.
        AppSettings.applyFeatureByName("MASTER");
        AppSettings.saveBooleanPref(R.string.pref_key_offline_mode, true);
        // The head unit reported a destination and a parking place on an earlier drive.
        AppSettings.savePref(R.string.preference_location_value, "47.38&8.54");
        // Places are stored as "latitude&longitude" strings, the same form latLng later reads back
        // with "&".
        AppSettings.savePref(R.string.preference_parking_location_value, "47.37&8.53");
        // Google Maps is installed.
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        // The package must exist and must have a geo: VIEW filter, so that a geo: intent resolves
        // to Google Maps.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(maps, geo);

        MapFragment page = openMapPage();
        MapRendererStandIn.GoogleMapShadow map = mapOf(page);

        // My-location layer on; the saved places as markers.
        assertTrue(map.myLocationEnabled);
        // Parking comes at index 0 and the destination at index 1.
        assertEquals(2, map.markers.size());
        assertNear(47.37, 8.53, map.markers.get(0).getPosition());
        assertNear(47.38, 8.54, map.markers.get(1).getPosition());
        // A GPS fix reaches the page through TrackingLocationService: lines run from it to each place.
        gpsFix(47.36, 8.52);
        // One line per saved place, each starting at the fix.
        assertEquals(2, map.polylines.size());
        for (Polyline line : map.polylines) {
            assertNear(47.36, 8.52, line.getPoints().get(0));
        }

        // The parking button opens the parking panel (distance shown), the destination button its own.
        page.binding.parkingButton.performClick();
        idle(10);
        assertEquals(PanelState.EXPANDED, page.binding.parkingPanel.getPanelState());
        assertEquals(PanelState.HIDDEN, page.binding.sharePanel.getPanelState());
        assertEquals(View.VISIBLE, page.binding.parkingDistanceText.getVisibility());
        // The distance must be whole digits followed by m, such as "250m"; its value is not
        // checked.
        assertTrue(page.binding.parkingDistanceText.getText().toString().matches("\\d+m"));
        page.binding.destinationButton.performClick();
        idle(10);
        assertEquals(PanelState.EXPANDED, page.binding.destinationPanel.getPanelState());
        assertEquals(PanelState.HIDDEN, page.binding.parkingPanel.getPanelState());
        // Opening the destination panel also moves the camera to the destination.
        assertNear(47.38, 8.54, map.camera.target);

        // My location brings the camera back to the current fix.
        page.binding.floatingButton.performClick();
        idle(10);
        assertNear(47.36, 8.52, map.camera.target);
        // The camera must animate to the fix, not jump to it.
        assertTrue(map.cameraAnimated);

        // The options menu mirrors the head unit's share/last-mile support; a tap turns one off.
        page.binding.optionalButton.performClick();
        idle(10);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView items = findList(popup.getContentView());
        // Two options; the one at position 1 is the last-mile option, whose pref reads false after
        // the click.
        assertEquals(2, items.getAdapter().getCount());
        items.performItemClick(null, 1, 0);
        idle(10);
        assertFalse(AppSettings.readBooleanPref(R.string.preference_support_feature_last_mile, null));

        // Navigate hands the destination to Google Maps as a geo: link.
        page.binding.clearDestinationButton.performClick();
        // The click on clearDestinationButton must start a geo: VIEW intent aimed at the Google
        // Maps package.
        Intent navigate = shadowOf(app).getNextStartedActivity();
        assertEquals("geo", navigate.getScheme());
        // The scheme-specific part holds "latitude,longitude" before the "?" and the query after
        // it; only the part before it is parsed.
        assertNear(47.38, 8.54, latLng(navigate.getData().getSchemeSpecificPart().split("\\?")[0], ","));
        assertTrue(navigate.getDataString().contains("?z=17.0&q="));
        assertEquals("com.google.android.apps.maps", navigate.getPackage());
    }

    @Test
    public void sharePlaceSendsItToHeadUnitAndShowsItsAnswer() throws Exception {
        HeadUnitStandIn unit = pairHeadUnit();
        // Another app shares a place: the splash screen parses it, the main screen opens the Map page on it.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "geo:47.5,8.2");
        // LoadActivity parses the shared geo: text on a background task. awaitParse waits for the
        // result, idle(1000) lets the splash finish, and the intent the splash started is then
        // used to build the main screen.
        Robolectric.buildActivity(LoadActivity.class, send).setup();
        awaitParse();
        idle(1000);
        Robolectric.buildActivity(LTLinkActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        idle(100);
        MapFragment page = MapFragment.instance;
        assertEquals(PanelState.EXPANDED, page.binding.sharePanel.getPanelState());

        page.binding.shareButton.performClick();
        idle(500);
        // The place went out framed on the location characteristic, as the unit's route request.
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // Each EXTENDED_WRITE 2 packet starts with a 4-byte header. The bytes after it are joined
        // in write order to rebuild the request text.
        for (HeadUnitStandIn.Write w : unit.writes(GattCharacteristic.EXTENDED_WRITE, 2)) {
            sent.write(w.bytes, 4, w.bytes.length - 4);
        }
        String request = new String(sent.toByteArray(), StandardCharsets.UTF_8);
        assertTrue(request, request.startsWith("POST /new-route HTTP/1.1\r\n"));
        // Coordinates go out as degrees × 2^31 / 180, truncated to int: 47.5 gives 566697073 and
        // 8.2 gives 97829810.
        assertTrue(request, request.contains("lat=" + (int) (47.5 * 2147483648.0 / 180) + "&lon=" + (int) (8.2 * 2147483648.0 / 180)));
        // The unit took it: the panel says so and the share button goes.
        assertEquals(app.getString(R.string.msg_ready_to_share), page.binding.shareStatusText.getText().toString());
        assertEquals(View.GONE, page.binding.shareButton.getVisibility());
    }

    @Test
    public void destinationAndParkingFromHeadUnitBecomePrefsAndMarkers() {
        HeadUnitStandIn unit = pairHeadUnit();
        MapFragment page = openMapPage();
        MapRendererStandIn.GoogleMapShadow map = mapOf(page);
        // Freshly connected, the map shows no markers before any place arrives.
        assertEquals(0, map.markers.size());
        // The phone's first GPS fix brings the camera to it.
        gpsFix(47.36, 8.52);
        assertNear(47.36, 8.52, map.camera.target);

        // Kind 3 is stored as the destination and kind 4 as parking, as the pref checks below
        // show.
        unit.sendPlace(3, 47.38, 8.54, "Zoo", "Zuerichbergstrasse 221");
        // The parking report is long enough to come in two packets.
        StringBuilder note = new StringBuilder();
        while (note.length() < 200) note.append("Level 2, row C. ");
        // "Level 2, row C. " is 16 characters, so the loop stops after 13 copies, at 208
        // characters.
        unit.sendPlace(4, 47.37, 8.53, "Car park", note.toString());
        idle(10);

        assertNear(47.38, 8.54, latLng(AppSettings.readStringPref(R.string.preference_location_value), "&"));
        assertNear(47.37, 8.53, latLng(AppSettings.readStringPref(R.string.preference_parking_location_value), "&"));
        assertEquals(2, map.markers.size());
        // Here the destination is at index 0 and parking at index 1.
        assertNear(47.38, 8.54, map.markers.get(0).getPosition());
        assertNear(47.37, 8.53, map.markers.get(1).getPosition());
        assertEquals(View.VISIBLE, page.binding.parkingDistanceText.getVisibility());

        // Seen once (the parking panel opened), both places are still there on the next Map page.
        page.binding.parkingButton.performClick();
        idle(10);
        // openMapPage builds a new activity, and MapFragment.instance then refers to the new page.
        MapFragment next = openMapPage();
        assertEquals(View.VISIBLE, next.binding.parkingButton.getVisibility());
        assertEquals(2, mapOf(next).markers.size());
    }

    static ListView findList(View v) {
        // Searches the view tree depth-first for the first ListView and returns null if there is
        // none; findList's caller would then fail with a NullPointerException.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView found = findList(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
