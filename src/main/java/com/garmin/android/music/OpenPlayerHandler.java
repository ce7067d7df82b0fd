/*
 * Runs on the module's background looper and handles the delayed open-player message that
 * launchMediaPlayer schedules. When the message fires, a still-null activeController means no
 * session appeared after the key broadcasts, so the module opens the player activity. Otherwise
 * the launch is dropped, and updateActiveController normally removes the message before it fires.
 */
package com.garmin.android.music;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class OpenPlayerHandler extends Handler
{
   public final AdvancedMusicControlModule module;

   public OpenPlayerHandler(AdvancedMusicControlModule module, Looper looper)
   {
      super(looper);
      this.module = module;
   }

   @Override
   public final void handleMessage(Message message)
   {
      switch (message.what)
      {
         case 0:
            if (AdvancedMusicControlModule.activeController == null)
            {
               AdvancedMusicControlModule.LOGGER.info("OPEN_MEDIA_PLAYER_ACTIVITY_MSG -> the media session is still not active so start media player activity ");
               Object o = message.obj;
               if (o instanceof Context)
               {
                  this.module.openMediaPlayerActivity((Context)o);
               } else
               {
                  AdvancedMusicControlModule.LOGGER.debug("OPEN_MEDIA_PLAYER_ACTIVITY_MSG -> failed to start media player activity because context is not available");
               }

               // Drops the Context reference held by the message.
               message.obj = null;
            } else
            {
               AdvancedMusicControlModule.LOGGER.info("OPEN_MEDIA_PLAYER_ACTIVITY_MSG -> media session is active so cancel start media player activity task");
            }
            break;
      }
   }
}
