/*
 * Binds the remote control layout, whose root is a sliding-up panel, to typed fields for eleven
 * buttons, the media grid and five images. inflate builds the layout without attaching it, adds it
 * to parent if asked, and passes the root to bind. bind resolves each child by id in a fixed order
 * and stops at the first missing one with an exception naming its resource. The root is stored
 * twice, as the private root and as slidingPanel, and both fields hold the same object.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import app.core.Logger2;
import com.garmin.android.apps.ltlink.R;
import com.garmin.android.apps.ltlink.customitem.SlidingUpPanelLayout;

/** View binding for fragment_remote_control.xml: the remote control page. The field names are the callers' and do not tell the keys: homeButton sends APPS, keyboardButton MEDIA, modeButton NAVI, settingsButton PHONE, volumeDownButton SETTINGS, volumeUpButton MEDIA_SOURCE, volumeMuteIcon HOME, volumeDownIcon BACK; volumeOffIcon expands the media panel (customKeyboard) */
public final class FragmentBinding {
    /**
     * The same instance as slidingPanel; getRoot returns it.
     */
    private final SlidingUpPanelLayout rootView;
    public final Button homeButton;
    /**
     * dpadDown, dpadLeft, dpadRight and dpadUp are bound from the button_dpad_* id of the same
     * direction, and okButton from button_ok. Unlike the key buttons, these names match their ids.
     */
    public final Button dpadDown;
    public final Button dpadLeft;
    public final Button dpadRight;
    public final Button dpadUp;
    public final Button keyboardButton;
    public final Button modeButton;
    public final Button okButton;
    public final Button settingsButton;
    public final Button volumeDownButton;
    public final Button volumeUpButton;
    /**
     * Bound from grid_media, the list in the media panel.
     */
    public final RecyclerView customKeyboard;
    public final ImageView volumeDownIcon;
    public final ImageView volumeOffIcon;
    /**
     * holdIcon comes from image_hold and padIcon from image_pad, so these two names match their
     * ids.
     */
    public final ImageView holdIcon;
    public final ImageView volumeMuteIcon;
    public final ImageView padIcon;
    /** The root view itself: the panel holding the keys (first child) and the media panel. */
    public final SlidingUpPanelLayout slidingPanel;

    /**
     * The argument order must match the order bind passes its lookups. Once bind has run, every
     * argument is a non-null view, because bind stops before construction if any lookup fails.
     */
    public FragmentBinding(SlidingUpPanelLayout rootView, Button homeButton, Button dpadDown, Button dpadLeft, Button dpadRight, Button dpadUp, Button keyboardButton, Button modeButton, Button okButton, Button settingsButton, Button volumeDownButton, Button volumeUpButton, RecyclerView customKeyboard, ImageView volumeDownIcon, ImageView volumeOffIcon, ImageView holdIcon, ImageView volumeMuteIcon, ImageView padIcon, SlidingUpPanelLayout slidingPanel) {
        this.rootView = rootView;
        this.homeButton = homeButton;
        this.dpadDown = dpadDown;
        this.dpadLeft = dpadLeft;
        this.dpadRight = dpadRight;
        this.dpadUp = dpadUp;
        this.keyboardButton = keyboardButton;
        this.modeButton = modeButton;
        this.okButton = okButton;
        this.settingsButton = settingsButton;
        this.volumeDownButton = volumeDownButton;
        this.volumeUpButton = volumeUpButton;
        this.customKeyboard = customKeyboard;
        this.volumeDownIcon = volumeDownIcon;
        this.volumeOffIcon = volumeOffIcon;
        this.holdIcon = holdIcon;
        this.volumeMuteIcon = volumeMuteIcon;
        this.padIcon = padIcon;
        this.slidingPanel = slidingPanel;
    }

    public SlidingUpPanelLayout getRoot() {
        return rootView;
    }

    public static FragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that the returned view is the layout root. Inflating into parent
        // directly would return parent, which bind would then try to cast. With attachToParent
        // true, parent must not be null.
        View root = inflater.inflate(R.layout.fragment_remote_control, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentBinding bind(View rootView) {
        // Tracks the id being looked up so the exception after the labeled block can report it.
        // For example, a layout without button_ok leaves id at R.id.button_ok when the break
        // happens.
        int id;
        missingId: {
            // Lookups run in constructor-parameter order, and the first null ends the search. When
            // several views are missing, only the earliest in this order is reported: missing
            // button_navi and image_pad reports button_navi.
            id = R.id.button_apps;
            Button homeButton = (Button) Logger2.findChildViewById(rootView, id);
            if (homeButton == null) {
                break missingId;
            }
            id = R.id.button_dpad_down;
            Button dpadDown = (Button) Logger2.findChildViewById(rootView, id);
            if (dpadDown == null) {
                break missingId;
            }
            id = R.id.button_dpad_left;
            Button dpadLeft = (Button) Logger2.findChildViewById(rootView, id);
            if (dpadLeft == null) {
                break missingId;
            }
            id = R.id.button_dpad_right;
            Button dpadRight = (Button) Logger2.findChildViewById(rootView, id);
            if (dpadRight == null) {
                break missingId;
            }
            id = R.id.button_dpad_up;
            Button dpadUp = (Button) Logger2.findChildViewById(rootView, id);
            if (dpadUp == null) {
                break missingId;
            }
            id = R.id.button_media;
            Button keyboardButton = (Button) Logger2.findChildViewById(rootView, id);
            if (keyboardButton == null) {
                break missingId;
            }
            id = R.id.button_navi;
            Button modeButton = (Button) Logger2.findChildViewById(rootView, id);
            if (modeButton == null) {
                break missingId;
            }
            id = R.id.button_ok;
            Button okButton = (Button) Logger2.findChildViewById(rootView, id);
            if (okButton == null) {
                break missingId;
            }
            id = R.id.button_phone;
            Button settingsButton = (Button) Logger2.findChildViewById(rootView, id);
            if (settingsButton == null) {
                break missingId;
            }
            id = R.id.button_settings;
            Button volumeDownButton = (Button) Logger2.findChildViewById(rootView, id);
            if (volumeDownButton == null) {
                break missingId;
            }
            id = R.id.button_source;
            Button volumeUpButton = (Button) Logger2.findChildViewById(rootView, id);
            if (volumeUpButton == null) {
                break missingId;
            }
            id = R.id.grid_media;
            RecyclerView customKeyboard = (RecyclerView) Logger2.findChildViewById(rootView, id);
            if (customKeyboard == null) {
                break missingId;
            }
            id = R.id.image_back;
            ImageView volumeDownIcon = (ImageView) Logger2.findChildViewById(rootView, id);
            if (volumeDownIcon == null) {
                break missingId;
            }
            id = R.id.image_expand;
            ImageView volumeOffIcon = (ImageView) Logger2.findChildViewById(rootView, id);
            if (volumeOffIcon == null) {
                break missingId;
            }
            id = R.id.image_hold;
            ImageView holdIcon = (ImageView) Logger2.findChildViewById(rootView, id);
            if (holdIcon == null) {
                break missingId;
            }
            id = R.id.image_home;
            ImageView volumeMuteIcon = (ImageView) Logger2.findChildViewById(rootView, id);
            if (volumeMuteIcon == null) {
                break missingId;
            }
            id = R.id.image_pad;
            ImageView padIcon = (ImageView) Logger2.findChildViewById(rootView, id);
            if (padIcon == null) {
                break missingId;
            }
            // rootView is passed twice so the root also serves as slidingPanel. A root that is not
            // a SlidingUpPanelLayout throws ClassCastException here, after every child has been
            // found.
            return new FragmentBinding((SlidingUpPanelLayout) rootView, homeButton, dpadDown, dpadLeft, dpadRight, dpadUp, keyboardButton, modeButton, okButton, settingsButton, volumeDownButton, volumeUpButton, customKeyboard, volumeDownIcon, volumeOffIcon, holdIcon, volumeMuteIcon, padIcon, (SlidingUpPanelLayout) rootView);
        }
        // getResourceName turns the numeric id into its package:type/entry name for the message.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
