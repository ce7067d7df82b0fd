/*
 * Animator callback that hides a row once its swipe animation finishes.
 */
package animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.settings.ui.SwipeRowLayout;

/** Ends a row's swipe-away animation (kind 1): the dismissed row is hidden. */
public final class SwipeAnimationListener extends AnimatorListenerAdapter {
    public final int kind;
    public final SwipeRowLayout row;
    public final View view;

    public SwipeAnimationListener(int kind, SwipeRowLayout row, View view) {
        this.kind = kind;
        this.row = row;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // GONE rather than INVISIBLE, so the row stops taking layout space; Android also calls
        // onAnimationEnd after a cancel, so a cancelled swipe hides the row too.
        row.setVisibility(View.GONE);
    }
}
