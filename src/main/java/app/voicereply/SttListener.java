/*
 * Drives an Android SpeechRecognizer session for a connected head unit and reports each stage back
 * over the link. TextReplyEvent commands arrive on the main thread and become runnables posted to
 * the main handler. Recognizer callbacks check sessionState, so ready and end-of-speech are
 * reported only in the matching phase. Results, and errors during a session, go out through
 * notifySttResult followed by a Stop event. The recognizer, audio manager and Bluetooth checks are
 * created lazily on first use, and stopStt cancels recognition, ends headset voice recognition and
 * resets the state to SESSION_NONE.
 */
package app.voicereply;

import app.bluetooth.LinkManager;

import events.TextReplyEvent;

import app.device.protocol.SpeechEvent;
import app.device.protocol.VoiceCommand;

import app.config.AppSettings;
import app.core3.AppServices;
import app.core.Logger2;

import app.notification.NotificationTask;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import com.garmin.android.apps.ltlink.LTLinkApplication;

import java.util.ArrayList;
import java.util.Timer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class SttListener implements RecognitionListener {
   public static StopListeningTimer sessionConfig;
   public Timer timer;
   public static SttListener instance;
   /**
    * Set to SESSION_INIT by a start command and to SESSION_NONE by stopStt. The callbacks gate on
    * SESSION_START and SESSION_LISTENING.
    */
   public SttSessionState sessionState;
   public boolean sttRunning;
   public boolean sessionActive;
   public boolean beginningOfSpeech;
   public final Handler mainHandler;
   public final Lazy speechRecognizerProvider;
   public final Lazy bluetoothEnabledProvider;
   public final Lazy audioManagerProvider;
   public final Lazy scoActiveProvider;
   /**
    * Language from the last start command, empty until one arrives.
    */
   public String language;
   public final BluetoothAudioStateReceiver listener;
   /** What the recognizer is asked for; SpeechToTextService adds the head unit's language. */
   public final Intent recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
         .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

   // True while the phone rings or a call or communication session is active.
   public static final boolean isInCallMode(SttListener sttListener) {
      // Mode 4 is call screening; the normal mode 0 gives false. getMode is read again for each
      // comparison.
      return sttListener.getAudioManager().getMode() == 1 || sttListener.getAudioManager().getMode() == 3 || sttListener.getAudioManager().getMode() == 2 || sttListener.getAudioManager().getMode() == 4;
   }

   /**
    * Every stage report goes through the store's sendVoiceReply with the event and an optional
    * text value.
    */
   public static void notifySttResult(SpeechEvent event, String value) {
      Logger2.debug("j", "onSttResultReceived:" + event + ", " + value);
      LinkManager store = AppServices.getStore();
      store.sendVoiceReply(event, value);
   }

   public SttListener() {
      this.sessionState = SttSessionState.SESSION_NONE;
      this.mainHandler = new Handler(Looper.getMainLooper());
      this.speechRecognizerProvider = LazyKt.lazy(SttInitializer.SPEECH_RECOGNIZER);
      this.bluetoothEnabledProvider = LazyKt.lazy(SttInitializer.BLUETOOTH_ENABLED);
      this.audioManagerProvider = LazyKt.lazy(SttInitializer.AUDIO_MANAGER);
      this.scoActiveProvider = LazyKt.lazy(new BluetoothScoCheck(this));
      this.language = "";
      this.listener = new BluetoothAudioStateReceiver(this);
   }

   public final AudioManager getAudioManager() {
      return (AudioManager)this.audioManagerProvider.getValue();
   }

   public final boolean isBluetoothScoOn() {
      return (Boolean)this.scoActiveProvider.getValue();
   }

   public final SpeechRecognizer getSpeechRecognizer() {
      Object recognizer = this.speechRecognizerProvider.getValue();
      Intrinsics.checkNotNullExpressionValue(recognizer, "getValue(...)");
      return (SpeechRecognizer)recognizer;
   }

   public final void stopStt() {
      Logger2.debug("j", "stopStt");
      // The task is only queued, so it runs on a later main-loop turn, after cancel and after
      // stopStt returns when called on the main thread.
      this.mainHandler.post(new NotificationTask(4));
      this.getSpeechRecognizer().cancel();
      Logger2.debug("j", "stopBluetoothSco");
      LinkManager store = AppServices.getStore();
      BluetoothHeadset headset = store.headset;
      if (headset != null) {
         BluetoothDevice device = store.mConnectingDevice;
         // When a headset is connected but no connecting device is recorded, this throws instead
         // of stopping voice recognition, and sessionState is left unchanged.
         if (device == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mConnectingDevice");
            throw null;
         }
         headset.stopVoiceRecognition(device);
      }

      this.sessionState = SttSessionState.SESSION_NONE;
   }

   @Override
   public final void onBeginningOfSpeech() {
      // Three reports go out in order: availability, audio permission granted, then beginning of
      // speech with no value.
      this.beginningOfSpeech = true;
      notifySttResult(SpeechEvent.Available, "STT_CHECK_OK");
      notifySttResult(SpeechEvent.AudioRecordPermission, "STT_AUDIO_RECORD_PERMISSION_GRANTED");
      notifySttResult(SpeechEvent.BeginningOfSpeech, (String)null);
   }

   @Override
   public final void onBufferReceived(byte[] buffer) {
   }

   @Override
   public final void onEndOfSpeech() {
      // End of speech is ignored unless the session is listening, so a callback after a stop sends
      // nothing.
      if (this.sessionState == SttSessionState.SESSION_LISTENING) {
         this.mainHandler.post(new SttActionRunnable(this, 6));
         notifySttResult(SpeechEvent.EndOfSpeech, (String)null);
      }

   }

   @Override
   public final void onError(int error) {
      Logger2.debug("j", "OnError:" + error);
      // With no session, the error is only logged, and the runnable below still runs.
      if (this.sessionState != SttSessionState.SESSION_NONE) {
         Logger2.debug("j", "OnError:" + error + " and send to HU");
         // Offline, "no match" (7) is reported as a network error (2); online, the other way round.
         if (!AppSettings.isNetworkConnected()) {
            // For example, error 7 while offline is sent as "2".
            if (error == 7) {
               error = 2;
            }
         } else if (error == 2) {
            error = 7;
         }

         notifySttResult(SpeechEvent.Error, String.valueOf(error));
         EventBus.getDefault().post(new TextReplyEvent(VoiceCommand.Stop, ""));
      }

      // Runs whether or not a session was active.
      this.mainHandler.post(new SttActionRunnable(this, 0));
   }

   @Override
   public final void onEvent(int eventType, Bundle params) {
   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public final void onEventMessage(TextReplyEvent message) {
      Intrinsics.checkNotNullParameter(message, "message");
      VoiceCommand command = message.command;
      Logger2.debug("j", "SttEvent: " + command.name());
      Handler handler = this.mainHandler;
      // Cases follow the VoiceCommand ordinals. Ordinal 1 starts a session, and ordinals 2 to 5
      // post the runnable with the same number. Anything else is logged.
      switch(command.ordinal()) {
      case 1:
         String startLanguage = message.language;
         Logger2.debug("j", "StartStt with Language: ".concat(startLanguage));
         this.sessionState = SttSessionState.SESSION_INIT;
         this.language = startLanguage;
         // Without record-audio permission, task 5 is posted only once the application is
         // initialized; otherwise task 6 is posted. In both branches the state is already
         // SESSION_INIT.
         if (!AppSettings.hasRecordAudioPermission()) {
            if (LTLinkApplication.initialized) {
               handler.post(new NotificationTask(5));
            }
            break;
         } else {
            handler.post(new NotificationTask(6));
            break;
         }
      case 2:
         handler.post(new SttActionRunnable(this, 2));
         break;
      case 3:
         handler.post(new SttActionRunnable(this, 3));
         break;
      case 4:
         handler.post(new SttActionRunnable(this, 4));
         break;
      case 5:
         handler.post(new SttActionRunnable(this, 5));
         break;
      default:
         Logger2.warning("j", "Unhandled SttEvent: " + command);
      }

   }

   @Override
   public final void onPartialResults(Bundle partialResults) {
   }

   @Override
   public final void onReadyForSpeech(Bundle params) {
      // Ready callbacks outside SESSION_START, such as after a stop, send nothing.
      if (this.sessionState == SttSessionState.SESSION_START) {
         this.mainHandler.post(new SttActionRunnable(this, 1));
         notifySttResult(SpeechEvent.ReadyForSpeech, (String)null);
      }

   }

   @Override
   public final void onResults(Bundle bundle) {
      ArrayList<String> results;
      if (bundle != null) {
         results = bundle.getStringArrayList("results_recognition");
      } else {
         results = null;
      }

      String text;
      if (results != null && !results.isEmpty()) {
         text = results.get(0);
         if (text == null) {
            text = "";
         }
      } else {
         text = "";
      }

      Logger2.debug("j", "onResults".concat(text));
      this.mainHandler.post(new SttActionRunnable(this, 7));
      SpeechEvent event = SpeechEvent.Results;
      String result;
      // A null bundle or a null or empty list logs an empty string but sends a null result. A null
      // first entry also sends null.
      if (results != null && !results.isEmpty()) {
         result = results.get(0);
      } else {
         result = null;
      }

      notifySttResult(event, result);
      // A Stop TextReplyEvent follows every result, even an empty one.
      EventBus.getDefault().post(new TextReplyEvent(VoiceCommand.Stop, ""));
   }

   @Override
   public final void onRmsChanged(float rmsdB) {
   }
}
