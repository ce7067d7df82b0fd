package com.garmin.android.framework.util.location;

import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.garmin.android.framework.util.math.SemicircleMath;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Represents an address, POI, city, or other similar location.
 */
public class Place implements Parcelable {
    /**
     * The ID for Intent extras to use with an Intent object to attach a Place
     * (e.g. to share the location data).
     */
    public static final String INTENT_EXTRAS_ID = "com.garmin.android.location.Place";
    /**
     * The ID for Intent extras to use with an Intent object to attach an array of
     * Places (e.g. to share the location data).
     */
    public static final String INTENT_ARRAY_EXTRAS_ID = "com.garmin.android.location.Place[]";

    /**
     * These keys index mData. The HAS_* flags are needed because Bundle.getDouble() returns 0.0
     * for a missing key, and that can't be told apart from a real coordinate on the equator or the
     * prime meridian.
     */
    private static final String LATITUDE = "com.garmin.android.location.Latitude";
    private static final String LONGITUDE = "com.garmin.android.location.Longitude";
    private static final String HAS_LATITUDE = "com.garmin.android.location.HasLatitude";
    private static final String HAS_LONGITUDE = "com.garmin.android.location.HasLongitude";
    private static final String NAME = "com.garmin.android.location.Name";
    /**
     * The bundle key to use with an Intent to associate a timestamp with this Place.
     */
    public static final String TIMESTAMP = "timestamp";

    /**
     * The log tag for this class.
     */
    public static final String TAG = "com.garmin.android.location.Place";

    private Bundle mAttributes;
    /**
     * The setters in this class put only the latitude, the longitude, their two has-flags and the
     * name into mData. Attributes are kept in a separate bundle so they can be unparcelled with
     * this class's loader.
     */
    private Bundle mData;

    /**
     * Required field that generates instances of this Place Parcelable class
     * from a Parcel.
     */
    public static final Parcelable.Creator<Place> CREATOR = new Parcelable.Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel in) {
            return new Place(in);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };

    /**
     * Default constructor that creates an empty Place object.
     */
    public Place() {
        mAttributes = new Bundle();
        mData = new Bundle();
    }

    /**
     * Copy constructor that creates a copy of a Place object.
     *
     * @param place the Place object to copy.
     */
    private Place(Place place) {
        // copy() assigns both bundles, so this constructor leaves no field null as long as the
        // source place's fields aren't null.
        copy(place);
    }

    /**
     * Constructor that creates a Place from an {@link android.location.Location}
     * object.
     *
     * @param location the location to convert from.
     */
    public Place(Location location) {
        mAttributes = new Bundle();
        mData = new Bundle();
        if (location != null) {
            setLat(location.getLatitude());
            setLon(location.getLongitude());
        }
    }

    /**
     * Gets the place attached to a bundle (generally from an Intent).
     *
     * @param bundle a bundle that potentially contains a place object
     * @return a place object, or null if there is none
     */
    public static Place getFromBundle(Bundle bundle) {
        // A null bundle is treated the same as a bundle without a place.
        if (bundle == null) {
            return null;
        }

        // Returns null when the key is absent.
        return bundle.getParcelable(Place.INTENT_EXTRAS_ID);
    }

    /**
     * Creates a place from a geo URI holding plain coordinates.
     *
     * @param uri a geo URI
     * @return a place at the given coordinates, or null if the URI can't be used
     */
    public static Place getFromGeoUri(Uri uri) {
        // Any scheme other than geo returns null. In the pattern, group 1 is the latitude, group 2
        // the longitude, and group 3 an optional zoom after "?z=". For "geo:37.42,-122.08" the
        // scheme-specific part "37.42,-122.08" gives lat 37.42, lon -122.08 and no zoom.
        if (uri.getScheme().equalsIgnoreCase("geo")) {
            Matcher matcher = Pattern.compile("\\A(-?(?:[0-9]*\\.[0-9]+)|(?:[0-9]+)),(-?(?:[0-9]*\\.[0-9]+)|(?:[0-9]+))(?:(?:\\?z=([0-9]+)+.*)|(?:[\\?;]+.*))?\\z")
                    .matcher(uri.getSchemeSpecificPart());
            boolean valid = matcher.matches();
            double lat = 0.0;
            double lon = 0.0;

            if (valid) {
                try {
                    lat = Double.parseDouble(matcher.group(1));
                } catch (Exception e) {
                    valid = false;
                }
            }

            if (valid) {
                try {
                    lon = Double.parseDouble(matcher.group(2));
                } catch (Exception e) {
                    valid = false;
                }
            }

            // The optional zoom level has to be a number.
            String zoom = valid ? matcher.group(3) : null;
            if (valid && zoom != null && zoom.length() > 0) {
                try {
                    Integer.parseInt(zoom);
                } catch (NumberFormatException e) {
                    valid = false;
                }
            }

            String query = uri.getQuery();
            String label;
            // The label drops the first two characters of the query, so "q=Cafe" gives "Cafe". A
            // query of two characters or fewer gives no label.
            if (valid && query != null && query.length() > 2) {
                label = uri.getQuery().substring(2);
            } else {
                label = null;
            }

            // Only plain coordinates without a label are turned into a place.
            if (valid && (label == null || label.length() <= 0)) {
                Place place = new Place();
                place.setPosition(lat, lon);
                place.setName("Coordinates");
                return place;
            }
        }

        return null;
    }

    /**
     * Gets the place attached to the given intent.
     *
     * @param intent an intent that potentially contains a place object
     * @return a place object, or null if there is none
     */
    public static Place getFromIntent(Intent intent) {
        return getFromBundle(intent.getExtras());
    }

    /**
     * Gets all places attached to the given intent.
     *
     * @param intent an intent that contains a places object array
     * @return an array of places, or null if there are none
     */
    public static Place[] getPlacesFromIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return null;
        }

        Parcelable[] parcelablePlaces = bundle.getParcelableArray(Place.INTENT_ARRAY_EXTRAS_ID);
        if (parcelablePlaces == null) {
            return null;
        }

        // Copying element by element gives a real Place[] whatever array type the bundle hands
        // back. An element that isn't a Place throws ArrayStoreException.
        Place[] places = new Place[parcelablePlaces.length];

        System.arraycopy(parcelablePlaces, 0, places, 0, parcelablePlaces.length);

        return places;
    }

    /**
     * Determines if the given Intent contains a Place object.
     *
     * @param intent an intent possibly containing a place object
     * @return {@code true} if the intent contains a place object, {@code false} otherwise
     */
    public static boolean hasPlaceAttached(Intent intent) {
        Bundle bundle = intent.getExtras();

        if (bundle == null) {
            return false;
        }

        return bundle.containsKey(INTENT_EXTRAS_ID);
    }

    /**
     * Determines if the given Intent contains a Places object array.
     *
     * @param intent an intent possibly containing a places object
     * @return {@code true} if the intent contains a places object array, {@code false} otherwise
     */
    public static boolean hasPlacesAttached(Intent intent) {
        Bundle bundle = intent.getExtras();

        if (bundle == null) {
            return false;
        }

        return bundle.containsKey(INTENT_ARRAY_EXTRAS_ID);
    }

    /**
     * Removes the place from the bundle if one is present.
     *
     * @param bundle the bundle to remove the place from.
     */
    public static void removePlaceFromBundle(Bundle bundle) {
        if (bundle != null) {
            bundle.remove(Place.INTENT_EXTRAS_ID);
        }
    }

    /**
     * Removes the place from the intent if one is present.
     *
     * @param intent the intent to remove the place from.
     */
    public static void removePlaceFromIntent(Intent intent) {
        removePlaceFromBundle(intent.getExtras());
    }

    /**
     * Removes the places array from the bundle if one is present.
     *
     * @param bundle The bundle to remove the places from.
     */
    public static void removePlacesFromBundle(Bundle bundle) {
        if (bundle != null) {
            bundle.remove(Place.INTENT_ARRAY_EXTRAS_ID);
        }
    }

    /**
     * Removes the places array from the intent if one is present.
     *
     * @param intent The intent to remove the places from.
     */
    public static void removePlacesFromIntent(Intent intent) {
        removePlacesFromBundle(intent.getExtras());
    }

    /**
     * Attaches this place to an Bundle object.
     *
     * @param bundle a bundle to associate this place with
     */
    public void attachToBundle(Bundle bundle) {
        if (bundle != null) {
            bundle.putParcelable(INTENT_EXTRAS_ID, this);
        }
    }

    /**
     * Attaches this place to an Intent object.
     *
     * @param intent an intent to associate this place with
     */
    public void attachToIntent(Intent intent) {
        // Stored under the same key that getFromBundle() and hasPlaceAttached() read.
        intent.putExtra(INTENT_EXTRAS_ID, this);
    }

    /**
     * Clears the latitude.
     */
    public void clearLatitude() {
        // Only the flag in mData is reset. If an attached address has its own latitude,
        // hasLatitude() stays true and getLat() keeps returning the address value. The old double
        // stays in mData but is no longer read.
        mData.putBoolean(HAS_LATITUDE, false);
    }

    /**
     * Clears the longitude.
     */
    public void clearLongitude() {
        // Same rule as clearLatitude(): an address longitude still counts.
        mData.putBoolean(HAS_LONGITUDE, false);
    }

    /**
     * Copies the data of the given place into this place.
     *
     * @param place the place to copy.
     */
    public void copy(Place place) {
        // Bundle.clone() is shallow. The two places get separate maps, but mutable values inside
        // them stay shared with the source place.
        mData = (Bundle) place.mData.clone();
        mAttributes = (Bundle) place.mAttributes.clone();
    }

    @Override
    public int describeContents() {
        // OR-ing the flags reports a file descriptor if either bundle holds one.
        return mAttributes.describeContents() | mData.describeContents();
    }

    /**
     * Gets the attributes.
     *
     * @return a bundle of attributes describing the Place object.
     */
    public Bundle getAttributes() {
        return mAttributes;
    }

    /**
     * Generate the Geo U R I.
     *
     * @return  A Uri object formatted to describe this Place object as a geo location.
     */
    public Uri getGeoUri() {
        // Check if we have a latitude and longitude first.
        if (!hasLatitude() || !hasLongitude()) {
            return null;
        }

        // A named place without an address gives, for example, "geo:12.5,-3.25?n=Home%20Base".
        // With an address the URI becomes "geo:lat,lon?n=Name&a1=line1&a2=line2&t=phone". Returns
        // null unless both coordinates exist.
        final StringBuilder builder = new StringBuilder();
        builder.append("geo:");
        builder.append(getLat());
        builder.append(",");
        builder.append(getLon());

        boolean noQuestion = true;
        String name = getName();

        // Use the name if it exists and it's different than the formatted address
        // that we can create.
        boolean appendName = true;
        // The formatter runs first, then the full address string is read. The name is left out
        // when that string already starts with the trimmed name. A null name compares as "", which
        // every address starts with, so nothing is appended in that case either.
        if (AddressAttribute.hasAddress(this)) {
            AddressFormatter.formatAddress(this);
            String formattedAddress = AddressFormatter.getFullAddress(this);

            if (!TextUtils.isEmpty(formattedAddress) && formattedAddress.startsWith((name != null) ? name.trim() : "")) {
                appendName = false;
            }
        }

        if (appendName && (name != null)) {
            builder.append("?n=");

            noQuestion = false;
            builder.append(Uri.encode(name));
        }

        int index;

        if (AddressAttribute.hasAddress(this)) {
            if (noQuestion) {
                builder.append("?");
                noQuestion = false;
            } else {
                builder.append("&");
            }

            Address addr = AddressAttribute.getAddress(this);

            // URI address lines are 1-based: index 0 becomes a1. getMaxAddressLineIndex() is -1
            // when there are no lines, so the loop then adds nothing.
            for (index = 0; index <= addr.getMaxAddressLineIndex(); ++index) {
                int value = index + 1;
                builder.append("a" + value + "=");
                builder.append(Uri.encode(addr.getAddressLine(index)));

                if (index != addr.getMaxAddressLineIndex()) {
                    builder.append("&");
                }
            }

            // Add in the phone number if we can.
            if (addr.getPhone() != null) {
                if (noQuestion) {
                    builder.append("?");
                } else {
                    builder.append("&");
                }

                builder.append("t=");
                builder.append(addr.getPhone());
            }
        }

        return Uri.parse(builder.toString());
    }

    /**
     * Gets the latitude in decimal degrees.
     *
     * @return the latitude in decimal degrees
     */
    public double getLat() {
        // The attached address's coordinate wins over mData. With neither present this throws
        // IllegalStateException, so check hasLatitude() first.
        Address addr = AddressAttribute.getAddress(this);
        if (addr == null || !addr.hasLatitude()) {
            if (!mData.getBoolean(HAS_LATITUDE)) {
                throw new IllegalStateException("No latitude exists for this place");
            }

            return mData.getDouble(LATITUDE);
        }

        return addr.getLatitude();
    }

    /**
     * Gets the latitude in semicircles.
     *
     * @return the latitude in semicircles
     */
    @Deprecated
    public int getLatitude() {
        // Same throwing rule as getLat(), converted to semicircles.
        return SemicircleMath.decmalToSemicircle(getLat());
    }

    /**
     * Gets the longitude in decimal degrees.
     *
     * @return the longitude in decimal degrees
     */
    public double getLon() {
        // Same lookup order and exception as getLat().
        Address addr = AddressAttribute.getAddress(this);

        if (addr == null || !addr.hasLongitude()) {
            if (!mData.getBoolean(HAS_LONGITUDE)) {
                throw new IllegalStateException("No longitude exists for this place");
            }

            return mData.getDouble(LONGITUDE);
        }

        return addr.getLongitude();
    }

    /**
     * Gets the longitude in semicircles.
     *
     * @return the longitude in semicircles
     */
    @Deprecated
    public int getLongitude() {
        return SemicircleMath.decmalToSemicircle(getLon());
    }

    /**
     * Gets the name.
     *
     * @return a string containing the name of the Place object.
     */
    public String getName() {
        // With an address attached, its feature name is returned even when it is null, and mData's
        // name is ignored. setName() writes both, so the two agree after it runs.
        if (AddressAttribute.getAddress(this) != null) {
            return AddressAttribute.getAddress(this).getFeatureName();
        } else {
            return mData.getString(NAME);
        }
    }

    /**
     * Checks if this location provides latitude information.
     *
     * @return {@code true} if the location provides latitude information, {@code false} otherwise.
     */
    public boolean hasLatitude() {
        Address addr = AddressAttribute.getAddress(this);
        if (addr != null && addr.hasLatitude()) {
            return true;
        } else {
            return mData.getBoolean(HAS_LATITUDE);
        }
    }

    /**
     * Checks if this location provides longitude information.
     *
     * @return {@code true} if the location provides longitude information, {@code false} otherwise.
     */
    public boolean hasLongitude() {
        Address addr = AddressAttribute.getAddress(this);
        if (addr != null && addr.hasLongitude()) {
            return true;
        } else {
            return mData.getBoolean(HAS_LONGITUDE);
        }
    }

    /**
     * Reads the attributes and data of this place from a parcel.
     *
     * @param in the parcel to read from.
     */
    public void readObjectBody(Parcel in) {
        // The read order must mirror writeToParcel(): attributes first, then data. Attributes get
        // Place's class loader so parcelable values inside them can be unmarshalled. mData is read
        // without one.
        mAttributes = in.readBundle(Place.class.getClassLoader());
        mData = in.readBundle();
    }

    /**
     * Sets the attributes.
     *
     * @param attrs the new attributes.
     */
    public void setAttributes(Bundle attrs) {
        // Keeps the caller's bundle by reference, so later changes to it show up in this place.
        mAttributes = attrs;
    }

    /**
     * Sets the latitude in decimal degrees.
     *
     * @param lat the new latitude in decimal degrees.
     */
    public void setLat(double lat) {
        // Written to both the address and mData so getLat() gives the same value whether or not an
        // address is attached.
        Address addr = AddressAttribute.getAddress(this);

        if (addr != null) {
            addr.setLatitude(lat);
        }

        mData.putDouble(LATITUDE, lat);
        mData.putBoolean(HAS_LATITUDE, true);
    }

    /**
     * Sets the latitude in semicircles.
     *
     * @param latitude the new latitude in semicircles
     */
    public void setLatitude(int latitude) {
        setLat(SemicircleMath.semicircleToDecmal(latitude));
    }

    /**
     * Sets the longitude in decimal degrees.
     *
     * @param lon the new longitude in decimal degrees.
     */
    public void setLon(double lon) {
        // Same dual write as setLat().
        Address addr = AddressAttribute.getAddress(this);

        if (addr != null) {
            addr.setLongitude(lon);
        }

        mData.putDouble(LONGITUDE, lon);
        mData.putBoolean(HAS_LONGITUDE, true);
    }

    /**
     * Sets the longitude in semicircles.
     *
     * @param longitude the new longitude in semicircles.
     */
    public void setLongitude(int longitude) {
        setLon(SemicircleMath.semicircleToDecmal(longitude));
    }

    /**
     * Sets the name.
     *
     * @param name the new name for the Place object.
     */
    public void setName(String name) {
        // Same dual write, so getName() agrees with or without an address.
        Address addr = AddressAttribute.getAddress(this);

        if (addr != null) {
            addr.setFeatureName(name);
        }

        mData.putString(NAME, name);
    }

    /**
     * Sets the position in decimal degrees.
     *
     * @param lat the latitude in decimal degrees.
     * @param lon the longitude in decimal degrees.
     */
    public void setPosition(double lat, double lon) {
        // Same dual write as setLat() and setLon(), done for both axes together.
        Address addr = AddressAttribute.getAddress(this);

        if (addr != null) {
            addr.setLatitude(lat);
            addr.setLongitude(lon);
        }

        mData.putDouble(LATITUDE, lat);
        mData.putDouble(LONGITUDE, lon);
        mData.putBoolean(HAS_LATITUDE, true);
        mData.putBoolean(HAS_LONGITUDE, true);
    }

    /**
     * Sets the position in semicircles.
     *
     * @param latitude the new latitude
     * @param longitude the new longitude
     */
    public void setSemicirclePosition(int latitude, int longitude) {
        setPosition(SemicircleMath.semicircleToDecmal(latitude), SemicircleMath.semicircleToDecmal(longitude));
    }

    /**
     * Creates a {@link android.location.Location} object from this place.
     *
     * @return A Location object, if possible. Otherwise, null is returned.
     */
    public Location toLocation() {
        if (hasLatitude() && hasLongitude()) {
            // The provider string only labels the Location; it is not a LocationManager provider.
            Location location = new Location("ITEM_LOCATION");
            location.setLatitude(getLat());
            location.setLongitude(getLon());
            return location;
        }

        return null;
    }

    /**
     * Returns a string representation of this Place object.
     */
    @Override
    public String toString() {
        // Returns null when no name is set.
        return getName();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match readObjectBody().
        mAttributes.writeToParcel(out, flags);
        mData.writeToParcel(out, flags);
    }

    /**
     * Attaches an array of Place objects to an Intent.
     *
     * @param intent an intent to associate the places with
     * @param places an array of places to associate with the intent
     */
    public static void attachToIntent(Intent intent, Place[] places) {
        intent.putExtra(INTENT_ARRAY_EXTRAS_ID, places);
    }

    @Override
    public Place clone() {
        return new Place(this);
    }

    /**
     * Creates a Place from a parcel.
     *
     * @param parcel the parcel to read the place from.
     */
    public Place(Parcel parcel) {
        // Starts from empty bundles, then replaces both with the parcel contents.
        this();

        readObjectBody(parcel);
    }
}
