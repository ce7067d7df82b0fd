/*
 * Inflates a notification's RemoteViews into a local view tree and collects its TextView text in
 * depth-first order, stopping at the first sign of truncated content.
 */
package notifications;

import android.content.res.Resources;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.garmin.android.gncs.GNCSListenerService;

import java.util.ArrayList;

public final class RemoteViewTextExtractor {
    public boolean truncated;

    /**
     * Walks children in order and recurses into groups. A Button, or a TextView reading exactly
     * "...", sets truncated and ends the walk. Because truncated is a shared field, setting it in
     * a nested group also ends every enclosing loop. Example: [TextView "a", Button, TextView "b"]
     * gives ["a"].
     */
    public final ArrayList extractText(ViewGroup root) {
        this.truncated = false;
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                arrayList.addAll(extractText((ViewGroup) child));
            } else if (child instanceof Button) {
                this.truncated = true;
            } else if (child instanceof TextView) {
                String text = ((TextView) child).getText().toString();
                if (text.equals("...")) {
                    this.truncated = true;
                } else {
                    arrayList.add(text);
                }
            }
            if (this.truncated) {
                break;
            }
        }
        return arrayList;
    }

    /**
     * Inflates res without a parent and reapplies the RemoteViews onto the result.
     * InflateException and missing-resource errors return null at once. Any other exception, or an
     * OutOfMemoryError, causes one retry after System.gc when shouldRetry is true; the retry
     * passes false, so there is never a second retry.
     */
    public static ViewGroup inflateView(GNCSListenerService context, RemoteViews remoteView, int res, LayoutInflater inflater, boolean shouldRetry) {
        try {
            ViewGroup result = (ViewGroup) inflater.inflate(res, null);
            if (result != null) {
                remoteView.reapply(context, result);
            }
            return result;
        } catch (InflateException | Resources.NotFoundException e) {
            // layout cannot be inflated; no retry
        } catch (OutOfMemoryError | Exception e) {
            if (shouldRetry) {
                System.gc();
                return inflateView(context, remoteView, res, inflater, false);
            }
        }
        return null;
    }
}
