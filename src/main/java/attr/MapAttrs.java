/*
 * A single shared table of thirteen integer constants; the class is abstract, so it cannot be
 * instantiated directly.
 */
package attr;

public abstract class MapAttrs {
    public static final int[] attrIds = {16843071, 16843072, 2130968696, 2130968697, 2130968698, 2130968700, 2130968701, 2130968702, 2130968784, 2130968785, 2130968786, 2130968787, 2130968788};
}
