/*
 * Collapses one of the three sliding panels of the map page when a touch reaches the view this
 * listener is attached to. The panel is chosen by the kind given at construction: 0 for
 * destination, 1 for parking, and any other value for share.
 */
package app.landing;

import android.view.MotionEvent;
import android.view.View;

import binding.ActivityBinding;

import app.ui.PanelState;

public final class PanelTouchListener implements View.OnTouchListener {
    public final int type;
    public final MapFragment fragment;

    public PanelTouchListener(MapFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    // Collapses the matching panel when it is expanded; the touch is never consumed
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.type) {
            case 0:
                {
                    MapFragment fragment = this.fragment;
                    ActivityBinding binding = fragment.binding;
                    // Only an expanded panel is changed; a collapsed panel or one in any other
                    // state is left as it is.
                    if (binding.destinationPanel.getPanelState() == PanelState.EXPANDED) {
                        ActivityBinding binding1 = fragment.binding;
                        PanelState collapsed = PanelState.COLLAPSED;
                        binding1.destinationPanel.setPanelState(collapsed);
                    }
                    // Returning false lets the touched view go on handling the same touch as
                    // usual.
                    return false;
                }
            case 1:
                {
                    MapFragment fragment = this.fragment;
                    ActivityBinding binding = fragment.binding;
                    // Same check as above, applied to the parking panel.
                    if (binding.parkingPanel.getPanelState() == PanelState.EXPANDED) {
                        ActivityBinding binding1 = fragment.binding;
                        PanelState collapsed = PanelState.COLLAPSED;
                        binding1.parkingPanel.setPanelState(collapsed);
                    }
                    return false;
                }
            default:
                {
                    MapFragment fragment = this.fragment;
                    ActivityBinding binding = fragment.binding;
                    // Kinds other than 0 and 1 all fall here, so an unknown kind acts on the share
                    // panel.
                    if (binding.sharePanel.getPanelState() == PanelState.EXPANDED) {
                        ActivityBinding binding1 = fragment.binding;
                        PanelState collapsed = PanelState.COLLAPSED;
                        binding1.sharePanel.setPanelState(collapsed);
                    }
                    return false;
                }
        }
    }
}
