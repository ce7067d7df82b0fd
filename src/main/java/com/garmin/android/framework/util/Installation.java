package com.garmin.android.framework.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Provides a per-install random identifier and helpers for checking, and getting, a fixed set of
 * apps.
 */
public class Installation {

	private static final String INSTALLATION = "INSTALLATION";
	private static String sID = null;

	/**
	 * On first use, writes a random UUID into the app's private files directory and caches it for
	 * the process. Later installs of the same file reuse it. Any I/O error is rethrown unchecked
	 * and leaves sID null, so the next call tries again.
	 */
	public static synchronized String id(Context context) {
		if (sID == null) {
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!installation.exists())
					writeInstallationFile(installation);
				sID = readInstallationFile(installation);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return sID;
	}

	private static String readInstallationFile(File installation) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(installation, "r");
		// The file holds only the 36-character UUID text written below.
		byte[] bytes = new byte[(int) raf.length()];
		raf.readFully(bytes);
		raf.close();
		// Both write and read use the default charset; UUID text is plain ASCII, so it
		// round-trips.
		return new String(bytes);
	}

	private static void writeInstallationFile(File installation) throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		String id = UUID.randomUUID().toString();
		out.write(id.getBytes());
		out.close();
	}

	/**
	 * Display names paired with the package names used for installed checks and store links.
	 */
	public static enum AppEnum {
		GARMIN_CONNECT_MOBILE("Garmin Connect Mobile", "com.garmin.android.apps.connectmobile"), 
		GARMIN_GOLF("Garmin Golf", "com.garmin.android.apps.golf"),
		FACEBOOK("Facebook", "com.facebook.katana"),
		TWITTER("Twitter", "com.twitter.android"),
		STRAVA("Strava", "com.strava");

		private String displayName;
		private String packageName;

		private AppEnum(String displayName, String packageName) {
			this.displayName = displayName;
			this.packageName = packageName;
		}

		public String getDisplayName() {
			return this.displayName;
		}

		public String getPackageName() {
			return this.packageName;
		}
	}

	/**
	 * Determines if an app is installed on the device
	 * 
	 * @param app                      of type AppEnum
	 * @param context                  An application context
	 * 
	 * @return Returns true if app is
	 *         installed, false otherwise
	 */
	public static boolean isAppInstalled(AppEnum app, Context context) {
		try {
			context
				.getPackageManager()
				.getApplicationInfo(app.getPackageName(), 0);
			return true;
		} 
		catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Launches Google Play Store for a specific app package
	 * 
	 * @param app                      of type AppEnum
	 * @param context                  An application context
	 */
	public static void openAppStore(AppEnum app, Context context) {
		// Null arguments are rejected up front rather than failing inside the intent code.
		if (app == null) {
			throw new IllegalArgumentException("AppEnum is null");
		}

		if (context == null) {
			throw new IllegalArgumentException("Context is null");
		}
		
		// The market scheme is handled by the store app; webURL is the fallback. If no browser
		// handles the fallback either, its ActivityNotFoundException propagates to the caller.
		String appStoreURI = "market://details?id=" + app.getPackageName();
		String webURL      = "https://play.google.com/store/apps/details?id=" + app.getPackageName();

		// Try to launch the Google Play App Store on the device.
		// If it is not found on the device, then launch the URL in a web browser.

		try {
			// Get the Play Store and go to the app page.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appStoreURI)));
		} 
		catch (ActivityNotFoundException anfe) {
			// Play Store is not on the device so open a web page for the app instead.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webURL)));
		}
	}
}
