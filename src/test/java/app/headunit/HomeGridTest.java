/*
 * Checks that the Home grid's tiles follow the Miracast support the paired head unit reports.
 * setUp takes a fresh PairedStart, which supplies the app and a HeadUnitStandIn unit. The test
 * sets the unit's miracast flag before starting the activity. It reads the tile titles in screen
 * order through gridTitles. It then flips the flag, power-cycles the unit and reads the same
 * activity's grid again.
 */
package app.headunit;

import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmin.android.apps.ltlink.AppTestRunner;
import com.garmin.android.apps.ltlink.LTLinkActivity;
import com.garmin.android.apps.ltlink.PairedStart;
import com.garmin.android.apps.ltlink.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import app.core3.AppServices;
import standin.HeadUnitStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.garmin.android.apps.ltlink.PairedStart.idle;

/** The Home grid offers the head-unit features the unit reports. */
@RunWith(AppTestRunner.class)
public class HomeGridTest {
    PairedStart start;
    Application app;

    @Before
    public void setUp() {
        start = new PairedStart();
        app = start.app;
    }

    /**
     * Reads only the children the RecyclerView has laid out, not its adapter, so a tile scrolled
     * off screen would not be counted; the list follows on-screen order.
     */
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
        HeadUnitStandIn unit = start.unit;
        unit.miracast = 0;
        LTLinkActivity activity = start.start();
        assertEquals(Arrays.asList(app.getString(R.string.section_smartmessage_title),
                app.getString(R.string.section_maps_title), app.getString(R.string.section_remote_title)),
                gridTitles(activity));

        // The car comes back as a sink: the grid offers Miracast too.
        unit.miracast = 1;
        // Powering off makes the app reconnect and fetch the unit's data again. idle(3500) gives
        // that time to finish before the initial-data flag and the refreshed grid are checked.
        unit.powerOff();
        idle(3500);
        assertTrue(AppServices.getStore().getInitialDataDone());
        // Four tiles now, with Miracast at index 1, so it sits between the first and second of the
        // three earlier titles.
        assertEquals(4, gridTitles(activity).size());
        assertEquals(app.getString(R.string.section_miracast_title), gridTitles(activity).get(1));
    }
}
