/*
 * Keeps MusicManager's volume in step with the system volume broadcast, which the module registers
 * on its background handler. Broadcasts without the stream value extra are ignored. Otherwise the
 * value is applied only when it differs: a system value of 7 against a stored 5 calls
 * updateVolume(7), while 5 against 5 does nothing.
 */
package com.garmin.android.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.Logger2;

public final class VolumeChangedReceiver extends BroadcastReceiver
{
   public Logger2 logger;

   @Override
   public final void onReceive(Context context, Intent intent)
   {
      Logger2 logger;
      if (intent.hasExtra("android.media.EXTRA_VOLUME_STREAM_VALUE") == false)
      {
         this.logger.debug("intent missing extra [android.media.EXTRA_VOLUME_STREAM_VALUE]");
         return;
      }

      int androidVolume = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 0);
      int garminVolume = MusicManager.getInstance().volume;
      if (androidVolume != garminVolume)
      {
         logger = this.logger;
         logger.info("garminVolume " + garminVolume + " != androidVolume " + androidVolume + ", updating garminVolume to " + androidVolume);
         MusicManager.getInstance().updateVolume(androidVolume);
      }
   }
}
