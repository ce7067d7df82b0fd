package com.garmin.android.framework.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

/**
 * Class giving quick access to information about installed packages and their activities.
 */
public class PackageUtil {
	
	/**
	 * Metadata keys, as plain strings.
	 */
	public static final String META_TITLE = "title";
	public static final String META_CONTENTTYPE = "contenttype";
	public static final String META_DOWNLOAD_SIZE = "downloadsize";
	public static final String META_MIME_TYPE = "mimetype";
	public static final String META_CONTENTID = "contentid";

	/**
	 * Get the specific download {@link ComponentName} from the package name
	 * 
	 * @param context
	 *            - context
	 * @param packageName
	 *            - package name for the download
	 * @return - component name or null if the package is not installed locally or cannot be found in the package
	 */
	public static ComponentName getDownloadActivity(final Context context,
			final String packageName) {
		// This is a suffix match on the activity name, so any activity ending in
		// "DownloadActivity" qualifies. It returns null if the package is missing or has no such
		// activity.
		return getActivity(context, packageName, "DownloadActivity"); 
	}
	
	/**
	 * Returns the app intent for the supplied package so that it can be launched
	 * by the user
	 * @param context - the context
	 * @param packageName - Package name
	 * @return The app launcher intent.
	 */
	public static Intent getLauncherIntent(final Context context, String packageName) {
	    PackageManager pm = context
	            .getPackageManager();
	    Intent intent = new Intent(Intent.ACTION_MAIN, null);
	    intent.addCategory(Intent.CATEGORY_LAUNCHER);

	    // Scans every launcher activity on the device and returns an intent for the first one in
	    // the package. It returns null if the package has none.
	    List<ResolveInfo> availableActivities = pm.queryIntentActivities(intent, 0);
	    for (int i = 0; i < availableActivities.size(); i++) {
	        ResolveInfo ri = availableActivities.get(i);
	        if (ri.activityInfo.packageName.equals(packageName)) {
	            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
	            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	            // NEW_TASK lets the intent be started from a non-Activity context.
	            launchIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
	            launchIntent.setComponent(new ComponentName(
	                    ri.activityInfo.packageName, ri.activityInfo.name));

	            return launchIntent;
	        }
	    }
	    return null;
	}
	
	/**
	 * Get the {@link ComponentName} for the package
	 * 
	 * @param context application context
	 * @param packageName the packagname
	 * @return component name
	 */
	public static ComponentName getMainActivity(final Context context,
			final String packageName) {
		return getActivity(context, packageName, "MainActivity"); 
	}
	
	/**
	 * Returns the app info intent for the supplied package so that app info can
	 * be viewed by the user
	 * @param context - the context
	 * @param packageName - Package name
	 * @return The app info intent.
	 */
	public static Intent getMainIntent(final Context context, String packageName) {
	    PackageManager pm = context
	            .getPackageManager();
	    Intent intent = new Intent(Intent.ACTION_MAIN, null);
	    // Same scan as getLauncherIntent, but over activities in CATEGORY_INFO.
	    intent.addCategory(Intent.CATEGORY_INFO);

	    List<ResolveInfo> availableActivities = pm.queryIntentActivities(intent, 0);
	    for (int i = 0; i < availableActivities.size(); i++) {
	        ResolveInfo ri = availableActivities.get(i);
	        if (ri.activityInfo.packageName.equals(packageName)) {
	            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
	            launchIntent.addCategory(Intent.CATEGORY_INFO);
	            launchIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
	            launchIntent.setComponent(new ComponentName(
	                    ri.activityInfo.packageName, ri.activityInfo.name));

	            return launchIntent;
	        }
	    }
	    return null;
	}
	
	/**
	 * Helper method to check if a particular package is installed
	 *
	 * @param context Context to be used
	 * @param packageName Package name of the package to check for
	 *
	 * @return True if the given packageName is installed
	 */
	public static boolean isPackageInstalled(final Context context, final String packageName) {
		// A package that is not found yields false rather than an exception.
		boolean retval = false;

		try {
			final PackageManager pm = context.getPackageManager();
			
			final PackageInfo pInfo = pm.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			if (pInfo != null) {
				retval = true;
			}
		} catch (PackageManager.NameNotFoundException ex) {
			// Ignore
		}

		return retval;
	}

    public static ComponentName getActivity(final Context context,
            final String packageName, final String className) {
		try {
			final PackageManager pm = context.getPackageManager();

			final PackageInfo pInfo = pm
					.getPackageInfo(packageName,
							PackageManager.GET_ACTIVITIES);
			if (pInfo == null || pInfo.activities == null) {
				return null;
			}
			for (ActivityInfo activityInfo : pInfo.activities) {
				// The first activity in the package's list whose name ends with className wins.
				// "MainActivity" therefore also matches "SubMainActivity".
				if (activityInfo.name.endsWith(className)) {
					return new ComponentName(packageName, activityInfo.name);
				}
			}
		} catch (PackageManager.NameNotFoundException ex) {
			// Probably not installed
		}

		return null;
	}
		
	public static ActivityInfo getActivityInfo(final Context context,
			final String packageName, final String className) {
		try {
			final PackageManager pm = context.getPackageManager();

			final PackageInfo pInfo = pm.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			if (pInfo == null || pInfo.activities == null) {
				return null;
			}
			// Same suffix rule as getActivity, but returns the ActivityInfo itself.
			for (ActivityInfo activityInfo : pInfo.activities) {
				if (activityInfo.name.endsWith(className)) {
					return activityInfo;
				}
			}
		} catch (PackageManager.NameNotFoundException ex) {
			// Probably not installed
		}

		return null;
	}

	/**
	 * Query the metadata from the first activity whose name ends with className
	 * and has metadata in the package
	 * 
	 * @param context Context to be used
	 * @param packageName Package name of the package to be queried
	 * @param className Activity className (full name)
	 * @return metadata
	 */
    public static Bundle getActivityMetaData(final Context context,
            final String packageName, final String className) {
        Bundle retMetaData = null;
        try {
            final PackageManager pm = context.getPackageManager();
            final PackageInfo pInfo = pm.getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
            if (pInfo.activities == null) {
                return null;
            }
            for (ActivityInfo activityInfo : pInfo.activities) {
                if (activityInfo.name.endsWith(className)) {
                    ComponentName cmp = new ComponentName(pInfo.packageName, activityInfo.name);
                    // A second lookup is needed because metaData is only filled in when
                    // GET_META_DATA is requested. The first query asked only for GET_ACTIVITIES.
                    ActivityInfo info = pm.getActivityInfo(cmp, PackageManager.GET_META_DATA);
                    // Matching activities without metadata are skipped, and the scan moves on to
                    // the next match.
                    if (info.metaData != null) {
                        retMetaData = info.metaData;
                        break;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is logged at info level and null is returned.
            Log.i("PackageUtil", "No package found with name " + packageName, e);
        }
        return retMetaData;
    }

}
