/*
 * Bridges phone notifications to reply and action requests from a connected device. As a
 * NotificationListener it records, per notification key, the first action that accepts remote
 * input, and forgets it when the notification is removed. VoiceReplyEvent messages arrive on an
 * EventBus background thread. A reply finds the notification by the id packed in its uid, fills
 * the stored action's remote inputs with the reply text, sends its PendingIntent and reports
 * success or failure through the store. Positive and negative actions become a request to
 * AncsManager. The concurrent map is the state shared between the listener callbacks and that
 * handler.
 */
package app.voicereply;

import android.app.Notification;
import android.app.PendingIntent;
import androidx.core.app.RemoteInput;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.core.AppHelpers;
import app.core.Logger2;
import app.config.AppSettings;
import app.core3.AppServices;
import events.VoiceReplyEvent;
import app.device.protocol.NotificationAction;
import notifications.NotificationInfo;
import notifications.NotificationManager2;
import notifications.NotificationListener;
import app.reply.ReplyAction;
import app.reply.ReplyInput;
import ancs.AncsManager;

import com.garmin.android.apps.ltlink.LTLinkApplication;
import com.garmin.android.framework.util.inject.Injector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


public final class NotificationActionHandler implements NotificationListener {
   /**
    * Maps a notification key (StatusBarNotification.getKey) to the ReplyAction that can answer it.
    * The ASYNC event handler reads it while the listener callbacks write it, so it is a concurrent
    * map.
    */
   public final ConcurrentHashMap pendingActions;
   public static NotificationActionHandler instance;

   public NotificationActionHandler() {
      this.pendingActions = new ConcurrentHashMap();
   }

   @Override
   public final void onNotificationRemoved(StatusBarNotification notification) {
      Logger2.debug("m", "onNotificationRemoved");
      // Forgets the stored action for a removed notification; removing a key that was never stored
      // does nothing.
      this.pendingActions.remove(notification.getKey());
   }

   @Override
   public final void onNotificationPosted(StatusBarNotification notification) {
      Logger2.debug("m", "onNotificationPosted");
      // Nothing is recorded until setup is complete and the boolean preference read here is true.
      if (AppSettings.INSTANCE.isSetupComplete() && AppSettings.readBooleanPref(2131755135, "on")) {
         Notification.Action[] actions = notification.getNotification().actions;
         // A null actions array counts as zero length. "no action found" is logged only when the
         // notification has no actions at all, not when its actions all lack remote inputs.
         if ((actions != null ? actions.length : 0) > 0) {
            Notification.Action[] currentActions = notification.getNotification().actions;
            int count = currentActions != null ? currentActions.length : 0;
            for (int index = 0; index < count; index++) {
               Notification.Action action = notification.getNotification().actions[index];
               NotificationCompat.Action compatAction = NotificationCompat.getAction(notification.getNotification(), index);
               // Only the first action with remote inputs is stored, replacing any earlier entry
               // for this key, and later actions are not examined. A notification without such an
               // action leaves the map unchanged.
               if (compatAction.getRemoteInputs() != null) {
                  String key = notification.getKey();
                  String packageName = notification.getPackageName();
                  ConcurrentHashMap actionsByKey = this.pendingActions;
                  String mapKey = notification.getKey();
                  Intrinsics.checkNotNullExpressionValue(mapKey, "getKey(...)");
                  // The stored ReplyAction keeps the compat action together with the posting app's
                  // package name.
                  actionsByKey.put(mapKey, new ReplyAction(compatAction, packageName));
                  Logger2.debug("m", "action found, key: " + key);
                  return;
               }
            }
         } else {
            Logger2.debug("m", "no action found");
         }
      }

   }

   @Subscribe(
      threadMode = ThreadMode.ASYNC
   )
   public final void onEventMessage(VoiceReplyEvent message) throws PendingIntent.CanceledException {
      Intrinsics.checkNotNullParameter(message, "message");
      NotificationAction action = message.action;
      Logger2.debug("m", "NotificationActionEvent: " + action.name());
      // Only the action mapped to case 1 sends a reply and reports its result. Case 2 runs the
      // positive or negative action of the notification.
      switch (NotificationActionSwitchMap.$SwitchMap$app$device$protocol$NotificationAction[action.ordinal()]) {
         case 1:
            {
               ReplyData reply = message.reply;
               // A missing reply ends the case without reporting any result to the store.
               if (reply != null) {
                  byte[] uid = reply.uid;
                  String uidText = String.valueOf(uid);
                  String replyText = reply.message;
                  Logger2.debug("m", "replyMsg: " + uidText + ", " + replyText);
                  NotificationManager2 manager = Injector.singletonOf(NotificationManager2.class);
                  // The uid bytes form a little-endian notification id.
                  int id = 0;
                  int shift = 0;
                  for (byte part : uid) {
                     // For example, uid {0x01, 0x02} gives 0x01 | 0x02 << 8 = 513. Masking with
                     // 0xff stops a negative byte from setting the high bits.
                     id |= (part & 0xff) << shift;
                     shift += 8;
                  }
                  manager.getClass();
                  NotificationInfo info = NotificationManager2.findById(id);
                  Logger2.debug("m", "notification: " + info);
                  String sourceLabel;
                  ReplyAction pending;
                  Unit result;
                  // The stored action is looked up under the notification's sourceLabel. If the
                  // notification, its label or the entry is missing, result stays null and failure
                  // is reported below.
                  if (info != null && (sourceLabel = info.sourceLabel) != null && (pending = (ReplyAction) this.pendingActions.get(sourceLabel)) != null) {
                     Context context = AppHelpers.getApplicationContext2();
                     Intent intent = new Intent();
                     Bundle results = new Bundle();
                     ArrayList compatInputList = new ArrayList<>();
                     ArrayList inputs = pending.remoteInputs;
                     int size = inputs.size();
                     int inputIndex = 0;
                     // Each stored input becomes an androidx RemoteInput with the same key, label,
                     // choices, free-form flag and extras. Every result key receives the same
                     // reply text.
                     while (inputIndex < size) {
                        Object item = inputs.get(inputIndex);
                        inputIndex++;
                        ReplyInput input = (ReplyInput) item;
                        Log.i("", "RemoteInput: " + input.label);
                        String resultKey = input.resultKey;
                        results.putCharSequence(resultKey, replyText);
                        HashSet allowedDataTypes = new HashSet<>();
                        Bundle extras = new Bundle();
                        if (resultKey == null) {
                           // This throws out of the handler, so neither the intent nor any result
                           // is sent.
                           throw new IllegalArgumentException("Result key can't be null");
                        }
                        String[] choices = input.choices;
                        Bundle inputExtras = input.extras;
                        if (inputExtras != null) {
                           extras.putAll(inputExtras);
                        }
                        boolean allowFreeFormInput = input.allowFreeFormInput;
                        String label = input.label;
                        compatInputList.add(new RemoteInput.Builder(resultKey).setLabel(label).setChoices(choices).setAllowFreeFormInput(allowFreeFormInput).addExtras(extras).build());
                     }
                     RemoteInput[] compatInputs = (RemoteInput[]) compatInputList.toArray(new RemoteInput[compatInputList.size()]);
                     // addResultsToIntent places the bundle in the intent where the target app
                     // reads it back with RemoteInput.getResultsFromIntent.
                     RemoteInput.addResultsToIntent(compatInputs, intent, results);
                     // A cancelled PendingIntent makes send throw CanceledException, which this
                     // method declares, so no success is reported.
                     pending.actionIntent.send(context, 0, intent);
                     // Success goes back with the same uid bytes the request carried.
                     AppServices.getStore().sendResult(uid, true);
                     result = Unit.INSTANCE;
                  } else {
                     result = null;
                  }
                  if (result == null) {
                     Logger2.debug("m", "can not reply this notification");
                     AppServices.getStore().sendResult(uid, false);
                  }
               }
               break;
            }
         case 2:
            {
               // Positive and negative go the ANCS way: a PerformNotificationAction request for
               // the notification, which AncsManager turns into the action broadcast.
               ReplyData reply = message.reply;
               if (reply == null || reply.uid == null || reply.uid.length < 4) {
                  Logger2.debug("m", "no notification for " + action.name());
                  break;
               }
               // Byte 0 is 2, bytes 1 to 4 are the first four uid bytes, and byte 5 is the
               // action's code. Shorter uids were rejected above, so the copy stays in bounds.
               byte[] request = new byte[6];
               request[0] = 2;
               System.arraycopy(reply.uid, 0, request, 1, 4);
               request[5] = (byte) action.code;
               Injector.singletonOf(AncsManager.class).handlePerformNotificationAction(LTLinkApplication.instance, request);
               break;
            }
         default:
            break;
      }
   }
}
