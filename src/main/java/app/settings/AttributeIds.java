/*
 * Holds one shared, fixed table of integer attribute identifiers as a public static array.
 */
package app.settings;

public abstract class AttributeIds {
    public static final int[] attributeIds = {
            2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337,
            2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343,
    };
}
