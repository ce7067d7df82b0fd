/*
 * Immutable value holding a reply's text and the uid bytes that identify the target notification,
 * with equality, hash and string form built from both fields.
 */
package app.voicereply;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class ReplyData {
   public final byte[] uid;
   public final String message;

   /**
    * Only message is checked for null; uid may be null.
    */
   public ReplyData(String message, byte[] uid) {
      Intrinsics.checkNotNullParameter(message, "message");
      this.uid = uid;
      this.message = message;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      }

      if (!(other instanceof ReplyData)) {
         return false;
      }

      ReplyData data = (ReplyData)other;
      if (!Intrinsics.areEqual(this.uid, data.uid)) {
         return false;
      }

      if (!Intrinsics.areEqual(this.message, data.message)) {
         return false;
      }

      return true;
   }

   @Override
   public final int hashCode() {
      byte[] uidBytes = this.uid;
      String text = this.message;
      // Arrays.hashCode gives 0 for a null uid. message is non-null by the constructor check, so
      // text.hashCode cannot throw.
      return Arrays.hashCode(uidBytes) * 31 + text.hashCode();
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      String uidText = Arrays.toString(this.uid);
      return builder.append("ReplyData(uid=").append(uidText).append(", message=").append(this.message).append(')').toString();
   }
}
