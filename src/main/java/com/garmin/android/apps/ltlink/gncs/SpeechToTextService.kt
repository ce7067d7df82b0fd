/*
 * Foreground service that handles speech-to-text requests sent as intent actions. onCreate
 * registers the notification channel and goes foreground, and every start command posts the same
 * notification again before handling its action. A start action configures the shared SttListener,
 * posts a step to its main handler and asks the headset to begin voice recognition. When that
 * fails, it reports STT_CHECK_UNAVAILABLE through SttListener. A stop action only leaves the
 * foreground state.
 */
package com.garmin.android.apps.ltlink.gncs

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import app.bluetooth.ServiceBinder
import com.garmin.android.apps.ltlink.LTLinkActivity
import com.garmin.android.apps.ltlink.R
import app.core.Logger2
import app.device.protocol.SpeechEvent
import app.core3.AppServices
import app.voicereply.SttActionRunnable
import app.voicereply.SttListener

class SpeechToTextService : Service() {

    companion object {
        private const val LOG_TAG = "SpeechToTextService"
    }

    /**
     * Reusing this one id means each repost replaces the existing notification instead of adding
     * another.
     */
    val notificationId = 100
    val channelId = "SPEECH_TO_TEXT_SERVICE_CHANNEL"

    fun startForegroundNotification() {
        Logger2.d(LOG_TAG, "startForegroundService")

        val intentContent = Intent(this, LTLinkActivity::class.java)
        // Tapping the notification opens LTLinkActivity; Android 12 and later require an explicit
        // mutability flag such as FLAG_IMMUTABLE on a PendingIntent.
        val pendingIntent = PendingIntent.getActivity(this, 0, intentContent, PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(this, channelId)
                .setContentTitle("SpeechToTextService")
                .setContentText("Running")
                .setSmallIcon(R.drawable.logo)
                .setContentIntent(pendingIntent)
                .build()

        startForeground(notificationId, notification)
    }

    val binder = ServiceBinder()

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onCreate() {
        Logger2.d(LOG_TAG, "onCreate")
        super.onCreate()
        // Channels exist from Android 8 on; the channel must be registered before a notification
        // naming it is shown, and registering the same id again does not create a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                    channelId, channelId, NotificationManager.IMPORTANCE_HIGH)
            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager!!.createNotificationChannel(notificationChannel)
        }

        // Going foreground already in onCreate covers a start through startForegroundService,
        // which must be followed promptly by startForeground.
        startForegroundNotification()
    }

    override fun onDestroy() {
        Logger2.d(LOG_TAG, "onDestroy")
        stopForeground(true)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger2.d(LOG_TAG, "onStartCommand - " + intent?.action)
        // Post the foreground notification on every start command
        startForegroundNotification()
        when (intent?.action) {
            "ACTION_START_SPEECH_TO_TEXT" -> {
                val listener = SttListener.instance
                // With no SttListener instance, the start action does nothing beyond posting the
                // notification.
                if (listener != null) {
                    val language = listener.language
                    // A null or empty language leaves whatever language extra the recognizer
                    // intent already carries; the key used is the RecognizerIntent EXTRA_LANGUAGE
                    // value.
                    if (!language.isNullOrEmpty()) {
                        listener.recognizerIntent.putExtra("android.speech.extra.LANGUAGE", listener.language)
                    }
                    val handler = listener.mainHandler
                    // Posted before recognition is attempted, so it is queued whatever the outcome
                    // below.
                    handler.post(SttActionRunnable(listener, 11))
                    val linkManager = AppServices.getStore()
                    val headset = linkManager.headset
                    // Voice recognition can only start over a connected headset
                    val started = headset?.startVoiceRecognition(linkManager.mConnectingDevice) ?: false
                    // On failure, a second runnable is posted, the session is marked inactive and
                    // the unavailable result is reported; for example, when headset is null the
                    // elvis yields false and this branch runs.
                    if (!started) {
                        handler.post(SttActionRunnable(listener, 12))
                        Logger2.d("j", "connectScoForSpeechRecognition: STT_CHECK_UNAVAILABLE")
                        listener.sessionActive = false
                        SttListener.notifySttResult(SpeechEvent.Available, "STT_CHECK_UNAVAILABLE")
                        return Service.START_STICKY
                    }
                }
            }
            "ACTION_STOP_SPEECH_TO_TEXT" -> {
                // Removes the notification and leaves the foreground state; this does not call
                // stopSelf.
                stopForeground(true)
            }
        }
        // Every path, including an unknown or null action, returns START_STICKY.
        return Service.START_STICKY
    }
}
