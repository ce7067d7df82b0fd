/*
 * Static helpers that combine a value from a library method with plain int addition and
 * multiplication, plus two that build strings with a StringBuilder. None of them keeps state
 * between calls.
 */
package constraint.util;

// Library parts that were merged into ConstraintConversions.java and that nothing calls: protobuf
// varint size helpers (Firebase Auth and measurement) and RecyclerView and Fragment message
// builders. Moved here unchanged; the build leaves this file out.

import androidx.fragment.app.h_2;
import com.google.android.gms.internal.firebase_auth_api.zzze;
import com.google.android.gms.internal.measurement.zzje;
  public static int computeOffset(int value, int scale, int base) {
    // The result is scale times zzze.c(value), plus base. int arithmetic wraps silently if the
    // product exceeds the int range.
    int encoded = zzze.c(value);
    return scale * encoded + base;
  }

  /**
   * Appends to the caller's builder and returns all of its contents.
   */
  public static String appendExceptionLabel(RecyclerView view,StringBuilder sb) {
    sb.append(view.exceptionLabel());
    return sb.toString();
  }

  public static String appendFragment(String prefix,h_2 fragment,String suffix) {
    // A null prefix makes the StringBuilder constructor throw NullPointerException. A null
    // fragment is appended as the text null.
    StringBuilder sb = new StringBuilder(prefix);
    sb.append(fragment).append(suffix);
    return sb.toString();
  }
  public static int encodedSum(int varintSize, int a, int b) {
    // Adds a and b to zzze.d(varintSize).
    int size = zzze.d(varintSize);
    return size + a + b;
  }

  public static int encodedSum4(int varintSize,int a,int b,int c) {
    // The same as encodedSum, with a third addend c.
    int size = zzze.d(varintSize);
    return size + a + b + c;
  }

  public static int measureSum(int a,int b,int c) {
    // The caller's a serves only as input to zzje.a; its result replaces a before b and c are
    // added.
    a = zzje.a(a);
    a = a + b;
    return a + c;
  }

  public static int measureSum4(int varintSize,int a,int b,int c) {
    int zzjeVar = zzje.a(varintSize);
    return zzjeVar + a + b + c;
  }

  public static int scaleByUnit(int value,int scale,int out) {
    // Multiplies zzje.u(value) by scale, then adds out.
    int unit = zzje.u(value);
    return unit * scale + out;
  }
