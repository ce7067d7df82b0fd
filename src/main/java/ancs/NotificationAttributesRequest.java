package ancs;

import enums.AncsAttributeIds;

/**
 * One requested attribute: its command type plus the limits passed to AncsBuffer.
 */
public final class NotificationAttributesRequest extends AncsBuffer {
    public final int commandType;
    /** The attribute id, the same as commandType. */
    public final int attributeId;
    /** For the action list (ordinal 9): how many actions at most, and the request flags. */
    public int maxCount;
    public int flags;

    /**
     * An attribute as parsed from a GetNotificationAttributes request. Title, subtitle, message
     * and phone number (ordinals 1, 2, 3, 8) carry their maximum length in value; the action list
     * (ordinal 9) carries the maximum count in value, the maximum label length and the flags in
     * the next two bytes.
     */
    public NotificationAttributesRequest(int attributeId, int value, byte second, byte third) {
        this(attributeId, AncsAttributeIds.indexOf(attributeId) == 9 ? second & 0xFF : value, 0,
                AncsAttributeIds.indexOf(attributeId) == 9 ? second & 0xFF : value);
        if (AncsAttributeIds.indexOf(attributeId) == 9) {
            this.maxCount = value & 0xFF;
            this.flags = third & 0xFF;
        }
    }

    public NotificationAttributesRequest(int commandType, int maxLength, int maxCount, int maxTotalLength) {
        super((byte[]) null, maxLength, maxCount, maxTotalLength);

        // Attribute indexes 1, 2, 3, 8 and 9 need a positive maxLength. Other types accept any
        // value, including 0.
        switch (AncsAttributeIds.indexOf(commandType)) {
            case 1, 2, 3, 8:
                if (maxLength <= 0) {
                    throw new IllegalArgumentException();
                }
                break;

            case 9:
                if (maxLength <= 0) {
                    throw new IllegalArgumentException();
                }
                break;
        }

        this.commandType = commandType;
        this.attributeId = commandType;
    }
}
