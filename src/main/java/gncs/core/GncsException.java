/*
 * Marks GNCS errors as a DetailException that carries only a message, which goes straight to the
 * parent constructor.
 */
package gncs.core;

import support.DetailException;

public final class GncsException extends DetailException {
    public GncsException(String str) {
        super(str);
    }
}
