/*
 * Handles two unrelated kinds of broadcast, chosen by type. With type 0 it watches bond-state
 * changes for the device the LinkManager is connecting to. It cancels the pending reconnect while
 * bonding runs and reschedules it 3 seconds after bonding completes. Any other type reads a
 * command name from the intent extras and turns it into a PlayerCommand. It then runs the command
 * on the music-control module or, for the test command, stores a given app's launcher activity as
 * the preferred player and launches it.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.BaseBundle;
import android.text.TextUtils;


import java.util.Objects;

import app.core.Logger2;
import com.garmin.android.music.AdvancedMusicControlModule;
import com.garmin.android.music.PlayerCommand;

/**
 * type selects the behaviour and fixes what target must be: 0 needs a LinkManager, any other
 * value the music-control module.
 */
public final class MultiPurposeReceiver extends BroadcastReceiver {
    /**
     * Fixed at construction; decides which branch onReceive takes and how target is cast.
     */
    public final int type;
    public final Object target;

    public MultiPurposeReceiver(int type, Object target) {
        super();
        this.type = type;
        this.target = target;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        switch (type) {
            case 0:
                Objects.requireNonNull(intent);
                // Other actions are ignored in this mode.
                if (Objects.equals(intent.getAction(), BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                    Logger2.d("o", "state: " + intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1) + ",previous state: " + intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1));
                    // A missing extra yields -1, which matches neither bond state, so nothing
                    // happens.
                    int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                    LinkManager target = (LinkManager) this.target;
                    if (bondState == BluetoothDevice.BOND_BONDING) {
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        Objects.requireNonNull(device);
                        // Only the device being connected matters; bonding of any other device
                        // leaves the reconnect untouched.
                        if (Objects.equals(device.getAddress(), target.mConnectingDevice.getAddress())) {
                            target.handler.removeCallbacks(target.reconnectTask);
                        }
                    }
                    if (bondState == BluetoothDevice.BOND_BONDED) {
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        Objects.requireNonNull(device);
                        if (Objects.equals(device.getAddress(), target.mConnectingDevice.getAddress())) {
                            // Removing first leaves a single pending reconnect on this handler,
                            // due 3000 ms after bonding finishes.
                            target.handler.removeCallbacks(target.reconnectTask);
                            target.handler.postDelayed(target.reconnectTask, 3000);
                        }
                    }
                }
                return;
            default:
                // A missing extra, an empty name, or a name that is not an exact PlayerCommand
                // constant is logged and otherwise ignored.
                BaseBundle extras = intent.getExtras();
                if (extras != null && extras.containsKey("com.garmin.android.music.EXTRA_MUSIC_CONTROL_COMMAND")) {
                    String commandName = extras.getString("com.garmin.android.music.EXTRA_MUSIC_CONTROL_COMMAND");
                    if (TextUtils.isEmpty(commandName)) {
                        AdvancedMusicControlModule.LOGGER.d("mCommandReceiver -> extra 'EXTRA_MUSIC_CONTROL_COMMAND' is null or empty");
                    } else {
                        PlayerCommand command;
                        try {
                            // valueOf matches the constant name exactly, including case.
                            command = PlayerCommand.valueOf(commandName);
                        } catch (IllegalArgumentException e) {
                            AdvancedMusicControlModule.LOGGER.d("mCommandReceiver -> unknown command '" + commandName + "'");
                            return;
                        }
                        AdvancedMusicControlModule.LOGGER.info("mCommandReceiver -> " + command.name());
                        AdvancedMusicControlModule module = (AdvancedMusicControlModule) this.target;
                        // The test command selects a player by package rather than executing a
                        // command.
                        if (PlayerCommand.TEST_SET_ACTIVE_CONTROLLER == command) {
                            // Any exception while resolving the activity, storing the preference
                            // or launching is logged, not propagated.
                            try {
                                String packageName = intent.getStringExtra("test_media_app_package_name");
                                // A MAIN/LAUNCHER intent limited to the package is used to find
                                // that package's launcher activity.
                                Intent launchIntent = new Intent("android.intent.action.MAIN");
                                launchIntent.setPackage(packageName);
                                launchIntent.addCategory("android.intent.category.LAUNCHER");
                                PackageManager pm = ctx.getPackageManager();
                                ResolveInfo resolveInfo = pm.resolveActivity(launchIntent, 0x10000);
                                // If the package has no launcher activity, nothing is stored or
                                // launched.
                                if (resolveInfo != null) {
                                    ComponentName componentName = new ComponentName(packageName, resolveInfo.activityInfo.name);
                                    AdvancedMusicControlModule.setUserPreferredPlayer(ctx, componentName);
                                    module.launchMediaPlayer(ctx);
                                }
                            } catch (Exception e) {
                                AdvancedMusicControlModule.LOGGER.error("mCommandReceiver -> " + command.name(), e);
                            }
                        } else {
                            // Every other command is passed to the module to execute.
                            module.executeCommand(ctx, command);
                        }
                    }
                } else {
                    AdvancedMusicControlModule.LOGGER.d("mCommandReceiver -> missing extra 'EXTRA_MUSIC_CONTROL_COMMAND'");
                }
                return;
        }
    }
}
