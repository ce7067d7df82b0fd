/*
 * Inflates or binds the Legal page layout and holds its root and three required views, failing at
 * bind time if any of them is absent.
 */
package app.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import app.core.Logger2;
import com.garmin.android.apps.ltlink.R;

/** View binding for fragment_legal.xml: the Legal page: the legal documents, and the agreement check box and Accept button */
public final class ApplicationDao {
    private final RelativeLayout rootView;
    public final Button button;
    public final CheckBox checkBox;
    public final RecyclerView recyclerView;

    public ApplicationDao(RelativeLayout rootView, Button button, CheckBox checkBox, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.button = button;
        this.checkBox = checkBox;
        this.recyclerView = recyclerView;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ApplicationDao inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attach false and added by hand, so bind always gets the
        // layout's own root; inflating with attach true would return the parent instead.
        View root = inflater.inflate(R.layout.fragment_legal, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ApplicationDao bind(View rootView) {
        int id;
        // Each lookup sets id before searching, so a break leaves id naming the first missing view
        // for the message below.
        missingId: {
            id = R.id.button_legal_accept;
            Button button = (Button) Logger2.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }
            id = R.id.check_legal_agree;
            CheckBox checkBox = (CheckBox) Logger2.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }
            id = R.id.list_legal;
            RecyclerView recyclerView = (RecyclerView) Logger2.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            // A root that is not a RelativeLayout throws ClassCastException here.
            return new ApplicationDao((RelativeLayout) rootView, button, checkBox, recyclerView);
        }
        // getResourceName gives the full package:type/entry name, so a missing check box reports
        // check_legal_agree with its package and type in front.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
