/*
 * Checks that a place shared into the app from another app is turned into coordinates and shown on
 * the Maps page. setUp pairs a head unit, marks legal terms and the tutorial as done, and starts a
 * local HTTP server whose short links redirect to a map link with coordinates. share() sends an
 * ACTION_SEND intent to LoadActivity, waits for the background parse to set MapFragment's pending
 * fields, then starts the main screen from the intent LoadActivity launched. parse() instead calls
 * IntentLocationParser directly on one intent. Each parse result arrives on the default EventBus
 * and is gathered in results, so the tests can check the order of outcomes.
 */
package app.share;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import com.garmin.android.apps.ltlink.AppTestRunner;
import com.garmin.android.apps.ltlink.LTLinkActivity;
import com.garmin.android.apps.ltlink.LoadActivity;
import com.garmin.android.apps.ltlink.R;
import com.garmin.android.gncs.GNCSListenerService;
import com.google.android.gms.maps.GoogleMap;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.bluetooth.AutoConnectMode;
import app.bluetooth.LinkManager;
import app.config.AppSettings;
import app.core3.AppServices;
import app.intent.parse.IntentLocationParser;
import app.landing.MapFragment;
import app.legal.LegalFragment;
import app.location.search.Place;
import app.maps.MapViewDelegate;
import app.ui.PanelState;
import events.ParseEventType;
import events.ParseFailedEvent;
import standin.GeocoderStandIn;
import standin.HeadUnitStandIn;
import standin.MapRendererStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A place shared into the app from another app: parsed, expanded, geocoded, shown on the Maps page. */
@RunWith(AppTestRunner.class)
public class ShareIntoAppTest {
    /**
     * Address the head unit is installed under and saved as the last connected device, so the
     * automatic connect in setUp reaches it.
     */
    static final String ADDRESS = "00:11:22:AA:BB:CC";
    Application app;
    /** Stand-in short-link service on this machine: /s/... redirects to a map link with coordinates. */
    HttpServer links;
    /**
     * Filled by on() from every ParseFailedEvent; the address test shows the event also carries
     * Parsed, so this list records every parse outcome in order.
     */
    final List<ParseEventType> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Robolectric gives each test a new Application, so the permissions, settings and prefs
        // below are set again for every test.
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        // The user gave the app notification access (else its reminder covers the main screen).
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, GNCSListenerService.class).flattenToString());
        // Accepting the terms and hiding the agreement keeps the legal screen from standing in
        // front of the main screen the tests inspect.
        AppSettings.saveBooleanPref(R.string.settings_legal_terms_accepted_key, true);
        LegalFragment.showAgreement = false;
        AppSettings.savePref(R.string.pref_key_tutorial_seen, "on");
        AppSettings.locationTracker = null;
        // The head unit paired earlier (sharing needs setup done and its share-location support).
        LinkManager link = AppServices.getStore();
        HeadUnitStandIn.install(app, ADDRESS, "Head Unit");
        AppSettings.savePref(R.string.preference_last_connected_device_address, ADDRESS);
        // Automatic mode makes connect() reach the saved address without user input.
        link.setAutoConnectMode(AutoConnectMode.Automatically);
        link.connect();
        // Runs the main looper over 3.5 s of clock so the connect's delayed steps finish before
        // any share is sent.
        idle(3500);
        // Port 0 lets the system pick a free port; base() reads the chosen port back, so links
        // built later point at this server.
        links = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        links.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // A short link answers 302 with a Location of a map link carrying q=47.5,8.2; the
            // parser must follow it to get those coordinates, and that second request falls to the
            // else branch, which answers 200 with no body (length -1).
            if (path.startsWith("/s/")) {
                exchange.getResponseHeaders().add("Location", base() + "/maps?q=47.5,8.2");
                exchange.sendResponseHeaders(302, -1);
            } else {
                exchange.sendResponseHeaders(200, -1);
            }
            exchange.close();
        });
        links.start();
        // The bus is not unregistered in tearDown; AndroidxSingletonReset drops the default
        // EventBus before the next test, so each test registers on a new bus.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Delay 0 stops the server at once so its port is released before the next test creates
        // another.
        links.stop(0);
    }

    @Subscribe
    public void on(ParseFailedEvent event) {
        results.add(event.result);
    }

    String base() {
        // Built from the live port, e.g. port 54321 gives the origin with :54321, so shared texts
        // and the redirect target stay on this server.
        return "http://127.0.0.1:" + links.getAddress().getPort();
    }

    static void idle(long millis) {
        // Advances the main looper's clock by the given time and runs every task that falls due,
        // including posted delays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Parsing runs on AsyncTask's pool: wait for its result to reach the main looper. */
    static void awaitParse() throws InterruptedException {
        // Stops as soon as the parse leaves a non-null flag, or after 200 rounds of 10 ms (about 2
        // s of real time); the flag must be null beforehand, which AndroidxSingletonReset and
        // parse() ensure.
        for (int i = 0; i < 200 && MapFragment.pendingFlag == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Another app shares a text: the splash screen parses it and hands over to the main screen. */
    LTLinkActivity share(String text, String subject) throws InterruptedException {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        if (subject != null) send.putExtra(Intent.EXTRA_SUBJECT, subject);
        // setup() takes LoadActivity through create, start and resume, which starts the parse on
        // the intent.
        Robolectric.buildActivity(LoadActivity.class, send).setup();
        awaitParse();
        // Gives LoadActivity's hand-over a second of looper time, after which the main screen's
        // start is queued.
        idle(1000);
        // The main screen is built from the intent LoadActivity queued, so it sees the extras the
        // splash screen passed on.
        LTLinkActivity main = Robolectric.buildActivity(LTLinkActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle(100);
        return main;
    }

    static void assertNear(double latitude, double longitude, double actualLatitude, double actualLongitude) {
        // 1e-6 degrees leaves room for rounding when coordinates are stored as integers and
        // converted back by lat() and lon().
        assertEquals(latitude, actualLatitude, 1e-6);
        assertEquals(longitude, actualLongitude, 1e-6);
    }

    @Test
    public void sharedShortLinkOpensMapsPageOnThePlace() throws Exception {
        LTLinkActivity main = share("Cafe Zentral\n" + base() + "/s/x1", "Cafe Zentral");

        // The test takes pager item 13 as the Maps page the share should open.
        assertEquals(13, ((ViewPager2) main.findViewById(R.id.resizing_view)).getCurrentItem());
        MapFragment page = MapFragment.instance;
        assertEquals(PanelState.EXPANDED, page.binding.sharePanel.getPanelState());
        assertEquals("Cafe Zentral", page.binding.shareNameText.getText().toString());
        // Coordinates show with six decimals, so 47.5 and 8.2 read as 47.500000 and 8.200000.
        assertEquals("47.500000, 8.200000", page.binding.shareCoordinatesText.getText().toString());
        // Reaches the GoogleMap behind the page's map view so the marker and camera can be read
        // from MapRendererStandIn.
        GoogleMap map = MapRendererStandIn.mapOf(((MapViewDelegate) page.getMapView().delegate).mapView);
        MapRendererStandIn.GoogleMapShadow onMap = MapRendererStandIn.on(map);
        // Exactly one marker: the shared place and no other.
        assertEquals(1, onMap.markers.size());
        assertNear(47.5, 8.2, onMap.markers.get(0).getPosition().latitude, onMap.markers.get(0).getPosition().longitude);
        assertNear(47.5, 8.2, onMap.camera.target.latitude, onMap.camera.target.longitude);
    }

    @Test
    public void textWithoutPlacePostsParseFailedAndShowsItsMessage() throws Exception {
        LTLinkActivity main = share("See you at the usual spot", null);

        // The text names no place, so exactly one outcome is recorded and it is a failure.
        assertEquals(List.of(ParseEventType.ParseFailed), results);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.send_location_request_denied),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The pager stays on item 0, so a failed share does not move to the Maps page.
        assertEquals(0, ((ViewPager2) main.findViewById(R.id.resizing_view)).getCurrentItem());
        // Closes the dialog so it does not outlast the test.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Parses one intent as LoadActivity's parser does; the place, or null when it failed. */
    Place parse(Intent intent) throws InterruptedException {
        // Both fields are cleared first so awaitParse waits for this parse and not for the one
        // before.
        MapFragment.pendingFlag = null;
        MapFragment.pendingLocation = null;
        new IntentLocationParser().parseLocation(intent, new ParseNotifier(0));
        awaitParse();
        // A true flag means the parser stored a place; a false flag means it failed, and this
        // returns null.
        return MapFragment.pendingFlag ? MapFragment.pendingLocation : null;
    }

    static Intent text(String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    static double lat(Place p) {
        // The field counts units of which 2^31 span 180 degrees: 47.5 degrees is stored as about
        // 566697074, and 566697074 × 180 / 2147483648 gives back 47.5 to within one unit of about
        // 8.4e-8 degrees.
        return p.latitudeE6 * 180.0 / 2147483648.0;
    }

    static double lon(Place p) {
        return p.longitudeE6 * 180.0 / 2147483648.0;
    }

    @Test
    public void parsesGeoUrisCoordinateLinksAndAddressesAndRejectsTheRest() throws Exception {
        // Registers the address with GeocoderStandIn so both the geo: query and the plain-text
        // address geocode to the same point.
        GeocoderStandIn.add("Bahnhofstrasse 1, Zurich", 47.3717, 8.539);
        // geo: with coordinates; geo:0,0 with an address query; a map link with ll=; an address text.
        Place geo = parse(text("geo:47.5,8.2?z=12"));
        assertNear(47.5, 8.2, lat(geo), lon(geo));
        Place query = parse(text("geo:0,0?q=Bahnhofstrasse+1,+Zurich"));
        assertNear(47.3717, 8.539, lat(query), lon(query));
        // A VIEW-style intent with data and no text: the coordinates come from the link's ll
        // parameter, not from geocoding its q.
        Place link = parse(new Intent().setData(Uri.parse("https://maps.example/?ll=46.9466,7.4444&q=Bundesplatz")));
        assertNear(46.9466, 7.4444, lat(link), lon(link));
        Place address = parse(text("Bahnhofstrasse 1, Zurich"));
        assertNear(47.3717, 8.539, lat(address), lon(address));
        // geo:0,0 without a query, and a link without coordinates, name no place.
        assertNull(parse(text("geo:0,0")));
        assertNull(parse(new Intent().setData(Uri.parse("https://example.com/page?id=3"))));
        // One outcome per parse above, in call order: four places found, then two failures.
        assertEquals(List.of(ParseEventType.Parsed, ParseEventType.Parsed, ParseEventType.Parsed,
                ParseEventType.Parsed, ParseEventType.ParseFailed, ParseEventType.ParseFailed), results);
    }
}
