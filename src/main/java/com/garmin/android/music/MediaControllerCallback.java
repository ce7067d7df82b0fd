/*
 * Observes the active media controller and copies each change into the MusicManager singleton,
 * logging it with the active package name. AdvancedMusicControlModule registers one instance on
 * whichever controller is current, using its background handler, so these methods run on that
 * thread. Playback info, metadata, playback state and queue are passed on as values. Extras and
 * queue title changes only trigger a notification, and session events are only logged.
 */
package com.garmin.android.music;

import android.media.AudioAttributes;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Bundle;

import app.core.Logger2;

import java.util.List;

public final class MediaControllerCallback extends MediaController.Callback
{
   /**
    * Set by the module right after construction. Every callback uses it, so it must be assigned
    * before registration.
    */
   public Logger2 logger;

   /**
    * Returns an empty string when no controller is active, so log lines show [] instead of
    * failing.
    */
   public static String getActivePackageName()
   {
      String content = "";
      if (AdvancedMusicControlModule.activeController != null && AdvancedMusicControlModule.activeController.get() != null)
      {
         content = AdvancedMusicControlModule.activeController.get().getPackageName();
      }
      return content;
   }

   @Override
   public final void onAudioInfoChanged(MediaController.PlaybackInfo info)
   {
      super.onAudioInfoChanged(info);
      AudioAttributes audioAttributes = null;
      StringBuilder sb = new StringBuilder();
      if (info != null)
      {
         audioAttributes = info.getAudioAttributes();
      }
      logger.info(sb.append("onAudioInfoChanged -> [").append(MediaControllerCallback.getActivePackageName()).append("]: ").append(audioAttributes != null ? audioAttributes.toString() : "").toString());
      // info is passed on even when null; the audio attributes are read only for the log.
      MusicManager.getInstance().setPlaybackInfo(info);
   }

   @Override
   public final void onExtrasChanged(Bundle extras)
   {
      super.onExtrasChanged(extras);
      Logger2 logger = this.logger;
      StringBuilder sb = new StringBuilder();
      sb.append("onExtrasChanged -> [").append(MediaControllerCallback.getActivePackageName()).append("]");
      logger.info(sb.toString());
      MusicManager.getInstance().notifyStatusChanged();
   }

   @Override
   public final void onMetadataChanged(MediaMetadata metadata)
   {
      super.onMetadataChanged(metadata);
      logger.info(new StringBuilder("onMetadataChanged -> [").append(MediaControllerCallback.getActivePackageName()).append("]: ").append(metadata != null ? (Object) metadata.getDescription() : "'null'").toString());
      MusicManager musicManager = MusicManager.getInstance();
      musicManager.setMetadata(metadata);
      // Null metadata is still passed to setMetadata, but no album art is sent for it.
      if (metadata != null)
      {
         musicManager.notifyAlbumArt(metadata.getBitmap("android.media.metadata.ALBUM_ART"));
      }
   }

   @Override
   public final void onPlaybackStateChanged(PlaybackState state)
   {
      super.onPlaybackStateChanged(state);
      logger.info(new StringBuilder("onPlaybackStateChanged -> [").append(MediaControllerCallback.getActivePackageName()).append("]: ").append(state != null ? state.toString() : "'null'").toString());
      MusicManager.getInstance().setPlaybackState(state);
   }

   @Override
   public final void onQueueChanged(List<MediaSession.QueueItem> queue)
   {
      super.onQueueChanged(queue);
      logger.info(new StringBuilder("onQueueChanged -> [").append(MediaControllerCallback.getActivePackageName()).append("]: queue ").append(queue != null ? new StringBuilder().append(queue.size()).append(" items").toString() : "'null'").toString());
      MusicManager.getInstance().setQueue(queue);
   }

   @Override
   public final void onQueueTitleChanged(CharSequence title)
   {
      super.onQueueTitleChanged(title);
      logger.info(new StringBuilder("onQueueTitleChanged -> [").append(MediaControllerCallback.getActivePackageName()).append("]: ").append(title == null ? "'null'" : title).toString());
      MusicManager.getInstance().notifyQueueTitleChanged();
   }

   @Override
   public final void onSessionDestroyed()
   {
      super.onSessionDestroyed();
      MusicManager manager = MusicManager.getInstance();
      manager.volume = 0;
      manager.metadata = null;
      logger.info(new StringBuilder("onSessionDestroyed -> [").append(MediaControllerCallback.getActivePackageName()).append("]").toString());
   }

   @Override
   public final void onSessionEvent(String event, Bundle extras)
   {
      super.onSessionEvent(event, extras);
      logger.info(new StringBuilder("onSessionEvent -> [").append(MediaControllerCallback.getActivePackageName()).append("]: ").append(event).toString());
   }
}
