package constraint.util;

// Library parts that were merged into ConstraintConversions.java and that nothing calls: protobuf
// varint size helpers (Firebase Auth and measurement), RecyclerView and Fragment message builders,
// ConstraintLayout anchor and property-type names, and other R8 helpers. Moved here unchanged; the
// build leaves this file out.

import androidx.fragment.app.h_2;
import com.google.android.gms.internal.firebase_auth_api.zzze;
import com.google.android.gms.internal.measurement.zzje;
  /**
   * Identity for 1 to 4; any other value throws NullPointerException.
   */
  public static int toIndex(int i) {
    if (i != 1) {
      if (i != 2) {
        if (i != 3) {
          if (i != 4) {
            throw null;
          }
          return 4;
        }
        return 3;
      }
      return 2;
    }
    return 1;
  }
  public static int computeOffset(int value, int scale, int base) {
    int encoded = zzze.c(value);
    return scale * encoded + base;
  }

  /**
   * Multiplies before dividing, so precision is kept but the product can overflow. Integer
   * division truncates, e.g. 3, 5, 4, 1 gives 15 / 4 + 1 = 4.
   */
  public static int scaleOffset(int x, int value, int scale, int out) {
    int product = x * value;
    return product / scale + out;
  }

  /**
   * Capacity only presizes the buffer; e.g. 8, 7, "id" gives "id7".
   */
  public static String concatWithSuffix(int capacity,int number,String prefix) {
    StringBuilder sb = new StringBuilder(capacity);
    sb.append(prefix).append(number);
    return sb.toString();
  }

  /**
   * E.g. "x", 1, ":", 2 gives "x1:2".
   */
  public static String buildLabel(int length,String prefix,int part1,String separator,int part2) {
    StringBuilder sb = new StringBuilder(length);
    sb.append(prefix).append(part1).append(separator).append(part2);
    return sb.toString();
  }

  /**
   * Appends to the caller's builder and returns all of its contents.
   */
  public static String appendExceptionLabel(RecyclerView view,StringBuilder sb) {
    sb.append(view.exceptionLabel());
    return sb.toString();
  }

  public static String appendFragment(String prefix,h_2 fragment,String suffix) {
    StringBuilder sb = new StringBuilder(prefix);
    sb.append(fragment).append(suffix);
    return sb.toString();
  }
  /**
   * Returns the builder's whole contents, including anything already in it.
   */
  public static String appendAll(StringBuilder sb,String part1,String part2,String part3) {
    sb.append(part1).append(part2).append(part3);
    return sb.toString();
  }

  /**
   * Null passes; any non-null value throws ClassCastException.
   */
  public static void requireNull(Object obj) {
    if (obj != null) {
      throw new ClassCastException();
    }
  }

  /**
   * Returns nothing; the caller reads the result from sb.
   */
  public static void appendFour(StringBuilder sb,String part1,String part2,String part3,String part4) {
    sb.append(part1).append(part2).append(part3).append(part4);
  }

  public static int encodedSum(int varintSize, int a, int b) {
    int size = zzze.d(varintSize);
    return size + a + b;
  }

  public static int encodedSum4(int varintSize,int a,int b,int c) {
    int size = zzze.d(varintSize);
    return size + a + b + c;
  }

  public static int measureSum(int a,int b,int c) {
    a = zzje.a(a);
    a = a + b;
    return a + c;
  }

  public static int measureSum4(int varintSize,int a,int b,int c) {
    int zzjeVar = zzje.a(varintSize);
    return zzjeVar + a + b + c;
  }

  public static int scaleByUnit(int value,int scale,int out) {
    int unit = zzje.u(value);
    return unit * scale + out;
  }

  /**
   * Accepts 1 to 9 only; others throw NullPointerException.
   */
  public static String anchorName(int value) {
    String name;
    switch (value) {
      case 1:
        name = "NONE";
        break;
      case 2:
        name = "LEFT";
        break;
      case 3:
        name = "TOP";
        break;
      case 4:
        name = "RIGHT";
        break;
      case 5:
        name = "BOTTOM";
        break;
      case 6:
        name = "BASELINE";
        break;
      case 7:
        name = "CENTER";
        break;
      case 8:
        name = "CENTER_X";
        break;
      case 9:
        name = "CENTER_Y";
        break;
      default:
        throw null;
    }
    return name;
  }

  /**
   * Unknown values yield the string "null", not a null reference.
   */
  public static String valueTypeName(int value) {
    String str;
    if (value != 1) {
      if (value != 2) {
        str = "null";
      } else {
        str = "VARIABLE";
      }
    } else {
      str = "LITERAL";
    }
    return str;
  }

  /**
   * Unknown values yield the string "null", not a null reference.
   */
  public static String propertyTypeName(int value) {
    String str;
    if (value != 1) {
      if (value != 2) {
        if (value != 3) {
          if (value != 4) {
            if (value != 5) {
              str="null";
            } else {
              str = "AS_COMPLEX_PROPERTY_COLLECTION";
            }
          } else {
            str = "AS_BASIC_PROPERTY_COLLECTION";
          }
        } else {
          str = "AS_COMPLEX_PROPERTY";
        }
      } else {
        str = "AS_BASIC_PROPERTY";
      }
    } else {
      str = "NOT_FOUND";
    }
    return str;
  }
