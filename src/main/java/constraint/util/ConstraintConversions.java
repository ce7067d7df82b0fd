/*
 * Translates small 1-based integer codes into other integers and into constant name strings, and
 * adds a few StringBuilder concatenation helpers. commandToValue maps a command code to its value,
 * and parseCommand finds the code back by scanning candidate codes. Most lookups reject an
 * unmapped code with throw null, which raises a NullPointerException.
 */
package constraint.util;

import androidx.recyclerview.widget.RecyclerView;


import enums.AncsAttributeIds;

/**
 * Static helpers for enum value conversions and string building.
 */
public abstract class ConstraintConversions {

  public static int parseCommand(int i) {
    // Only 0, 1, 2 and 128 are searched; any other input, or no matching candidate, ends in the
    // IllegalArgumentException. For example, 128 returns code 4 when that code is among the
    // candidates.
    if ((i >= 0 && i <= 2) || i == 128) {
      int[] values = AncsAttributeIds.values(4);
      int length = values.length;

      for (int index = 0; index < length; index++) {
        int command = values[index];
        if (commandToValue(command) == i) {
          return command;
        }
      }
    }
    throw new IllegalArgumentException("Invalid value for command.");
  }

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

  public static int commandToValue(int command) {
    switch (command) {
      case 1:
        return 0;
      case 2:
        return 1;
      case 3:
        return 2;
      case 4:
        // Codes 1 to 3 give 0 to 2, but code 4 gives 128, the only value above 2 that parseCommand
        // accepts.
        return 128;
      default:
        throw null;
    }
  }

  public static int toEnumIndex(int value) {
    switch (value) {
      case 1:
        return 0;
      case 2:
        return 1;
      case 3:
        return 2;
      case 4:
        return 3;
      case 5:
        return 4;
      case 6:
        return 5;
      case 7:
        return 6;
      case 8:
        return 7;
      case 9:
        // Codes 1 to 8 shift down by one, then 9 and 10 jump to 126 and 127.
        return 126;
      case 10:
        return 127;
      default:
        throw null;
    }
  }

  public static int scaleOffset(int x, int value, int scale, int out) {
    int product = x * value;
    // The division truncates after multiplying, e.g. (3, 5, 2, 1) gives 15 / 2 = 7, plus 1 = 8; a
    // scale of 0 throws ArithmeticException.
    return product / scale + out;
  }

  public static String concatWithSuffix(int capacity,int number,String prefix) {
    // capacity only presizes the builder and does not limit the result length.
    StringBuilder sb = new StringBuilder(capacity);
    sb.append(prefix).append(number);
    return sb.toString();
  }

  public static String buildLabel(int length,String prefix,int part1,String separator,int part2) {
    StringBuilder sb = new StringBuilder(length);
    sb.append(prefix).append(part1).append(separator).append(part2);
    return sb.toString();
  }

  public static String concat(String left,String right) {
    left = left + right;
    return left;
  }

  public static String appendAll(StringBuilder sb,String part1,String part2,String part3) {
    sb.append(part1).append(part2).append(part3);
    // Returns the builder's whole contents, including any text it held before these appends.
    return sb.toString();
  }

  public static void requireNull(Object obj) {
    if (obj != null) {
      throw new ClassCastException();
    }
  }

  public static void appendFour(StringBuilder sb,String part1,String part2,String part3,String part4) {
    // Returns nothing, so the caller reads the result from the builder it passed in.
    sb.append(part1).append(part2).append(part3).append(part4);
  }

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
        // Only codes 1 to 9 have a name; any other code throws NullPointerException.
        throw null;
    }
    return name;
  }

  public static String valueTypeName(int value) {
    String str;
    if (value != 1) {
      if (value != 2) {
        // Unmatched codes yield the text "null", not a null reference.
        str = "null";
      } else {
        str = "VARIABLE";
      }
    } else {
      str = "LITERAL";
    }
    return str;
  }

  public static String propertyTypeName(int value) {
    String str;
    if (value != 1) {
      if (value != 2) {
        if (value != 3) {
          if (value != 4) {
            if (value != 5) {
              // As in valueTypeName, codes other than 1 to 5 yield the string "null".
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
}
