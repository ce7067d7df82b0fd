/*
 * Builds and parses ANCS Get Notification Attributes messages. Parsing an incoming request (type
 * 0) reads a command byte, the notification UID from offset 1, and then, from offset 5, a run of
 * attribute ids. Some ids are followed by parameter bytes, and each is stored as a
 * NotificationAttributesRequest. encode builds a response (type 1): the same five-byte header,
 * then for each attribute its id, a two-byte length and its value bytes.
 */
package ancs;

import constraint.util.ConstraintConversions;

import enums.AncsAttributeIds;

import gncs.core.GncsCore;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Represents an ANCS Get Notification Attributes request or response, used to
 * retrieve certain attributes about a notification instance.
 */
public final class NotificationAttributesMessage extends AncsCommand implements Serializable {

    public long notificationUid;
    public ArrayList attributes;
    public final int type;

    public NotificationAttributesMessage(int commandId) {
        super(commandId);
        this.type = 1;
    }

    public final void logMessage() {
        switch (type) {
            case 0:
                GncsCore.logDebug(
                        "ANCSGetNotificationAttributesRequest: notificationUID " + this.notificationUid
                );
                break;
            default:
                GncsCore.logDebug(
                        "ANCSGetNotificationAttributesResponse: notificationUID " + this.notificationUid
                );
        }
    }

    public byte[] encode() {
        int length = 5;
        int length2;

        for (Object element : this.attributes) {
            NotificationAttributesRequest attribute = (NotificationAttributesRequest) element;
            // Attribute id 10 is sent at full length; every other attribute is capped by its limit
            // with the UTF-8 step-back rule.
            length2 = 3 + (attribute.attributeId == 10 ? attribute.getLength(false) : attribute.getLength(true));
            length += length2;
        }

        byte[] encoded = new byte[length];
        this.data = encoded;
        byte command = (byte) ConstraintConversions.commandToValue(commandId);
        ((byte[])this.data)[0] = command;
        this.writeLong(1, this.notificationUid);

        // Attributes are written from offset 5, right after the command byte and the UID.
        length2 = 5;

        for (Object element : this.attributes) {
            NotificationAttributesRequest attribute = (NotificationAttributesRequest) element;
            byte id = (byte) ConstraintConversions.toEnumIndex(attribute.attributeId);
            ((byte[]) this.data)[length2] = id;
            byte[] data;
            if (attribute.attributeId == 10) {
                data = attribute.getTruncatedData(false);
            } else {
                data = attribute.getTruncatedData(true);
            }

            // The length written always matches the bytes copied, because both come from the same
            // array; it goes low byte first.
            int size = data.length;
            ((byte[]) this.data)[length2 + 1] = (byte) size;
            ((byte[]) this.data)[length2 + 2] = (byte) (size >> 8);
            length2 += 3;
            System.arraycopy(data, 0, encoded, length2, data.length);
            length2 += data.length;
        }

        return encoded;
    }

    public NotificationAttributesMessage(byte[] data) throws UnknownCommandException, MalformedDataException, InvalidDataException {
        super(1);
        this.type = 0;
        this.attributes = new ArrayList();

        this.data = data;
        try {
            // An empty array fails on the first read and becomes UnknownCommandException.
            this.commandId = ConstraintConversions.parseCommand(data[0] & 255);
        } catch (IndexOutOfBoundsException e) {
            throw new UnknownCommandException();
        }

        try {
            // A message too short for the UID, or one that ends inside an attribute's parameters,
            // becomes MalformedDataException through the outer catch. A request with no attributes
            // is accepted.
            this.notificationUid = readLong(1);
            int position = 5;

            while(true) {
                byte[] buffer = (byte[])this.data;
                if (position >= (buffer == null ? 0 : buffer.length)) {
                    return;
                }

                int attributeId;
                try {
                    byte code = buffer[position];
                    // Only codes 0 to 7 and 126 to 127 are accepted; any other byte, including a
                    // negative one, becomes InvalidDataException.
                    if ((code < 0 || code > 7) && (code < 126 || code > 127)) {
                        throw new IndexOutOfBoundsException("Value not in range");
                    }

                    // The id starts at 1 and is replaced by the first id from
                    // AncsAttributeIds.values(10) whose enum index equals the code.
                    attributeId = 1;
                    int[] ids = AncsAttributeIds.values(10);
                    for (int id : ids) {
                        if (ConstraintConversions.toEnumIndex(id) == code) {
                            attributeId = id;
                            break;
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    throw new InvalidDataException("Invalid attribute.");
                }

                int next = position + 1;
                int kind = AncsAttributeIds.ordinal(attributeId);
                int value;
                byte secondByte;
                byte thirdByte;
                // Kinds 1, 2, 3 and 8 take two parameter bytes, so the bytes code, 0x2C, 0x01 give
                // the value 300. Kind 9 takes three single bytes, and the first is kept as a
                // signed byte. Every other kind takes none.
                if (kind == 1 || kind == 2 || kind == 3 || kind == 8) {
                    // 16-bit little-endian value
                    value = buffer[next] & 255 | buffer[position + 2] << 8 & 0xff00;
                    position += 3;
                    secondByte = 0;
                    thirdByte = 0;
                } else if (kind == 9) {
                    value = buffer[next];
                    secondByte = buffer[position + 2];
                    thirdByte = buffer[position + 3];
                    position += 4;
                } else {
                    secondByte = 0;
                    thirdByte = 0;
                    position = next;
                    value = 0;
                }
                this.attributes.add(new NotificationAttributesRequest(attributeId, value, secondByte, thirdByte));
            }
        } catch (IndexOutOfBoundsException e) {
            throw new MalformedDataException("Unexpected end of data.");
        }
    }

}
