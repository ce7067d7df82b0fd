/*
 * Reassembles a message that is split into numbered frames. Each frame has a header of type,
 * message id, total frame count and sequence number, followed by payload bytes. The buffer holds
 * the first frame's type byte and then each accepted payload in order. A message is complete when
 * the number of accepted frames reaches the total.
 */
package app.device.protocol;

import app.util.ByteArrays;

public final class FrameAssembler {

    /**
     * Readers cast this to byte[]; after a completed feed it holds the assembled message until the
     * next frame arrives.
     */
    public Object buffer;
    /**
     * A value of -1 marks that no message is in progress, so a following frame with a different id
     * starts over.
     */
    public int currentId;
    public int index;

    public FrameAssembler() {
        buffer = new byte[0];
        currentId = -1;
    }

    public FrameAssembler(int ignored) {}

    public boolean feed(byte[] frame) {
        if (frame == null || frame.length < 4) {
            return false;
        }
        byte id = frame[1];
        byte total = frame[2];
        byte seq = frame[3];

            // A new id discards any partial message and restarts counting at zero.
            if (currentId != id) {
            currentId = id;
            index = 0;
            buffer = new byte[0];
        }
        // Frames must arrive as seq 0, 1, 2 and so on, in order; any gap or repeat drops the
        // partial message.
        if (index != seq) {
            // out of order -> reset
            currentId = -1;
            index = 0;
            buffer = new byte[0];
            return false;
        }
        // The first frame contributes its type byte at position 0, which is why decodeLocation
        // starts reading coordinates at offset 1.
        if (((int) seq) == 0) {
            buffer = ByteArrays.copyRange(frame, 0, 1);
        }
        buffer = ByteArrays.concat((byte[]) buffer, ByteArrays.copyRange(frame, 4, frame.length));
        index++;
        // Example: with a total of 3, the message completes after seq 0, 1 and 2 are accepted.
        if (((int) index) == ((int) total)) {
            currentId = -1;
            // Only currentId resets, so the finished buffer stays readable by callers.
            return true; // complete
        }
        return false;
    }

}
