/*
 * Represents a place as integer-encoded coordinates, a PlaceType, an optional feature name and a
 * Bundle that may hold an android Address, and turns it into display text. describe prefers the
 * address. It fills empty Address lines from the formatter's template and joins the non-empty
 * lines. If that yields nothing, it rebuilds the text from the template; with no address text at
 * all, it prints signed coordinates with axis codes from resources. Place moves between components
 * as a Parcelable, whose write and read order must match.
 */
package app.location.search;

import com.garmin.android.framework.util.location.AddressFormatter;

import app.core.Logger2;
import app.crash.model.SmartNotifsUtil;
import geo.format.CoordinateFormatter;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.garmin.android.apps.ltlink.R;

public final class Place implements Parcelable {
    /**
     * createFromParcel hands the parcel to Place(Parcel), which reads the fields back in the order
     * writeToParcel wrote them.
     */
    public static final Parcelable.Creator<Place> CREATOR
            = new Parcelable.Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel parcel) {
            return new Place(parcel);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
    /**
     * May hold an Address under the key "android.location.Address"; it is the one field that
     * equals and hashCode ignore.
     */
    public final Bundle extras;
    public final int latitudeE6;
    public final int longitudeE6;
    public String featureName;
    public final PlaceType type;

    /**
     * Starts with empty extras and a null feature name; the coordinates are stored via
     * degreesToInt, and describe reverses this with scaleToDegrees.
     */
    public Place(PlaceType type, double latitude, double longitude) {
        this.extras = new Bundle();
        this.type = type;
        this.latitudeE6 = SmartNotifsUtil.degreesToInt(latitude);
        this.longitudeE6 = SmartNotifsUtil.degreesToInt(longitude);
    }

    public String describe(Context context) {
        String formattedAddress = null;
        StringBuilder sb = new StringBuilder();
        Logger2.d("Place.getAttributes", "fix this");

        // Without the address key formattedAddress stays null, so the coordinate text is used.
        if (this.extras.containsKey( "android.location.Address")) {

            String addrFormat =  AddressFormatter.getFormat(getAddress());

            // Each "BR"-separated piece is one address line slot, and index i pairs template line
            // i with Address line i; for example "A BR B" gives "A " and " B".
            String addrLines[] = addrFormat.split("BR");
            int addrFormatSize = addrLines.length;

            // Build a full address until we have other data
            String addrLine;
            Address addr = getAddress();
            StringBuilder addrSb = null;

            for (int i = 0; i < addrFormatSize; i++) {
                addrLine = addrLines[i];
                addrLine = AddressFormatter.fillLine(addrLine, getAddress());
                // Only non-blank filled lines are written, and only into empty slots, so existing
                // Address lines always win; this changes the Address held in extras.
                if (!TextUtils.isEmpty(addrLine.trim()) && addr != null) {
                    String existingAddrLine = addr.getAddressLine(i);
                    if (TextUtils.isEmpty(existingAddrLine)) {
                        // fill partial address missing data
                        addr.setAddressLine(i, addrLine);
                    }
                }
            }

            // Place.extra contains detailed address
            // build the new formatted details
            boolean startedAddr = false;
            addrSb = new StringBuilder();
            // display all non-empty address lines
            Address addrObj = getAddress();
            if (addrObj != null) {
                int maxAddressLineIndex = addrObj.getMaxAddressLineIndex();
                // An index of -1 means the Address has no lines, so nothing is appended; otherwise
                // the loop includes the last index.
                if (maxAddressLineIndex != -1) {
                    for (int j = 0; j <= maxAddressLineIndex; j++) {
                        if (!TextUtils.isEmpty(addrObj.getAddressLine(j))) {
                            // A newline goes in only before a non-empty line that follows another,
                            // so blank slots leave no gaps.
                            if (startedAddr) {
                                // Line Break
                                addrSb.append("\n");
                            }

                            addrSb.append(addrObj.getAddressLine(j).trim());
                            startedAddr = true;
                        }
                    }
                }
            }

            formattedAddress = addrSb.toString().trim();


            // Fallback for when the Address produced no line text: the template is filled again
            // and joined directly, without writing back.
            if (TextUtils.isEmpty(formattedAddress)) {
                // no address details in this place object
                // Use the basic format and fill in the data
                addrFormat = AddressFormatter.getFormat(getAddress());
                addrSb = new StringBuilder();

                int prevSz = 0;
                String addrLines2[] = addrFormat.split("BR");
                int len = addrLines2.length;
                for (int i = 0; i < len; i++) {
                    // Replace Known Fields with Data
                    addrLine = addrLines2[i];
                    addrLine = AddressFormatter.fillLine(addrLine, getAddress());
                    addrLine = addrLine.trim();

                    // Dynamically Add a line break
                    // Append data if exists
                    int sz = addrLine.length();

                    if (sz > 0) {
                        // Only break when the previous line had data
                        if (i!= 0 && prevSz > 0){
                            addrSb.append("\n");
                        }

                        addrSb.append(addrLine);
                    }

                    // prevSz is updated for empty lines too, so the break depends only on the line
                    // just before.
                    prevSz = sz;
                }

                formattedAddress = addrSb.toString();
            }

            formattedAddress = formattedAddress.trim();
        }

        if (!TextUtils.isEmpty(formattedAddress)) {
            sb.append(formattedAddress);
        } else {
            CoordinateFormatter cf = new geo.format.CoordinateFormatter();
            cf.mode = 3;

            double latitude = SmartNotifsUtil.scaleToDegrees(this.latitudeE6);
            double longitude = SmartNotifsUtil.scaleToDegrees(this.longitudeE6);

            StringBuilder result = new StringBuilder();
            StringBuilder dir = new StringBuilder();
            // A positive value gets the north code. A negative one gets the south code and is made
            // positive, so -33.5 prints as the south code, a space, then cf.format(33.5). Exactly
            // zero gets no code, only the space.
            if (latitude > 0d) {
                dir.append(context.getString(R.string.coord_axis_north_code));
            } else if (latitude < 0d){
                dir.append(context.getString(R.string.coord_axis_south_code));
                latitude = Math.abs(latitude);
            }
            dir.append(' ');
            result.append(dir.append(cf.format(latitude)).toString());
            result.append(" ");
            StringBuilder dir2 = new StringBuilder();
            if (longitude > 0d) {
                dir2.append(context.getString(R.string.coord_axis_east_code));
            } else if (longitude < 0d){
                dir2.append(context.getString(R.string.coord_axis_west_code));
                longitude = Math.abs(longitude);
            }
            dir2.append(' ');
            result.append(dir2.append(cf.format(longitude)).toString());

            sb.append(result.toString());
        }

        return sb.toString();
    }

    public String getFeatureName() {
        String fec = this.featureName;
        // A null name is returned as an empty string.
        return fec == null ? "" : fec;
    }

    /**
     * The address data in extras, or null.
     */
    public Address getAddress() {
        return this.extras.getParcelable("android.location.Address");
    }

    /** Latitude in semicircles (latitudeE6). */
    public int getLatitude() {
        return this.latitudeE6;
    }

    /** Longitude in semicircles (longitudeE6). */
    public int getLongitude() {
        return this.longitudeE6;
    }

    /** The feature name, never null. */
    public String getName() {
        return getFeatureName();
    }

    public void setName(String name) {
        setFeatureName(name);
    }

    /**
     * Keeps any Address that getAddress returns in step with this field.
     */
    public void setFeatureName(String featureName) {
        Address address = getAddress();
        if (address != null) {
            address.setFeatureName(featureName);
        }
        this.featureName = featureName;
    }

    /**
     * Content flags come from the extras Bundle, the only field that could carry special objects.
     */
    public int describeContents() {
        return this.extras.describeContents();
    }

    /**
     * Two places are equal on coordinates, feature name (null matches only null) and type;
     * differing extras do not matter.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (this.getClass() != obj.getClass()) {
            return false;
        } else {
            Place other = (Place)obj;
            if (this.latitudeE6 != other.latitudeE6) {
                return false;
            } else if (this.longitudeE6 != other.longitudeE6) {
                return false;
            } else if (this.featureName == null) {
                if (other.featureName != null) {
                    return false;
                }
            } else if (!this.featureName.equals(other.featureName)) {
                return false;
            }

            return this.type == other.type;
        }
    }

    /**
     * Built from the same four fields as equals, so equal places hash alike.
     */
    public int hashCode() {
        int result = 1;
        result = 31 * result + this.latitudeE6;
        result = 31 * result + this.longitudeE6;
        result = 31 * result + (this.featureName == null?0:this.featureName.hashCode());
        result = 31 * result + (this.type != null?this.type.hashCode():0);
        return result;
    }

    /**
     * The order here is extras, type, latitude, longitude, then a 0 or 1 flag and the name only
     * when present; Place(Parcel) must read in this order.
     */
    public void writeToParcel(Parcel parcel, int i) {
        this.extras.writeToParcel(parcel, i);
        parcel.writeSerializable(this.type);
        parcel.writeInt(this.latitudeE6);
        parcel.writeInt(this.longitudeE6);
        if (this.featureName == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeString(this.featureName);
        }
    }

    public Place(Parcel parcel) {
        this.extras = parcel.readBundle();
        this.type = (PlaceType)parcel.readSerializable();
        this.latitudeE6 = parcel.readInt();
        this.longitudeE6 = parcel.readInt();
        // A flag of 0 means no name was written, and featureName stays null.
        if (parcel.readInt() == 1) {
            this.featureName = parcel.readString();
        }

    }

    /**
     * Places built from a raw Location are typed DIRECT_RES.
     */
    public Place(Location location) {
        this(PlaceType.DIRECT_RES, location.getLatitude(), location.getLongitude());
    }
}
