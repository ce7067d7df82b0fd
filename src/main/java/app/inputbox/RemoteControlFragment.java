/*
 * Builds and drives a remote-control screen. onCreateView inflates a sliding-panel layout, checks
 * that each expected child view exists, stores the found views in binding and adds the fragment to
 * the panel's slide listeners. Android then calls onViewCreated, which sets up the keyboard grid
 * and attaches click, long-click and touch listeners. Between onResume and onPause the fragment is
 * registered on the default EventBus, and a keyboard-status event becomes a HuStatusChangedEvent
 * for REMOTECONTROLKEYBOARD only while keyboardActive is true. The static pendingCollapse lets a
 * collapse request reach whichever instance resumes next.
 */
package app.inputbox;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.EventBus;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.ThreadMode;

import app.config.AppSettings;
import app.core.AppHelpers;
import app.core.Logger2;
import events.HuStatusChangedEvent;
import events.InputBoxEvent;
import app.menu.MenuClickListener;
import app.menu.MenuDestination;
import app.device.protocol.KeyboardFeature;
import app.settings.AdaptiveGridLayoutManager;
import app.settings.SectionAdapter;
import app.settings.ViewClickListener;
import app.ui.PanelSlideListener;
import app.ui.PanelState;
import databinding.FragmentBinding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garmin.android.apps.ltlink.customitem.SlidingUpPanelLayout;
import com.google.android.material.card.MaterialCardView;

/**
 * Remote-control panel built on a SlidingUpPanelLayout, holding a custom keyboard grid, a d-pad,
 * OK, volume and menu buttons. binding is set only in onCreateView, and every other method that reads it
 * fails through Intrinsics.throwUninitializedPropertyAccessException("binding") if onCreateView has not completed.
 */
public final class RemoteControlFragment extends Fragment implements PanelSlideListener {

    /**
     * Holds the views kept in onCreateView; views that are only checked to exist there (the
     * ConstraintLayout, card, guidelines, LinearLayout and TextView) are not passed to it.
     */
    public FragmentBinding binding;
    /**
     * Static, so one flag is shared by every instance. onResume consumes it at most once per set.
     */
    public static boolean pendingCollapse;
    /**
     * Cleared on every onResume. onEventMessage forwards keyboard events only while this is true.
     */
    public boolean keyboardActive;

    /**
     * Applies a pending collapse, then registers this on the EventBus. The flag is cleared before
     * binding is checked, so if binding is missing the collapse request is dropped and the call
     * throws.
     */
    @Override // androidx.fragment.app.Fragment
    public final void onResume() {
        // super.onResume() must be called, because Fragment throws SuperNotCalledException
        // otherwise.
        super.onResume();
        if (pendingCollapse) {
            pendingCollapse = false;
            FragmentBinding binding = this.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // Collapsing happens before registration, so the panel is already collapsed when this
            // instance starts receiving events.
            binding.slidingPanel.setPanelState(PanelState.COLLAPSED);
        }
        // Paired with EventBus.getDefault().unregister(this) in onPause. Each onResume should be balanced by an onPause on the same
        // instance.
        EventBus.getDefault().register(this);

        // Reset after registering, so an InputBoxEvent handled after onResume is not forwarded until the
        // flag is set true again.
        keyboardActive = false;
    }

    /**
     * Undoes the register(this) of onResume.
     */
    @Override // androidx.fragment.app.Fragment
    public final void onPause() {
        // After this, EventBus no longer delivers InputBoxEvents to this instance until the next
        // onResume registers it again; registering twice without this call would make EventBus
        // throw.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Fails on a null view before any setup begins.
        Intrinsics.checkNotNullParameter(view, "view");

        // Every later step re-reads this.binding and repeats this check; nothing in this method
        // assigns it, so all of them see the instance built in onCreateView.
        FragmentBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        // Runs before the keyboard grid and its adapter are set up.
        AppHelpers.init();
        GridLayoutManager gridLayoutManager = new AdaptiveGridLayoutManager(6, 2);
        // DefaultSpanSizeLookup gives every item a span of one cell, so no keyboard key is wider
        // than another.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.DefaultSpanSizeLookup());

        RecyclerView recyclerView = binding.customKeyboard;
        recyclerView.setLayoutManager(gridLayoutManager);

        FragmentBinding binding2 = this.binding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // A new adapter, given this fragment, is created each time the view is created.
        binding2.customKeyboard.setAdapter(new SectionAdapter(2, this));
        FragmentBinding binding3 = this.binding;
        if (binding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Each MenuClickListener differs only by its number, fixed here per view: keyboard 1, mode
        // 2, settings 3, home 4, volume-down button 5, mute icon 6, volume-down icon 7, d-pad up
        // 8, down 9, left 10, right 11, OK 12, volume-up 13. Changing a number changes what that
        // view's click does.
        binding3.keyboardButton.setOnClickListener(new MenuClickListener(1));
        FragmentBinding binding4 = this.binding;
        if (binding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding4.modeButton.setOnClickListener(new MenuClickListener(2));
        FragmentBinding binding5 = this.binding;
        if (binding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding5.settingsButton.setOnClickListener(new MenuClickListener(3));
        FragmentBinding binding6 = this.binding;
        if (binding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding6.homeButton.setOnClickListener(new MenuClickListener(4));
        FragmentBinding binding7 = this.binding;
        if (binding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding7.volumeDownButton.setOnClickListener(new MenuClickListener(5));
        FragmentBinding binding8 = this.binding;
        if (binding8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding8.volumeMuteIcon.setOnClickListener(new MenuClickListener(6));
        FragmentBinding binding9 = this.binding;
        if (binding9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding9.volumeDownIcon.setOnClickListener(new MenuClickListener(7));
        FragmentBinding binding10 = this.binding;
        if (binding10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding10.dpadUp.setOnClickListener(new MenuClickListener(8));
        FragmentBinding binding11 = this.binding;
        if (binding11 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding11.dpadDown.setOnClickListener(new MenuClickListener(9));
        FragmentBinding binding12 = this.binding;
        if (binding12 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding12.dpadLeft.setOnClickListener(new MenuClickListener(10));
        FragmentBinding binding13 = this.binding;
        if (binding13 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding13.dpadRight.setOnClickListener(new MenuClickListener(11));
        FragmentBinding binding14 = this.binding;
        if (binding14 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding14.okButton.setOnClickListener(new MenuClickListener(12));
        FragmentBinding binding15 = this.binding;
        if (binding15 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding15.volumeUpButton.setOnClickListener(new MenuClickListener(13));
        FragmentBinding binding16 = this.binding;
        if (binding16 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The volume-off icon is the only view here that gets a ViewClickListener instead of a
        // MenuClickListener, and it is handed this fragment.
        binding16.volumeOffIcon.setOnClickListener(new ViewClickListener(3, this));
        FragmentBinding binding17 = this.binding;
        if (binding17 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The OK button carries three listeners: click code 12, this long-click listener and touch
        // code 0 below. Android runs its own click and long-click handling only when the touch
        // listener returns false.
        binding17.okButton.setOnLongClickListener(new KeyLongClickListener(this));
        FragmentBinding binding18 = this.binding;
        if (binding18 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Touch codes by view are OK 0, d-pad up 1, down 2, left 3 and right 4; the same d-pad
        // views also have click codes 8 to 11 above.
        binding18.dpadUp.setOnTouchListener(new KeyTouchListener(this, 1));
        FragmentBinding binding19 = this.binding;
        if (binding19 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding19.dpadDown.setOnTouchListener(new KeyTouchListener(this, 2));
        FragmentBinding binding20 = this.binding;
        if (binding20 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding20.dpadLeft.setOnTouchListener(new KeyTouchListener(this, 3));
        FragmentBinding binding21 = this.binding;
        if (binding21 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding21.dpadRight.setOnTouchListener(new KeyTouchListener(this, 4));
        FragmentBinding binding22 = this.binding;
        if (binding22 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding22.okButton.setOnTouchListener(new KeyTouchListener(this, 0));
        FragmentBinding binding23 = this.binding;
        if (binding23 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The preference is read only here, so a later change reaches modeButton only when the
        // view is created again; while disabled, the button keeps its click listener but delivers
        // no clicks.
        binding23.modeButton.setEnabled(AppSettings.readBooleanPref(2131755153, null));
    }

    /**
     * Slide progress is ignored; only state changes are logged.
     */
    @Override // app.ui.PanelSlideListener
    public final void onSlide(View view, float slideOffset) {
    }

    @Override // app.ui.PanelSlideListener
    public final void onStateChanged(SlidingUpPanelLayout view, PanelState previousState, PanelState newState) {
        // Logs both states under tag g and changes nothing else.
        Logger2.d("g", "previousState: " + previousState + ", newState: " + newState);
    }

    /**
     * ThreadMode.MAIN makes EventBus run this on the main thread, whatever thread posted the
     * InputBoxEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMessage(InputBoxEvent message) {
        Intrinsics.checkNotNullParameter(message, "message");
        // A null feature would make the enum switch below throw NullPointerException, because a
        // Java switch on an enum calls ordinal() on it.
        KeyboardFeature keyboardFeature = message.feature;
        // Every event is logged, including features that the switch ignores.
        Logger2.d("e", "InputBoxEvent: " + keyboardFeature);
        // Only the keyboard status (KeyboardStatus) is
        // handled, and every other feature is logged and dropped.
        switch (keyboardFeature) {
        // Forwarding needs both keyboardActive and message.enabled to be true. With enabled true
        // but keyboardActive false, as it is right after every onResume, nothing is posted.
        case KeyboardStatus: {
            boolean z = message.enabled;
            if (this.keyboardActive && z) {
                // This posts the REMOTECONTROLKEYBOARD destination, while EditorActionHandler
                // posts REMOTECONTROL when Done is pressed on the input box.
                EventBus.getDefault().post(new HuStatusChangedEvent(MenuDestination.REMOTECONTROLKEYBOARD));
            }
        }
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstaceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false, so inflate returns the layout's own root unattached, and the
        // Fragment adds it to the container itself.
        View inflate = inflater.inflate(2131492930, container, false);
        // Each required child view is looked up in turn; viewId names the first one missing
        int viewId = 2131296341;
        // Views checked only for presence are cast and discarded; the buttons, RecyclerView and
        // image views are kept for the binding. For example, if the third Button is absent, viewId
        // already holds that Button's id when the chain falls through, so the exception at the end
        // names that view.
        if ((ConstraintLayout) Logger2.findChildViewById(inflate, 2131296341) != null) {
            viewId = 2131296370;
            // The eleven Buttons are kept in lookup order as button through button11, the order in
            // which FragmentBinding receives them.
            Button button = (Button) Logger2.findChildViewById(inflate, 2131296370);
            if (button != null) {
                viewId = 2131296371;
                Button button2 = (Button) Logger2.findChildViewById(inflate, 2131296371);
                if (button2 != null) {
                    viewId = 2131296372;
                    Button button3 = (Button) Logger2.findChildViewById(inflate, 2131296372);
                    if (button3 != null) {
                        viewId = 2131296373;
                        Button button4 = (Button) Logger2.findChildViewById(inflate, 2131296373);
                        if (button4 != null) {
                            viewId = 2131296375;
                            Button button5 = (Button) Logger2.findChildViewById(inflate, 2131296375);
                            if (button5 != null) {
                                viewId = 2131296376;
                                Button button6 = (Button) Logger2.findChildViewById(inflate, 2131296376);
                                if (button6 != null) {
                                    viewId = 2131296377;
                                    Button button7 = (Button) Logger2.findChildViewById(inflate, 2131296377);
                                    if (button7 != null) {
                                        viewId = 2131296378;
                                        Button button8 = (Button) Logger2.findChildViewById(inflate, 2131296378);
                                        if (button8 != null) {
                                            viewId = 2131296379;
                                            Button button9 = (Button) Logger2.findChildViewById(inflate, 2131296379);
                                            if (button9 != null) {
                                                viewId = 2131296380;
                                                Button button10 = (Button) Logger2.findChildViewById(inflate, 2131296380);
                                                if (button10 != null) {
                                                    viewId = 2131296381;
                                                    Button button11 = (Button) Logger2.findChildViewById(inflate, 2131296381);
                                                    if (button11 != null) {
                                                        viewId = 2131296435;
                                                        if ((MaterialCardView) Logger2.findChildViewById(inflate, 2131296435) != null) {
                                                            viewId = 2131296469;
                                                            RecyclerView recyclerView = (RecyclerView) Logger2.findChildViewById(inflate, 2131296469);
                                                            if (recyclerView != null) {
                                                                viewId = 2131296476;
                                                                // This starts fifteen Guidelines, each only checked
                                                                // to exist; removing any one from the layout makes
                                                                // view creation throw even though no code reads it.
                                                                if ((Guideline) Logger2.findChildViewById(inflate, 2131296476) != null) {
                                                                    viewId = 2131296477;
                                                                    if ((Guideline) Logger2.findChildViewById(inflate, 2131296477) != null) {
                                                                        viewId = 2131296478;
                                                                        if ((Guideline) Logger2.findChildViewById(inflate, 2131296478) != null) {
                                                                            viewId = 2131296479;
                                                                            if ((Guideline) Logger2.findChildViewById(inflate, 2131296479) != null) {
                                                                                viewId = 2131296480;
                                                                                if ((Guideline) Logger2.findChildViewById(inflate, 2131296480) != null) {
                                                                                    viewId = 2131296481;
                                                                                    if ((Guideline) Logger2.findChildViewById(inflate, 2131296481) != null) {
                                                                                        viewId = 2131296482;
                                                                                        if ((Guideline) Logger2.findChildViewById(inflate, 2131296482) != null) {
                                                                                            viewId = 2131296483;
                                                                                            if ((Guideline) Logger2.findChildViewById(inflate, 2131296483) != null) {
                                                                                                viewId = 2131296484;
                                                                                                if ((Guideline) Logger2.findChildViewById(inflate, 2131296484) != null) {
                                                                                                    viewId = 2131296485;
                                                                                                    if ((Guideline) Logger2.findChildViewById(inflate, 2131296485) != null) {
                                                                                                        viewId = 2131296486;
                                                                                                        if ((Guideline) Logger2.findChildViewById(inflate, 2131296486) != null) {
                                                                                                            viewId = 2131296487;
                                                                                                            if ((Guideline) Logger2.findChildViewById(inflate, 2131296487) != null) {
                                                                                                                viewId = 2131296488;
                                                                                                                if ((Guideline) Logger2.findChildViewById(inflate, 2131296488) != null) {
                                                                                                                    viewId = 2131296489;
                                                                                                                    if ((Guideline) Logger2.findChildViewById(inflate, 2131296489) != null) {
                                                                                                                        viewId = 2131296490;
                                                                                                                        if ((Guideline) Logger2.findChildViewById(inflate, 2131296490) != null) {
                                                                                                                            viewId = 2131296517;
                                                                                                                            // Five ImageViews follow, and all of them are kept
                                                                                                                            // for the binding.
                                                                                                                            ImageView imageView = (ImageView) Logger2.findChildViewById(inflate, 2131296517);
                                                                                                                            if (imageView != null) {
                                                                                                                                viewId = 2131296518;
                                                                                                                                ImageView imageView2 = (ImageView) Logger2.findChildViewById(inflate, 2131296518);
                                                                                                                                if (imageView2 != null) {
                                                                                                                                    viewId = 2131296519;
                                                                                                                                    ImageView imageView3 = (ImageView) Logger2.findChildViewById(inflate, 2131296519);
                                                                                                                                    if (imageView3 != null) {
                                                                                                                                        viewId = 2131296520;
                                                                                                                                        ImageView imageView4 = (ImageView) Logger2.findChildViewById(inflate, 2131296520);
                                                                                                                                        if (imageView4 != null) {
                                                                                                                                            viewId = 2131296521;
                                                                                                                                            ImageView imageView5 = (ImageView) Logger2.findChildViewById(inflate, 2131296521);
                                                                                                                                            if (imageView5 != null) {
                                                                                                                                                viewId = 2131296539;
                                                                                                                                                if ((LinearLayout) Logger2.findChildViewById(inflate, 2131296539) != null) {
                                                                                                                                                    // The root itself must be a SlidingUpPanelLayout,
                                                                                                                                                    // otherwise this cast throws ClassCastException
                                                                                                                                                    // instead of the missing-view exception. The cast
                                                                                                                                                    // comes before the last TextView is checked.
                                                                                                                                                    SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) inflate;
                                                                                                                                                    viewId = 2131296781;
                                                                                                                                                    if ((TextView) Logger2.findChildViewById(inflate, 2131296781) != null) {
                                                                                                                                                        // binding is assigned only after every lookup
                                                                                                                                                        // succeeds, so a failed lookup leaves it unchanged;
                                                                                                                                                        // the panel layout is passed twice.
                                                                                                                                                        this.binding = new FragmentBinding(slidingUpPanelLayout, button, button2, button3, button4, button5, button6, button7, button8, button9, button10, button11, recyclerView, imageView, imageView2, imageView3, imageView4, imageView5, slidingUpPanelLayout);

                                                                                                                                                        if (slidingUpPanelLayout != null) {
                                                                                                                                                            // Adding under the list's own lock keeps this add
                                                                                                                                                            // from interleaving with other code that
                                                                                                                                                            // synchronizes on panelSlideListeners. Each call
                                                                                                                                                            // adds to a freshly inflated layout, so the fragment
                                                                                                                                                            // is listed once per layout.
                                                                                                                                                            synchronized (slidingUpPanelLayout.panelSlideListeners) {
                                                                                                                                                                slidingUpPanelLayout.panelSlideListeners.add(this);
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                        FragmentBinding binding = this.binding;
                                                                                                                                                        if (binding != null) {
                                                                                                                                                            // The returned root is the sliding panel itself,
                                                                                                                                                            // which the Fragment then attaches.
                                                                                                                                                            return binding.getRoot();
                                                                                                                                                        }
                                                                                                                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                                                                        throw null;
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached whenever any lookup returns null. getResourceName turns viewId into its
        // package:type/entry name, and it throws Resources.NotFoundException itself if the id is
        // unknown.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(viewId)));
    }
}
