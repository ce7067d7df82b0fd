/*
 * Registers itself under a fixed key in the helper's linked map while being constructed, and
 * rejects a second registration under that key.
 */
package app.core2;

import java.util.LinkedHashSet;

import app.collection.LinkedEntryMap;
import app.collection.MapEntry;

public final class SavedStateRegistrar {
    public final LinkedHashSet keys = new LinkedHashSet();

    public SavedStateRegistrar(CompoundButtonHelper helper) {
        // Precondition: the helper must come from the no-argument constructor, whose host is a
        // LinkedEntryMap.
        LinkedEntryMap registry = (LinkedEntryMap) helper.host;
        MapEntry existingEntry = registry.get("androidx.savedstate.Restarter");
        Object previous;
        if (existingEntry != null) {
            previous = existingEntry.value;
        } else {
            // append a new entry at the end of the linked map
            MapEntry new_entry = new MapEntry("androidx.savedstate.Restarter", this);
            // Size, start and end are updated by hand. With an empty map, start and end both point
            // at the new entry; otherwise the entry is linked after the old end.
            registry.size++;
            MapEntry last_entry = registry.end;
            if (last_entry == null) {
                registry.start = registry.end = new_entry;
            } else {
                last_entry.next = new_entry;
                new_entry.previous = last_entry;
                registry.end = new_entry;
            }
            previous = null;
        }
        // An existing entry with a non-null value throws. An existing entry holding null adds
        // nothing and raises no exception.
        if (previous != null) {
            throw new IllegalArgumentException("SavedStateProvider with the given key is already registered");
        }
    }
}
