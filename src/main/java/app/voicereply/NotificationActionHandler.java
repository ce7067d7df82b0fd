package app.voicereply;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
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

import androidx.core.graphics.drawable.IconCompat;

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

import t.E_2;
import t.F_2;
import t.G_2;
import t.I_2;
import t.n_2;

/**
 * Keeps, per notification key, the first reply-capable action of each posted notification, and
 * sends voice replies through it.
 */
public final class NotificationActionHandler implements NotificationListener {
   public final ConcurrentHashMap pendingActions;
   public static NotificationActionHandler instance;

   public NotificationActionHandler() {
      this.pendingActions = new ConcurrentHashMap();
   }

   @Override
   public final void onNotificationRemoved(StatusBarNotification notification) {
      Logger2.debug("m", "onNotificationRemoved");
      // After this removal, a later reply to the same notification reports failure.
      this.pendingActions.remove(notification.getKey());
   }

   @Override
   public final void onNotificationPosted(StatusBarNotification notification) {
      Logger2.debug("m", "onNotificationPosted");
      // Actions are only captured once setup is complete and the preference read here is true.
      if (AppSettings.INSTANCE.isSetupComplete() && AppSettings.readBooleanPref(2131755135, "on")) {
         Notification.Action[] actions = notification.getNotification().actions;
         if ((actions != null ? actions.length : 0) > 0) {
            Notification.Action[] currentActions = notification.getNotification().actions;
            int count = currentActions != null ? currentActions.length : 0;
            for (int index = 0; index < count; index++) {
               Notification.Action action = notification.getNotification().actions[index];
               // Convert the platform action into a compat action.
               RemoteInput[] platformInputs = t.i_2.g(action);
               I_2[] remoteInputs;
               if (platformInputs == null) {
                  remoteInputs = null;
               } else {
                  remoteInputs = new I_2[platformInputs.length];
                  for (int inputIndex = 0; inputIndex < platformInputs.length; inputIndex++) {
                     RemoteInput input = platformInputs[inputIndex];
                     String resultKey = t.i_2.h(input);
                     CharSequence label = t.i_2.f(input);
                     CharSequence[] choices = t.i_2.b(input);
                     boolean allowFreeFormInput = t.i_2.a(input);
                     // API levels below 29 use 0 here.
                     int editChoicesBeforeSending = Build.VERSION.SDK_INT >= 29 ? t.m_2.c(input) : 0;
                     Bundle extras = t.i_2.d(input);
                     remoteInputs[inputIndex] = new I_2(resultKey, label, choices, allowFreeFormInput, editChoicesBeforeSending, extras, null);
                  }
               }
               int sdk = Build.VERSION.SDK_INT;
               boolean allowGeneratedReplies;
               // Set when the extras flag is true or t.k_2.a(action) returns true.
               if (!t.i_2.c(action).getBoolean("android.support.allowGeneratedReplies") && !t.k_2.a(action)) {
                  allowGeneratedReplies = false;
               } else {
                  allowGeneratedReplies = true;
               }
               // Defaults to true when the extras lack the key.
               boolean showsUserInterface = t.i_2.c(action).getBoolean("android.support.action.showsUserInterface", true);
               // Below API 28 the value comes from the extras, defaulting to 0.
               int semanticAction = sdk >= 28 ? t.l_2.a(action)
                     : t.i_2.c(action).getInt("android.support.action.semanticAction", 0);
               boolean contextual;
               // contextual is false below API 29 and authenticationRequired below API 31.
               if (sdk >= 29) {
                  contextual = t.m_2.e(action);
               } else {
                  contextual = false;
               }
               boolean authenticationRequired;
               if (sdk >= 31) {
                  authenticationRequired = n_2.a(action);
               } else {
                  authenticationRequired = false;
               }
               int icon;
               t.h_2 compatAction;
               // With no Icon object but a non-zero resource id, the icon is built from that id
               // with an empty package name.
               if (t.j_2.a(action) == null && (icon = action.icon) != 0) {
                  CharSequence title = action.title;
                  PendingIntent actionIntent = action.actionIntent;
                  Bundle extras = t.i_2.c(action);
                  IconCompat iconCompat = icon == 0 ? null : IconCompat.b(icon, "");
                  compatAction = new t.h_2(iconCompat, title, actionIntent, extras, remoteInputs, null, allowGeneratedReplies, semanticAction, showsUserInterface, contextual, authenticationRequired);
               } else {
                  IconCompat iconCompat;
                  if (t.j_2.a(action) == null) {
                     iconCompat = null;
                  } else {
                     Icon platformIcon = t.j_2.a(action);
                     PorterDuff.Mode defaultTintMode = IconCompat.k;
                     // A resource icon whose id is 0 leaves iconCompat null.
                     if (y.c_2.c(platformIcon) == 2 && y.c_2.a(platformIcon) == 0) {
                        iconCompat = null;
                     } else {
                        // getClass() throws NullPointerException on null, so these calls act as
                        // null checks.
                        platformIcon.getClass();
                        // Icon types: 2 resource, 4 URI, 6 adaptive bitmap URI; others are wrapped as they are.
                        int type = y.c_2.c(platformIcon);
                        if (type != 2) {
                           if (type != 4) {
                              if (type != 6) {
                                 iconCompat = new IconCompat(-1);
                                 iconCompat.b = platformIcon;
                              } else {
                                 Uri uri = y.c_2.d(platformIcon);
                                 uri.getClass();
                                 String uriString = uri.toString();
                                 uriString.getClass();
                                 iconCompat = new IconCompat(6);
                                 iconCompat.b = uriString;
                              }
                           } else {
                              Uri uri = y.c_2.d(platformIcon);
                              uri.getClass();
                              String uriString = uri.toString();
                              uriString.getClass();
                              iconCompat = new IconCompat(4);
                              iconCompat.b = uriString;
                           }
                        } else {
                           String resPackage = y.c_2.b(platformIcon);
                           iconCompat = IconCompat.b(y.c_2.a(platformIcon), resPackage);
                        }
                     }
                  }
                  CharSequence title = action.title;
                  PendingIntent actionIntent = action.actionIntent;
                  Bundle extras = t.i_2.c(action);
                  compatAction = new t.h_2(iconCompat, title, actionIntent, extras, remoteInputs, null, allowGeneratedReplies, semanticAction, showsUserInterface, contextual, authenticationRequired);
               }
               // Only the first action with a non-null c is stored, replacing any earlier entry
               // for this key, and later actions are not examined. A notification without such an
               // action leaves the map unchanged.
               if (compatAction.c != null) {
                  String key = notification.getKey();
                  String packageName = notification.getPackageName();
                  ConcurrentHashMap actionsByKey = this.pendingActions;
                  String mapKey = notification.getKey();
                  Intrinsics.checkNotNullExpressionValue(mapKey, "getKey(...)");
                  // Keyed by the StatusBarNotification key. The reply path looks entries up by
                  // NotificationInfo.sourceLabel, so the two must match.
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

   /**
    * ASYNC keeps the lookup and the PendingIntent send off the posting thread.
    */
   @Subscribe(
      threadMode = ThreadMode.ASYNC
   )
   public final void onEventMessage(VoiceReplyEvent message) throws PendingIntent.CanceledException {
      Intrinsics.checkNotNullParameter(message, "message");
      NotificationAction action = message.action;
      Logger2.debug("m", "NotificationActionEvent: " + action.name());
      // Only the action mapped to case 1 sends a reply. Every other action is ignored and reports
      // no result.
      switch (NotificationActionSwitchMap.$SwitchMap$app$device$protocol$NotificationAction[action.ordinal()]) {
         case 1:
            {
               ReplyData reply = message.reply;
               // A null reply sends nothing, not even a failure result.
               if (reply != null) {
                  byte[] uid = reply.uid;
                  String uidText = String.valueOf(uid);
                  String replyText = reply.message;
                  Logger2.debug("m", "replyMsg: " + uidText + ", " + replyText);
                  NotificationManager2 manager = Injector.singletonOf(NotificationManager2.class);
                  // The uid bytes form a little-endian notification id.
                  int id = 0;
                  int shift = 0;
                  // Example: uid {0x01, 0x02} gives 0x0201 = 513, and an empty uid gives 0.
                  for (byte part : uid) {
                     id |= (part & 0xff) << shift;
                     shift += 8;
                  }
                  manager.getClass();
                  NotificationInfo info = NotificationManager2.findById(id);
                  Logger2.debug("m", "notification: " + info);
                  String sourceLabel;
                  ReplyAction pending;
                  Unit result;
                  // Success needs a NotificationInfo with a sourceLabel and a stored action under
                  // that label. Any miss reports false to the store.
                  if (info != null && (sourceLabel = info.sourceLabel) != null && (pending = (ReplyAction) this.pendingActions.get(sourceLabel)) != null) {
                     LTLinkApplication app = LTLinkApplication.instance;
                     Context context = AppHelpers.getApplicationContext2();
                     Intent intent = new Intent();
                     Bundle results = new Bundle();
                     ArrayList compatInputList = new ArrayList<>();
                     ArrayList inputs = pending.remoteInputs;
                     int size = inputs.size();
                     int inputIndex = 0;
                     // Each remote input receives the same reply text under its own result key.
                     while (inputIndex < size) {
                        Object item = inputs.get(inputIndex);
                        inputIndex++;
                        ReplyInput input = (ReplyInput) item;
                        Log.i("", "RemoteInput: " + input.label);
                        String resultKey = input.resultKey;
                        results.putCharSequence(resultKey, replyText);
                        HashSet allowedDataTypes = new HashSet<>();
                        Bundle extras = new Bundle();
                        // The text is already in results at this point, but the throw aborts
                        // before the intent is sent or any result is reported.
                        if (resultKey == null) {
                           throw new IllegalArgumentException("Result key can't be null");
                        }
                        String[] choices = input.choices;
                        Bundle inputExtras = input.extras;
                        // Extras are copied into a fresh Bundle, so the stored input's extras are
                        // not modified.
                        if (inputExtras != null) {
                           extras.putAll(inputExtras);
                        }
                        boolean allowFreeFormInput = input.allowFreeFormInput;
                        String label = input.label;
                        // Rebuilt with editChoicesBeforeSending 0 and an empty set of allowed data
                        // types.
                        compatInputList.add(new I_2(resultKey, label, choices, allowFreeFormInput, 0, extras, allowedDataTypes));
                     }
                     I_2[] compatInputs = (I_2[]) compatInputList.toArray(new I_2[compatInputList.size()]);
                     int sdk = Build.VERSION.SDK_INT;
                     // API 26 and up pass all inputs and results to E_2.a in one call. Older
                     // levels take the per-input path below, which also carries data-type results
                     // and the results source.
                     if (sdk >= 26) {
                        E_2.a(I_2.b(compatInputs), intent, results);
                     } else {
                        // Results already on the intent are merged beneath the new ones, so the
                        // reply text wins on equal keys.
                        Bundle existingResults = E_2.b(intent);
                        // The results source is read before any results are written and put back
                        // afterwards, so writing them does not lose it. Without a clip intent it
                        // is 0.
                        int resultsSource;
                        if (sdk >= 28) {
                           resultsSource = G_2.a(intent);
                        } else {
                           Intent clipIntent = I_2.c(intent);
                           if (clipIntent == null) {
                              resultsSource = 0;
                           } else {
                              resultsSource = clipIntent.getExtras().getInt("android.remoteinput.resultsSource", 0);
                           }
                        }
                        if (existingResults != null) {
                           existingResults.putAll(results);
                           results = existingResults;
                        }
                        for (I_2 compatInput : compatInputs) {
                           String inputKey = compatInput.a;
                           int currentSdk = Build.VERSION.SDK_INT;
                           Map dataResults;
                           if (currentSdk >= 26) {
                              dataResults = F_2.c(intent, inputKey);
                           } else {
                              Intent clipIntent = I_2.c(intent);
                              if (clipIntent != null) {
                                 HashMap foundResults = new HashMap<>();
                                 for (String extraKey : clipIntent.getExtras().keySet()) {
                                    if (extraKey.startsWith("android.remoteinput.dataTypeResultsData")) {
                                       // The prefix is 39 characters long, so the rest is the MIME
                                       // type: prefix + "image/png" yields "image/png". Keys with
                                       // nothing after the prefix, and empty URIs, are skipped.
                                       String mimeType = extraKey.substring(39);
                                       if (!mimeType.isEmpty()) {
                                          String uriString = clipIntent.getBundleExtra(extraKey).getString(inputKey);
                                          if (uriString != null && !uriString.isEmpty()) {
                                             foundResults.put(mimeType, Uri.parse(uriString));
                                          }
                                       }
                                    }
                                 }
                                 if (!foundResults.isEmpty()) {
                                    dataResults = foundResults;
                                 } else {
                                    dataResults = null;
                                 }
                              } else {
                                 dataResults = null;
                              }
                           }
                           E_2.a(I_2.b(new I_2[]{compatInput}), intent, results);
                           if (dataResults != null) {
                              if (Build.VERSION.SDK_INT >= 26) {
                                 F_2.a(compatInput, intent, dataResults);
                              } else {
                                 Intent clipIntent = I_2.c(intent);
                                 if (clipIntent == null) {
                                    clipIntent = new Intent();
                                 }
                                 // Null MIME types are skipped. Each URI is stored under the
                                 // input's result key in a bundle kept per MIME type.
                                 for (Map.Entry entry : (Set<Map.Entry>) dataResults.entrySet()) {
                                    String mimeType = (String) entry.getKey();
                                    Uri value = (Uri) entry.getValue();
                                    if (mimeType == null) {
                                       continue;
                                    }
                                    Bundle bundleExtra = clipIntent.getBundleExtra("android.remoteinput.dataTypeResultsData"
                                          .concat(mimeType));
                                    if (bundleExtra == null) {
                                       bundleExtra = new Bundle();
                                    }
                                    String uriString = value.toString();
                                    bundleExtra.putString(compatInput.a, uriString);
                                    clipIntent.putExtra("android.remoteinput.dataTypeResultsData".concat(mimeType),
                                          bundleExtra);
                                 }
                                 // After each write the clip data is replaced with the updated
                                 // intent, labelled "android.remoteinput.results".
                                 intent.setClipData(ClipData.newIntent("android.remoteinput.results",
                                       clipIntent));
                              }
                           }
                        }
                        if (Build.VERSION.SDK_INT >= 28) {
                           G_2.b(intent, resultsSource);
                        } else {
                           Intent clipIntent = I_2.c(intent);
                           if (clipIntent == null) {
                              clipIntent = new Intent();
                           }
                           clipIntent.putExtra("android.remoteinput.resultsSource", resultsSource);
                           intent.setClipData(ClipData.newIntent("android.remoteinput.results", clipIntent));
                        }
                     }
                     // If the PendingIntent was cancelled, CanceledException propagates and no
                     // result is sent to the store.
                     pending.actionIntent.send(context, 0, intent);
                     // The stored action stays in the map, so further replies to the same
                     // notification reuse it until the notification is removed.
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
         default:
            break;
      }
   }
}
