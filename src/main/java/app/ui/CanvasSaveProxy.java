/*
 * Lets callers save a canvas's state and check which canvas backs the proxy.
 */
package app.ui;

import android.graphics.Canvas;

public interface CanvasSaveProxy {
    boolean isSameCanvas(Canvas canvas);

    int save();
}
