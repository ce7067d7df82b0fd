/*
 * Holds typed references to the views of the fragment_map layout and builds them in one checked
 * pass. inflate creates the layout from a LayoutInflater and hands its root to bind. bind finds
 * each required view by id under that root and either returns a binding holding all of them or
 * throws, naming the first one missing. Once built, the object does not change: every view field
 * is final and set only by the constructor, and getRoot returns the root the views were found
 * under.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.core.Logger2;
import com.garmin.android.apps.ltlink.R;
import com.garmin.android.apps.ltlink.customitem.SlidingUpPanelLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/** View binding for fragment_map.xml: the map page (MapFragment): buttons over the map and the share, parking and destination panels */
public final class ActivityBinding {
    /**
     * The root, returned by getRoot. bind casts its argument to FrameLayout, so a root of another
     * type throws ClassCastException.
     */
    private final FrameLayout rootView;
    /**
     * Holds the view with id R.id.parking_location_accessible_button.
     */
    public final MaterialButton clearDestinationButton;
    /**
     * Holds the view with id R.id.record_track_accessible_button.
     */
    public final MaterialButton clearParkingButton;
    /**
     * Holds the view with id R.id.my_location_accessible_button.
     */
    public final MaterialButton shareButton;
    /**
     * Holds the view with id R.id.parking_location_accessible_button_card.
     */
    public final MaterialCardView destinationCard;
    /**
     * Holds the view with id R.id.record_track_accessible_button_card.
     */
    public final MaterialCardView parkingCard;
    /**
     * Holds the view with id R.id.my_location_accessible_button_card.
     */
    public final MaterialCardView shareCard;
    /**
     * Holds the view with id R.id.record_track_image.
     */
    public final ImageView floatingButton;
    /**
     * Holds the view with id R.id.my_location_image.
     */
    public final ImageView destinationButton;
    /**
     * Holds the view with id R.id.clear_location_button.
     */
    public final ImageButton parkingButton;
    /**
     * Holds the view with id R.id.clear_destination_button.
     */
    public final ImageButton optionalButton;
    /**
     * Holds the view with id R.id.destination_info.
     */
    public final RelativeLayout destinationHeader;
    /**
     * Holds the view with id R.id.parking_location_info.
     */
    public final RelativeLayout parkingHeader;
    /**
     * Holds the view with id R.id.map_view_info.
     */
    public final RelativeLayout shareHeader;
    /**
     * Holds the view with id R.id.destination_panel.
     */
    public final SlidingUpPanelLayout destinationPanel;
    /**
     * Holds the view with id R.id.parking_location_panel.
     */
    public final SlidingUpPanelLayout parkingPanel;
    /**
     * Holds the view with id R.id.location_panel.
     */
    public final SlidingUpPanelLayout sharePanel;
    /**
     * Holds the view with id R.id.location_name_text.
     */
    public final TextView destinationEmptyText;
    /**
     * Holds the view with id R.id.location_address_text.
     */
    public final TextView destinationDistanceText;
    /**
     * Holds the view with id R.id.location_state_text.
     */
    public final TextView destinationTimeText;
    /**
     * Holds the view with id R.id.destination_started_title.
     */
    public final TextView statusHintText;
    /**
     * Holds the view with id R.id.destination_started_at.
     */
    public final TextView parkingEmptyText;
    /**
     * Holds the view with id R.id.destination_distance_title.
     */
    public final TextView parkingDistanceText;
    /**
     * Holds the view with id R.id.destination_distance.
     */
    public final TextView parkingTimeText;
    /**
     * Holds the view with id R.id.parked_at.
     */
    public final TextView shareCoordinatesText;
    /**
     * Holds the view with id R.id.parked_distance_title.
     */
    public final TextView shareStatusText;
    /**
     * Holds the view with id R.id.parked_distance.
     */
    public final TextView shareNameText;

    /**
     * Stores each view as given, with no checks; bind is the path that ensures none of them is
     * null.
     */
    public ActivityBinding(FrameLayout rootView, MaterialButton clearDestinationButton, MaterialButton clearParkingButton, MaterialButton shareButton, MaterialCardView destinationCard, MaterialCardView parkingCard, MaterialCardView shareCard, ImageView floatingButton, ImageView destinationButton, ImageButton parkingButton, ImageButton optionalButton, RelativeLayout destinationHeader, RelativeLayout parkingHeader, RelativeLayout shareHeader, SlidingUpPanelLayout destinationPanel, SlidingUpPanelLayout parkingPanel, SlidingUpPanelLayout sharePanel, TextView destinationEmptyText, TextView destinationDistanceText, TextView destinationTimeText, TextView statusHintText, TextView parkingEmptyText, TextView parkingDistanceText, TextView parkingTimeText, TextView shareCoordinatesText, TextView shareStatusText, TextView shareNameText) {
        this.rootView = rootView;
        this.clearDestinationButton = clearDestinationButton;
        this.clearParkingButton = clearParkingButton;
        this.shareButton = shareButton;
        this.destinationCard = destinationCard;
        this.parkingCard = parkingCard;
        this.shareCard = shareCard;
        this.floatingButton = floatingButton;
        this.destinationButton = destinationButton;
        this.parkingButton = parkingButton;
        this.optionalButton = optionalButton;
        this.destinationHeader = destinationHeader;
        this.parkingHeader = parkingHeader;
        this.shareHeader = shareHeader;
        this.destinationPanel = destinationPanel;
        this.parkingPanel = parkingPanel;
        this.sharePanel = sharePanel;
        this.destinationEmptyText = destinationEmptyText;
        this.destinationDistanceText = destinationDistanceText;
        this.destinationTimeText = destinationTimeText;
        this.statusHintText = statusHintText;
        this.parkingEmptyText = parkingEmptyText;
        this.parkingDistanceText = parkingDistanceText;
        this.parkingTimeText = parkingTimeText;
        this.shareCoordinatesText = shareCoordinatesText;
        this.shareStatusText = shareStatusText;
        this.shareNameText = shareNameText;
    }

    /**
     * Returns the root passed to bind, the view every field was looked up under.
     */
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates fragment_map and binds it. With attachToParent true, parent must be non-null, since
     * parent.addView would throw otherwise.
     */
    public static ActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so inflate returns the layout's own root rather than parent. A
        // non-null parent still supplies layout parameters, and adding the view is left to the
        // next step.
        View root = inflater.inflate(R.layout.fragment_map, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the 26 views in a fixed order and stops at the first one not found; a full match
     * builds the binding, and any miss throws.
     */
    public static ActivityBinding bind(View rootView) {
        // id always holds the id of the lookup in progress, so after a break it names the view
        // that was missing.
        int id;
        // Every failed lookup breaks out of this block to the throw below; only a run through all
        // 26 lookups reaches the return.
        missingId: {
            // If R.id.parking_location_accessible_button is absent, the first check breaks with id
            // still set to it, and no further lookups run.
            id = R.id.parking_location_accessible_button;
            MaterialButton clearDestinationButton = (MaterialButton) Logger2.findChildViewById(rootView, id);
            if (clearDestinationButton == null) {
                break missingId;
            }
            id = R.id.record_track_accessible_button;
            MaterialButton clearParkingButton = (MaterialButton) Logger2.findChildViewById(rootView, id);
            if (clearParkingButton == null) {
                break missingId;
            }
            id = R.id.my_location_accessible_button;
            MaterialButton shareButton = (MaterialButton) Logger2.findChildViewById(rootView, id);
            if (shareButton == null) {
                break missingId;
            }
            id = R.id.parking_location_accessible_button_card;
            MaterialCardView destinationCard = (MaterialCardView) Logger2.findChildViewById(rootView, id);
            if (destinationCard == null) {
                break missingId;
            }
            id = R.id.record_track_accessible_button_card;
            MaterialCardView parkingCard = (MaterialCardView) Logger2.findChildViewById(rootView, id);
            if (parkingCard == null) {
                break missingId;
            }
            id = R.id.my_location_accessible_button_card;
            MaterialCardView shareCard = (MaterialCardView) Logger2.findChildViewById(rootView, id);
            if (shareCard == null) {
                break missingId;
            }
            id = R.id.record_track_image;
            ImageView floatingButton = (ImageView) Logger2.findChildViewById(rootView, id);
            if (floatingButton == null) {
                break missingId;
            }
            id = R.id.my_location_image;
            ImageView destinationButton = (ImageView) Logger2.findChildViewById(rootView, id);
            if (destinationButton == null) {
                break missingId;
            }
            id = R.id.clear_location_button;
            ImageButton parkingButton = (ImageButton) Logger2.findChildViewById(rootView, id);
            if (parkingButton == null) {
                break missingId;
            }
            id = R.id.clear_destination_button;
            ImageButton optionalButton = (ImageButton) Logger2.findChildViewById(rootView, id);
            if (optionalButton == null) {
                break missingId;
            }
            id = R.id.destination_info;
            RelativeLayout destinationHeader = (RelativeLayout) Logger2.findChildViewById(rootView, id);
            if (destinationHeader == null) {
                break missingId;
            }
            id = R.id.parking_location_info;
            RelativeLayout parkingHeader = (RelativeLayout) Logger2.findChildViewById(rootView, id);
            if (parkingHeader == null) {
                break missingId;
            }
            id = R.id.map_view_info;
            RelativeLayout shareHeader = (RelativeLayout) Logger2.findChildViewById(rootView, id);
            if (shareHeader == null) {
                break missingId;
            }
            id = R.id.destination_panel;
            SlidingUpPanelLayout destinationPanel = (SlidingUpPanelLayout) Logger2.findChildViewById(rootView, id);
            if (destinationPanel == null) {
                break missingId;
            }
            id = R.id.parking_location_panel;
            SlidingUpPanelLayout parkingPanel = (SlidingUpPanelLayout) Logger2.findChildViewById(rootView, id);
            if (parkingPanel == null) {
                break missingId;
            }
            id = R.id.location_panel;
            SlidingUpPanelLayout sharePanel = (SlidingUpPanelLayout) Logger2.findChildViewById(rootView, id);
            if (sharePanel == null) {
                break missingId;
            }
            id = R.id.location_name_text;
            TextView destinationEmptyText = (TextView) Logger2.findChildViewById(rootView, id);
            if (destinationEmptyText == null) {
                break missingId;
            }
            id = R.id.location_address_text;
            TextView destinationDistanceText = (TextView) Logger2.findChildViewById(rootView, id);
            if (destinationDistanceText == null) {
                break missingId;
            }
            id = R.id.location_state_text;
            TextView destinationTimeText = (TextView) Logger2.findChildViewById(rootView, id);
            if (destinationTimeText == null) {
                break missingId;
            }
            id = R.id.destination_started_title;
            TextView statusHintText = (TextView) Logger2.findChildViewById(rootView, id);
            if (statusHintText == null) {
                break missingId;
            }
            id = R.id.destination_started_at;
            TextView parkingEmptyText = (TextView) Logger2.findChildViewById(rootView, id);
            if (parkingEmptyText == null) {
                break missingId;
            }
            id = R.id.destination_distance_title;
            TextView parkingDistanceText = (TextView) Logger2.findChildViewById(rootView, id);
            if (parkingDistanceText == null) {
                break missingId;
            }
            id = R.id.destination_distance;
            TextView parkingTimeText = (TextView) Logger2.findChildViewById(rootView, id);
            if (parkingTimeText == null) {
                break missingId;
            }
            id = R.id.parked_at;
            TextView shareCoordinatesText = (TextView) Logger2.findChildViewById(rootView, id);
            if (shareCoordinatesText == null) {
                break missingId;
            }
            id = R.id.parked_distance_title;
            TextView shareStatusText = (TextView) Logger2.findChildViewById(rootView, id);
            if (shareStatusText == null) {
                break missingId;
            }
            id = R.id.parked_distance;
            TextView shareNameText = (TextView) Logger2.findChildViewById(rootView, id);
            if (shareNameText == null) {
                break missingId;
            }
            // Each lookup's cast throws ClassCastException when a view with that id exists but has
            // another type, and rootView must itself be a FrameLayout.
            return new ActivityBinding((FrameLayout) rootView, clearDestinationButton, clearParkingButton, shareButton, destinationCard, parkingCard, shareCard, floatingButton, destinationButton, parkingButton, optionalButton, destinationHeader, parkingHeader, shareHeader, destinationPanel, parkingPanel, sharePanel, destinationEmptyText, destinationDistanceText, destinationTimeText, statusHintText, parkingEmptyText, parkingDistanceText, parkingTimeText, shareCoordinatesText, shareStatusText, shareNameText);
        }
        // getResourceName gives the id's full resource name, so the message names the layout entry
        // that was not found.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
