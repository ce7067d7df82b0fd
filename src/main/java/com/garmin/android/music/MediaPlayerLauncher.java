/*
 * Declares the single call that starts a media player from a context.
 */
package com.garmin.android.music;

import android.content.Context;

public interface MediaPlayerLauncher
{
   void launchMediaPlayer(Context context);
}
