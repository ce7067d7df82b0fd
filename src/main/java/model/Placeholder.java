/*
 * A BaseMessage built with argument 1, with one shared DEFAULT_INSTANCE created when the class
 * loads.
 */
package model;

import protocol.BaseMessage;

public final class Placeholder extends BaseMessage {
    public static final Placeholder DEFAULT_INSTANCE = new Placeholder(1);

    public Placeholder(int i) {
        super(i);
    }
}
