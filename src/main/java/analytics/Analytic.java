/*
 * Holds one analytics event: a name, a mutable attribute list, and the wall-clock time in
 * milliseconds taken when the object is built. Equality and hashing use only the name and the
 * attribute list, so two events with the same content but different creation times compare equal.
 * toString shows the timestamp as a readable GMT date. The list is stored as given, so code that
 * holds the same list, such as the created-event handler that appends device details, changes what
 * equals and hashCode see.
 */
package analytics;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.SimpleTimeZone;

import kotlin.jvm.internal.Intrinsics;

/**
 * Represents a single analytics event. It includes the event name,
 * timestamp when the event was created, and any related attributes.
 */
public final class Analytic
{
    public final String eventName;
    public final long timestamp;
    public ArrayList attributes;

    public Analytic(String eventName, ArrayList attributes)
    {
        this.eventName = eventName;
        this.attributes = attributes;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public final boolean equals(Object o)
    {
        if (this != o) {
            if (o instanceof Analytic) {
                Analytic other = (Analytic)o;
                String otherName = other.eventName;
                if (Intrinsics.areEqual(this.eventName, otherName)) {
                    ArrayList otherAttributes = other.attributes;
                    if (Intrinsics.areEqual(this.attributes, otherAttributes)) {
                        return true;
                    }
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        String name = this.eventName;
        // Combines the fields as the name hash times 31 plus the list hash, with a null field
        // counting as 0, so it agrees with equals.
        int result = (name != null ? name.hashCode() : 0) * 31;
        ArrayList attributes = this.attributes;
        return result + (attributes != null ? attributes.hashCode() : 0);
    }

    @Override
    public final String toString()
    {
        String name = this.eventName;
        DateFormat dateFormat = DateFormat.getDateTimeInstance(1, 1, Locale.US);
        dateFormat.setTimeZone(new SimpleTimeZone(0, "GMT"));
        String formattedTimestamp = dateFormat.format(Long.valueOf(this.timestamp));
        ArrayList attributes = this.attributes;
        return "Analytic(eventName='" + name + "', timestamp='" + formattedTimestamp + "', attributes='" + attributes + "')";
    }
}
