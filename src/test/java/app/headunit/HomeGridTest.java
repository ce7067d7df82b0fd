package app.headunit;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmin.android.apps.ltlink.AppTestRunner;
import com.garmin.android.apps.ltlink.LTLinkActivity;
import com.garmin.android.apps.ltlink.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.config.AppSettings;
import app.core3.AppServices;
import app.legal.LegalFragment;
import standin.HeadUnitStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Home grid offers the head-unit features the unit reports. */
@RunWith(AppTestRunner.class)
public class HomeGridTest {
    static final String ADDRESS = "00:11:22:AA:BB:CC";
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        // A start after the first run: terms accepted, tutorial seen, the car paired before.
        AppSettings.prefs.edit().clear().commit();
        AppSettings.saveBooleanPref(R.string.settings_legal_terms_accepted_key, true);
        AppSettings.savePref(R.string.pref_key_tutorial_seen, "on");
        AppSettings.savePref(R.string.preference_last_connected_device_address, ADDRESS);
        LegalFragment.showAgreement = false; // read from the pref once per class load
        AppServices.getStore();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static List<String> gridTitles(LTLinkActivity activity) {
        RecyclerView grid = activity.findViewById(R.id.grid_apps);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.text_app_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void gridShowsWhatUnitReports() {
        // A unit that is no Miracast sink.
        HeadUnitStandIn unit = HeadUnitStandIn.install(app, ADDRESS, "Head Unit");
        unit.miracast = 0;
        LTLinkActivity activity = Robolectric.buildActivity(LTLinkActivity.class).setup().get();
        idle(3500);
        assertTrue(AppServices.getStore().getInitialDataDone());
        assertEquals(Arrays.asList(app.getString(R.string.section_smartmessage_title),
                app.getString(R.string.section_maps_title), app.getString(R.string.section_remote_title)),
                gridTitles(activity));

        // The car comes back as a sink: the grid offers Miracast too.
        unit.miracast = 1;
        unit.powerOff();
        idle(3500);
        assertTrue(AppServices.getStore().getInitialDataDone());
        assertEquals(4, gridTitles(activity).size());
        assertEquals(app.getString(R.string.section_miracast_title), gridTitles(activity).get(1));
    }
}
