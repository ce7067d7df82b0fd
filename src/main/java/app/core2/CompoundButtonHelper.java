/*
 * Serves two roles chosen by constructor. The no-argument form makes host a LinkedEntryMap and
 * sets started to true; SavedStateRegistrar registers into that map and LifecycleStateObserver
 * flips started. The CompoundButton form holds tint settings for that button. loadFromAttributes
 * reads the button drawable and tint from styled attributes, and applyButtonTint pushes the stored
 * tint list and mode onto the current button drawable.
 */
package app.core2;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import app.collection.LinkedEntryMap;
import app.content.DrawableResources;
import app.drawable.TintModeParser;
import app.graphics.DrawableTints;
import app.res.Styleables;
import app.widget.ButtonDrawables;
import app.widget.ButtonTints;

public final class CompoundButtonHelper {

    public final Object host;
    public boolean started;
    public Parcelable buttonTintList;
    public Object buttonTintMode;
    /**
     * These flags, not null checks, decide whether applyButtonTint applies the list or the mode,
     * so a null value is still applied once its flag is set.
     */
    public boolean hasButtonTint;
    public boolean hasButtonTintMode;

    public CompoundButtonHelper() {
        this.host = new LinkedEntryMap();
        this.started = true;
    }

    public CompoundButtonHelper(CompoundButton compoundButton) {
        this.buttonTintList = null;
        this.buttonTintMode = null;
        this.hasButtonTint = false;
        this.hasButtonTintMode = false;
        this.host = compoundButton;
    }

    public void applyButtonTint() {
        // Only valid for instances built with a CompoundButton; with the map host this cast fails.
        CompoundButton compoundButton = (CompoundButton) this.host;
        Drawable drawable = ButtonDrawables.getButtonDrawable(compoundButton);
        if (drawable != null) {
            if (this.hasButtonTint || this.hasButtonTintMode) {
                // mutate gives the button a drawable that does not share state, so tinting it does
                // not change other users of the same drawable resource.
                Drawable mutate = drawable.mutate();
                if (this.hasButtonTint) {
                    DrawableTints.setTintList(mutate, (ColorStateList) this.buttonTintList);
                }
                if (this.hasButtonTintMode) {
                    DrawableTints.setTintMode(mutate, (PorterDuff.Mode) this.buttonTintMode);
                }
                // Copying the button's drawable state lets a stateful tint resolve for the current
                // states before the drawable is set back.
                if (mutate.isStateful()) {
                    mutate.setState(compoundButton.getDrawableState());
                }
                compoundButton.setButtonDrawable(mutate);
            }
        }
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        CompoundButton compoundButton = (CompoundButton) this.host;
        TypedArray obtainStyledAttributes = compoundButton.getContext().obtainStyledAttributes(attrs, Styleables.COMPOUND_BUTTON, defStyleAttr, 0);
        try {
            boolean buttonDrawableLoaded = false;
            // Attribute 1 is tried first. If its resource is not found, the exception is caught
            // and attribute 0 is used instead. An id of 0 in either attribute is skipped.
            if (obtainStyledAttributes.hasValue(1)) {
                int resourceId = obtainStyledAttributes.getResourceId(1, 0);
                if (resourceId != 0) {
                    try {
                        compoundButton.setButtonDrawable(DrawableResources.getDrawable(compoundButton.getContext(), resourceId));
                        buttonDrawableLoaded = true;
                    } catch (Resources.NotFoundException e) {
                        // fall back to the plain button attribute below
                    }
                }
            }
            if (!buttonDrawableLoaded && obtainStyledAttributes.hasValue(0)) {
                int resourceId = obtainStyledAttributes.getResourceId(0, 0);
                if (resourceId != 0) {
                    compoundButton.setButtonDrawable(DrawableResources.getDrawable(compoundButton.getContext(), resourceId));
                }
            }
            if (obtainStyledAttributes.hasValue(2)) {
                ButtonTints.setButtonTintList(compoundButton, obtainStyledAttributes.getColorStateList(2));
            }
            if (obtainStyledAttributes.hasValue(3)) {
                // The int is read with -1 as the default and parsed with a null fallback mode.
                ButtonTints.setButtonTintMode(compoundButton, TintModeParser.parseTintMode(obtainStyledAttributes.getInt(3, -1), null));
            }
        } finally {
            // Recycling in finally releases the TypedArray even when a drawable lookup throws.
            obtainStyledAttributes.recycle();
        }
    }
}
