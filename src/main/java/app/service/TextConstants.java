/*
 * Holds shared text constants. FLAG is 1 when SmartNotifsUtil.isJavaVersionInRange(5) holds, else
 * 0. NEW_LINE is the platform line separator. The braces are built from char arrays, which gives
 * new String objects equal to the literals but not the same objects.
 */
package app.service;

import app.crash.model.SmartNotifsUtil;

public abstract class TextConstants {
   public static final int FLAG = SmartNotifsUtil.isJavaVersionInRange(5) ? 1 : 0;
   public static final String NEW_LINE = System.getProperty("line.separator");
   public static final String OPEN_BRACE;
   public static final String CLOSE_BRACE;
   static {
      // fails early when the line separator property is missing
      NEW_LINE.getClass();
      String ls1 = "{";
      char[] ch1 = ls1.toCharArray();
      OPEN_BRACE = new String(ch1);
      String ls2 = "}";
      char[] ch2 = ls2.toCharArray();
      CLOSE_BRACE = new String(ch2);
   }
}
