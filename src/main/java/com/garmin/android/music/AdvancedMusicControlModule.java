/*
 * Tracks which app's media session is active and connects it to MusicManager and to the player
 * commands it receives. onServiceCreated starts a HandlerThread, registers a session listener, a
 * volume receiver and a local command receiver, then evaluates the current sessions. The first
 * active session becomes the static activeController, and its callbacks feed MusicManager. Session
 * evaluation, commands and callbacks all run on one background handler. When no player is running,
 * launchMediaPlayer picks a default player through a chain of fallbacks, then either wakes it with
 * media key broadcasts or starts its activity and plays after a delay. onServiceDestroyed undoes
 * every registration.
 */
package com.garmin.android.music;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.garmin.android.gncs.GNCSListenerService;

import preferences.ClickCallback;
import R.LocalBroadcastManager;
import R.ReceiverEntry;
import app.bluetooth.MultiPurposeReceiver;
import notifications.NotificationListenerBase;
import logging.Level2;
import app.core.Logger2;
import app.logging.LogChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class AdvancedMusicControlModule extends NotificationListenerBase implements MediaPlayerLauncher
{
   /**
    * Shared by all instances. It is created once in onServiceCreated and nulled in
    * onServiceDestroyed, so a later creation builds a fresh listener bound to the new module.
    */
   private static ActiveSessionsListener activeSessionChangedListener = null;
   /**
    * Holds the controller the callback is registered on. A null reference means no session has
    * been adopted, and OpenPlayerHandler tests exactly that. MediaControllerCallback reads it to
    * tag its logs.
    */
   static AtomicReference<MediaController> activeController = null;
   public static Logger2 LOGGER = null;
   public static final String ACTION_ON_MUSIC_CONTROL_MESSAGE_RECEIVED = "com.garmin.android.music.ON_MUSIC_CONTROL_MESSAGE_RECEIVED";
   public static final String EXTRA_MUSIC_CONTROL_COMMAND = "com.garmin.android.music.EXTRA_MUSIC_CONTROL_COMMAND";
   public static final String EXTRA_TEST_MEDIA_APP_PACKAGE_NAME = "test_media_app_package_name";
   /**
    * Identifies the notification listener service. getActiveSessions and
    * addOnActiveSessionsChangedListener need this component to grant access to other apps'
    * sessions.
    */
   private static ComponentName theGNCSListenerServiceComponentName = null;
   private static final String GOOGLE_PLAY_MUSIC_PACKAGE_NAME = "com.google.android.music";
   private static final String GOOGLE_PLAY_MUSIC_ACTIVITY_NAME = "com.google.android.music.playback.MediaButtonIntentReceiver";
   private static final String OPPO_MUSIC_PACKAGE_NAME = "com.oppo.music";
   /**
    * Same value as the literal 0 used as the message code in launchMediaPlayer,
    * updateActiveController and OpenPlayerHandler.
    */
   private final int OPEN_MEDIA_PLAYER_ACTIVITY_MSG = 0;
   private VolumeChangedReceiver mAndroidVolumeChangedBroadcastReceiver = null;
   /**
    * Registered for ACTION_ON_MUSIC_CONTROL_MESSAGE_RECEIVED with the local broadcast manager
    * while the service runs.
    */
   private BroadcastReceiver mCommandReceiver = new MultiPurposeReceiver(2, this);
   // Apps whose media session is resumed with play/pause key events instead of starting their activity
   private static final List<String> sAppsResumeByPlayPauseMediaKey = new KeyResumeAppList();
   /**
    * Runs session evaluation, commands, controller callbacks and volume broadcasts in sequence.
    * initHandlerThread replaces it once it has quit.
    */
   private HandlerThread bgThread = null;
   private MediaControllerCallback mediaControllerCallback;
   /**
    * Null after onServiceDestroyed. While it is null, the delayed launch steps and controller
    * observation are skipped.
    */
   private Handler bgThreadHandler = null;

   public AdvancedMusicControlModule(GNCSListenerService service)
   {
      super(service);
      initLogger();

      // One callback object is reused for every controller, so unregisterCallback can detach it
      // from the previous one.
      MediaControllerCallback callback = new MediaControllerCallback();
      callback.logger = LogChannel.create("MC#MediaControllerCallback");
      this.mediaControllerCallback = callback;
   }

   public static void deleteUserPreferredPlayer(Context context)
   {
      ClickCallback prefs = new ClickCallback(context);
      prefs.clear();
   }

   final void evaluateActiveSessions(final Context context, final MediaSessionManager msm)
   {
      // Makes sure a live looper exists before posting, since the handler may be null or dead
      // after destruction.
      this.initHandlerThread();
      // Posted at the front of the queue, so the session update runs before work already waiting
      // on the thread.
      this.bgThreadHandler.postAtFrontOfQueue(new Runnable()
      {
         public void run()
         {
            if (msm == null)
            {
               AdvancedMusicControlModule.LOGGER.warn("evaluateActiveSessions -> \'MediaSessionManager\' is null");
            } else
            {
               try
               {
                  // Needs notification listener access for the component. A revoked grant shows up
                  // as the SecurityException caught below.
                  List<MediaController> sessions = msm.getActiveSessions(AdvancedMusicControlModule.theGNCSListenerServiceComponentName);
                  // An empty list clears the active controller and resets MusicManager's volume
                  // and metadata.
                  if (sessions.isEmpty())
                  {
                     AdvancedMusicControlModule.LOGGER.warn("evaluateActiveSessions -> no active media sessions -> " + AdvancedMusicControlModule.this.updateActiveController(context, (MediaController)null));
                  } else
                  {
                     StringBuilder sb = new StringBuilder("evaluateActiveSessions -> active media sessions:\n");
                     String result = "";
                     int i = 0;

                     for(Iterator<MediaController> iterator = sessions.iterator(); iterator.hasNext(); ++i)
                     {
                        MediaController session = iterator.next();
                        sb.append("   idx ").append(i).append(": session owner [").append(session.getPackageName()).append("]\n");
                        // Only the first session is adopted. With sessions [A, B], A becomes
                        // active and B is only logged.
                        if (i == 0)
                        {
                           result = AdvancedMusicControlModule.this.updateActiveController(context, session);
                        }
                     }

                     sb.append(result);
                     AdvancedMusicControlModule.LOGGER.info(sb.toString());
                  }
               } catch (SecurityException e)
               {
                  AdvancedMusicControlModule.LOGGER.log(Level2.WARN, "evaluateActiveSessions -> user may have revoked access to Android notifications", e);
               }

            }
         }
      });
   }

   /**
    * This public entry never lets the command launch a player; only issuePlayCommand passes true.
    */
   public final void executeCommand(Context context, PlayerCommand command)
   {
      this.executeCommand(context, command, false);
   }

   private void executeCommand(Context context, PlayerCommand command, boolean allowPlayerLaunch)
   {
      this.initHandlerThread();
      // Plain post queues the runner behind earlier work, so commands run one at a time in arrival
      // order.
      this.bgThreadHandler.post(new PlayerCommandRunner(context, command, this, allowPlayerLaunch));
   }

   /**
    * Returns the installed app's label. If the package is not installed it returns the text
    * "null", which is then passed to MusicManager as the name.
    */
   private String getAppFriendlyName(Context context, String packageName)
   {
      try
      {
         PackageManager pm = context.getPackageManager();
         ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
         return (String)pm.getApplicationLabel(info);
      } catch (PackageManager.NameNotFoundException e)
      {
         return "null";
      }
   }

   /**
    * Tries five sources in order: the user preference, the last app that owned a session, the
    * system resolution of the media button intent, the fixed receiver named by
    * GOOGLE_PLAY_MUSIC_ACTIVITY_NAME if it is among the media button receivers, and finally the
    * first such receiver. source records which step won. Example: with no preference and the last
    * player uninstalled, getLastMusicPlayer returns null, so the system default is tried next.
    * Returns null if every step fails.
    */
   public static ComponentName getDefaultMusicPlayer(Context context)
   {
      initLogger();
      ComponentName result = null;
      String source = null;

      result = getUserPreferredPlayer(context);
      if (result != null)
         source = "user preferred";

      if (source == null)
      {
         result = getLastMusicPlayer(context);
         if (result != null)
            source = "last known";
      }

      if (source == null)
      {
         result = getSystemDefaultMusicPlayer(context);
         if (result != null)
            source = "system default";
      }

      // Receivers are queried only when the first three steps failed, so the last two steps share
      // one query.
      List<ResolveInfo> mediaReceivers = null;
      if (source == null)
      {
         mediaReceivers = getMediaReceivers(context);
         if (mediaReceivers != null && mediaReceivers.isEmpty() == false && isGooglePlayMusicInstalled(mediaReceivers))
         {
            result = new ComponentName("com.google.android.music", "com.google.android.music.playback.MediaButtonIntentReceiver");
            source = "google play music app";
         }
      }

      if (source == null && mediaReceivers != null && mediaReceivers.isEmpty() == false)
      {
         result = new ComponentName(((ResolveInfo)mediaReceivers.get(0)).activityInfo.packageName, ((ResolveInfo)mediaReceivers.get(0)).activityInfo.name);
         source = "first media receiver to support \'Intent.ACTION_MEDIA_BUTTON\'";
      }

      if (result == null)
      {
         LOGGER.warn("getDefaultMusicPlayer -> null");
      } else
      {
         LOGGER.info("getDefaultMusicPlayer -> source [" + source + "]: " + result.toShortString());
      }

      return result;
   }

   /**
    * Reads the package saved by updateActiveController and returns its launcher activity, not a
    * media receiver. Returns null if nothing is saved, the package is no longer installed, or it
    * has no launch intent.
    */
   public static ComponentName getLastMusicPlayer(Context context)
   {
      ClickCallback prefs = new ClickCallback(context);
      String packageName = prefs.getPreferences().getString("last_music_player_package", (String)null);
      if (packageName != null && TextUtils.isEmpty(packageName) == false)
      {
         PackageManager pm = context.getPackageManager();
         if (pm == null)
         {
            return null;
         } else
         {
            try
            {
               ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
               if (appInfo == null)
               {
                  return null;
               }
            } catch (PackageManager.NameNotFoundException e)
            {
               return null;
            }

            Intent mediaIntent = pm.getLaunchIntentForPackage(packageName);
            return mediaIntent == null ? null : mediaIntent.getComponent();
         }
      } else
      {
         return null;
      }
   }

   /**
    * Lists every broadcast receiver declared for the media button action. The list may be empty.
    */
   private static List<ResolveInfo> getMediaReceivers(Context context)
   {
      Intent mediaIntent = new Intent("android.intent.action.MEDIA_BUTTON");
      PackageManager mPackageManager = context.getPackageManager();
      return mPackageManager.queryBroadcastReceivers(mediaIntent, 64);
   }

   /**
    * Returns null when the platform offers no media session service.
    */
   final MediaSessionManager getMediaSessionManager(Context context)
   {
      Object o = context.getSystemService("media_session");
      return o == null ? null : (MediaSessionManager)o;
   }

   /**
    * Asks the package manager which activity the media button intent resolves to, and returns null
    * when none does.
    */
   private static ComponentName getSystemDefaultMusicPlayer(Context context)
   {
      PackageManager mPackageManager = context.getPackageManager();
      Intent mediaIntent = new Intent("android.intent.action.MEDIA_BUTTON");
      ResolveInfo systemDefaultMusicControllerAbility = mPackageManager.resolveActivity(mediaIntent, 65536);
      if (systemDefaultMusicControllerAbility != null)
      {
         LOGGER.info("getSystemDefaultMusicPlayer -> " + systemDefaultMusicControllerAbility.activityInfo.packageName);
         return new ComponentName(systemDefaultMusicControllerAbility.activityInfo.packageName, systemDefaultMusicControllerAbility.activityInfo.name);
      } else
      {
         LOGGER.warn("getSystemDefaultMusicPlayer -> null");
         return null;
      }
   }

   public static ComponentName getUserPreferredPlayer(Context context)
   {
      ClickCallback prefs = new ClickCallback(context);
      return prefs.getPlayer();
   }

   /**
    * Returns the app label that setUserPreferredPlayer stored, or null if none was saved.
    */
   public static String getUserPreferredPlayerName(Context context)
   {
      ClickCallback prefs = new ClickCallback(context);
      prefs.getPlayer();
      return prefs.getPreferences().getString("default_music_player_app_name", (String)null);
   }

   /**
    * Synchronized so two callers cannot both start a thread. A thread stopped by
    * onServiceDestroyed is replaced, together with a handler bound to the new looper.
    */
   private synchronized void initHandlerThread()
   {
      if (this.bgThread == null || !this.bgThread.isAlive())
      {
         this.bgThread = new HandlerThread("MusicControlsThread");
         this.bgThread.start();
         this.bgThreadHandler = new OpenPlayerHandler(this, this.bgThread.getLooper());
         LOGGER.info("initHandlerThread");
      }

   }

   /**
    * Creates the shared logger on first use. Static entry points call it because they run without
    * any instance.
    */
   private static void initLogger()
   {
      if (LOGGER == null)
      {
         LOGGER = LogChannel.create("MC#Module");
      }

   }

   /**
    * True if any receiver's class name equals the fixed receiver class. Package names are not
    * compared.
    */
   private static boolean isGooglePlayMusicInstalled(List<ResolveInfo> mediaReceivers)
   {
      for (ResolveInfo resolveInfo : mediaReceivers)
      {
         if (resolveInfo.activityInfo.name.equals("com.google.android.music.playback.MediaButtonIntentReceiver"))
         {
            return true;
         }
      }

      return false;
   }

   /**
    * Passes true so this command may launch a player, unlike the public executeCommand.
    */
   private void issuePlayCommand(Context context)
   {
      this.executeCommand(context, PlayerCommand.PLAY, true);
   }

   /**
    * Apps not listed in sAppsResumeByPlayPauseMediaKey get their activity started at once. Listed
    * apps get two media button broadcasts, carrying key events with action 0 and then 1, and a
    * fallback message is scheduled 5000 ms later. If no session has been adopted by then,
    * OpenPlayerHandler opens the activity instead. A session that appears first cancels the
    * fallback in updateActiveController.
    */
   @Override
   public void launchMediaPlayer(Context context)
   {
      ComponentName defaultPlayerToLaunch = getDefaultMusicPlayer(context);
      if (defaultPlayerToLaunch != null)
      {
         String packageName = defaultPlayerToLaunch.getPackageName();
         if (sAppsResumeByPlayPauseMediaKey.contains(packageName) == false)
         {
            LOGGER.info("launchMediaPlayer -> [" + packageName + "] media session cannot be resume by key event so start activity directly");
            this.openMediaPlayerActivity(context, defaultPlayerToLaunch);
         } else
         {
            LOGGER.info("launchMediaPlayer -> [" + packageName + "] using key events");
            Intent mediaKeyIntent = new Intent("android.intent.action.MEDIA_BUTTON");
            KeyEvent keyEvent = new KeyEvent(0, 85);
            mediaKeyIntent.putExtra("android.intent.extra.KEY_EVENT", keyEvent);
            // setPackage limits each broadcast to the chosen player, so other media apps do not
            // react.
            mediaKeyIntent.setPackage(packageName);
            context.sendBroadcast(mediaKeyIntent);
            mediaKeyIntent = new Intent("android.intent.action.MEDIA_BUTTON");
            keyEvent = new KeyEvent(1, 85);
            mediaKeyIntent.putExtra("android.intent.extra.KEY_EVENT", keyEvent);
            mediaKeyIntent.setPackage(packageName);
            context.sendBroadcast(mediaKeyIntent);
            if (this.bgThreadHandler != null)
            {
               // Removes any earlier fallback, so repeated launches keep only one pending timer.
               this.bgThreadHandler.removeMessages(0);
               Message startMediaPlayerActivity = this.bgThreadHandler.obtainMessage(0, context);
               this.bgThreadHandler.sendMessageDelayed(startMediaPlayerActivity, 5000L);
            }
         }
      } else
      {
         LOGGER.debug("launchMediaPlayer -> Failed to launch player due to no default player exist");
      }
   }

   /**
    * Starts the player's launcher activity, then issues PLAY on the background thread 5000 ms
    * later so playback begins once the app is up. Logs and stops if there is no player or no
    * launch intent.
    */
   private void openMediaPlayerActivity(Context context, ComponentName defaultPlayerToLaunch)
   {
      if (defaultPlayerToLaunch == null)
      {
         LOGGER.warn("openMediaPlayerActivity -> cannot determine default music player");
      } else
      {
         String packageName = defaultPlayerToLaunch.getPackageName();
         Intent mediaIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
         if (mediaIntent == null)
         {
            LOGGER.warn("openMediaPlayerActivity -> unable to create launch intent for [" + packageName + "]");
         } else
         {
            // An intent from getLaunchIntentForPackage carries FLAG_ACTIVITY_NEW_TASK, which a
            // non-activity context needs in order to start an activity.
            context.startActivity(mediaIntent);
            LOGGER.info("openMediaPlayerActivity -> started activity for [" + packageName + "], waiting 5 seconds to issue play command");
            if (this.bgThreadHandler != null)
            {
               this.bgThreadHandler.postDelayed(() -> this.issuePlayCommand(context), 5000L);
            }
         }
      }

   }

   /**
    * Stores the package, class name and label under three keys with a synchronous commit. If the
    * package is not installed, the error is logged and nothing is written.
    */
   public static void setUserPreferredPlayer(Context context, ComponentName playerComponent)
   {
      ClickCallback prefs = new ClickCallback(context);
      try
      {
         PackageManager pm = context.getPackageManager();
         if (pm != null)
         {
            String packageName = playerComponent.getPackageName();
            PackageItemInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            String appName = appInfo.loadLabel(pm).toString();
            prefs.getPreferences().edit().putString("default_music_player", packageName).putString("default_music_player_activityInfo", playerComponent.getClassName()).putString("default_music_player_app_name", appName).commit();
         }
      } catch (PackageManager.NameNotFoundException e)
      {
         ClickCallback.logger.error("saveDefaultMusicPlayer", e);
      }

   }

   /**
    * Adopts a new controller, or clears the current one when given null, and returns a log line.
    * Adopting records the package as the last music player read by getLastMusicPlayer, and moves
    * the shared callback from the previous controller to the new one.
    */
   private String updateActiveController(Context context, MediaController controller)
   {
      String activePackage = "null";
      String lastKnown = "null";
      if (controller == null)
      {
         if (activeController != null && activeController.get() != null)
         {
            activeController.get().unregisterCallback(this.mediaControllerCallback);
         }
         // The reference itself is nulled, not just its content, because OpenPlayerHandler checks
         // the reference when deciding whether to open a player.
         activeController = null;
         ComponentName lastMusic = getLastMusicPlayer(context);
         if (lastMusic != null)
         {
            lastKnown = lastMusic.getPackageName();
         }

         MusicManager muxer = MusicManager.getInstance();
         muxer.volume = 0;
         muxer.metadata = null;
         // Same reset as MediaControllerCallback.onSessionDestroyed, followed by sendAllPending.
         muxer.sendAllPending();
      } else
      {
         activePackage = controller.getPackageName();
         ClickCallback prefs = new ClickCallback(context);
         // apply writes in the background. This is the key getLastMusicPlayer reads.
         prefs.getPreferences().edit().putString("last_music_player_package", activePackage).apply();
         if (activeController == null)
         {
            activeController = new AtomicReference<>(controller);
         } else
         {
            MediaController previous = activeController.getAndSet(controller);
            // If the same controller object comes in again it keeps its callback; only a replaced
            // controller is detached.
            if (previous != null && previous != controller)
            {
               previous.unregisterCallback(this.mediaControllerCallback);
            }
         }

         // Without a handler (after destruction), the controller is stored but not observed.
         if (this.bgThreadHandler != null)
         {
            // A session has appeared, so any pending fallback to open the player activity is
            // cancelled.
            this.bgThreadHandler.removeMessages(0);
            MusicManager manager = MusicManager.getInstance();
            // Seeds MusicManager with the controller's current state and app label, then registers
            // the callback so later changes arrive on the background thread.
            manager.updateFromController((MediaController)activeController.get(), this.getAppFriendlyName(context, ((MediaController)activeController.get()).getPackageName()));
            ((MediaController)activeController.get()).registerCallback(this.mediaControllerCallback, this.bgThreadHandler);
         }
         lastKnown = activePackage;
      }

      return "updateActiveController -> active [" + activePackage + "], last known [" + lastKnown + "]";
   }

   /**
    * Order matters here. The thread must exist before the listener and volume receiver are
    * registered with its handler, and the component name must be set before the listener. The
    * final evaluation adopts a session that was already playing without waiting for a change. Any
    * exception is logged, and setup stops at the step that failed.
    */
   @Override
   public void onServiceCreated(Context context)
   {
      try
      {
         MediaSessionManager msm = this.getMediaSessionManager(context);
         if (msm == null)
         {
            LOGGER.warn("onServiceCreated -> \'MediaSessionManager\' null");
            return;
         }

         this.initHandlerThread();
         if (theGNCSListenerServiceComponentName == null)
         {
            theGNCSListenerServiceComponentName = new ComponentName(context.getApplicationContext().getPackageName(), GNCSListenerService.class.getName());
         }

         if (activeSessionChangedListener == null)
         {
            activeSessionChangedListener = new ActiveSessionsListener(this);
         }

         msm.addOnActiveSessionsChangedListener(activeSessionChangedListener, theGNCSListenerServiceComponentName, this.bgThreadHandler);
         // Guarded so a repeated creation does not register a second volume receiver.
         if (this.mAndroidVolumeChangedBroadcastReceiver == null)
         {
            VolumeChangedReceiver volumeChangedReceiver = new VolumeChangedReceiver();
            volumeChangedReceiver.logger = LogChannel.create("MC#AndroidVolumeChangedBroadcastReceiver");
            this.mAndroidVolumeChangedBroadcastReceiver = volumeChangedReceiver;
            IntentFilter intentFilter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
            context.registerReceiver(this.mAndroidVolumeChangedBroadcastReceiver, intentFilter, (String)null, this.bgThreadHandler);
         }

         LocalBroadcastManager.getInstance(context).registerReceiver(this.mCommandReceiver, new IntentFilter("com.garmin.android.music.ON_MUSIC_CONTROL_MESSAGE_RECEIVED"));
         LOGGER.info("onServiceCreated -> calling \'evaluateActiveSessions\'...");
         this.evaluateActiveSessions(context, msm);
      } catch (Exception e)
      {
         LOGGER.log(Level2.WARN, "onServiceCreated", e);
      }

   }

   /**
    * Stops the thread and drops the handler so delayed launch steps skip. Then removes the command
    * receiver and unregisters the volume receiver, the controller callback and the session
    * listener.
    */
   @Override
   public void onServiceDestroyed(Context context)
   {
      LOGGER.warn("onServiceDestroyed");
      if (this.bgThread != null)
      {
         this.bgThread.quit();
         this.bgThread = null;
      }

      this.bgThreadHandler = null;

      // Remove the command receiver and all of its records from the local broadcast manager
      LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
      BroadcastReceiver commandReceiver = this.mCommandReceiver;
      // Removes the receiver by editing the local broadcast manager's maps directly while holding
      // its lock. Each record is flagged removed and deleted from every action list it was filed
      // under, and empty action lists are dropped.
      HashMap receivers = broadcastManager.receiversByReceiver;
      synchronized (receivers)
      {
         ArrayList records = (ArrayList)broadcastManager.receiversByReceiver.remove(commandReceiver);
         if (records != null)
         {
            for (int i = records.size() - 1; i >= 0; i--)
            {
               ReceiverEntry record = (ReceiverEntry)records.get(i);
               record.removed = true;
               for (int j = 0; j < record.filter.countActions(); j++)
               {
                  String action = record.filter.getAction(j);
                  ArrayList actionRecords = (ArrayList)broadcastManager.receiversByAction.get(action);
                  if (actionRecords != null)
                  {
                     // Iterating backwards keeps the indexes valid while remove(k) shifts later
                     // items.
                     for (int k = actionRecords.size() - 1; k >= 0; k--)
                     {
                        ReceiverEntry actionRecord = (ReceiverEntry)actionRecords.get(k);
                        if (actionRecord.receiver == commandReceiver)
                        {
                           actionRecord.removed = true;
                           actionRecords.remove(k);
                        }
                     }
                     if (actionRecords.size() <= 0)
                     {
                        broadcastManager.receiversByAction.remove(action);
                     }
                  }
               }
            }
         }
      }

      if (this.mAndroidVolumeChangedBroadcastReceiver != null)
      {
         context.unregisterReceiver(this.mAndroidVolumeChangedBroadcastReceiver);
      }

      if (activeController != null)
      {
         MediaController mediaController = (MediaController)activeController.get();
         if (mediaController != null)
         {
            mediaController.unregisterCallback(this.mediaControllerCallback);
         }
      }

      if (activeSessionChangedListener != null)
      {
         MediaSessionManager msm = this.getMediaSessionManager(context);
         if (msm != null)
         {
            msm.removeOnActiveSessionsChangedListener(activeSessionChangedListener);
         }
         activeSessionChangedListener = null;
      }

   }

   /**
    * Called by OpenPlayerHandler's delayed fallback, so the default player is resolved at the
    * moment it fires.
    */
   final void openMediaPlayerActivity(Context context)
   {
      ComponentName defaultComponent = getDefaultMusicPlayer(context);
      this.openMediaPlayerActivity(context, defaultComponent);
   }
}
