/*
 * Holds one notification-source message and converts it to and from a 9-byte layout. The layout is
 * command, category, event type, category count, a 4-byte UID from offset 4, and a flags byte.
 * parse maps the command and event bytes through lookup tables 3 and 13, and serialize maps them
 * back with AncsAttributeIds.indexOf.
 */
package ancs;

import enums.AncsAttributeIds;
import protocol.BaseMessage;

import java.io.Serializable;

public final class NotificationMessage extends BaseMessage implements Serializable {
    public int commandId;
    public int categoryId;
    public int eventType;
    public int categoryCount;
    public long notificationUid;
    public int flags;

    public NotificationMessage(int commandId, int categoryId, int eventType, int categoryCount, long notificationUid, int flags) {
        super(2);
        this.commandId = commandId;
        this.categoryId = categoryId;
        this.eventType = eventType;
        this.categoryCount = categoryCount;
        this.notificationUid = notificationUid;
        this.flags = flags;
    }

    /**
     * Any failure is reported as MalformedDataException, including data shorter than 9 bytes or a
     * byte outside a lookup table. data is assigned first, so it keeps the new array even when
     * parsing fails.
     */
    public final void parse(byte[] data) throws MalformedDataException {
        this.data = data;

        try {
            byte b = ((byte[]) this.data)[0];
            int command = AncsAttributeIds.lookupTable(3)[b];
            this.commandId = command;

            byte b2 = ((byte[]) this.data)[1];
            // The category, count and flags bytes keep their sign, so a byte of 0x80 or more
            // becomes negative.
            int category = b2;
            this.categoryId = category;

            byte b4 = ((byte[]) this.data)[2];
            int event = AncsAttributeIds.lookupTable(13)[b4];
            this.eventType = event;

            byte b6 = ((byte[]) this.data)[3];
            this.categoryCount = b6;

            this.notificationUid = readLong(4);

            this.flags = ((byte[]) this.data)[8];
        } catch (Exception e) {
            throw new MalformedDataException("");
        }
    }

    public final byte[] serialize() {
        this.data = new byte[9];

        byte firstByte = (byte) AncsAttributeIds.indexOf(this.commandId);
        ((byte[]) this.data)[0] = firstByte;

        ((byte[]) this.data)[1] = (byte) this.categoryId;

        byte eventByte = (byte) AncsAttributeIds.indexOf(this.eventType);
        ((byte[]) this.data)[2] = eventByte;

        byte categoryByte;
        // The count is capped at 127 so it stays positive in a signed byte. A count of 300 is sent
        // as 127.
        if (this.categoryCount < 128) {
            categoryByte = (byte) this.categoryCount;
        } else {
            categoryByte = 127;
        }
        ((byte[]) this.data)[3] = categoryByte;

        writeLong(4, this.notificationUid);

        ((byte[]) this.data)[8] = (byte) this.flags;

        return (byte[]) this.data;
    }

    public NotificationMessage(int type) {
        super(type);
    }
}
