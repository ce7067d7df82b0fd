/*
 * Wraps one Canvas so callers can save its state and test whether a given canvas is that same
 * instance; each construction writes a debug log line.
 */
package app.ui;

import android.graphics.Canvas;

import app.core.Logger2;

public final class AndroidCanvasSaveProxy implements CanvasSaveProxy {
    /**
     * Takes the interface's simple name, not this class's, so log lines read CanvasSaveProxy.
     */
    public static final String tag = CanvasSaveProxy.class.getSimpleName();
    public final Canvas canvas;

    public AndroidCanvasSaveProxy(Canvas canvas) {
        Logger2.d(tag, "New AndroidPCanvasSaveProxy");
        this.canvas = canvas;
    }

    @Override
    public int save() {
        return canvas.save();
    }

    @Override
    public boolean isSameCanvas(Canvas canvas) {
        // Reference comparison: only the exact wrapped Canvas object returns true.
        return canvas == this.canvas;
    }
}
