/*
 * Builds and parses ANCS Get App Attributes messages. The byte-array constructor parses an
 * incoming request (type 0): a command byte, a null-terminated application identifier, then one
 * byte for each requested attribute id. The int constructor makes an outgoing response (type 1).
 * Its encode writes the command, the identifier and each attribute, with a length prefix and a
 * capped value, into a new array that also becomes the message data.
 */
package ancs;

import constraint.util.ConstraintConversions;

import enums.AncsAttributeIds;

import gncs.core.GncsCore;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Represents one of two possible messages:
 * ANCSGetAppAttributesRequest or ANCSGetAppAttributesResponse.
 */
public final class AppAttributesMessage extends AncsCommand implements Serializable {

    public String appIdentifier;
    public ArrayList attributes;
    public final int type;

    public AppAttributesMessage(int commandId) {
        super(commandId);
        this.type = 1;
    }
    public final void logMessage() {
        switch(type) {
            case 0:
                GncsCore.logDebug("ANCSGetAppAttributesRequest:");
                GncsCore.logDebug("    AppIdentifier: " + this.appIdentifier);
                break;
            default:
                GncsCore.logDebug("ANCSGetAppAttributesResponse:");
                GncsCore.logDebug("    AppIdentifier: " + this.appIdentifier);
        }
    }

    public byte[] encode() {
        // The two bytes cover the command byte and the identifier's terminating zero. Each
        // attribute then adds one id byte, two length bytes and its capped value length.
        int length = 2;
        length += this.appIdentifier.length();

        for(Object element : this.attributes) {
            AncsAttribute attribute = (AncsAttribute)element;
            length += 3;
            length += attribute.getLength(true);
        }

        byte[] encoded = new byte[length];
        this.data = encoded;
        byte command = (byte)ConstraintConversions.commandToValue(this.commandId);
        ((byte[])this.data)[0] = command;
        byte[] appIdBytes = this.appIdentifier.getBytes();
        byte[] terminatedAppId = new byte[appIdBytes.length + 1];
        if (appIdBytes.length > 0) {
            System.arraycopy(appIdBytes, 0, terminatedAppId, 0, appIdBytes.length);
        }

        terminatedAppId[terminatedAppId.length - 1] = 0;
        System.arraycopy(terminatedAppId, 0, encoded, 1, terminatedAppId.length);

        // Offset 1, plus the identifier bytes, plus the terminator, gives the first attribute
        // position; a 3-byte identifier puts it at 5.
        int offset = appIdBytes.length + 2;

        for(Object element : this.attributes) {
            AncsAttribute attribute = (AncsAttribute)element;
            byte id = (byte)AncsAttributeIds.ordinal(attribute.attributeId);
            ((byte[])this.data)[offset] = id;

            // The length is written low byte first, so 300 becomes 0x2C and then 0x01.
            int size = attribute.getLength(true);
            ((byte[])this.data)[offset + 1] = (byte)size;
            ((byte[])this.data)[offset + 2] = (byte)(size >> 8);
            offset += 3;

            byte[] data = attribute.getTruncatedData(true);
            int length2 = attribute.getLength(true);
            // The data and the length come from the same cap rule, so the copied bytes match the
            // length just written.
            System.arraycopy(data, 0, encoded, offset, length2);
            offset += attribute.getLength(true);
        }

        return encoded;
    }

    public AppAttributesMessage(byte[] data) throws UnknownCommandException, MalformedDataException, InvalidDataException {
        super(2);
        this.type = 0;
        this.attributes = new ArrayList();
        this.data = data;

        try {
            // The first byte indexes the array from AncsAttributeIds.values(4). An index outside
            // that array, including a byte above 127 that reads as negative, becomes
            // UnknownCommandException.
            int[] codes = AncsAttributeIds.values(4);
            this.commandId = codes[((byte[])this.data)[0]];
        } catch (IndexOutOfBoundsException e) {
            throw new UnknownCommandException();
        }

        try {
            int position = 1;
            StringBuilder builder = new StringBuilder();
            // The application identifier is a null-terminated string.
            while(true) {
                byte[] buffer = (byte[])this.data;
                if (position >= (buffer == null ? 0 : buffer.length)) {
                    break;
                }

                byte bvalue = buffer[position];
                if (bvalue == 0) {
                    ++position;
                    break;
                }
                // Each byte is appended as one char. If no zero byte appears, reading stops at the
                // end of the data and everything after the command byte becomes the identifier.
                builder.append((char)bvalue);
                ++position;
            }

            this.appIdentifier = builder.toString();
            // An empty identifier is rejected, whether it comes from a zero right after the
            // command byte or from a message with no bytes after it.
            if (this.appIdentifier.isEmpty()) {
                throw new InvalidDataException("Application identifier is empty");
            }

            while(true) {
                byte[] buffer = (byte[])this.data;
                if (position >= (buffer == null ? 0 : buffer.length)) {
                    // Reaching the end with no attribute ids rejects the request; otherwise each
                    // id byte adds an AncsAttribute with no data.
                    if (this.attributes.size() == 0) {
                        throw new MalformedDataException("No attributes specified");
                    }
                    return;
                }

                int attributeId;
                try {
                    int[] codes = AncsAttributeIds.values(1);
                    attributeId = codes[((byte[])this.data)[position]];
                    position = 1 + position;
                } catch (IndexOutOfBoundsException e) {
                    throw new InvalidDataException("Invalid attribute");
                }

                this.attributes.add(new AncsAttribute(attributeId));
            }
        } catch (IndexOutOfBoundsException e) {
            throw new MalformedDataException("Unexpected end of data.");
        }
    }

}
