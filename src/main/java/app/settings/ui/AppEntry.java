/*
 * Pairs an installed package with its display label. Ordering uses String.compareTo on the labels
 * alone, so the sort in LoadAppsTask is case-sensitive: "Zoo" comes before "apple".
 */
package app.settings.ui;

import android.content.pm.PackageInfo;

public final class AppEntry implements Comparable {
   public final PackageInfo packageInfo;
   public final String label;
   public AppEntry(PackageInfo packageInfo, String label) {
      this.packageInfo = packageInfo;
      this.label = label;
   }
   @Override
   public final int compareTo(Object object) {
      AppEntry entry = (AppEntry)object;
      String otherLabel = entry.label;
      String ownLabel = this.label;
      return ownLabel.compareTo(otherLabel);
   }
}
