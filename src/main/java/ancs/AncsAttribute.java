/*
 * Adds an ANCS attribute identifier to AncsBuffer; the id-only constructor carries no data, so it
 * encodes with zero length.
 */
package ancs;

public final class AncsAttribute extends AncsBuffer {
    public int attributeId;

    public AncsAttribute(int id) {
        super(null, 0, 0, 0);
        this.attributeId = id;
    }

    public AncsAttribute(byte[] data, int length, int size, int mask) {
        super(data, length, size, mask);
    }

}
