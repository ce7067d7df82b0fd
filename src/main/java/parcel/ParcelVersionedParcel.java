/*
 * Writes and reads a parcel as a sequence of numbered fields, each preceded by a two-int header
 * holding the field's total size and its id. startField writes headers and patches the previous
 * field's size once the next one starts. seekToField walks headers from position toward
 * endPosition until it reaches or passes the wanted id. copy makes a nested reader over the same
 * Parcel and state objects, with a longer indent.
 */
package parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import app.layout.NotificationUtils;

import collection.ParcelState;

public final class ParcelVersionedParcel extends InsertAdapter {

    public final Parcel parcel;
    public final int endPosition;
    public final int startPosition;
    public final String indent;
    /**
     * Maps each written field id to the offset of its header, so its size slot can be patched
     * later.
     */
    public final SparseIntArray positions = new SparseIntArray();
    /**
     * Offset of the next header to read; it starts at startPosition and moves forward by each
     * header's size.
     */
    public int position;
    /**
     * Id of the field being written, or -1 before the first startField.
     */
    public int currentField = -1;
    /**
     * Id from the last header read, or -1 before any has been read.
     */
    public int currentFieldId = -1;

    public ParcelVersionedParcel(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ParcelState(0, 0), new ParcelState(0, 0), new ParcelState(0, 0));
    }

    @Override
    public final ParcelVersionedParcel copy() {
        Parcel parcel = this.parcel;
        final int dataPosition = parcel.dataPosition();
        final int currentPosition = this.position;
        int currentAdjusted = currentPosition;
        // The child reads from the parcel's current data position up to this reader's next header.
        // If no header has been read yet, it reads up to this reader's end.
        if (currentPosition == startPosition) {
            currentAdjusted = endPosition;
        }
        // Each level of nesting adds two spaces to the indent.
        final String indent = NotificationUtils.appendBoth(new StringBuilder(), this.indent, "  ");
        final ParcelState aCopy = readState;
        final ParcelState bCopy = writeState;
        final ParcelState cCopy = this.classState;
        return new ParcelVersionedParcel(parcel, dataPosition, currentAdjusted, indent, aCopy, bCopy, cCopy);
    }

    @Override
    public final boolean seekToField(int fieldId) {
        // Walk the field headers (size, id) until the id is found or passed
        while (position < endPosition) {
            if (currentFieldId == fieldId) {
                return true;
            }
            if (String.valueOf(currentFieldId).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }
            parcel.setDataPosition(position);
            int headerSize = parcel.readInt();
            currentFieldId = parcel.readInt();
            // The stored size counts from the start of the header, so adding it to position lands
            // on the next header. For example, a header at 100 with size 20 moves position to 120.
            position = headerSize + position;
        }
        return currentFieldId == fieldId;
    }

    @Override
    public final void startField(int fieldId) {
        // Write back the size of the previous field before starting a new header
        if (currentField >= 0) {
            int fieldPosition = positions.get(currentField);
            int endPosition = parcel.dataPosition();
            parcel.setDataPosition(fieldPosition);
            parcel.writeInt(endPosition - fieldPosition);
            parcel.setDataPosition(endPosition);
        }
        currentField = fieldId;
        positions.put(fieldId, parcel.dataPosition());
        // The 0 reserves the size slot that the next startField overwrites.
        parcel.writeInt(0);
        parcel.writeInt(fieldId);
    }

    public ParcelVersionedParcel(Parcel parcel, int startPosition, int endPosition, String str, ParcelState aState, ParcelState bState, ParcelState cState) {
        super(aState, bState, cState);
        this.parcel = parcel;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.position = startPosition;
        this.indent = str;
    }
}
