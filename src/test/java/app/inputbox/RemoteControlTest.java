/*
 * Drives the remote control page of a paired unit and checks what reaches the head unit as framed
 * KEY_INPUT 2 writes. setUp builds a PairedStart and starts the activity, and the test opens the
 * page from the Home grid. It clicks the thirteen keys and the six media-grid items, then compares
 * every write with the expected key codes. It also opens and closes the sliding media panel, found
 * through panel(). Finally it holds OK with raw touch events while the unit reports its text field
 * opening.
 */
package app.inputbox;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garmin.android.apps.ltlink.AppTestRunner;
import com.garmin.android.apps.ltlink.LTLinkActivity;
import com.garmin.android.apps.ltlink.PairedStart;
import com.garmin.android.apps.ltlink.R;
import com.garmin.android.apps.ltlink.customitem.SlidingUpPanelLayout;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import app.bluetooth.GattCharacteristic;
import app.headunit.AppType;
import app.menu.MenuDestination;
import app.ui.PanelState;
import standin.HeadUnitStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static com.garmin.android.apps.ltlink.PairedStart.idle;

/** The remote control page: its keys, media grid, long press on OK and sliding panel reach the head unit. */
@RunWith(AppTestRunner.class)
public class RemoteControlTest {
    PairedStart start;
    Application app;
    HeadUnitStandIn unit;
    LTLinkActivity activity;

    @Before
    public void setUp() {
        start = new PairedStart();
        app = start.app;
        unit = start.unit;
        activity = start.start();
    }

    /**
     * The cast assumes the remote's constraint layout stays a direct child of the
     * SlidingUpPanelLayout.
     */
    SlidingUpPanelLayout panel() {
        return (SlidingUpPanelLayout) activity.findViewById(R.id.constraint_remote).getParent();
    }

    @Test
    public void keysGridPanelAndHoldReachUnit() {
        start.tapHome(AppType.REMOTE_CONTROL);
        assertEquals(MenuDestination.REMOTECONTROL.ordinal(), start.page());

        // The 13 keys (MenuClickListener 1..13), then the six media keys of the grid.
        int[] keys = {R.id.button_media, R.id.button_navi, R.id.button_phone, R.id.button_apps,
                R.id.button_settings, R.id.image_home, R.id.image_back, R.id.button_dpad_up,
                R.id.button_dpad_down, R.id.button_dpad_left, R.id.button_dpad_right, R.id.button_ok,
                R.id.button_source};
        // Clicks are queued with no idling in between; the single idle(3000) afterwards lets all
        // the writes go out in order.
        for (int id : keys) {
            activity.findViewById(id).performClick();
        }
        RecyclerView media = activity.findViewById(R.id.grid_media);
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // this relies on all six media items being bound.
        for (int i = 0; i < 6; i++) {
            media.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        idle(3000);
        // Expected key codes in click order: 13 from the buttons, then 6 from the media grid, 19
        // in all.
        int[] codes = {131, 132, 133, 134, 135, 3, 4, 19, 20, 21, 22, 66, 91, 88, 85, 87, 164, 24, 25};
        List<HeadUnitStandIn.Write> sent = unit.writes(GattCharacteristic.KEY_INPUT, 2);
        assertEquals(codes.length, sent.size());
        // Sequence numbers are checked relative to the first write and cast to byte, so the check
        // still holds when they wrap: a first seq of 120 plus 10 gives 130, which as a byte is
        // -126.
        byte seq = sent.get(0).bytes[1];
        for (int i = 0; i < codes.length; i++) {
            // Framed: [cmd 2, sequence, count 1, index 0, key code]; one sequence number per key.
            assertArrayEquals(new byte[]{2, (byte) (seq + i), 1, 0, (byte) codes[i]}, sent.get(i).bytes);
        }

        // The header's arrow slides the media panel open; a tap on the header closes it.
        activity.findViewById(R.id.image_expand).performClick();
        idle(300);
        assertEquals(PanelState.EXPANDED, panel().getPanelState());
        activity.findViewById(R.id.layout_panel_header).performClick();
        idle(300);
        assertEquals(PanelState.COLLAPSED, panel().getPanelState());

        // A unit without its own keyboard page (no AVN): a finger held on OK sends HOLD, and the
        // unit opening its text field meanwhile brings up the keyboard page.
        unit.notifyApp(GattCharacteristic.KEY, (byte) 1, (byte) 0, (byte) 1, (byte) 0, (byte) 0);
        View ok = activity.findViewById(R.id.button_ok);
        // Only ACTION_DOWN is sent, so the finger stays down through idle(1000). That is long
        // enough for exactly one extra KEY_INPUT 2 write, the hold, carrying key byte 58.
        ok.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(1000);
        List<HeadUnitStandIn.Write> hold = unit.writes(GattCharacteristic.KEY_INPUT, 2);
        assertEquals(codes.length + 1, hold.size());
        // Index codes.length is the first write after the 19 key presses.
        assertEquals(58, hold.get(codes.length).bytes[4]);
        assertEquals(MenuDestination.REMOTECONTROL.ordinal(), start.page());
        unit.notifyFramed(GattCharacteristic.KEY, 4, new byte[]{1});
        idle(300);
        // The unit's KEY 4 notification arrives while the finger is still down. The page is
        // checked only after the later ACTION_UP, which is stamped 1000 ms after the down.
        ok.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(MenuDestination.REMOTECONTROLKEYBOARD.ordinal(), start.page());
    }
}
