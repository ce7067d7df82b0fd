/*
 * Relays media session changes to the module. On each change it looks up the module's notification
 * service and, if one exists, has the module evaluate active sessions again with that service as
 * the context.
 */
package com.garmin.android.music;

import android.media.session.MediaController;
import android.media.session.MediaSessionManager;

import com.garmin.android.gncs.GNCSListenerService;

import java.util.List;

public final class ActiveSessionsListener implements MediaSessionManager.OnActiveSessionsChangedListener
{
   public final AdvancedMusicControlModule module;

   public ActiveSessionsListener(AdvancedMusicControlModule module)
   {
      this.module = module;
   }

   @Override
   public final void onActiveSessionsChanged(List<MediaController> list)
   {
      AdvancedMusicControlModule module = this.module;
      GNCSListenerService service = module.getNotificationService();
      // Without a live service there is no context to query sessions with, so the change is
      // dropped.
      if (service == null)
      {
         return;
      }
      AdvancedMusicControlModule.LOGGER.info("ActiveSessionsChangedListener -> calling 'evaluateActiveSessions'...");
      module.evaluateActiveSessions(service, module.getMediaSessionManager(service));
   }
}
