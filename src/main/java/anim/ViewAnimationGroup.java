/*
 * Starts or cancels a list of AnimatorItem objects together, with running guarding both calls so a
 * repeated start or cancel does nothing. start applies the shared duration and interpolator to
 * each item, attaches the one shared stepper as its listener and starts that view's animator. The
 * stepper clears running once every item has reported its end, while cancel clears it at once.
 */
package anim;

import animation.AnimatorItem;

import app.core.CursorUtil;

import android.view.View;
import android.view.animation.BaseInterpolator;

import java.util.ArrayList;

public final class ViewAnimationGroup {

    public BaseInterpolator interpolator;
    public CursorUtil listener;
    public boolean running;
    /**
     * A negative value means no group duration, so each item keeps its own.
     */
    public long duration = -1L;
    public final AnimatorStepper stepper = new AnimatorStepper(this);
    /**
     * Holds AnimatorItem objects; while the group runs, the stepper compares its end count with
     * this size.
     */
    public final ArrayList items = new ArrayList();

    public final void cancel() {
        if (!this.running) {
            return;
        }

        ArrayList items = this.items;
        int count = items.size();

        for (int i = 0; i < count; i++) {
            AnimatorItem item = (AnimatorItem) items.get(i);
            item.cancel();
        }

        this.running = false;
    }

    public final void start() {
        if (this.running) {
            return;
        }

        ArrayList items = this.items;
        int count = items.size();

        for (int i = 0; i < count; i++) {
            AnimatorItem item = (AnimatorItem) items.get(i);

            if (this.duration >= 0) {
                item.setDuration(this.duration);
            }
            if (this.interpolator != null) {
                // If viewRef yields no view, the interpolator step and the start below are both
                // skipped for that item.
                View view = (View) item.viewRef.get();
                if (view != null) {
                    view.animate().setInterpolator(this.interpolator);
                }
            }
            // The stepper is always attached: it forwards group start and end to a listener if
            // one is set, and clears running once every item has ended.
            item.setListener(this.stepper);
            View target = (View) item.viewRef.get();
            if (target != null) {
                target.animate().start();
            }
        }

        this.running = true;
    }

}
