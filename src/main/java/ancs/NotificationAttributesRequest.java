package ancs;

import enums.AncsAttributeIds;

/**
 * One requested attribute: its command type plus the limits passed to AncsBuffer.
 */
public final class NotificationAttributesRequest extends AncsBuffer {
    public final int commandType;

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
    }
}
