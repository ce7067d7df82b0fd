/*
 * Click listener for five kinds of rows, selected by kind, with owner and holder cast to different
 * types for each kind. Each kind reads the row's adapter position from its view holder and acts on
 * the item at that index. Kind 0 connects to a scanned Bluetooth device, kinds 1 and 3 post a
 * HuStatusChangedEvent for a menu screen, 2 posts the legal content screen for one document, and
 * any other kind sends a remote-control key through AppServices.getStore().
 */
package app.settings;

import app.crash.model.SmartNotifsUtil;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.core.Logger2;
import app.core3.AppServices;
import app.headunit.AppType;
import app.headunit.AppViewHolder;
import app.headunit.ItemListFragment;
import app.inputbox.ButtonIcon;
import app.inputbox.IconViewHolder;
import app.inputbox.RemoteControlFragment;
import app.inputbox.RemoteKey;
import app.legal.LegalDocument;
import app.legal.LegalFragment;
import app.menu.MenuDestination;
import app.menu.MenuItemViewHolder;

import org.greenrobot.eventbus.EventBus;

import events.HuStatusChangedEvent;

import app.about.AppState;

import com.garmin.android.apps.ltlink.DeviceSettingActivity;
import com.garmin.android.apps.ltlink.tutorial.TutorialActivity;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public class ItemClickListener implements View.OnClickListener {

    /**
     * kind picks the branch in onClick and also fixes which types owner and holder must have; a
     * mismatch throws ClassCastException on the first click.
     */
    public final int kind;
    public final Object owner;
    public final Object holder;

    public ItemClickListener(int kind, Object owner, Object holder) {
        this.kind = kind;
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                DeviceSettingActivity activity = (DeviceSettingActivity) owner;
                MenuItemViewHolder vh = (MenuItemViewHolder) holder;
                int position = vh.getAdapterPosition();
                // The position indexes activity.getDevices() directly, so that list must stay in
                // the same order as the adapter rows.
                BluetoothDevice device = ((ScannedDevice) activity.getDevices().get(position)).device;
                activity.deviceManager.connect(device);
                activity.showPairingDialog();
                String message = "Connect " + vh.getAdapterPosition();
                Logger2.d(activity.getTAG(), message);
                break;
            }
            case 1: {
                AppViewHolder vh2 = (AppViewHolder) owner;
                ItemListFragment listener = (ItemListFragment) holder;
                Intrinsics.checkNotNullParameter(listener, "this$1");
                int elementPosition = vh2.getAdapterPosition();

                // -1: the holder has no position in the adapter.
                if (elementPosition == -1) {
                    break;
                }

                Logger2.d("g", "onItemSelect[" + elementPosition + "]");

                ArrayList items = listener.items;
                int ordinal = ((AppType) items.get(elementPosition)).ordinal();
                // These side flags are set before the event is posted, so they are already in
                // place when any subscriber is called.
                if (ordinal != 1) {
                    if (ordinal == 3) {
                        RemoteControlFragment.pendingCollapse = true;
                    }
                } else {
                    SmartNotifsUtil.sIsInitialized = true;
                }

                EventBus bus = EventBus.getDefault();
                MenuDestination destination = ((AppType) items.get(elementPosition)).screen;
                bus.post(new HuStatusChangedEvent(destination));
                break;
            }
            case 2: {
                LegalFragment fragment = (LegalFragment) owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                int position2 = ((MenuItemViewHolder) holder).getAdapterPosition();
                // LEGALCONTENT is a single shared destination: its label is overwritten with the
                // chosen document's title before posting, so a later click on another row replaces
                // it.
                MenuDestination destination = MenuDestination.LEGALCONTENT;
                // The row position indexes LegalDocument.values(), so the rows must follow the
                // enum's declaration order; row 0 takes the first constant's titleResId.
                int titleResId = LegalDocument.values()[position2].titleResId;
                destination.data.labelRes = titleResId;
                EventBus.getDefault()
                        .post(new HuStatusChangedEvent(destination));
                break;
            }
            case 3: {
                AppState appState = (AppState) owner;
                Intrinsics.checkNotNullParameter(appState, "this$0");
                int position3 = ((MenuItemViewHolder) holder).getAdapterPosition();
                // The tutorial row starts TutorialActivity directly instead of posting an event;
                // every other row posts its own MenuDestination.
                if (((ArrayList) appState.menuItems).get(position3) == MenuDestination.TUTORIAL) {
                    FragmentActivity activity2 = appState.getActivity();
                    Intent intent = new Intent(activity2, TutorialActivity.class);
                    appState.startActivity(intent);
                    break;
                } else {
                    EventBus bus2 = EventBus.getDefault();
                    Object obj = ((ArrayList) appState.menuItems).get(position3);
                    Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
                    MenuDestination selectedState2 = (MenuDestination) obj;
                    bus2.post(new HuStatusChangedEvent(selectedState2));
                    break;
                }
            }
            default: {
                RemoteControlFragment fragment = (RemoteControlFragment) owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                int position4 = ((IconViewHolder) holder).getAdapterPosition();
                // -1 means the holder has no adapter position, and indexing values() with it would
                // throw.
                if (position4 == -1) {
                    break;
                }
                Logger2.d("g", "onItemSelect[" + position4 + "]: " + ButtonIcon.values()[position4].name());
                // ButtonIcon.values()[p].ordinal() equals p, so this switches on the row position:
                // row 3 sends VOLUME_MUTE, row 5 sends VOLUME_DOWN, and rows past 5 send nothing.
                switch (ButtonIcon.values()[position4].ordinal()) {
                    case 0:
                        AppServices.getStore()
                                .sendKeyCode(RemoteKey.MEDIA_PREVIOUS);
                        break;
                    case 1:
                        AppServices.getStore()
                                .sendKeyCode(RemoteKey.MEDIA_PAUSE);
                        break;
                    case 2:
                        AppServices.getStore()
                                .sendKeyCode(RemoteKey.MEDIA_NEXT);
                        break;
                    case 3:
                        AppServices.getStore().sendKeyCode(RemoteKey.VOLUME_MUTE);
                        break;
                    case 4:
                        AppServices.getStore().sendKeyCode(RemoteKey.VOLUME_UP);
                        break;
                    case 5:
                        AppServices.getStore().sendKeyCode(RemoteKey.VOLUME_DOWN);
                        break;
                    default:
                        break;
                }
                break;
            }
        }
    }
}
