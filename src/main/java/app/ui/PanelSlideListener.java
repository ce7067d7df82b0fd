/*
 * Callback contract for a sliding-up panel: one call as the panel slides, with the view and a
 * float, and one on each state change, with the layout and two PanelState values.
 */
package app.ui;

import android.view.View;

import com.garmin.android.apps.ltlink.customitem.SlidingUpPanelLayout;

public interface PanelSlideListener {
    void onSlide(View view, float f);

    void onStateChanged(SlidingUpPanelLayout slidingUpPanelLayout, PanelState panelState, PanelState panelState2);
}
