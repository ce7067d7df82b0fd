/*
 * Loads the app list off the main thread and then shows it. doInBackground gathers installed
 * packages, keeps the launchable ones plus one fixed package, labels each through SmartNotifsUtil
 * and sorts them. onPostExecute runs on the main thread: unless the task was cancelled, it wraps a
 * non-empty result in an AppInfoAdapter and sets it as the activity's list adapter.
 */
package app.settings.ui;

import app.crash.model.SmartNotifsUtil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.garmin.android.gncs.settings.GNCSApplicationsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LoadAppsTask extends AsyncTask {
   public final GNCSApplicationsActivity activity;
   public LoadAppsTask(GNCSApplicationsActivity activity) {
      super();
      this.activity = activity;
   }
   @Override
   public final Object doInBackground(Object[] objects) {
      Context ctx = this.activity;
      PackageManager pm = ctx.getPackageManager();
      List packageInfos = pm.getInstalledPackages(4096);
      int size = packageInfos.size();
      // The package count is the upper bound on how many entries can be kept, so it is used as the
      // starting capacity.
      ArrayList entries = new ArrayList(size);
      ((HandlerThreadHolder)NotificationFilter.getInstance()).getClass();
      ArrayList excludedPackages = new ArrayList();
      int n = 0;
      label:
      while(n < size) {
         PackageInfo packageInfo = (PackageInfo)packageInfos.get(n);
         Intent intent = pm.getLaunchIntentForPackage(packageInfo.packageName);
         boolean launchable = intent != null;
         // Only packages with a launch intent are listed; a package without one is kept only if
         // its name equals one fixed package.
         if(launchable) {
            int zeroValue = GNCSApplicationsActivity.ZERO_VALUE;
            int excludedCount = excludedPackages.size();
            int index = 0;
            // A package whose name matches any excluded name is skipped.
            while(index < excludedCount) {
               String excluded = (String)excludedPackages.get(index);
               String packageName = packageInfo.packageName;
               if(!excluded.equals((Object)packageName)) {
                  ++index;
               } else {
                  // The labeled continue skips the increment at the end of the outer loop, so the
                  // index is advanced here.
                  ++n;
                  continue label;
               }
            }

            String packageName = packageInfo.packageName;
            String label = SmartNotifsUtil.getAppLabel(ctx, packageName);
            AppEntry entry = new AppEntry(packageInfo, label);
            entries.add(entry);
         } else {
            // Example: with A launchable and both B and the fixed package not launchable, the
            // entries are A and the fixed package.
            String packageName = packageInfo.packageName;
            String searchPackage = "com.google.android.googlequicksearchbox";
            if(packageName.equals((Object)searchPackage)) {
               String label = SmartNotifsUtil.getAppLabel(ctx, packageInfo.packageName);
               AppEntry entry = new AppEntry(packageInfo, label);
               entries.add(entry);
            }
         }

         ++n;
      }

      // Sorted by label through AppEntry.compareTo.
      Collections.sort(entries);
      return entries;
   }
   @Override
   public final void onPostExecute(Object object) {
      List list = (List)object;
      // A cancelled task leaves the screen unchanged.
      boolean cancelled = this.isCancelled();
      if(!cancelled) {
         GNCSApplicationsActivity appsActivity = this.activity;
         int textColor = appsActivity.textColor;
         int id = 2131492987;
         // context and textColor are set before items are added, because getView reads both.
         AppInfoAdapter adapter = new AppInfoAdapter(appsActivity, id);
         Context ctx = appsActivity;
         adapter.context = ctx;
         adapter.textColor = textColor;
         // A null or empty list sets no adapter, so the activity keeps whatever list it showed
         // before.
         if(list != null) {
            int count = list.size();
            if(count > 0) {
               adapter.addAll(list);
               appsActivity.setListAdapter(adapter);
               return;
            }
         }

      }
   }
}
