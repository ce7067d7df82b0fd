/*
 * Binds the head-unit scan list layout. inflate builds the tree unattached and adds it to the
 * parent only when asked. bind then finds the back button, the device RecyclerView and the message
 * TextView by id and casts the root to RelativeLayout. A missing child ends binding with an
 * exception that names it.
 */
package data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.core.Logger2;
import com.garmin.android.apps.ltlink.R;

/** View binding for activity_device_setting.xml: the head-unit scan list (DeviceSettingActivity) */
public final class ApplicationDao {
    private final RelativeLayout rootView;
    /**
     * Holds the view with id button_device_setting_back.
     */
    public final Button button;
    public final RecyclerView recyclerView;
    public final TextView textView;

    public ApplicationDao(RelativeLayout rootView, Button button, RecyclerView recyclerView, TextView textView) {
        this.rootView = rootView;
        this.button = button;
        this.recyclerView = recyclerView;
        this.textView = textView;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ApplicationDao inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent false makes inflate return the layout's root, which bind needs. addView
        // then attaches it when requested, so parent must not be null in that case.
        View root = inflater.inflate(R.layout.activity_device_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ApplicationDao bind(View rootView) {
        int id;
        // id is set just before each lookup, so a break carries the id of the first missing view.
        missingId: {
            id = R.id.button_device_setting_back;
            Button button = (Button) Logger2.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }
            id = R.id.list_devices;
            RecyclerView recyclerView = (RecyclerView) Logger2.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.text_device_setting_message;
            TextView textView = (TextView) Logger2.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }
            // Reached only when all three views were found. The cast assumes the layout's top view
            // is a RelativeLayout.
            return new ApplicationDao((RelativeLayout) rootView, button, recyclerView, textView);
        }
        // Reached only through a break. The message names the resource that was not found under
        // the root.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
