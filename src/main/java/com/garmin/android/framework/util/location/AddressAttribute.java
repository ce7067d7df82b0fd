/*
 * Reads the Address stored in a Place's attributes. getAddress returns null when the place has no
 * attributes or no entry under KEY, and hasAddress reports that null as false.
 */
package com.garmin.android.framework.util.location;

import android.location.Address;

/**
 * The address of a Place, kept in its attributes bundle under KEY.
 */
public final class AddressAttribute {
    public static final String KEY = "android.location.Address";

    private AddressAttribute() {
    }

    public static boolean hasAddress(Place place) {
        return getAddress(place) != null;
    }

    public static Address getAddress(Place place) {
        return place.getAttributes() == null ? null : (Address) place.getAttributes().getParcelable(KEY);
    }
}
