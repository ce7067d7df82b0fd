/*
 * Binds the keyboard page layout. inflate builds the tree unattached and adds it to the parent on
 * request. bind looks up the EditText and the Button by id and passes them to a constructor that
 * stores each under two field names. A missing view ends binding with an exception that names it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import app.core.Logger2;
import com.garmin.android.apps.ltlink.R;

/** View binding for activity_inputbox.xml: the keyboard page mirroring the head unit's text field */
public final class ActivityInputboxBinding {
    private final LinearLayout rootView;
    public final EditText text;
    public final Button button;
    /** The same views as text and button, under the names InputTextWatcher reads. */
    public final EditText inputField;
    public final Button clearButton;

    public ActivityInputboxBinding(LinearLayout rootView, EditText text, Button button) {
        this.rootView = rootView;
        this.text = text;
        this.button = button;
        // inputField and clearButton are the same objects as text and button. A listener or text
        // set through either name acts on the same view.
        this.inputField = text;
        this.clearButton = button;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityInputboxBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that inflate returns the layout's root, which bind needs.
        // Attaching happens afterwards, and only when requested.
        View root = inflater.inflate(R.layout.activity_inputbox, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityInputboxBinding bind(View rootView) {
        int id;
        // id holds the lookup in progress, so a break leaves the missing view's id for the
        // message.
        missingId: {
            id = R.id.text;
            EditText text = (EditText) Logger2.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }
            id = R.id.button;
            Button button = (Button) Logger2.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }
            // Reached only when both views exist. The root is cast to LinearLayout.
            return new ActivityInputboxBinding((LinearLayout) rootView, text, button);
        }
        // Reached only through a break. The message gives the resource name of the id that was not
        // found.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
