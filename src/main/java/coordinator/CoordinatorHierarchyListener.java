/*
 * Relays child add and remove events from a CoordinatorLayout to the listener in its
 * mOnHierarchyChangeListener field, when one is set. On removal it first has the layout run
 * onChildViewsChanged(2), so the layout's own handling runs before the outer listener is told.
 */
package coordinator;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class CoordinatorHierarchyListener implements
        ViewGroup.OnHierarchyChangeListener {
    public final CoordinatorLayout coordinatorLayout;

    public CoordinatorHierarchyListener(CoordinatorLayout coordinatorLayout) {
        this.coordinatorLayout = coordinatorLayout;
    }

    @Override
    public final void onChildViewAdded(View parent, View child) {
        // Unlike removal, adding a child does not call onChildViewsChanged and only forwards the
        // event.
        ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener =
                this.coordinatorLayout.mOnHierarchyChangeListener;
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewAdded(parent, child);
        }
    }

    @Override
    public final void onChildViewRemoved(View parent, View child) {
        coordinatorLayout.onChildViewsChanged(2);
        ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener =
                coordinatorLayout.mOnHierarchyChangeListener;
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewRemoved(parent, child);
        }
    }
}
