/*
 * Copies one file, or creates one directory, at a destination, replacing whatever was there. A
 * failed existence, delete or directory-creation check raises FileOperationException. Stream
 * errors propagate as thrown, with both streams closed.
 */
package fileops;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class FileUtils {
  public static void copyFile(File src, File dest) throws IOException {
    if (!src.exists()) {
      throw new FileOperationException(src, null, "The source file doesn't exist.");
    }

    if (dest.exists() && !dest.delete()) {
      throw new FileOperationException(
              src, dest, "Tried to overwrite the destination, but failed to delete it.");
    }

    // A directory source yields only a new destination directory; its contents are not copied.
    if (src.isDirectory()) {
      if (!dest.mkdirs()) {
        throw new FileOperationException(src, dest, "Failed to create target directory.");
      }

      return;
    }

    File parentDir = dest.getParentFile();
    if (parentDir != null) {
      // The mkdirs result is ignored; if the parent still does not exist, opening the output
      // stream below throws.
      parentDir.mkdirs();
    }

    FileInputStream fis = new FileInputStream(src);

    try {
      FileOutputStream fos = new FileOutputStream(dest);

      try {
        ByteStreamsKt.copyTo(fis, fos, 8192);
      } catch(Throwable copyError) {
        // Closes the output, keeping the original error as the cause
        CloseableKt.closeFinally(fos, copyError);
        throw copyError;
      }

      fos.close();
    } catch(Throwable error) {
      CloseableKt.closeFinally(fis, error);
      throw error;
    }

    fis.close();
  }
}
