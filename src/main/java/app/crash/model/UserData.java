/*
 * Value wrapper around one user identifier string. Equality and hash depend only on that string,
 * which must not be null.
 */
package app.crash.model;

import app.layout.NotificationUtils;

public final class UserData extends AbstractUserData {
    public final String identifier;

    public UserData(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        return obj instanceof AbstractUserData && this.identifier.equals(((UserData) obj).identifier);
    }

    @Override
    public int hashCode() {
        // Same seed XOR as LogData, so a UserData and a LogData with equal strings get equal
        // hashes; equals still tells them apart by type.
        return this.identifier.hashCode() ^ 1000003;
    }

    @Override
    public String toString() {
        return NotificationUtils.buildString(new StringBuilder("User{identifier="), this.identifier, "}");
    }
}
