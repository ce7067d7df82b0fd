/*
 * Holds a message's type and raw payload and reads or writes 4-byte little-endian values in it.
 * data must be a byte[] with at least offset+4 bytes before either accessor is used.
 */
package protocol;

/**
 * Base of the ANCS messages: the raw bytes of the message and the 4-byte little-endian
 * notification UID read from or written into them.
 */
public abstract class BaseMessage {
    public final int type;
    public Object data;

    public BaseMessage(int type) {
        this.type = type;
    }

    /** The unsigned 32-bit little-endian value at offset. */
    public final long readLong(int offset) {
        byte[] bytes = (byte[]) this.data;
        // Masking with 0xFFL keeps each byte unsigned: bytes 01 02 03 04 read as 0x04030201, and
        // FF FF FF FF read as 4294967295, not -1.
        return (bytes[offset] & 0xFFL)
                | (bytes[offset + 1] & 0xFFL) << 8
                | (bytes[offset + 2] & 0xFFL) << 16
                | (bytes[offset + 3] & 0xFFL) << 24;
    }

    /** Writes the low 32 bits of value at offset, little-endian. */
    public final void writeLong(int offset, long value) {
        byte[] bytes = (byte[]) this.data;
        bytes[offset] = (byte) value;
        bytes[offset + 1] = (byte) (value >> 8);
        bytes[offset + 2] = (byte) (value >> 16);
        bytes[offset + 3] = (byte) (value >> 24);
    }
}
