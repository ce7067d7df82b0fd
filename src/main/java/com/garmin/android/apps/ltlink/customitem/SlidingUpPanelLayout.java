/*
 * Lays out two children. The first fills the layout from the top; the second sits at the bottom,
 * and how much of it shows depends on slideOffset. setPanelState records the new state and
 * animates slideOffset toward that state's target over 200 ms, requesting a layout and sending
 * onSlide on every frame. It then sends onStateChanged once, right away. Listeners are always
 * iterated through a copy taken under a lock on the list.
 */
package com.garmin.android.apps.ltlink.customitem;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.ui.PanelSlideListener;
import app.ui.PanelState;

import com.garmin.android.apps.ltlink.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A panel that slides up over the main content. The first child is the main content, the second
 * the panel: collapsed, only panelHeight of it shows; expanded or anchored, all of it; hidden,
 * none. State changes slide the panel and tell the panelSlideListeners. A tap on the drag view
 * (attribute dragView) opens a closed panel and closes an open one.
 */
public class SlidingUpPanelLayout extends ViewGroup {
    /**
     * The notification loops lock on this list itself and iterate a copy. A listener that adds or
     * removes listeners during a callback therefore does not disturb the loop in progress.
     */
    public final List<PanelSlideListener> panelSlideListeners = new ArrayList<>();
    private final int panelHeight;
    /**
     * Holds View.NO_ID when the attribute is absent, and then no tap handler is installed.
     */
    private final int dragViewResId;
    private PanelState panelState = PanelState.COLLAPSED;
    /** 1 expanded, 0 collapsed, below 0 on the way to hidden (-1). */
    private float slideOffset;
    /**
     * Kept so the next state change can cancel this animation and start from the offset it
     * reached.
     */
    private ValueAnimator animator;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingUpPanelLayout);
        // The default is 68 dp in pixels. For example, on a screen with density 2.0 it is 136 px;
        // the int cast drops any fraction.
        panelHeight = a.getDimensionPixelSize(R.styleable.SlidingUpPanelLayout_panelHeight,
                (int) (68 * getResources().getDisplayMetrics().density));
        String initialState = a.getString(R.styleable.SlidingUpPanelLayout_initialState);
        dragViewResId = a.getResourceId(R.styleable.SlidingUpPanelLayout_dragView, View.NO_ID);
        a.recycle();
        if (initialState != null) {
            // valueOf needs the exact enum constant name, such as EXPANDED. Any other text throws
            // IllegalArgumentException during inflation.
            panelState = PanelState.valueOf(initialState);
            // Starts at the state's resting offset with no animation, so the first layout already
            // shows that state.
            slideOffset = targetOffset(panelState);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up here rather than in the constructor because the children exist only once
        // inflation has finished.
        View dragView = dragViewResId == View.NO_ID ? null : findViewById(dragViewResId);
        if (dragView != null) {
            // EXPANDED and ANCHORED go to COLLAPSED; every other state goes to EXPANDED. The
            // current state is read at tap time.
            dragView.setOnClickListener(v -> setPanelState(panelState == PanelState.EXPANDED
                    || panelState == PanelState.ANCHORED ? PanelState.COLLAPSED : PanelState.EXPANDED));
        }
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    public PanelState getPanelState() {
        return panelState;
    }

    public void setPanelState(PanelState state) {
        // Null, DRAGGING and the current state are ignored, so none of them starts an animation or
        // sends onStateChanged.
        if (state == null || state == PanelState.DRAGGING || state == panelState) {
            return;
        }
        PanelState previous = panelState;
        panelState = state;
        // Cancelling stops the old update listener from writing slideOffset at the same time as
        // the new one. The new slide starts from wherever the old one stopped.
        if (animator != null) {
            animator.cancel();
        }
        // For example, EXPANDED to HIDDEN animates from 1 to -1, crossing 0 on the way. COLLAPSED
        // to HIDDEN animates from 0 to -1.
        animator = ValueAnimator.ofFloat(slideOffset, targetOffset(state));
        animator.setDuration(200);
        animator.addUpdateListener(animation -> {
            slideOffset = (Float) animation.getAnimatedValue();
            requestLayout();
            synchronized (panelSlideListeners) {
                for (PanelSlideListener listener : new ArrayList<>(panelSlideListeners)) {
                    // The offset is clamped at 0. A slide between collapsed and hidden therefore
                    // reports 0 on every frame.
                    listener.onSlide(this, Math.max(slideOffset, 0f));
                }
            }
        });
        animator.start();
        // Sent right after the animation starts, so listeners learn the new state at the start of
        // the slide, not at its end.
        synchronized (panelSlideListeners) {
            for (PanelSlideListener listener : new ArrayList<>(panelSlideListeners)) {
                listener.onStateChanged(this, previous, state);
            }
        }
    }

    /**
     * ANCHORED shares EXPANDED's offset, so the two lay out the same. COLLAPSED and DRAGGING fall
     * through to 0.
     */
    private static float targetOffset(PanelState state) {
        switch (state) {
            case EXPANDED:
            case ANCHORED:
                return 1f;
            case HIDDEN:
                return -1f;
            default:
                return 0f;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The first child and MATCH_PARENT children get exactly the full height, and a fixed
            // height is used as given. WRAP_CONTENT and other negative values may take up to the
            // full height. Every child gets exactly the full width.
            int childHeightSpec = i == 0 || child.getLayoutParams().height == LayoutParams.MATCH_PARENT
                    ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : child.getLayoutParams().height >= 0
                    ? MeasureSpec.makeMeasureSpec(child.getLayoutParams().height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        if (getChildCount() > 0) {
            View main = getChildAt(0);
            // The main child is placed at the top-left at its measured size. The slide never moves
            // it.
            main.layout(0, 0, main.getMeasuredWidth(), main.getMeasuredHeight());
        }
        if (getChildCount() > 1) {
            View panel = getChildAt(1);
            int panelFull = panel.getMeasuredHeight();
            // At offsets from 0 to 1, the visible height runs from panelHeight up to the full
            // panel; below 0, it shrinks from panelHeight toward nothing. For example, with
            // panelHeight 136 and a panel 800 tall, offset 0.5 shows 136 + 664 × 0.5 = 468, offset
            // -0.5 shows 68, and offset -1 shows 0.
            int shown = slideOffset >= 0
                    ? (int) (panelHeight + (panelFull - panelHeight) * slideOffset)
                    : (int) (panelHeight * (1 + slideOffset));
            int top = height - shown;
            // The panel keeps its full measured height and is moved down. The part below the
            // layout's bottom edge lies outside the layout.
            panel.layout(0, top, panel.getMeasuredWidth(), top + panelFull);
        }
    }
}
