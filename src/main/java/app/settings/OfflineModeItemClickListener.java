/*
 * Runs the offline-mode menu action for the tapped row. The row's OfflineModeAction is read from
 * the adapter at the holder's current position and dispatched by ordinal. The two restart entries
 * switch the feature set, store the mode flag and restart the activity. The others disconnect the
 * store, register the phone model, copy collected logs to external storage, or send the zipped
 * logs by email. EnableGLogger has no click action here and falls into the default branch.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.garmin.android.apps.ltlink.OfflineModeActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.config.AppSettings;
import app.config.FeatureRegistry;
import app.core.Logger2;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import app.core3.AppServices;
import androidx.appcompat.app.AlertDialog;
import app.logging.LogChannel;
import app.logtool.DiagnosticsDataSource;
import app.logtool.LogPath;
import app.menu.MenuItemViewHolder;
import fileops.FileUtils;

public final class OfflineModeItemClickListener implements View.OnClickListener {
    public final OfflineModeActivity activity;
    public final MixedListAdapter adapter;
    public final MenuItemViewHolder holder;

    public OfflineModeItemClickListener(OfflineModeActivity offlineModeActivity, MixedListAdapter mixedListAdapter, MenuItemViewHolder menuItemViewHolder) {
        this.activity = offlineModeActivity;
        this.adapter = mixedListAdapter;
        this.holder = menuItemViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        OfflineModeActivity offlineModeActivity = this.activity;
        MixedListAdapter mixedListAdapter = this.adapter;
        MenuItemViewHolder menuItemViewHolder = this.holder;
        // The position is read at click time, so a recycled holder maps to whatever row it
        // currently shows.
        Object item = mixedListAdapter.items.get(menuItemViewHolder.getAdapterPosition());
        OfflineModeAction offlineModeAction = (OfflineModeAction) item;
        Logger2.d("OfflineModeActivity", "OfflineModeActivity.onItemSelected: " + offlineModeAction.name());
        int ordinal = offlineModeAction.ordinal();
        switch (ordinal) {
            case 0: {
                AppSettings.applyFeatureByName("MASTER");
                AppSettings.saveBooleanPref(2131755133, true);
                offlineModeActivity.restart();
                return;
            }
            case 1: {
                AppSettings.applyFeatureByName("NO_FEATURE");
                AppSettings.saveBooleanPref(2131755133, false);
                offlineModeActivity.restart();
                return;
            }
            case 2:
                AppServices.getStore().disconnect();
                return;
            case 3:
                FeatureRegistry.listeners.add(Build.MODEL);
                // The 0 duration is Toast.LENGTH_SHORT; the message echoes the model string just
                // added.
                Toast.makeText(offlineModeActivity, "Disable " + Build.MODEL, 0).show();
                return;
            case 5: {
                DiagnosticsDataSource dataSource = offlineModeActivity.logTool;
                String tag = dataSource.tag;
                OfflineModeActivity hostActivity = (OfflineModeActivity) dataSource.context;
                // 0 is PackageManager.PERMISSION_GRANTED. Without the storage permission this
                // branch only requests it and returns, so the user must tap the item again once it
                // is granted.
                if (ContextCompat.checkSelfPermission(hostActivity, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                    String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                    HashSet hashSet = new HashSet<>();
                    if (TextUtils.isEmpty(permissions[0])) {
                        throw new IllegalArgumentException("Permission request for permissions " + Arrays.toString(permissions) + " must not contain null or empty values");
                    }
                    // The requested permission is the storage one, not POST_NOTIFICATIONS, so the
                    // set stays empty, size is 0 and the full array is requested.
                    if (Build.VERSION.SDK_INT < 33
                            && TextUtils.equals(permissions[0], "android.permission.POST_NOTIFICATIONS")) {
                        hashSet.add(0);
                    }
                    int size = hashSet.size();
                    String[] requested = size > 0 ? new String[1 - size] : permissions;
                    if (size > 0) {
                        if (size == 1) {
                            return;
                        }
                        if (!hashSet.contains(0)) {
                            requested[0] = permissions[0];
                        }
                    }
                    // Request code 0; the outcome is delivered to the activity's permission result
                    // callback.
                    ActivityCompat.requestPermissions(hostActivity, permissions, 0);
                    return;
                }
                int copied = 0;
                try {
                    // Lets javac accept the IOException handler below
                    if (false) {
                        throw (IOException) null;
                    }
                    dataSource.collectLogs();
                    File logFolder = new File(DiagnosticsDataSource.resolvePath(dataSource, LogPath.LogFolder));
                    File externalFolder = new File(DiagnosticsDataSource.resolvePath(dataSource, LogPath.ExternalStorageFolder));
                    if (!externalFolder.exists()) {
                        // The mkdir result only goes to the log.
                        LogChannel.forTag(tag).i("create new folder: " + externalFolder.mkdir());
                    }
                    String[] list = logFolder.list();
                    // A null list, which File.list returns when the folder is missing or
                    // unreadable, or an empty one copies nothing and reports 0 files.
                    if (list != null && list.length != 0) {
                        for (String name : list) {
                            File source = new File(logFolder, name);
                            String path = source.getPath();
                            String extension = path.substring(source.getPath().lastIndexOf("."));
                            // The extension is taken from the last dot: "app.log" gives ".log" and
                            // is copied, while "bundle.tar" gives ".tar" and is skipped.
                            if (!extension.equals(".tar")) {
                                File target = new File(externalFolder, name);
                                LogChannel.forTag(tag).i("copy: " + source.getPath() + " -> " + target.getPath());
                                FileUtils.copyFile(source, target);
                                copied++;
                            }
                        }
                    }
                } catch (IOException e) {
                    // An IOException ends the copying, but the dialog still appears, counting only
                    // the files copied before the failure.
                    LogChannel.forTag(tag).d("IOException: " + e);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
                builder.setTitle("Done");
                // Reports the number of copied files, for example "3 file(s) moved." after three
                // non-.tar files.
                builder.setMessage(copied + " file(s) moved.");
                builder.setCancelable(true);
                builder.create().show();
                return;
            }
            case 6: {
                DiagnosticsDataSource dataSource = offlineModeActivity.logTool;
                dataSource.collectLogs();
                // Used as the selector below, this mailto SENDTO intent limits the chooser to apps
                // that handle mailto, while the SEND intent carries the subject, body and
                // attachment.
                Intent intent = new Intent("android.intent.action.SENDTO");
                intent.setData(Uri.parse("mailto:"));
                Intent intent2 = new Intent("android.intent.action.SEND");
                // The subject carries the data source's timestamp as year/month/day and 24-hour
                // time.
                intent2.putExtra("android.intent.extra.SUBJECT", "LTLink Report " + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format((Date) dataSource.timestamp));
                intent2.putExtra("android.intent.extra.TEXT", "App name: LTLink\nApp version: 1.10.1\n\nBrand: " + Build.BRAND + "\nModel: " + Build.MODEL + "\nOS version: " + Build.VERSION.RELEASE + "\n\nYou can write some note here:\n\n\n---\nLogTool version: 1.0.0");
                Context context = (OfflineModeActivity) dataSource.context;
                // Must match a FileProvider authority declared in the manifest, or getUriForFile
                // throws IllegalArgumentException.
                String authority = context.getPackageName() + ".fileprovider";
                File zipFile = new File(DiagnosticsDataSource.resolvePath(dataSource, LogPath.ZipPath));
                intent2.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(context, authority, zipFile));
                intent2.setSelector(intent);
                context.startActivity(Intent.createChooser(intent2, "Pick an Email provider"), null);
                return;
            }
            default:
                // Reached by ordinal 4, EnableGLogger, whose switch is handled by the
                // checked-change listener instead.
                return;
        }
    }
}
