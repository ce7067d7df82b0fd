/*
 * Owns one menu popup for an anchor view, building it on first use and showing it at an optional
 * touch point. getPopup creates either a StandardMenuPopup or a CascadingMenuPopup and copies this
 * helper's menu, listener, anchor, callback, overlap and gravity into it. It then caches the popup
 * until dismiss clears the cache. showAt turns the touch point into popup offsets and epicenter
 * bounds before showing.
 */
package popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.util.WeakHashMap;

public class MenuPopupHelper {
    public final Context context;
    public final ListenerController menu;
    public final boolean overflowOnly;
    public final int popupStyleAttr;
    public View anchorView;
    public PresenterCallback callback;
    public MenuPopupInterface popup;
    public PopupWindow.OnDismissListener dismissListener;
    public final ForwardingListener forwarder = new ForwardingListener(0, this);
    public int gravity = Gravity.START;
    public boolean overlapAnchor;

    public MenuPopupHelper(int popupStyleAttr, Context context, View anchorView, ListenerController menu, boolean overflowOnly) {
        this.context = context;
        this.menu = menu;
        this.anchorView = anchorView;
        this.overflowOnly = overflowOnly;
        this.popupStyleAttr = popupStyleAttr;
    }

    public final MenuPopupInterface getPopup() {
        // Settings are copied only when the popup is built. Changes to anchorView, callback,
        // gravity or overlapAnchor made later do not reach the cached popup until dismiss drops
        // it.
        if (popup == null) {
            Context context = this.context;
            Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getRealSize(point);
            // The smaller of the real display width and height, in pixels, is compared with a
            // dimension resource. For example, a 1080 by 2340 screen uses 1080.
            int min = Math.min(point.x, point.y);
            Resources resources = context.getResources();
            final MenuPopupInterface popup;
            // The popup type depends on the smallest side of the display
            if (min >= resources.getDimensionPixelSize(2131165206)) {
                View anchorView = this.anchorView;
                int popupStyleAttr = this.popupStyleAttr;
                boolean overflowOnly = this.overflowOnly;
                popup = new StandardMenuPopup(context, anchorView, popupStyleAttr, overflowOnly);
            } else {
                View anchorView = this.anchorView;
                Context context1 = this.context;
                boolean overflowOnly = this.overflowOnly;
                ListenerController menu = this.menu;
                int popupStyleAttr = this.popupStyleAttr;
                popup = new CascadingMenuPopup(popupStyleAttr, context1, anchorView, menu, overflowOnly);
            }
            popup.setMenu(menu);
            popup.setListener(forwarder);
            popup.setAnchorView(anchorView);
            popup.setCallback(callback);
            popup.setOverlapAnchor(overlapAnchor);
            popup.setGravity(gravity);
            this.popup = popup;
        }
        return this.popup;
    }

    public final boolean isShowing() {
        ShowableListMenu popup = this.popup;
        // Returns false when no popup has been built yet or dismiss has dropped it.
        return popup != null && popup.isShowing();
    }

    public void dismiss() {
        // Clearing the cache first means the next getPopup builds a new popup with the current
        // settings; the listener is called after that.
        popup = null;
        PopupWindow.OnDismissListener dismissListener = this.dismissListener;
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public final void showAt(int x, int y, boolean hasAnchorPosition, boolean forceShowIcon) {
        MenuPopupInterface popup = getPopup();
        popup.setForceShowIcon(forceShowIcon);
        if (hasAnchorPosition) {
            int gravityValue = gravity;
            View anchorView = this.anchorView;
            WeakHashMap tagMap = E.B_2.a;
            int absoluteGravity = Gravity.getAbsoluteGravity(gravityValue, anchorView.getLayoutDirection());
            // Gravity is resolved against the anchor's layout direction, so START becomes RIGHT in
            // right-to-left layouts. In that case the popup is shifted left by the anchor's width.
            if ((absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                x -= this.anchorView.getWidth();
            }
            popup.setHorizontalOffset(x);
            popup.setVerticalOffset(y);
            Resources resources = context.getResources();
            // Half of a 48dp touch area around the given point
            final int dp = (int) ((resources.getDisplayMetrics().density * 48.0f / 2.0f));
            popup.epicenterBounds = new Rect(x - dp, y - dp, x + dp, y + dp);
        }
        popup.show();
    }
}
