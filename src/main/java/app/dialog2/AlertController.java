/*
 * Holds the widgets, texts and click messages of an alert dialog. The constructor reads layout
 * resources and button centering from the alert-dialog style. setButton stores each button's label
 * and a Message addressed to a handler that only weakly holds the dialog. Two static helpers check
 * a view tree for text editors and pick between a view and its fallback. Button fields are keyed
 * by the platform's which-button codes, so texts and messages set here wait for code that later
 * builds the dialog views.
 */
package app.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$RecycleListView;
import androidx.core.widget.NestedScrollView;

import java.lang.ref.WeakReference;

import R.DispatchHandler;

import styles.StyleableAttrs;

import app.ui.ClickDispatcher;

public final class AlertController {
    public ListAdapter adapter;
    public final ClickDispatcher buttonClickHandler = new ClickDispatcher(1, this);
    public final boolean centerButtons;
    public final Context context;
    public final PopupDialog dialog;
    public final Window window;
    public View customView;
    public final int customLayoutResId;
    public final int buttonBarLayoutResId;
    public final int listLayoutResId;
    public final int layoutResId;
    public boolean forceInverseBackground = false;
    public Button neutralButton;
    public CharSequence neutralText;
    public Message neutralMessage;
    public Button positiveButton;
    public CharSequence positiveText;
    public Message positiveMessage;
    public Button negativeButton;
    public CharSequence negativeText;
    public Message negativeMessage;
    public ImageView iconView;
    public int iconId;
    public Drawable icon;
    public int selectedPosition = -1;
    public TextView messageView;
    public CharSequence message;
    public TextView titleView;
    public CharSequence title;
    public AlertController$RecycleListView listView;
    public final DispatchHandler messageHandler;
    public NestedScrollView scrollView;

    public AlertController(Context context, PopupDialog popupDialog, Window window) {
        this.context = context;
        this.dialog = popupDialog;
        this.window = window;
        DispatchHandler handler = new DispatchHandler();
        // The dialog is held through a WeakReference so a queued button Message does not keep a
        // dismissed dialog from being collected.
        handler.dialogReference = new WeakReference<>(popupDialog);
        this.messageHandler = handler;
        // Each read falls back to 0, or to true for centerButtons, when the style leaves that
        // attribute unset.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(null, StyleableAttrs.alertDialog, 2130968613, 0);
        this.layoutResId = obtainStyledAttributes.getResourceId(0, 0);
        obtainStyledAttributes.getResourceId(2, 0);
        this.listLayoutResId = obtainStyledAttributes.getResourceId(4, 0);
        obtainStyledAttributes.getResourceId(5, 0);
        this.customLayoutResId = obtainStyledAttributes.getResourceId(7, 0);
        this.buttonBarLayoutResId = obtainStyledAttributes.getResourceId(3, 0);
        this.centerButtons = obtainStyledAttributes.getBoolean(6, true);
        obtainStyledAttributes.getDimensionPixelSize(1, 0);
        // The TypedArray goes back to the platform here, so every attribute must be read before
        // this call.
        obtainStyledAttributes.recycle();
        // Window features can only be requested before the dialog's content view is set, so this
        // call must stay ahead of any content setup.
        popupDialog.getDelegate().requestWindowFeature(1);
    }

    // Whether the view or any of its descendants is a text editor
    public static boolean hasTextEditor(View view) {
        // A match on the view itself ends the search before any child is looked at.
        if (view.onCheckIsTextEditor()) {
            return true;
        }
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        ViewGroup viewGroup = (ViewGroup) view;
        int childCount = viewGroup.getChildCount();
        // Children are walked from last to first and the recursion goes depth-first. For example,
        // a layout whose second child holds an EditText returns true without visiting the first
        // child.
        while (childCount > 0) {
            childCount--;
            if (hasTextEditor(viewGroup.getChildAt(childCount))) {
                return true;
            }
        }
        return false;
    }

    // Uses the first view if present (detaching the second from its parent), else the second; stubs are inflated
    public static ViewGroup replaceViewWith(View orphan, View root) {
        // With no first view, the second is used alone. If both are null the result is null, and a
        // result that is not a ViewGroup throws ClassCastException at the cast.
        if (orphan == null) {
            if (root instanceof ViewStub) {
                root = ((ViewStub) root).inflate();
            }
            return (ViewGroup) root;
        }

        // The fallback is taken out of its parent so only the chosen view stays in the layout.
        if (root != null) {
            ViewParent parent = root.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(root);
            }
        }
        // Inflating a ViewStub swaps it in its parent for the inflated layout, so the returned
        // view is the real content and not the stub.
        if (orphan instanceof ViewStub) {
            orphan = ((ViewStub) orphan).inflate();
        }
        return (ViewGroup) orphan;
    }

    public final void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener clickListener) {
        Message button;
        // A null listener leaves the button's Message null, while its text is still stored.
        if (clickListener != null) {
            // The Message carries the button code as its what and the listener as its obj, for the
            // handler to dispatch later.
            button = this.messageHandler.obtainMessage(whichButton, clickListener);
        } else {
            button = null;
        }
        // -3, -2 and -1 are the DialogInterface codes for neutral, negative and positive. For
        // example, setButton(-1, "OK", l) fills positiveText and positiveMessage, and any other
        // code throws.
        if (whichButton == -3) {
            this.neutralText = text;
            this.neutralMessage = button;
        } else if (whichButton == -2) {
            this.negativeText = text;
            this.negativeMessage = button;
        } else if (whichButton == -1) {
            this.positiveText = text;
            this.positiveMessage = button;
        } else {
            throw new IllegalArgumentException("Button does not exist");
        }
    }
}
