/*
 * A check box that can tint its button with colours resolved from theme attributes.
 * setUseMaterialThemeColors stores the flag and applies or clears a ColorStateList through
 * ButtonTintCompat. That list is built lazily and cached in tintList. onAttachedToWindow reapplies
 * it when the flag is on but the button has no tint.
 */
package app.ui.theme;

import app.core.AppHelpers;

import compat.ButtonTintCompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import widget.BaseCheckBox;

public final class ThemedCheckBox extends BaseCheckBox {
    /**
     * ColorStateList picks the first row that matches the view's state, and row i pairs with
     * colour i of the tint list.
     */
    public static final int[][] STATE_SETS;
    public ColorStateList tintList;
    public boolean useMaterialThemeColors;

    // Enabled/checked combinations, in the order of the tint colours built below.
    static {
        int[][] iArr = new int[4][];
        iArr[0] = new int[]{android.R.attr.state_enabled, android.R.attr.state_checked};
        iArr[1] = new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked};
        iArr[2] = new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked};
        iArr[3] = new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked};
        STATE_SETS = iArr;
    }

    public ThemedCheckBox(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built on the first call and reused on every later call.
        if (this.tintList == null) {
            int[] iArr = new int[4];
            int resolveStyleAttribute = AppHelpers.resolveStyleAttribute(this, 2130968752);
            int resolveStyleAttribute2 = AppHelpers.resolveStyleAttribute(this, 2130968769);
            int resolveStyleAttribute3 = AppHelpers.resolveStyleAttribute(this, 2130968761);
            // Every colour comes from blendColorAlpha with the same second attribute: enabled and
            // checked uses alpha 1.0 with the first attribute, the others use 0.54 or 0.38 with
            // the third attribute, so both disabled states get the same colour.
            iArr[0] = AppHelpers.blendColorAlpha(resolveStyleAttribute2, 1.0f, resolveStyleAttribute);
            iArr[1] = AppHelpers.blendColorAlpha(resolveStyleAttribute2, 0.54f, resolveStyleAttribute3);
            iArr[2] = AppHelpers.blendColorAlpha(resolveStyleAttribute2, 0.38f, resolveStyleAttribute3);
            iArr[3] = AppHelpers.blendColorAlpha(resolveStyleAttribute2, 0.38f, resolveStyleAttribute3);
            this.tintList = new ColorStateList(STATE_SETS, iArr);
        }
        return this.tintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The tint is reapplied only when the flag is set and no button tint exists, so a tint set
        // some other way survives attachment.
        if (this.useMaterialThemeColors && ButtonTintCompat.getButtonTint(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean z) {
        this.useMaterialThemeColors = z;
        if (z) {
            ButtonTintCompat.setButtonTint(this, getMaterialThemeColorsTintList());
        } else {
            // Passing null removes any button tint, including one set by other code.
            ButtonTintCompat.setButtonTint(this, null);
        }
    }
}
