/*
 * Collects the texts, listeners, icon, views and flags that describe a dialog before it is built.
 * The constructor only stores the context, makes the dialog cancelable and looks up a layout
 * inflater.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;



public final class AlertParams {
    public boolean cancelable;
    public int checkedItem;
    public final ContextThemeWrapper context;
    public View customView;
    public CharSequence title;
    public Object tag;
    public int selectedPosition = -1;
    public boolean keepOpen;
    public int viewLayoutResId;
    public final LayoutInflater inflater;
    public Drawable icon;
    public CharSequence message;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    public DialogInterface.OnClickListener neutralListener;

    public AlertParams(ContextThemeWrapper context) {
        this.context = context;
        this.cancelable = true;
        // The service is fetched by its string name and cast, so the context must supply a
        // LayoutInflater under that key.
        Object systemService = context.getSystemService("layout_inflater");
        this.inflater = (LayoutInflater) systemService;
    }
}
