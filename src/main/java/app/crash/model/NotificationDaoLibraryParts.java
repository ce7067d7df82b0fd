/*
 * Builds tint color lists from theme attributes, applies a color as a drawable's color filter, and
 * assembles DeviceData and TransportEvent values from the slot fields database, insertAdapter,
 * deleteAdapter, updateAdapter, upsertAdapter and removeAdapter. Each build method checks its
 * required slots and gathers the names of all empty ones into one message before throwing
 * IllegalStateException, so every missing property is reported at once. resolveColorStateList
 * reads the same slots as id arrays to pick a color list by view id, and builds several of its
 * lists through buildColorStateList.
 */
package app.crash.model;

// Library parts that were merged into NotificationDao.java and that nothing calls: appcompat
// AppCompatDrawableManager tint lists, the Crashlytics DeviceData builder and the datatransport
// EventInternal builder. Moved here unchanged; the build leaves this file out.

import content.Palette;
import transport.EncodedPayload;
import transport.TransportEvent;
import widget.ColorFilters;
import widget.DrawableUtils;
import widget.ThemeColors;
import graphics.ColorBlend;
    /**
     * The states and colors arrays pair by index. ColorStateList uses the first spec that matches
     * a view's state, so the entry order sets precedence.
     */
    public static ColorStateList buildColorStateList(Context context, int baseColor) {
        // The first entry always takes this theme color, whatever baseColor is passed.
        int foregroundColor = ThemeColors.resolveAttrColor(context, 2130968751);
        int accentColor = ThemeColors.resolveAttrValue(context, 2130968753);
        int[][] states = new int[][]{
                ThemeColors.STATE_ENABLED,
                ThemeColors.STATE_PRESSED,
                ThemeColors.STATE_FOCUSED,
                ThemeColors.STATE_DISABLED
        };
        // Pressed and focused share one blended color, and the last entry is the unblended base
        // color.
        int[] colors = new int[]{
                foregroundColor,
                ColorBlend.blend(accentColor, baseColor),
                ColorBlend.blend(accentColor, baseColor),
                baseColor
        };
        return new ColorStateList(states, colors);
    }

    public static void tintDrawable(Drawable drawable, int color, PorterDuff.Mode mode) {
        // mutate() gives this drawable its own state, so the color filter does not spread to other
        // drawables sharing the same constant state.
        Drawable target = DrawableUtils.shouldMutate(drawable) ? drawable.mutate() : drawable;
        // A null mode falls back to ColorFilters.DEFAULT_MODE instead of reaching the filter
        // lookup.
        PorterDuff.Mode tintMode = mode == null ? ColorFilters.DEFAULT_MODE : mode;
        // setColorFilter replaces any filter the drawable already had, so tinting twice keeps only
        // the last color.
        target.setColorFilter(ColorFilters.getFilter(color, tintMode));
    }

    /**
     * Builder use. The slot-to-field pairing is database→batteryLevel,
     * insertAdapter→batteryVelocity, deleteAdapter→proximityOn, updateAdapter→orientation,
     * upsertAdapter→ramUsed and removeAdapter→diskUsed. Only batteryLevel may be null.
     */
    public DeviceData buildDeviceData() {
        String missing = "";
        // The first check assigns rather than appends, since missing is still empty at this point.
        if (this.insertAdapter == null) {
            missing = " batteryVelocity";
        }
        if (this.deleteAdapter == null) {
            missing = missing.concat(" proximityOn");
        }
        if (this.updateAdapter == null) {
            missing = ConstraintConversions.concat(missing, " orientation");
        }
        if (this.upsertAdapter == null) {
            missing = ConstraintConversions.concat(missing, " ramUsed");
        }
        if (this.removeAdapter == null) {
            missing = ConstraintConversions.concat(missing, " diskUsed");
        }
        // Each missing slot adds its name with a leading space. For example, unset insertAdapter
        // and upsertAdapter give "Missing required properties: batteryVelocity ramUsed".
        if (missing.isEmpty()) {
            // Each slot is cast to the boxed type its field needs, so a slot holding another type
            // throws ClassCastException here instead of the missing-property error.
            return new DeviceData(
                    (Double) this.database,
                    (Integer) this.insertAdapter,
                    (Boolean) this.deleteAdapter,
                    (Integer) this.updateAdapter,
                    (Long) this.upsertAdapter,
                    (Long) this.removeAdapter
            );
        }
        // With all five slots empty the message reads "Missing required properties:
        // batteryVelocity proximityOn orientation ramUsed diskUsed".
        throw new IllegalStateException("Missing required properties:".concat(missing));
    }

    /**
     * Builder use. database holds transportName, insertAdapter holds the Integer code,
     * updateAdapter the payload, upsertAdapter and removeAdapter the two times, and deleteAdapter
     * the metadata map.
     */
    public TransportEvent buildTransportEvent() {
        String missing = "";
        // Unlike buildDeviceData, this method requires database and checks it first, so
        // transportName leads the message when it is absent.
        if (this.database == null) {
            missing = " transportName";
        }
        if (this.updateAdapter == null) {
            missing = missing.concat(" encodedPayload");
        }
        if (this.upsertAdapter == null) {
            missing = ConstraintConversions.concat(missing, " eventMillis");
        }
        if (this.removeAdapter == null) {
            missing = ConstraintConversions.concat(missing, " uptimeMillis");
        }
        if (this.deleteAdapter == null) {
            missing = ConstraintConversions.concat(missing, " autoMetadata");
        }
        // insertAdapter is not checked above, so a null Integer code passes through to
        // TransportEvent.
        if (missing.isEmpty()) {
            // deleteAdapter is cast to HashMap, not Map, so any other Map type throws
            // ClassCastException.
            return new TransportEvent(
                    (String) this.database,
                    (Integer) this.insertAdapter,
                    (EncodedPayload) this.updateAdapter,
                    (Long) this.upsertAdapter,
                    (Long) this.removeAdapter,
                    (HashMap) this.deleteAdapter
            );
        }
        throw new IllegalStateException("Missing required properties:".concat(missing));
    }

    /**
     * Explicit ids are checked first. Then membership in the id sets is checked in order
     * insertAdapter, upsertAdapter, removeAdapter, and the first match wins. An id not matched
     * anywhere returns null.
     */
    public ColorStateList resolveColorStateList(Context contextref, int viewid) {
        Object source;
        ColorStateList fallback;

        // Ids are tested in this fixed order and each branch returns at once; the two ids excluded
        // further down fall through to the final else.
        if (viewid == 2131230746) {
            source = Palette.DEFAULT;
            return contextref.getColorStateList(2131099668);
        } else if (viewid == 2131230796) {
            source = Palette.DEFAULT;
            return contextref.getColorStateList(2131099671);
        } else if (viewid == 2131230795) {
            int[][] palette = new int[3][];
            int[] colors = new int[3];
            // The same attribute is read three ways: as a color list here, and as single colors
            // below when that list is missing or not stateful.
            fallback = ThemeColors.resolveAttrColorList(contextref, 2130968770);
            // A stateful theme list supplies the enabled color and, through its default color, the
            // disabled color. Otherwise all three come from attributes. The selected color always
            // comes from its own attribute.
            if (fallback == null || !fallback.isStateful()) {
                palette[0] = ThemeColors.STATE_ENABLED;
                colors[0] = ThemeColors.resolveAttrColor(contextref, 2130968770);
                palette[1] = ThemeColors.STATE_SELECTED;
                colors[1] = ThemeColors.resolveAttrValue(contextref, 2130968752);
                palette[2] = ThemeColors.STATE_DISABLED;
                colors[2] = ThemeColors.resolveAttrValue(contextref, 2130968770);
            } else {
                palette[0] = ThemeColors.STATE_ENABLED;
                // 0 is the color used when the theme list has no spec matching the enabled state.
                colors[0] = fallback.getColorForState(palette[0], 0);
                palette[1] = ThemeColors.STATE_SELECTED;
                colors[1] = ThemeColors.resolveAttrValue(contextref, 2130968752);
                palette[2] = ThemeColors.STATE_DISABLED;
                colors[2] = fallback.getDefaultColor();
            }
            return new ColorStateList(palette, colors);
        } else if (viewid == 2131230734) {
            return buildColorStateList(contextref, ThemeColors.resolveAttrValue(contextref, 2130968751));
        } else if (viewid == 2131230728) {
            // Passing 0 makes the disabled entry 0, and blends the accent color with 0 for pressed
            // and focused.
            return buildColorStateList(contextref, 0);
        } else if (viewid == 2131230733) {
            return buildColorStateList(contextref, ThemeColors.resolveAttrValue(contextref, 2130968749));
        } else if (viewid != 2131230793 && viewid != 2131230794) {
            // Here the slots hold int arrays of view ids, while the builders above read the same
            // fields as boxed values. A slot holding anything but an int array throws
            // ClassCastException at the cast.
            if (containsId((int[]) this.insertAdapter, viewid)) {
                return ThemeColors.resolveAttrColorList(contextref, 2130968754);
            } else if (containsId((int[]) this.upsertAdapter, viewid)) {
                source = Palette.DEFAULT;
                return contextref.getColorStateList(2131099667);
            } else if (containsId((int[]) this.removeAdapter, viewid)) {
                source = Palette.DEFAULT;
                return contextref.getColorStateList(2131099666);
            } else if (viewid == 2131230790) {
                source = Palette.DEFAULT;
                return contextref.getColorStateList(2131099669);
            } else {
                // An id matched nowhere gets null, not a default list.
                return null;
            }
        } else {
            source = Palette.DEFAULT;
            return contextref.getColorStateList(2131099670);
        }
    }
