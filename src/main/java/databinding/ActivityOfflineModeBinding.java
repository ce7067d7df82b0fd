/*
 * Binds the debug screen layout. inflate builds the tree unattached and attaches it only on
 * request. bind finds six children by id, stopping at the first missing one. It then casts the
 * root to ConstraintLayout and passes the views to the constructor in a fixed order.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import app.core.Logger2;
import com.garmin.android.apps.ltlink.R;

/** View binding for activity_offline_mode.xml: the hidden debug screen: passcode, then the debug actions */
public final class ActivityOfflineModeBinding {
    private final ConstraintLayout rootView;
    /**
     * Holds the view with id button_passcode_check.
     */
    public final Button database;
    /**
     * Holds the view with id button_restart.
     */
    public final Button insertAdapter;
    /**
     * Holds the container with id layout_passcode.
     */
    public final LinearLayout contentLayout;
    public final EditText passcodeInput;
    /**
     * Holds the container with id layout_debug. The passcode and debug layouts are separate views,
     * so either can be shown or hidden on its own.
     */
    public final LinearLayout debugLayout;
    public final RecyclerView recyclerView;

    public ActivityOfflineModeBinding(ConstraintLayout rootView, Button database, Button insertAdapter, LinearLayout contentLayout, EditText passcodeInput, LinearLayout debugLayout, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.database = database;
        this.insertAdapter = insertAdapter;
        this.contentLayout = contentLayout;
        this.passcodeInput = passcodeInput;
        this.debugLayout = debugLayout;
        this.recyclerView = recyclerView;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityOfflineModeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that inflate returns the layout's root, which bind needs. parent
        // must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_offline_mode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityOfflineModeBinding bind(View rootView) {
        int id;
        // Each lookup first records its id, so a break reports the first missing view in the order
        // below.
        missingId: {
            id = R.id.button_passcode_check;
            Button database = (Button) Logger2.findChildViewById(rootView, id);
            if (database == null) {
                break missingId;
            }
            id = R.id.button_restart;
            Button insertAdapter = (Button) Logger2.findChildViewById(rootView, id);
            if (insertAdapter == null) {
                break missingId;
            }
            id = R.id.layout_passcode;
            LinearLayout contentLayout = (LinearLayout) Logger2.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            id = R.id.edit_passcode;
            EditText passcodeInput = (EditText) Logger2.findChildViewById(rootView, id);
            if (passcodeInput == null) {
                break missingId;
            }
            id = R.id.layout_debug;
            LinearLayout debugLayout = (LinearLayout) Logger2.findChildViewById(rootView, id);
            if (debugLayout == null) {
                break missingId;
            }
            id = R.id.list_offline_actions;
            RecyclerView recyclerView = (RecyclerView) Logger2.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            // The constructor's argument order must match its parameter list. The two Buttons and
            // the two LinearLayouts share types, so swapping either pair still compiles.
            return new ActivityOfflineModeBinding((ConstraintLayout) rootView, database, insertAdapter, contentLayout, passcodeInput, debugLayout, recyclerView);
        }
        // Reached only through a break. The message gives the missing view's resource name.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
