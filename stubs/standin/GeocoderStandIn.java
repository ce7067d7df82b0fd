package standin;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * STAND-IN for the phone's geocoding service (the platform Geocoder's provider, which on a phone
 * asks an online service and under Robolectric answers nothing: the call times out after 15 s).
 * A Robolectric shadow of Geocoder that looks place names up in a small local gazetteer, empty
 * until a test adds the places it knows with {@link #add}. Names match whatever their case,
 * commas, line breaks and spaces. Registered in src/test/resources/robolectric.properties.
 */
@Implements(Geocoder.class)
public final class GeocoderStandIn {
    private static final Map<String, Address> PLACES = new LinkedHashMap<>();

    /** Makes the gazetteer know a place by name. */
    public static void add(String name, double latitude, double longitude) {
        Address address = new Address(Locale.getDefault());
        address.setFeatureName(name);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        PLACES.put(key(name), address);
    }

    private static String key(String name) {
        return name.toLowerCase(Locale.ROOT).replaceAll("[\\s,]+", " ").trim();
    }

    @Implementation
    protected static boolean isPresent() {
        // Always true here, whereas the platform's isPresent is false when no geocoding provider
        // is installed.
        return true;
    }

    /** Every name lookup (the blocking and the listener forms) ends here. */
    @Implementation(minSdk = 33)
    protected void getFromLocationName(String locationName, int maxResults, double lowerLeftLatitude,
            double lowerLeftLongitude, double upperRightLatitude, double upperRightLongitude,
            Geocoder.GeocodeListener listener) {
        List<Address> found = new ArrayList<>();
        // The bounding box is ignored and at most one exact-name match comes back, where the
        // platform may give up to maxResults.
        Address address = PLACES.get(key(locationName));
        if (address != null && maxResults > 0) {
            found.add(address);
        }
        listener.onGeocode(found);
    }

    @Resetter
    public static void reset() {
        PLACES.clear();
    }
}
