package constraint.util;

import androidx.recyclerview.widget.RecyclerView;


import enums.AncsAttributeIds;

/**
 * Static helpers for enum value conversions and string building.
 */
public abstract class ConstraintConversions {

  /**
   * Inverse of commandToValue: scans AncsAttributeIds.values(4) for the entry whose value equals
   * i. Any other input, or no match, throws IllegalArgumentException.
   */
  public static int parseCommand(int i) {
    // Only 0, 1, 2 and 128 are ever produced by commandToValue.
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


  /**
   * Commands 1 to 3 map to 0 to 2, and 4 maps to 128. Others throw NullPointerException.
   */
  public static int commandToValue(int command) {
    switch (command) {
      case 1:
        return 0;
      case 2:
        return 1;
      case 3:
        return 2;
      case 4:
        return 128;
      default:
        throw null;
    }
  }

  /**
   * 1 to 8 map to 0 to 7, but 9 and 10 jump to 126 and 127. Others throw NullPointerException.
   */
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
        return 126;
      case 10:
        return 127;
      default:
        throw null;
    }
  }


  public static String concat(String left,String right) {
    left = left + right;
    return left;
  }

}
