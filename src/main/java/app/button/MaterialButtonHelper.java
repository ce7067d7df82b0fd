/*
 * Keeps a MaterialButton's styling values and applies shape and stroke changes to the drawables
 * inside its ripple. Layer 0 of rippleDrawable is an inset around a LayerDrawable that holds the
 * surface and main backgrounds, and the highest shaped layer of the ripple is the front layer.
 * getFrontLayer and getBackgroundDrawable find these parts, and setShapeAppearance and
 * updateStroke work through them. A missing part yields null and is skipped, so both updaters do
 * nothing while rippleDrawable is null.
 */
package app.button;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.google.android.material.button.MaterialButton;

import app.core.AppHelpers;
import app.core3.ShapeAppearance;
import app.core3.ShapeBackgroundDrawable;
import app.core3.ShapeBackgroundState;
import app.core3.ShapedLayer;

public final class MaterialButtonHelper
{
    public final MaterialButton materialButton;
    public ShapeAppearance shapeAppearance;
    public ShapeBackgroundDrawable shapeDrawable;
    public RippleDrawable rippleDrawable;
    public ColorStateList rippleColor;
    public int cornerRadius;
    public int strokeWidth;
    public ColorStateList strokeColor;
    public boolean useThemeStrokeColor;
    public ColorStateList backgroundTint;
    public PorterDuff.Mode backgroundTintMode;
    public int insetBottom;
    public int insetTop;
    public int insetRight;
    public int insetLeft;
    public boolean checkable;
    public boolean pressed = false;
    public boolean hovered = false;

    public MaterialButtonHelper(MaterialButton materialButton, ShapeAppearance shapeAppearance)
    {
        this.useThemeStrokeColor = false;
        this.materialButton = materialButton;
        this.shapeAppearance = shapeAppearance;
    }

    /**
     * Returns layer 2 when the ripple has three or more layers and layer 1 when it has exactly
     * two. With no ripple, or with only one layer, there is no front layer and null comes back.
     */
    public final ShapedLayer getFrontLayer() {
        final LayerDrawable rippleDrawable = this.rippleDrawable;
        if (rippleDrawable != null && rippleDrawable.getNumberOfLayers() > 1) {
            if (this.rippleDrawable.getNumberOfLayers() > 2) {
                final LayerDrawable rippleDrawable2 = this.rippleDrawable;
                return (ShapedLayer)rippleDrawable2.getDrawable(2);
            }
            final LayerDrawable rippleDrawable3 = this.rippleDrawable;
            return (ShapedLayer)rippleDrawable3.getDrawable(1);
        }
        else {
            return null;
        }
    }

    public final ShapeBackgroundDrawable getBackgroundDrawable(final boolean surfaceLayer) {
        final LayerDrawable rippleDrawable = this.rippleDrawable;
        if (rippleDrawable != null && rippleDrawable.getNumberOfLayers() > 0) {
            final LayerDrawable rippleDrawable2 = this.rippleDrawable;
            // Layer 0 must be an InsetDrawable wrapping a LayerDrawable; any other structure
            // throws ClassCastException here.
            final LayerDrawable layerDrawable = (LayerDrawable)((InsetDrawable)rippleDrawable2.getDrawable(0)).getDrawable();
            // the surface layer sits at index 0, the regular background at index 1
            return (ShapeBackgroundDrawable)layerDrawable.getDrawable((int)(!surfaceLayer ? 1 : 0));
        }
        return null;
    }

    public final void setShapeAppearance(final ShapeAppearance shapeAppearance) {
        // The model is stored before the drawables are checked, so it is kept even when none of
        // them exist yet.
        this.shapeAppearance = shapeAppearance;

        if (this.getBackgroundDrawable(false) != null) {
            this.getBackgroundDrawable(false).setShapeAppearanceModel(shapeAppearance);
        }
        if (this.getBackgroundDrawable(true) != null) {
            this.getBackgroundDrawable(true).setShapeAppearanceModel(shapeAppearance);
        }
        if (this.getFrontLayer() != null) {
            this.getFrontLayer().setShapeAppearanceModel(shapeAppearance);
        }
    }

    public final void updateStroke() {
        // The surface stroke is only touched when the main background exists; a surface layer on
        // its own is left unchanged.
        final ShapeBackgroundDrawable backgroundDrawable = this.getBackgroundDrawable(false);
        final ShapeBackgroundDrawable backgroundDrawable2 = this.getBackgroundDrawable(true);
        if (backgroundDrawable != null) {
            // The main background takes the width and strokeColor as its stroke.
            final float width = this.strokeWidth;
            final ColorStateList strokeColor = this.strokeColor;
            backgroundDrawable.state.strokeWidth = width;
            // Width is set directly on the state, so invalidateSelf is what schedules the redraw.
            backgroundDrawable.invalidateSelf();
            final ShapeBackgroundState state = backgroundDrawable.state;
            // Colors are compared by reference. onStateChange reruns with the current drawable
            // state only when a different list is set, so the new stroke color is resolved for the
            // current states.
            if (state.strokeColor != strokeColor) {
                state.strokeColor = strokeColor;
                backgroundDrawable.onStateChange(backgroundDrawable.getState());
            }
            if (backgroundDrawable2 != null) {
                final float width2 = this.strokeWidth;
                int resolveStyleAttribute;
                // The surface stroke width matches the main one. Its color comes from a theme
                // attribute of the button when useThemeStrokeColor is set, and otherwise from
                // color int 0, which is fully transparent.
                if (this.useThemeStrokeColor) {
                    resolveStyleAttribute = AppHelpers.resolveStyleAttribute(this.materialButton, 2130968769);
                }
                else {
                    resolveStyleAttribute = 0;
                }
                backgroundDrawable2.state.strokeWidth = width2;
                backgroundDrawable2.invalidateSelf();
                final ColorStateList valueOf = ColorStateList.valueOf(resolveStyleAttribute);
                final ShapeBackgroundState state2 = backgroundDrawable2.state;
                if (state2.strokeColor != valueOf) {
                    state2.strokeColor = valueOf;
                    backgroundDrawable2.onStateChange(backgroundDrawable2.getState());
                }
            }
        }
    }
}
