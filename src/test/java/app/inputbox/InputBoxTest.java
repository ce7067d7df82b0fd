package app.inputbox;

import android.app.Application;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.garmin.android.apps.ltlink.AppTestRunner;
import com.garmin.android.apps.ltlink.LTLinkActivity;
import com.garmin.android.apps.ltlink.PairedStart;
import com.garmin.android.apps.ltlink.R;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import app.bluetooth.GattCharacteristic;
import app.headunit.AppType;
import app.menu.MenuDestination;
import standin.HeadUnitStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.garmin.android.apps.ltlink.PairedStart.idle;

/** The keyboard page: it mirrors the head unit's text field both ways. */
@RunWith(AppTestRunner.class)
public class InputBoxTest {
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

    /** A long press on OK: the unit (AVN) has a keyboard page. */
    EditText openKeyboard() {
        activity.findViewById(R.id.button_ok).performLongClick();
        idle(300);
        assertEquals(MenuDestination.REMOTECONTROLKEYBOARD.ordinal(), start.page());
        return activity.findViewById(R.id.text);
    }

    /** The latch states sent on KEY_INPUT 4 (framed), oldest first. */
    byte[] latches() {
        List<HeadUnitStandIn.Write> sent = unit.writes(GattCharacteristic.KEY_INPUT, 4);
        byte[] states = new byte[sent.size()];
        for (int i = 0; i < states.length; i++) {
            byte[] b = sent.get(i).bytes;
            assertEquals(5, b.length);
            assertEquals(1, b[2]);
            assertEquals(0, b[3]);
            states[i] = b[4];
        }
        return states;
    }

    /** The payload of the last text message, checked packet by packet: one sequence, count, index. */
    byte[] lastText(int packetSize) {
        List<HeadUnitStandIn.Write> sent = unit.writes(GattCharacteristic.INPUT_TEXT, 3);
        byte[] last = sent.get(sent.size() - 1).bytes;
        int count = last[2];
        List<HeadUnitStandIn.Write> message = sent.subList(sent.size() - count, sent.size());
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        for (int i = 0; i < count; i++) {
            byte[] b = message.get(i).bytes;
            assertTrue(b.length <= packetSize);
            assertArrayEquals(new byte[]{3, last[1], (byte) count, (byte) i}, Arrays.copyOf(b, 4));
            payload.write(b, 4, b.length - 4);
        }
        return payload.toByteArray();
    }

    @Test
    public void editsAndDoneReachUnitAndUnitTextAndCloseUpdatePage() {
        start.tapHome(AppType.REMOTE_CONTROL);
        EditText field = openKeyboard();
        idle(300);
        assertArrayEquals(new byte[]{1}, latches()); // Open

        // Each edit goes out whole as INPUT_TEXT 3: [3, seq, 1, 0] + LE16 length + UTF-8.
        field.append("Hi");
        idle(300);
        List<HeadUnitStandIn.Write> text = unit.writes(GattCharacteristic.INPUT_TEXT, 3);
        assertEquals(1, text.size());
        assertArrayEquals(new byte[]{3, text.get(0).bytes[1], 1, 0, 2, 0, 'H', 'i'}, text.get(0).bytes);

        // The unit's text replaces the field and is not echoed back.
        unit.notifyFramed(GattCharacteristic.KEY, 3, HeadUnitStandIn.prefixed("Hello über"));
        idle(300);
        assertEquals("Hello über", field.getText().toString());
        assertEquals(1, unit.writes(GattCharacteristic.INPUT_TEXT, 3).size());

        // IME Done sends Done, returns to the remote, and the page closing sends Close.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(300);
        assertEquals(MenuDestination.REMOTECONTROL.ordinal(), start.page());
        assertArrayEquals(new byte[]{1, 2, 0}, latches());

        // Opened again, the unit closing its text field returns the page to the remote.
        openKeyboard();
        unit.notifyFramed(GattCharacteristic.KEY, 4, new byte[]{0});
        idle(300);
        assertEquals(MenuDestination.REMOTECONTROL.ordinal(), start.page());
        assertArrayEquals(new byte[]{1, 2, 0, 1, 0}, latches());
    }

    @Test
    public void longTextIsFramedInPacketsAndFieldKeeps150Characters() {
        start.tapHome(AppType.REMOTE_CONTROL);
        EditText field = openKeyboard();
        // 120 two-byte characters: LE16 240 + 240 bytes go out in 180-byte packets (176 + 66).
        String text = "ü".repeat(120);
        field.append(text);
        idle(500);
        assertEquals(2, unit.writes(GattCharacteristic.INPUT_TEXT, 3).size());
        assertArrayEquals(HeadUnitStandIn.prefixed(text), lastText(180));

        // A LYAF20 unit takes 100-byte packets: 242 bytes in three.
        byte[] project = "\u0002LYAF20".getBytes(StandardCharsets.UTF_8);
        unit.notifyApp(GattCharacteristic.DEVICE_INFO, project);
        field.setText("é".repeat(120));
        idle(500);
        assertEquals(5, unit.writes(GattCharacteristic.INPUT_TEXT, 3).size());
        assertArrayEquals(HeadUnitStandIn.prefixed("é".repeat(120)), lastText(100));

        // The field holds at most 150 characters, also of the unit's text.
        unit.notifyFramed(GattCharacteristic.KEY, 3, HeadUnitStandIn.prefixed("x".repeat(200)));
        idle(500);
        assertEquals("x".repeat(150), field.getText().toString());
    }

    @Test
    public void burstOfEditsLeavesUnitWithLatestText() {
        start.tapHome(AppType.REMOTE_CONTROL);
        EditText field = openKeyboard();
        // Typed faster than the link writes: texts still queued are dropped for the newer one.
        for (char c : "abcdef".toCharArray()) {
            field.append(String.valueOf(c));
        }
        idle(1000);
        List<HeadUnitStandIn.Write> sent = unit.writes(GattCharacteristic.INPUT_TEXT, 3);
        assertTrue(sent.size() < 6);
        assertArrayEquals(HeadUnitStandIn.prefixed("abcdef"), lastText(180));
    }
}
