/*
 * Lists ANCS error codes and indexes them by code in BY_CODE. The codes are narrowed to bytes, so
 * 160 to 162 are stored and keyed as -96 to -94.
 */
package ancs;

import android.util.SparseArray;

public enum AncsErrorCode {
    NO_ERROR(0),
    UNKNOWN_ANCS_COMMAND(160),
    INVALID_ANCS_COMMAND(161),
    INVALID_ANCS_PARAMETER(162);

    public final byte code;
    public static final SparseArray BY_CODE = new SparseArray(values().length);

    private AncsErrorCode(int code) {
        this.code = (byte)code;
    }

    static {
        AncsErrorCode[] errors = values();
        int len = errors.length;

        for (int i = 0; i < len; ++i) {
            AncsErrorCode next = errors[i];
            BY_CODE.put(next.code, next);
        }

    }
}
