/*
 * IOException whose message names the source file, an optional target and the reason, for example
 * "a.txt -> b.txt: Failed", or "a.txt: Failed" when the target is null.
 */
package fileops;

import java.io.File;
import java.io.IOException;

public class FileOperationException extends IOException {
  public FileOperationException(File src, File target, String msg) {
    super(buildMessage(src, target, msg));
  }

  private static String buildMessage(File src, File target, String msg) {
    StringBuilder sb = new StringBuilder(src.toString());
    if (target != null) {
      sb.append(" -> " + target);
    }

    sb.append(": ".concat(msg));
    return sb.toString();
  }
}
