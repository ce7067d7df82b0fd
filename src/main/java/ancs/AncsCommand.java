/*
 * Base for ANCS messages: it passes 2 to BaseMessage and records the command identifier.
 */
package ancs;

import protocol.BaseMessage;

public abstract class AncsCommand extends BaseMessage {

    public int commandId;

    public AncsCommand(int commandId) {
        super(2);
        this.commandId = commandId;
    }

}
