/*
 * Encodes an action list for an attribute reply: a count byte, then for each NotificationPref its
 * source id, a flags byte, a label length and the label bytes. The constructor keeps at most size
 * entries. encode sizes the buffer in a first pass, so both passes must clip labels to maxLength
 * the same way.
 */
package ancs;

import app.db.schema.NotificationPref;
import enums.AncsAttributeIds;
import protocol.BaseMessage;

import java.io.Serializable;
import java.util.ArrayList;

public final class NotificationAttributesSource extends BaseMessage implements Serializable {
    public final int maxLength;
    public ArrayList attributes;

    public NotificationAttributesSource(ArrayList attrs, int maxLength, int size) {
        super(2);
        this.maxLength = maxLength;
        // A list already within size is kept as the same object. A longer list is copied up to
        // size entries.
        if (attrs.size() <= size) {
            this.attributes = attrs;
        } else {
            this.attributes = new ArrayList();
            for (int i = 0; i < size; i++) {
                this.attributes.add(attrs.get(i));
            }
        }
    }

    public final byte[] encode() {
        int totalSize = 1;
        for (Object obj : (Iterable) this.attributes) {
            NotificationPref pref = (NotificationPref) obj;
            // Each entry costs 3 header bytes plus its clipped label. Labels of 4 and 40 bytes
            // with maxLength 16 give 1 + 7 + 19 = 27 bytes.
            int textLen = Math.min(pref.label.getBytes().length, this.maxLength);
            totalSize += (textLen + 3);
        }

        int offset = 0;
        this.data = new byte[totalSize];
        byte[] dataArr = (byte[]) this.data;
        dataArr[0] = (byte) this.attributes.size();
        offset++;

        // Each entry: id, flags, label length, label bytes
        for (Object obj : (Iterable) this.attributes) {
            NotificationPref pref = (NotificationPref) obj;

            dataArr[offset] = (byte) pref.sourceId;
            offset++;

            int flags;
            // Bit 1 marks enabled, mode ordinal 1 adds bit 2, ordinal 2 adds bit 4, and flagged
            // adds bit 8. An enabled, flagged ordinal-2 entry gives 1|4|8 = 13.
            switch (AncsAttributeIds.indexOf(pref.modeCode)) {
                case 1:
                    flags = (pref.enabled ? 1 : 0) | 2;
                    break;
                case 2:
                    flags = (pref.enabled ? 1 : 0) | 4;
                    break;
                default:
                    flags = pref.enabled ? 1 : 0;
                    break;
            }
            if (pref.flagged) {
                flags |= 8;
            }

            byte[] labelBytes = pref.label.getBytes();
            int textLen = Math.min(labelBytes.length, this.maxLength);
            byte[] currentData = (byte[]) this.data;
            currentData[offset] = (byte) flags;
            currentData[offset + 1] = (byte) textLen;
            System.arraycopy(labelBytes, 0, currentData, offset + 2, textLen);

            offset = offset + 2 + textLen;
        }

        byte[] result = (byte[]) this.data;
        return result;
    }
}
