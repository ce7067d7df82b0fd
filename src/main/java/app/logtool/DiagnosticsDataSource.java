/*
 * Collects the app's log files into one zip. collectLogs resolves the log folder and the zip path
 * through resolvePath, writes each file as a flat entry under its own name and records the run in
 * timestamp.
 */
package app.logtool;

import android.content.Context;

import app.logging.LogChannel;
import app.logging.LogConfigurator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The debug screen's log tool: the app's log files, a copy outside the app and a zip to send. */
public final class DiagnosticsDataSource {
    public final String tag = "LogTool";
    public final Context context;
    /** When the logs were last collected. */
    public Date timestamp = new Date();

    public DiagnosticsDataSource(Context context) {
        this.context = context;
    }

    public static String resolvePath(DiagnosticsDataSource dataSource, LogPath path) {
        switch (path) {
            case LogFolder:
                return LogConfigurator.Companion.logDirectory("");
            case ExternalStorageFolder:
                return new File(dataSource.context.getExternalFilesDir(null), "logs").getPath();
            default:
                // Every other value, ZipPath included, maps to logs.zip in the internal files
                // folder.
                return new File(dataSource.context.getFilesDir(), "logs.zip").getPath();
        }
    }

    /** Zips the log files into the ZipPath file. */
    public void collectLogs() {
        timestamp = new Date();
        // listFiles gives null when the folder is missing or unreadable. In that case the zip is
        // still created, with no entries.
        File[] logs = new File(resolvePath(this, LogPath.LogFolder)).listFiles();
        // The zip is overwritten on each call, and try-with-resources closes it even when a copy
        // fails.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(resolvePath(this, LogPath.ZipPath)))) {
            if (logs != null) {
                for (File log : logs) {
                    zip.putNextEntry(new ZipEntry(log.getName()));
                    try (InputStream in = new FileInputStream(log)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            zip.write(buffer, 0, n);
                        }
                    }
                    zip.closeEntry();
                }
            }
        } catch (IOException e) {
            // An IO failure is logged and ends the collection, so files after it are not added. By
            // then timestamp already holds this run.
            LogChannel.forTag(tag).error("collectLogs", e);
        }
    }
}
