/*
 * Turns an Address into display lines. formatAddress splits the format on BR, fills each piece
 * through fillLine and valueOf, and writes the result into the Address only where that line index
 * is still empty. getFullAddress then joins the Address's non-empty lines with newlines. Both
 * methods take the Address from the place through AddressAttribute.
 */
package com.garmin.android.framework.util.location;

import android.location.Address;
import android.text.TextUtils;

import app.location.search.AddressField;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Address text from an android.location.Address. A format is made of AddressField names, its lines
 * split by "BR"; filling a line puts the address's values in place of the names.
 */
public final class AddressFormatter {
    /** The format used for every country: street line, town line, country line. */
    public static final String DEFAULT_FORMAT = "Street_No Street_NameBRZip CityBRCountry";

    /**
     * Any run of letters and underscores is a candidate name. Words that match no AddressField
     * keep their own text.
     */
    private static final Pattern FIELD = Pattern.compile("[A-Za-z_]+");

    private AddressFormatter() {
    }

    /**
     * The format for the address's country.
     */
    public static String getFormat(Address address) {
        // The address argument is not read; every call returns DEFAULT_FORMAT.
        return DEFAULT_FORMAT;
    }

    /**
     * One format line with each AddressField name replaced by the address's value for it (empty
     * when unknown); other text is kept. For example "Zip City" gives "80331 Munich".
     */
    public static String fillLine(String line, Address address) {
        // StringBuffer is used because this form of Matcher.appendReplacement takes one.
        StringBuffer out = new StringBuffer();
        Matcher matcher = FIELD.matcher(line);
        while (matcher.find()) {
            String value = matcher.group();
            // Searches the enum by exact, case-sensitive name. For example, Zipcode is a single
            // match that names no constant, so it stays as written.
            for (AddressField field : AddressField.values()) {
                if (field.name().equals(value)) {
                    value = valueOf(field, address);
                    break;
                }
            }
            // quoteReplacement keeps any $ or backslash in an address value literal. A null value
            // becomes empty text.
            matcher.appendReplacement(out, Matcher.quoteReplacement(value == null ? "" : value));
        }
        matcher.appendTail(out);
        // Collapsing whitespace and trimming removes the gaps that empty fields leave. For
        // example, with no house number, Street_No Street_Name becomes a leading space plus the
        // street, and trimming leaves just the street.
        return out.toString().replaceAll("\\s+", " ").trim();
    }

    public static String valueOf(AddressField field, Address address) {
        // With no address every field yields null, which fillLine turns into empty text.
        if (address == null) {
            return null;
        }
        // Several names share one Address getter; for example, State, Region and Prefecture all
        // read the admin area. Names not listed here give null.
        switch (field) {
            case Street:
            case Street_Name:
                return address.getThoroughfare();
            case Street_No:
                return address.getSubThoroughfare();
            case City:
            case Locality:
                return address.getLocality();
            case Suburb:
            case Village:
                return address.getSubLocality();
            case State:
            case Region:
            case Province:
            case Territory:
            case Prefecture:
                return address.getAdminArea();
            case County:
                return address.getSubAdminArea();
            case Place:
                return address.getFeatureName();
            case PCode:
            case Zip:
                return address.getPostalCode();
            case Country:
                return address.getCountryName();
            default:
                return null;
        }
    }

    /**
     * Fills the place's empty address lines from the format, so getFullAddress has text.
     */
    public static void formatAddress(Place place) {
        Address address = AddressAttribute.getAddress(place);
        if (address == null) {
            return;
        }
        String[] lines = getFormat(address).split("BR");
        for (int i = 0; i < lines.length; i++) {
            String line = fillLine(lines[i], address);
            // Existing lines win. A line is written only when the filled text is non-empty and
            // that index holds no text, so a second call finds nothing to write.
            if (!TextUtils.isEmpty(line) && TextUtils.isEmpty(address.getAddressLine(i))) {
                address.setAddressLine(i, line);
            }
        }
    }

    /**
     * The place's non-empty address lines, one per line; empty when it has no address.
     */
    public static String getFullAddress(Place place) {
        Address address = AddressAttribute.getAddress(place);
        StringBuilder text = new StringBuilder();
        if (address != null) {
            // When no lines are set, the maximum index is -1, so the loop does not run and the
            // result is empty.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                String line = address.getAddressLine(i);
                if (!TextUtils.isEmpty(line)) {
                    // The newline goes before every line except the first, so nothing trails the
                    // text. Empty lines are skipped without leaving a gap.
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    text.append(line.trim());
                }
            }
        }
        return text.toString();
    }
}
