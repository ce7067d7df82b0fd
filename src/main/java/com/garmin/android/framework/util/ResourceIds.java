/*
 * Holds fixed int constants grouped into nested string and xml classes, laid out like Android's
 * generated resource classes so they can be passed where a resource id is expected.
 */
package com.garmin.android.framework.util;

public final class ResourceIds {

    /**
     * Private constructors here and in the nested classes keep these holders from being
     * instantiated.
     */
    private ResourceIds() {}

    public static final class string {

        private string() {}

        /**
         * These are literal values rather than references, so they stay the same even if a build
         * assigns the resources different ids.
         */
        public static final int direction_e = 2131755094;
        public static final int direction_n = 2131755095;
        public static final int direction_ne = 2131755096;
        public static final int direction_nw = 2131755097;
        public static final int direction_s = 2131755098;
        public static final int direction_se = 2131755099;
        public static final int direction_sw = 2131755100;
        public static final int direction_w = 2131755101;
        /**
         * Entries are grouped by name, not sorted by value.
         */
        public static final int days_remaining = 2131755091;
        public static final int feet = 2131755114;
        public static final int ft = 2131755115;
        public static final int hemisphere_eastern = 2131755117;
        public static final int hemisphere_northern = 2131755118;
        public static final int hemisphere_southern = 2131755119;
        public static final int hemisphere_western = 2131755120;
        public static final int hours_remaining = 2131755122;
        public static final int kilometers = 2131755157;
        public static final int km = 2131755158;
        public static final int kph = 2131755159;
        public static final int lbl_bar = 2131755162;
        public static final int lbl_cubic_foot = 2131755164;
        public static final int lbl_liter = 2131755165;
        public static final int lbl_psi = 2131755166;
        public static final int m = 2131755171;
        public static final int meters = 2131755190;
        public static final int mi = 2131755191;
        public static final int miles = 2131755192;
        public static final int minutes_remaining = 2131755193;
        public static final int mm = 2131755208;
        public static final int mph = 2131755209;
        public static final int seconds_remaining = 2131755278;
        public static final int unknown = 2131755357;
    }

    /**
     * A separate holder for ids of the xml resource type, kept apart from the string ids as in
     * Android's generated classes.
     */
    public static final class xml {

        private xml() {}

        public static final int country_address_format = 2131951616;
    }
}
