/*
 * Seeds the package list that launchMediaPlayer wakes through media key broadcasts.
 */
package com.garmin.android.music;

import java.util.ArrayList;

public final class KeyResumeAppList extends ArrayList<String>
{
   public KeyResumeAppList()
   {
      this.add("com.google.android.music");
      this.add("com.oppo.music");
   }
}
