/*
 * Keeps one Bluetooth LE link to a head unit. LinkManager opens the GATT connection, tracks its
 * state, runs the pairing and initial data exchange, and frames outgoing commands into packets.
 * Incoming notifications enter through onNotify, which routes each one by characteristic UUID to
 * handleDeviceInfo or to the companion handlers for voice, key and location messages. Those
 * handlers read the first byte as a message type, update AppSettings and post EventBus events.
 * Outgoing commands pass through sendDefault, then send or sendFragmented, then
 * writeCharacteristic, which queues each write on the GATT callback. The connection state, the
 * pin, the headset list and the reassembly buffers are shared by these paths, and onDisconnected
 * resets them.
 */
package app.bluetooth

import android.app.ActivityManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import app.config.AppSettings
import app.config.FeatureRegistry
import app.config.FeatureSupport
import app.core.AppHelpers
import app.core.Logger2
import app.crash.model.SmartNotifsUtil
import app.device.protocol.AssemblerHolder
import app.device.protocol.ByteCodec
import app.device.protocol.CheckState
import app.device.protocol.CommandResult
import app.device.protocol.DeviceMessages
import app.device.protocol.DoorState
import app.device.protocol.ForegroundState
import app.device.protocol.KeyboardFeature
import app.device.protocol.LatchState
import app.device.protocol.LocationFeature
import app.device.protocol.NotificationAction
import app.device.protocol.NotificationEncoder
import app.device.protocol.PairingState
import app.device.protocol.PlatformType
import app.device.protocol.ResultCode
import app.device.protocol.SpeechEvent
import app.device.protocol.SupportState
import app.device.protocol.SwitchState
import app.device.protocol.VoiceCommand
import app.inputbox.RemoteKey
import app.voicereply.ReplyData
import app.voicereply.SttListener
import ancs.NotificationMessage
import notifications.NotificationInfo
import gncs.core.GncsCore
import events.BluetoothAdapterEvent
import events.HeadsetDeviceEvent
import app.events.HuConnectionState
import app.events.HuStatusEvent
import events.InputBoxEvent
import events.LocationEvent
import events.TextReplyEvent
import events.ToggleEvent
import events.VoiceReplyEvent
import com.garmin.android.apps.ltlink.DeviceSettingActivity
import com.garmin.android.apps.ltlink.LTLinkActivity
import com.garmin.android.apps.ltlink.LTLinkApplication
import com.garmin.android.apps.ltlink.R
import com.garmin.android.apps.ltlink.bluetoothlowenergy.LTLinkDevice
import com.garmin.android.apps.ltlink.gncs.SpeechToTextService
import java.nio.ByteBuffer
import java.util.UUID
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LinkManager(val context: Context) {
    /**
     * Scanner that connect stops before each attempt, and that is reinitialized and restarted when
     * the adapter comes back on.
     */
    @JvmField
    val hfpController = LeDeviceScanner(context, this)
    /**
     * Holds the BluetoothGatt, its discovering flag and the callback whose event queue orders
     * characteristic writes.
     */
    val gattClient = GattConnector(this)
    /**
     * Main-looper handler that schedules reconnectTask and foregroundTask. Each schedule first
     * removes earlier posts of the same task, so at most one post of each is pending.
     */
    @JvmField
    val handler = Handler(Looper.getMainLooper())
    /**
     * Posted 3 s after the link reports Connected. It is cancelled by a pairing-state message, by
     * a disconnect or by a connection error.
     */
    @JvmField
    val reconnectTask = BluetoothPollTask(this, 1)
    /**
     * Restarted when the initial exchange ends and when a ToggleEvent enables the app. It is
     * cancelled when a ToggleEvent disables it.
     */
    val foregroundTask = BluetoothPollTask(this, 0)

    /**
     * Optional screen that is told to drop lost devices whenever the headset list changes; null
     * when none is attached.
     */
    @JvmField
    var settingsView: DeviceSettingActivity? = null
    /**
     * Receiver for bond-state broadcasts. It is non-null only between setBondListening(true) and
     * the next setBondListening(false).
     */
    var bondReceiver: MultiPurposeReceiver? = null

    /**
     * Only Disconnect lets connect start. A successful connectGatt sets Connecting, the Connected
     * callback sets Connected, and a disconnect or an error sets Disconnect again.
     */
    var connectionState = DeviceState.Disconnect
    /**
     * Set by connect before the GATT call. reconnect and the end of the initial exchange read it,
     * so it must be set before either of them runs, or the lateinit read throws.
     */
    lateinit var mConnectingDevice: BluetoothDevice
    /**
     * Pause by default. With Automatically, disconnects and headset changes trigger reconnects;
     * Manual only makes connection errors do so.
     */
    private var pairMethod = AutoConnectMode.Pause
    /**
     * Head units connected as hands-free headsets, kept at one entry per address by the
     * HeadsetDeviceEvent handler. For supported models, a reconnect needs the last saved address
     * to be in this list.
     */
    @JvmField
    val headsetDevices = ArrayList<LTLinkDevice>()

    @JvmField
    var headset: BluetoothHeadset? = null
    /**
     * Pin received from the head unit during this session. It stays empty until a type 7
     * device-info message, is cleared on disconnect, and is saved only when the initial exchange
     * completes.
     */
    private var pin = ""
    /**
     * Wall-clock milliseconds of the last completed initial exchange made while the feature
     * preference was on.
     */
    var lastConnectTime: Long = 0
    /**
     * Reset on each Connected state, so that the first Paired message of a connection starts the
     * initial exchange and later ones are ignored.
     */
    var startedExchange = false
    /**
     * True from the end of the initial exchange until onDisconnected.
     */
    var initialDataDone = false
    /**
     * Cleared by connect and read when the adapter turns back on; if it is true, scanning
     * restarts.
     */
    @JvmField
    var connectPending = false

    init {
        // Time and time-zone broadcasts go to one receiver, and adapter and headset connection
        // broadcasts go to another. Both are registered on the application context rather than on
        // the given context.
        val filter = IntentFilter("android.intent.action.TIME_SET")
        filter.addAction("android.intent.action.TIMEZONE_CHANGED")
        val timeReceiver = ConnectionStateReceiver(0)
        AppHelpers.getApplicationContext2().registerReceiver(timeReceiver, filter)
        val filter2 = IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED")
        filter2.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")
        val stateReceiver = ConnectionStateReceiver(2)
        AppHelpers.getApplicationContext2().registerReceiver(stateReceiver, filter2)
        // From this line on, the Subscribe handlers below can receive events, even before
        // profileListener is initialized. ToggleEvent and BluetoothAdapterEvent arrive on
        // background threads, HeadsetDeviceEvent on the main thread.
        EventBus.getDefault().register(this)
    }

    /**
     * Initialized after the init block, so it is still null while init runs. requestHeadsetProxy
     * passes it to getProfileProxy.
     */
    val profileListener = HeadsetServiceListener(this)

    /**
     * Starting always unregisters any earlier receiver before registering a new one, so repeated
     * starts leave a single registration. Stopping when no receiver is set does nothing.
     */
    fun setBondListening(start: Boolean) {
        if (start) {
            bondReceiver?.let { AppHelpers.getApplicationContext2().unregisterReceiver(it) }
            val receiver = MultiPurposeReceiver(0, this)
            bondReceiver = receiver
            AppHelpers.getApplicationContext2().registerReceiver(receiver, IntentFilter("android.bluetooth.device.action.BOND_STATE_CHANGED"))
        } else {
            bondReceiver?.let { AppHelpers.getApplicationContext2().unregisterReceiver(it) }
            bondReceiver = null
        }
    }

    @Synchronized
    fun setEnabled(enabled: Boolean) {
        // The payload is one byte, the SwitchState code, sent unfragmented as COMMAND 1.
        val data = byteArrayOf((if (enabled) SwitchState.On else SwitchState.Off).code)
        sendDefault(this, false, GattCharacteristic.COMMAND, 1, data, 48)
    }

    /**
     * Choosing Automatically reconnects at once through autoReconnect, not only after the next
     * disconnect.
     */
    fun setPairMethod(state: AutoConnectMode) {
        Logger2.debug("o", "setPairMethod: " + state.name)
        pairMethod = state
        if (state == AutoConnectMode.Automatically) this.autoReconnect()
    }

    /**
     * Resets everything tied to the current link and may start a reconnect. It can be reached both
     * from disconnect and from the Disconnect state callback, so it may run more than once for one
     * link loss.
     */
    fun onDisconnected() {
        handler.removeCallbacks(reconnectTask)
        setBondListening(false)
        pin = ""
        Logger2.debug("o", "notifyBLEDisconnect")
        initialDataDone = false
        EventBus.getDefault().post(HuStatusEvent(HuConnectionState.Disconnected))
        FeatureRegistry.currentFeature = null
        // Listeners and the speech service are torn down only while the feature preference is on.
        // This matches the end of the initial exchange, which subscribes to ANCS messages only
        // under the same preference.
        if (AppSettings.readBooleanPref(R.string.preference_enabled, null)) {
            AppHelpers.subscribeAncsMessages(false)
            SmartNotifsUtil.unregisterListener()
            GncsCore.stopHeadsetMonitor()
            Logger2.debug("j", "stopSpeechToTextService")
            // The speech-to-text service is stopped only if it is running. It is found by class
            // name among the running services and stopped with an intent action instead of
            // stopService.
            val am = AppHelpers.getApplicationContext2().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (service in am.getRunningServices(Integer.MAX_VALUE)) {
                Logger2.debug("j", "Running service: " + service.service.className)
                if (service.service.className == SpeechToTextService::class.java.name) {
                    Logger2.debug("j", "stopSpeechToTextService - Stop speech to text service")
                    val intent = Intent(AppHelpers.getApplicationContext2(), SpeechToTextService::class.java)
                    intent.action = "ACTION_STOP_SPEECH_TO_TEXT"
                    val appCtx = AppHelpers.getApplicationContext2()
                    // From API 26, starting a service from the background requires
                    // startForegroundService.
                    if (Build.VERSION.SDK_INT >= 26) {
                        ContextCompat.startForegroundService(appCtx, intent)
                    } else {
                        appCtx.startService(intent)
                    }
                    break
                }
            }
        }

        // Drops any partly assembled key, notification and location frames, so bytes from the old
        // link never join frames of the next one.
        val assembler = AssemblerHolder.assembler
        assembler.currentId = -1
        assembler.index = 0
        assembler.buffer = ByteArray(0)

        val assembler2 = DeviceMessages.notificationParser
        assembler2.currentId = -1
        assembler2.index = 0
        assembler2.buffer = ByteArray(0)

        val assembler3 = DeviceMessages.locationParser
        assembler3.currentId = -1
        assembler3.index = 0
        assembler3.buffer = ByteArray(0)

        // Also clears the type 5 voice-message buffer that handleVoiceMessage builds up in this
        // field.
        NotificationEncoder.EMPTY = ByteArray(0)
        // The guard limits the reconnect to the change out of a non-Disconnect state; a second
        // call finds Disconnect and stops here. Only Automatically reconnects on this path, while
        // the error path also reconnects in Manual.
        if (connectionState != DeviceState.Disconnect) {
            connectionState = DeviceState.Disconnect
            if (pairMethod == AutoConnectMode.Automatically) {
                this.reconnect()
            }
        }
    }

    fun autoReconnect() {
        Logger2.debug("o", "autoReconnectLastConnectedDevice")
        // The reconnect is skipped in offline mode. For supported models, the last
        // connected address must belong to a connected headset. Otherwise the saved device is
        // tried directly, and connect rejects it if it is null.
        if (AppSettings.isOfflineMode()) {
            Logger2.debug("o", "Offline mode, abort auto reconnect")
        } else {
            if (AppSettings.isModelSupported()) {
                if (headsetDevices.isEmpty()) {
                    Logger2.debug("o", "No hf connected, abort auto reconnect")
                    return
                }

                // A headset matches only by address. The saved address is read from preferences
                // again on every loop step.
                var found = false
                for (device in headsetDevices) {
                    if (device.deviceAddress == AppSettings.readStringPref(R.string.preference_last_connected_device_address)) {
                        found = true
                        break
                    }
                }
                if (!found) {
                    Logger2.debug("o", "No hf connected, abort auto reconnect")
                    return
                }
                // Both branches connect to the device stored in preferences, not to
                // mConnectingDevice as reconnect does.
                connect(savedDevice)
            } else {
                connect(savedDevice)
            }
        }
    }

    /**
     * Thin aliases: setState and sendLatchState both send a keyboard status, and
     * setConnectionState feeds the connection state machine.
     */
    fun sendKey(key: RemoteKey) = sendKeyCode(key)

    fun setState(status: LatchState) = sendKeyboardStatus(status)

    fun sendLatchState(status: LatchState) = sendKeyboardStatus(status)

    fun updateFeatureEnabled(enabled: Boolean) = setEnabled(enabled)

    fun setConnectionState(state: ConnectionState) = onConnectionStateChanged(state)

    /** The head unit's feature set, as its device info named it. */
    fun currentConfig(): FeatureSupport? = FeatureRegistry.currentFeature

    /** Stores the support levels of the feature set, if the head unit has named one. */
    fun applyConfig(feature: FeatureSupport?) {
        if (feature != null) AppSettings.applyFeatureByName(feature.name)
    }

    /** Asks for the hands-free profile, which lists the head units connected as headsets. */
    fun startSetup() = requestHeadsetProxy()

    /**
     * The setter goes through setPairMethod, so assigning Automatically starts a reconnect
     * immediately.
     */
    var autoConnectMode: AutoConnectMode
        get() = pairMethod
        set(value) = setPairMethod(value)

    /** Connects to the head unit paired last. */
    fun connect() = connect(savedDevice)

    /**
     * Profile 1 is BluetoothProfile.HEADSET, and the proxy arrives later through profileListener.
     * Without an adapter, nothing is requested.
     */
    fun requestHeadsetProxy() {
        BluetoothAdapter.getDefaultAdapter()?.getProfileProxy(AppHelpers.getApplicationContext2(), profileListener, 1)
    }

    /**
     * Allows only one attempt at a time. It returns with no effect on a null device, a missing or
     * disabled adapter (after posting an adapter-off event), or a state of Connected or
     * Connecting.
     */
    fun connect(device: BluetoothDevice?) {
        if (device == null) {
            Logger2.debug("o", "Connect to null device, abort.")
            return
        }

        Logger2.debug("o", "Connect to device name: " + device.name + " ,Address " + device.address)

        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (adapter == null || !adapter.isEnabled) {
            Logger2.debug("o", "Adapter closed, abort.")
            EventBus.getDefault().post(BluetoothAdapterEvent(false))
            return
        }

        if (connectionState == DeviceState.Connected) {
            Logger2.debug("o", "Already connected, abort.")
            return
        }

        if (connectionState == DeviceState.Connecting) {
            Logger2.debug("o", "Already connecting, abort")
            return
        }

        // Clears the pending flag and stops any running scan before the GATT call.
        connectPending = false
        hfpController.stopScan()
        mConnectingDevice = device

        val gatt = gattClient
        val status: ConnectResult
        // If the GATT client is still in discovery from an earlier call, no new connection is
        // opened and the state stays as it is.
        if (gatt.discovering) {
            Logger2.debug("h", "connecting gatt:" + device)
            status = ConnectResult.GattConnecting
        } else {
            val callback = gatt.gattCallback
            // autoConnect false requests a direct connection, and transport 2 is TRANSPORT_LE. A
            // null result leaves gatt.gatt null and the state unchanged.
            val g = device.connectGatt(context, false, callback, 2)
            gatt.gatt = g
            if (g != null) {
                gatt.discovering = true
                status = ConnectResult.Success
            } else {
                status = ConnectResult.Failed
            }
        }

        // Only a new GATT object moves the state to Connecting. Connected comes later through
        // onConnectionStateChanged.
        if (status == ConnectResult.Success) {
            connectionState = DeviceState.Connecting
        } else {
            Logger2.debug("o", "Connect fail: " + status.name)
        }
    }

    /**
     * Unlike autoReconnect, it ignores offline mode and retries mConnectingDevice, the device of
     * the last attempt. For supported models it still requires the saved address to be among the
     * connected headsets.
     */
    fun reconnect() {
        Logger2.debug("o", "connectToDeviceAgain")
        if (AppSettings.isModelSupported()) {
            if (headsetDevices.isEmpty()) {
                Logger2.debug("o", "No hf connected, abort auto reconnect")
                return
            }

            var found = false
            for (device in headsetDevices) {
                if (device.deviceAddress == AppSettings.readStringPref(R.string.preference_last_connected_device_address)) {
                    found = true
                    break
                }
            }

            if (!found) {
                Logger2.debug("o", "No hf connected, abort auto reconnect")
                return
            }
        }
        connect(mConnectingDevice)
    }

    /**
     * Closes the GATT link, then runs the same cleanup as a reported disconnect. That cleanup
     * starts a reconnect if the state was not already Disconnect and the mode is Automatically.
     */
    fun disconnect() {
        Logger2.debug("o", "disconnect")
        gattClient.disconnect()
        onDisconnected()
    }

    /**
     * Returns the pin from this session first, then the stored pin, then an empty string.
     */
    fun getPin(): String {
        return if (pin.isNotEmpty()) pin else AppSettings.readStringPref(R.string.preference_device_pin) ?: ""
    }

    /**
     * The payload is the SpeechEvent code, then the text length as two little-endian bytes, then
     * the text in UTF-8. The length counts bytes, not characters: a 300-byte text gives length
     * bytes 0x2C and 0x01. A null text gives a 3-byte payload with length 0.
     */
    @Synchronized
    fun sendVoiceReply(status: SpeechEvent, text: String?) {
        val octets = text?.toByteArray()
        val buffer = ByteBuffer.allocate((if (octets != null) octets.size else 0) + 3)
        buffer.put(status.code)
        buffer.put((if (octets != null) octets.size else 0).toByte())
        buffer.put((if (octets != null) octets.size shr 8 else 0).toByte())

        if (octets != null) {
            buffer.put(octets)
        }

        Logger2.debug("o", "Voice Reply: Action- " + SpeechEvent.valueOf(status.toString()) + " Message- " + text)
        sendDefault(this, false, GattCharacteristic.COMMAND, 6, buffer.array(), 48)
    }


    /**
     * Sends one DoorState code byte as CONTROL 3.
     */
    @Synchronized
    fun setOpenState(open: Boolean) {
        val data = byteArrayOf((if (open) DoorState.Open else DoorState.Close).code)
        sendDefault(this, false, GattCharacteristic.CONTROL, 3, data, 48)
    }

    /**
     * Sends the encoded notification as COMMAND 3, then the raw data as COMMAND 4. Holding the
     * lock for both calls keeps the other synchronized senders from writing between them.
     */
    @Synchronized
    fun sendDestination(params: NotificationMessage, notification: NotificationInfo, data: ByteArray) {
        sendDefault(this, false, GattCharacteristic.COMMAND, 3, NotificationEncoder.encode(params, notification), 48)
        sendDefault(this, false, GattCharacteristic.COMMAND, 4, data, 48)
    }

    /**
     * Key input takes the fragmented path, so each key press carries the four-byte header and
     * advances the shared sequence.
     */
    @Synchronized
    fun sendKeyCode(key: RemoteKey) {
        val data = byteArrayOf(key.keyCode)
        sendDefault(this, true, GattCharacteristic.KEY_INPUT, 2, data, 48)
    }

    @Synchronized
    fun sendKeyboardStatus(status: LatchState) {
        val data = byteArrayOf(status.code)
        sendDefault(this, true, GattCharacteristic.KEY_INPUT, 4, data, 48)
    }

    // Splits the payload into packets headed by command, sequence, fragment count and fragment index
    fun sendFragmented(char: GattCharacteristic, command: Byte, payload: ByteArray, packetSize: Int, mode: Int?) {
        // Each packet carries at most packetSize minus 4 payload bytes. With the usual 180, a
        // 400-byte payload becomes ceil(400/176) = 3 packets of 176, 176 and 48 bytes, with
        // indexes 0, 1 and 2 and the same sequence byte.
        var data = payload
        val commandByte = ByteArray(1) { command }
        val mtu = packetSize - 4
        // The count is computed once from the full length. An empty payload gives count 0 but
        // still sends one packet that holds only the header.
        val fragmentCount = Math.ceil(data.size.toDouble() / mtu).toInt().toByte()
        var index: Byte = 0

        // The comparison is strictly greater, so a payload of exactly 176 bytes goes out as a
        // single final packet with index 0.
        while (data.size > mtu) {
            val withSequence = commandByte.copyOf(2)
            withSequence[1] = sequence
            val withCount = withSequence.copyOf(withSequence.size + 1)
            withCount[withSequence.size] = fragmentCount
            val header = withCount.copyOf(withCount.size + 1)
            header[withCount.size] = index
            val toSend = header + data.copyOf(mtu)

            writeCharacteristic(char, toSend, mode)

            data = data.copyOfRange(mtu, data.size)
            index = (index + 1).toByte()
        }

        val withSequence = commandByte.copyOf(2)
        withSequence[1] = sequence
        val withCount = withSequence.copyOf(withSequence.size + 1)
        withCount[withSequence.size] = fragmentCount
        val header = withCount.copyOf(withCount.size + 1)
        header[withCount.size] = index
        val toSend = header + data

        writeCharacteristic(char, toSend, mode)
        // The sequence advances once per message, not once per packet, and as a byte it wraps from
        // 127 to -128.
        sequence = (sequence + 1).toByte()
    }

    /**
     * The fragmented flag chooses between the indexed four-byte-header framing and a plain framing
     * in which every packet starts with only the command byte. The plain path always passes a null
     * write mode.
     */
    @Synchronized
    fun send(fragmented: Boolean, char: GattCharacteristic, command: Byte, payload: ByteArray, packetSize: Int, mode: Int?) {
        if (fragmented) {
            sendFragmented(char, command, payload, packetSize, mode)
        } else {
            val commandByte = ByteArray(1) { command }
            var data = payload
            // With packetSize 180, each plain packet carries up to 179 payload bytes, so 400 bytes
            // go out as 179, 179 and 42. An empty payload still produces one packet holding only
            // the command byte; flag-8 commands from sendDefault are sent this way.
            val mtu = packetSize - 1

            while (data.size > mtu) {
                val firstPacket = data.copyOf(mtu)
                val packet = commandByte + firstPacket
                writeCharacteristic(char, packet, null)
                data = data.copyOfRange(mtu, data.size)
            }

            val remainingPacket = commandByte + data
            writeCharacteristic(char, remainingPacket, null)
        }
    }

    /**
     * Sends the pin as its UTF-8 bytes with no length prefix, as CONTROL 7.
     */
    @Synchronized
    fun sendPin(pin: String) {
        Logger2.debug("o", "Send pin")
        val data = pin.toByteArray()
        sendDefault(this, false, GattCharacteristic.CONTROL, 7, data, 48)
    }

    /**
     * Appends one CommandResult code byte after the caller's data and sends the result as COMMAND
     * 8.
     */
    @Synchronized
    fun sendResult(data: ByteArray, success: Boolean) {
        val status = if (success) CommandResult.Success else CommandResult.Failed
        val data2 = data + status.code
        sendDefault(this, false, GattCharacteristic.COMMAND, 8, data2, 48)
    }

    /**
     * Sends one ForegroundState code byte as CONTROL 8.
     */
    @Synchronized
    fun sendAppForeground(foreground: Boolean) {
        Logger2.debug("o", "Send app foreground status: " + foreground)
        val data = byteArrayOf((if (foreground) ForegroundState.Foreground else ForegroundState.NotForeground).code)
        sendDefault(this, false, GattCharacteristic.CONTROL, 8, data, 48)
    }

    /**
     * Sends a two-byte little-endian UTF-8 length, then the name bytes, as CONTROL 5. A 10-byte
     * name gives 0x0A, 0x00.
     */
    @Synchronized
    fun sendBluetoothName(name: String) {
        val octets = name.toByteArray()
        val size = octets.size
        val data = byteArrayOf(size.toByte(), (size shr 8).toByte()) + octets
        sendDefault(this, false, GattCharacteristic.CONTROL, 5, data, 48)
    }

    /**
     * Queues the write instead of writing at once: under the callback's lock, the request is added
     * to the callback's event queue and runEvent is asked to process it. A characteristic with no
     * native object is skipped without an error.
     */
    fun writeCharacteristic(char: GattCharacteristic, data: ByteArray, mode: Int?) {
        val gatt = gattClient
        val callback = gatt.gattCallback
        val characteristic = char.characteristic.nativeCharacteristic as BluetoothGattCharacteristic? ?: return
        synchronized(callback) {
            // In mode 0, the second byte of the packet (the sequence, in fragmented packets) is
            // passed to dropEvents before the new write is queued.
            if (mode == 0) {
                val key = data[1]
                callback.dropEvents(key)
            }
            callback.eventQueue.add(QueueData(characteristic, QueueAction.WRITE, data, mode, 16, 0))
            callback.runEvent()
        }
    }

    /**
     * Dispatches on the enum ordinal, so the branches depend on the declaration order of
     * ConnectionState. The log text names each position.
     */
    fun onConnectionStateChanged(state: ConnectionState) {
        when (state.ordinal) {
            0 -> {
                Logger2.debug("o", "Disconnect")
                this.onDisconnected()
            }
            1 -> Logger2.debug("o", "Connecting")
            // On Connected, bond broadcasts are watched and reconnectTask is armed for 3000 ms. A
            // pairing-state message cancels both, so the task runs only if no such message arrives
            // in time.
            2 -> {
                Logger2.debug("o", "Connected")
                startedExchange = false
                setBondListening(true)
                handler.removeCallbacks(reconnectTask)
                handler.postDelayed(reconnectTask, 3000)
                connectionState = DeviceState.Connected
            }
            // An error reconnects in Manual as well as in Automatically, while a normal disconnect
            // reconnects only in Automatically. The state is set to Disconnect first, so connect
            // is not blocked.
            3 -> {
                Logger2.debug("o", "Connection Error")
                handler.removeCallbacks(reconnectTask)
                setBondListening(false)
                connectionState = DeviceState.Disconnect
                if (pairMethod == AutoConnectMode.Manual || pairMethod == AutoConnectMode.Automatically) {
                    this.reconnect()
                }
            }
        }
    }

    /**
     * The first byte selects the message type. Types 6, 7 and 3 drive pairing: a Paired state
     * starts the exchange by sending the phone's name and CONTROL 1, a pin arrives as text, and
     * type 3 ends the exchange. A message shorter than its type needs is ignored.
     */
    fun handleDeviceInfo(data: ByteArray) {
        if (data.isEmpty()) {
            return
        }

        when (data[0]) {
            1.toByte() -> {
                if (data.size < 5) return
                val code = data[1]
                val platform = PlatformType.values().find { it.code == code } ?: PlatformType.Non
                // The version bytes are printed as signed decimals, so bytes 1, 2, 3 are logged as
                // 1.2.3.
                val version = "${data[2]}.${data[3]}.${data[4]}"
                Logger2.debug("o", "OS: ${platform.name} Version: $version")
                FeatureRegistry.featureHelper = platform
            }
            2.toByte() -> {
                // The rest of the message is decoded as UTF-8 and must match a FeatureSupport name
                // exactly. An unknown name sets currentFeature to null.
                val message = data.copyOfRange(1, data.size).toString(Charsets.UTF_8)
                val feature = FeatureSupport.values().find { it.name == message }
                val featureName = feature?.name ?: "$message (Unrecorded)"
                Logger2.debug("o", "Project: $featureName")
                FeatureRegistry.currentFeature = feature
            }
            3.toByte() -> {
                if (data.size < 2) return
                val state = ByteCodec.toSupportState(data[1])
                Logger2.debug("o", "Support feature: Miracast[${state.name}]")
                AppSettings.saveSupportPref(R.string.preference_support_feature_miracast, state)
                Logger2.debug("o", "initialDataExchangeDone")
                Logger2.debug("o", "Save device: $mConnectingDevice")

                // When a head unit other than the stored one completes the exchange, the stored
                // destination and parking values of the old one are cleared.
                val currentDevice = savedDevice
                if (currentDevice != null && currentDevice.address != mConnectingDevice.address) {
                    AppSettings.savePref(R.string.preference_parking_location_value, "")
                    AppSettings.saveBooleanPref(R.string.preference_parking_location_offer_navigation, false)
                    AppSettings.savePref(R.string.preference_location_value, "")
                    AppSettings.saveBooleanPref(R.string.preference_location_offer_navigation, false)
                }

                // The address, and the pin if one arrived this session, are saved only here, so an
                // interrupted pairing leaves the previous device stored.
                AppSettings.savePref(R.string.preference_last_connected_device_address, mConnectingDevice.address)
                if (pin.isNotEmpty()) {
                    AppSettings.savePref(R.string.preference_device_pin, pin)
                }

                initialDataDone = true
                handler.removeCallbacks(foregroundTask)
                handler.post(foregroundTask)
                // Changes the CONTROL write type before the empty CONTROL 4 is sent. Flags 56
                // include bit 8, so sendDefault sends no payload.
                GattConnector.setWriteType(GattCharacteristic.CONTROL, false)
                synchronized(this) {
                    sendDefault(this, false, GattCharacteristic.CONTROL, 4, null, 56)
                }

                // The rest of the setup runs only while the feature preference is on. It sends the
                // notification switch from the saved setting and the foreground status; on API 30
                // and later, that status follows the application's initialized flag instead of
                // always being true.
                if (AppSettings.readBooleanPref(R.string.preference_enabled, null)) {
                    lastConnectTime = System.currentTimeMillis()
                    val state = AppSettings.readBooleanPref(R.string.preference_setting_shown_notifications, "on")
                    setEnabled(state)

                    if (state && !AppSettings.isAllowedPackageInstalled()) {
                        LTLinkActivity.dialogPending = true
                        Logger2.debug("o", "requestNotificationPermission")
                    }

                    AppHelpers.subscribeAncsMessages(true)
                    if (Build.VERSION.SDK_INT >= 30) {
                        Logger2.debug("o", "initialDataExchangeDone - Send app foreground status: ${LTLinkApplication.initialized}")
                        sendAppForeground(LTLinkApplication.initialized)
                    } else {
                        sendAppForeground(true)
                    }
                }

                EventBus.getDefault().post(HuStatusEvent(HuConnectionState.Connected))
            }
            // Answers with the same empty CONTROL 4 that ends the exchange.
            4.toByte() -> {
                synchronized(this) {
                    sendDefault(this, false, GattCharacteristic.CONTROL, 4, null, 56)
                }
            }
            5.toByte() -> {
                // Replies with the phone's adapter name, framed by sendBluetoothName.
                val bluetoothName = BluetoothAdapter.getDefaultAdapter().name
                sendBluetoothName(bluetoothName)
            }
            6.toByte() -> {
                if (data.size < 2) return
                // An unknown code becomes PairingState.Non. Any pairing state ends the 3 s
                // reconnect watch and bond listening, but only the first Paired of a connection
                // starts the exchange.
                val state = PairingState.values().find { it.code == data[1] } ?: PairingState.Non
                handler.removeCallbacks(reconnectTask)
                setBondListening(false)
                if (state == PairingState.Paired && !startedExchange) {
                    startedExchange = true
                    val bluetoothName = BluetoothAdapter.getDefaultAdapter().name
                    sendBluetoothName(bluetoothName)
                    Logger2.debug("o", "startInitialDataExchange")

                    val notificationState = if (AppSettings.isModelSupported()) CheckState.Check else CheckState.NotCheck

                    synchronized(this) {
                        // The last byte is Check only for supported models; the first four bytes
                        // are fixed.
                        val dataToSend = byteArrayOf(2, 1, 10, 1, notificationState.code)
                        sendDefault(this, false, GattCharacteristic.CONTROL, 1, dataToSend, 48)
                    }
                }
            }
            7.toByte() -> {
                // The pin is kept only in memory here. getPin prefers it, and the end of the
                // exchange saves it.
                val receivedPin = data.copyOfRange(1, data.size).toString(Charsets.UTF_8)
                Logger2.debug("o", "Received pin")
                pin = receivedPin
                EventBus.getDefault().post(HuStatusEvent(HuConnectionState.Pairing))
            }
        }
    }

    /**
     * Runs under the manager's lock, so the handlers never interleave with the synchronized
     * senders, and handlers that send reenter the same lock. Null input and unknown UUIDs are
     * dropped.
     */
    fun onNotify(uuid: UUID?, data: ByteArray?) {
        Logger2.debug("o", "onConnectionNotifyRecieved: ${data?.contentToString()}")
        synchronized(this) {
            if (uuid == null || data == null) {
                return
            }

            when (uuid) {
                GattCharacteristic.DEVICE_INFO.characteristic.uuid -> handleDeviceInfo(data)
                GattCharacteristic.VOICE.characteristic.uuid -> handleVoiceMessage(data)
                GattCharacteristic.KEY.characteristic.uuid -> handleKeyMessage(data)
                GattCharacteristic.LOCATION.characteristic.uuid -> handleLocationMessage(data)
            }
        }
    }

    /**
     * Runs on an EventBus background thread. Disabling pauses auto-connect. While connected,
     * enabling without microphone permission sends a voice reply with a fixed marker text, and on
     * API 30 and later the enabled value is sent as the foreground status.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onEventMessage(message: ToggleEvent) {
        val enabled = message.enabled
        Logger2.debug("o", "AppStatusEvent: $enabled")

        if (!enabled) {
            this.setPairMethod(AutoConnectMode.Pause)
        }

        if (connectionState == DeviceState.Connected) {
            if (enabled && !AppSettings.hasRecordAudioPermission()) {
                Logger2.debug("o", "onEventMessage - Notify no permission to HU when becoming foreground")
                SttListener.instance?.beginningOfSpeech = false
                sendVoiceReply(SpeechEvent.Available, "STT_CHECK_NO_AUDIO_PERMISSION")
            }

            if (Build.VERSION.SDK_INT >= 30) {
                Logger2.debug("o", "onEventMessage - Send app foreground status: $enabled")
                sendAppForeground(enabled)
            }
        }

        // foregroundTask is restarted only when enabled; disabling leaves it cancelled.
        handler.removeCallbacks(foregroundTask)
        if (enabled) {
            handler.post(foregroundTask)
        }
    }

    /**
     * Runs on the main thread. A connected device replaces any entries with the same address that
     * are not equal to it, and a disconnected one removes every entry with its address, so the
     * list keeps at most one entry per address.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(message: HeadsetDeviceEvent) {
        val device = message.device
        Logger2.debug("o", "HeadsetDeviceEvent: ${device.deviceName} ${device.deviceAddress}")

        if (message.connected && !headsetDevices.contains(device)) {
            val deviceExists = headsetDevices.any { it.deviceAddress == device.deviceAddress }

            if (deviceExists) {
                val devicesToRemove = headsetDevices.filter { it.deviceAddress == device.deviceAddress }
                headsetDevices.removeAll(devicesToRemove)
            }

            headsetDevices.add(device)
        }

        if (!message.connected) {
            val deviceExists = headsetDevices.any { it.deviceAddress == device.deviceAddress }

            if (deviceExists) {
                val devicesToRemove = headsetDevices.filter { it.deviceAddress == device.deviceAddress }
                headsetDevices.removeAll(devicesToRemove)
            }
        }

        Logger2.info("o", "Current headset devices: $headsetDevices")
        settingsView?.removeLostDevices()

        // Any headset change that leaves the list non-empty retries auto-connect in Automatically
        // mode. connect ignores the retry if a link is already connected or connecting.
        if (headsetDevices.isNotEmpty() && pairMethod == AutoConnectMode.Automatically) {
            this.autoReconnect()
        }
    }

    /**
     * Both adapter states first tear the link down. Turning the adapter on also reinitializes the
     * scanner, and scanning resumes only if a connection was pending. connect posts the off event
     * itself when it finds the adapter disabled.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onEventMessage(message: BluetoothAdapterEvent) {
        val enabled = message.enabled
        Logger2.debug("o", "BluetoothAdapterEvent: $enabled")

        if (enabled) {
            this.disconnect()
            hfpController.initScanner()
            if (connectPending) {
                hfpController.startScan()
            }
        } else {
            this.disconnect()
        }
    }

    companion object {
        /** The one LinkManager, made by LowEnergyService. */
        @JvmField
        var instance: LinkManager? = null

        /**
         * Shared by all instances and written into byte 1 of every fragmented packet.
         */
        @JvmField
        var sequence: Byte = 0

        /**
         * Turns the ANCS subscription, the smart-notification listener and the headset monitor on
         * or off together.
         */
        @JvmStatic
        fun setActive(active: Boolean) {
            if (active) {
                AppHelpers.subscribeAncsMessages(true)
                SmartNotifsUtil.registerListener()
                GncsCore.startHeadsetMonitor()
            } else {
                AppHelpers.subscribeAncsMessages(false)
                SmartNotifsUtil.unregisterListener()
                GncsCore.stopHeadsetMonitor()
            }
        }

        /**
         * Built fresh from the stored address on each read; null when no address is stored. The
         * returned object says nothing about whether the device is in range or connected.
         */
        @JvmStatic
        val savedDevice: BluetoothDevice?
            get() {
                val address =
                    AppSettings.readStringPref(R.string.preference_last_connected_device_address)
                val device = address?.let {
                    val manager = AppHelpers.getApplicationContext2()
                        .getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                    val adapter = manager.adapter
                    adapter.getRemoteDevice(it)
                }
                Logger2.debug("o", "Got device: $device")
                return device
            }

        /**
         * Every framed send goes through here with packet size 180 and no write mode. Flag bit 8
         * replaces the payload with an empty array: 56 has this bit set and 48 does not. When the
         * bit is clear, data must be non-null or the !! throws.
         */
        @JvmStatic
        fun sendDefault(
            manager: LinkManager,
            encrypted: Boolean,
            char: GattCharacteristic,
            command: Byte,
            data: ByteArray?,
            flags: Int
        ) {
            val payload = if (flags and 8 != 0) ByteArray(0) else data!!
            manager.send(encrypted, char, command, payload, 180, null)
        }

        /**
         * Type 1 reports feature support, type 2 a share result, and types 3 and 4 carry a
         * destination or a parking location that may span several notifications.
         */
        @JvmStatic
        fun handleLocationMessage(data: ByteArray) {
            if (data.isEmpty()) return

            when {
                data[0].toInt() == 1 -> {
                    if (data.size < 6) return
                    val shareFeature = ByteCodec.toSupportState(data[4])
                    val lastMileFeature = ByteCodec.toSupportState(data[5])
                    Logger2.debug(
                        "o",
                        "Support feature: ShareLocation[${shareFeature.name}], LastMile[${lastMileFeature.name}]"
                    )
                    AppSettings.saveSupportPref(
                        R.string.preference_support_feature_share_location,
                        shareFeature
                    )
                    AppSettings.saveSupportPref(
                        R.string.preference_support_feature_last_mile,
                        lastMileFeature
                    )
                    // Offer-navigation support is only ever lowered here, when both features are
                    // unsupported; this handler never raises it.
                    if (shareFeature == SupportState.NotSupported
                        && lastMileFeature == SupportState.NotSupported
                    ) {
                        AppSettings.saveSupportPref(
                            R.string.preference_support_feature_offer_navigation,
                            SupportState.NotSupported
                        )
                    }
                }

                data[0].toInt() == 2 -> {
                    if (data.size < 5) return
                    // An unknown result code is logged but posts no event.
                    val result = ResultCode.values().find { it.code == data[4] }
                    val resultName = result?.name ?: "unknown"
                    Logger2.debug("o", "ShareLocation send result: $resultName")
                    result?.let {
                        val success = it == ResultCode.Success
                        EventBus.getDefault().post(LocationEvent(LocationFeature.ShareLocation, success, null))
                    }
                }

                data[0].toInt() == 3 -> {
                    // Decoding waits until parseFrame returns true. A null location leaves the
                    // stored values and flags untouched.
                    if (DeviceMessages.parseFrame(data)) {
                        val location = DeviceMessages.decodeLocation(LocationFeature.Destination)
                        if (location != null) {
                            AppSettings.saveBooleanPref(
                                R.string.preference_location_offer_navigation,
                                true
                            )
                            val bundle = Bundle()
                            // The stored value is the latitude and longitude after conversion to
                            // SmartNotifsUtil's integer form and back, joined by '&'.
                            val lat = SmartNotifsUtil.degreesToInt(location.latitude)
                            val lon = SmartNotifsUtil.degreesToInt(location.longitude)
                            val latDeg = SmartNotifsUtil.scaleToDegrees(lat)
                            val lonDeg = SmartNotifsUtil.scaleToDegrees(lon)
                            AppSettings.savePref(
                                R.string.preference_location_value,
                                String.format("$latDeg&$lonDeg")
                            )
                            EventBus.getDefault().post(
                                LocationEvent(LocationFeature.Destination, null, location)
                            )
                        }
                    }
                }

                data[0].toInt() == 4 -> {
                    if (DeviceMessages.parseFrame(data)) {
                        val location = DeviceMessages.decodeLocation(LocationFeature.ParkingLocation)
                        if (location != null) {
                            AppSettings.saveBooleanPref(
                                R.string.preference_parking_location_offer_navigation,
                                true
                            )
                            val bundle = Bundle()
                            val lat = SmartNotifsUtil.degreesToInt(location.latitude)
                            val lon = SmartNotifsUtil.degreesToInt(location.longitude)
                            val latDeg = SmartNotifsUtil.scaleToDegrees(lat)
                            val lonDeg = SmartNotifsUtil.scaleToDegrees(lon)
                            AppSettings.savePref(
                                R.string.preference_parking_location_value,
                                String.format("$latDeg&$lonDeg")
                            )
                            EventBus.getDefault().post(
                                LocationEvent(LocationFeature.ParkingLocation, null, location)
                            )
                        }
                    }
                }
            }
        }

        /**
         * Type 1 is keyboard support at byte 4, type 2 a key code that is only logged, type 3
         * keyboard text assembled across notifications, and type 4 the keyboard's shown state.
         */
        @JvmStatic
        fun handleKeyMessage(data: ByteArray) {
            if (data.isEmpty()) return

            when {
                data[0].toInt() == 1 -> {
                    if (data.size < 5) return
                    val avnState = ByteCodec.toSupportState(data[4])
                    Logger2.debug("o", "Support Feature: Avn[${avnState.name}]")
                    AppSettings.saveSupportPref(R.string.preference_support_feature_avn, avnState)
                }

                data[0].toInt() == 2 -> {
                    if (data.size < 5) return
                    val keyCode = RemoteKey.values().find { it.keyCode == data[4] }
                    val keyName = keyCode?.name ?: "unknown"
                    Logger2.debug("o", "KeyCode: $keyName")
                }

                data[0].toInt() == 3 -> {
                    val assembler = AssemblerHolder.assembler
                    // feed returns true once the text is complete. The assembled buffer is then
                    // read as a prefixed string starting at offset 1.
                    if (assembler.feed(data)) {
                        val bytes = assembler.buffer as ByteArray
                        val text = ByteCodec.readPrefixedString(bytes, 1, bytes.size).string
                        EventBus.getDefault().post(
                            InputBoxEvent(KeyboardFeature.Keyboard, true, text)
                        )
                    }
                }

                data[0].toInt() == 4 -> {
                    if (data.size < 5) return
                    val status = LatchState.values().find { it.code == data[4] }
                    val statusName = status?.name ?: "unknown"
                    Logger2.debug("o", "Keyboard status: $statusName")
                    if (status != null) {
                        // Branches on the ordinal: the first LatchState posts false, the second
                        // posts true, and any other state is only logged.
                        when (status.ordinal) {
                            0 -> {
                                EventBus.getDefault().post(
                                    InputBoxEvent(KeyboardFeature.KeyboardStatus, false, "")
                                )
                            }

                            1 -> {
                                EventBus.getDefault().post(
                                    InputBoxEvent(KeyboardFeature.KeyboardStatus, true, "")
                                )
                            }
                        }
                    }
                }
            }
        }

        /**
         * Only types 5, 6 and 7 are handled; type 5 is the one that builds up state between calls.
         */
        @JvmStatic
        fun handleVoiceMessage(bytes: ByteArray) {
            val data = bytes
            if (data.isEmpty()) return

            var event: Any? = null

            when {
                // Type 5 may span several notifications. The first fragment is stored whole, type
                // byte included, while later fragments drop their first byte before being
                // appended, so the assembled buffer keeps a single header.
                data[0].toInt() == 5 -> {
                    val incoming = NotificationEncoder.EMPTY
                    val updated = if (incoming.isNotEmpty()) {
                        incoming + data.copyOfRange(1, data.size)
                    } else {
                        data
                    }
                    NotificationEncoder.EMPTY = updated

                    // Until 9 bytes have arrived, the expected size is 9. After that, bytes 7 and
                    // 8 give a little-endian body length: 0x10, 0x00 means 9 + 16 = 25 bytes in
                    // total.
                    var expectedSize = 9
                    if (updated.size >= 9) {
                        val slice = updated.copyOfRange(7, 9)
                        expectedSize = if (slice.size == 2) {
                            val low = slice[0].toUByte().toInt()
                            val high = slice[1].toUByte().toInt()
                            9 + low + high * 256
                        } else {
                            9
                        }
                    }

                    if (NotificationEncoder.EMPTY.size < expectedSize) {
                        // Need more data; keep accumulating.
                    } else {
                        // Bytes 2 to 5 identify the notification and byte 6 is the action. Only
                        // ActionReply reads reply text, starting at offset 7, where the length
                        // field begins.
                        val notifGuid = NotificationEncoder.EMPTY.copyOfRange(2, 6)
                        val actionCode = NotificationEncoder.EMPTY[6]
                        val action = NotificationAction.values().find { it.code == actionCode.toInt() }

                        if (action != null) {
                            val voiceData = if (action == NotificationAction.ActionReply) {
                                val buffer = NotificationEncoder.EMPTY
                                val reply = ByteCodec.readPrefixedString(buffer, 7, buffer.size)
                                ReplyData(reply.string, notifGuid)
                            } else {
                                ReplyData("", notifGuid)
                            }
                            event = VoiceReplyEvent(action, voiceData)
                        }

                        // The buffer is cleared after every complete message, including one with
                        // an unknown action, which posts nothing.
                        NotificationEncoder.EMPTY = ByteArray(0)
                        event?.let { EventBus.getDefault().post(it) }
                    }
                }

                data[0].toInt() == 6 -> {
                    if (data.size < 2) return
                    // An unknown command becomes VoiceCommand.Non. The text is everything after
                    // byte 1, decoded as UTF-8.
                    val command = VoiceCommand.values().find { it.code == data[1] } ?: VoiceCommand.Non
                    val text = data.copyOfRange(2, data.size).toString(Charsets.UTF_8)
                    EventBus.getDefault().post(TextReplyEvent(command, text))
                }

                data[0].toInt() == 7 -> {
                    if (data.size < 3) return
                    val textReply = ByteCodec.toSupportState(data[1])
                    val voiceReply = ByteCodec.toSupportState(data[2])
                    Logger2.debug(
                        "o",
                        "Support feature: Text reply[${textReply.name}], Voice reply[${voiceReply.name}]"
                    )

                    // Text reply support only ever registers the listener here. Voice reply
                    // support is stored as a boolean either way, and the headset monitor starts
                    // only when it is supported.
                    if (textReply == SupportState.Supported) {
                        SmartNotifsUtil.registerListener()
                    }

                    if (voiceReply == SupportState.Supported) {
                        AppSettings.saveBooleanPref(R.string.preference_voice_reply, true)
                        GncsCore.startHeadsetMonitor()
                    } else {
                        AppSettings.saveBooleanPref(R.string.preference_voice_reply, false)
                    }
                }
            }
        }
    }
}
