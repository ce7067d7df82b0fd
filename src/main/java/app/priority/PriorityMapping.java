/*
 * Maps BackoffKey values to fixed ints and back: DEFAULT to 0, VERY_LOW to 1, HIGHEST to 2. The
 * static block builds the reverse SparseArray from the forward map, so both directions stay
 * consistent, and each lookup throws on a key or int outside the table.
 */
package app.priority;

import app.transport.BackoffKey;

import android.util.SparseArray;

import java.util.HashMap;

public abstract class PriorityMapping {

    public static final HashMap<BackoffKey, Integer> valueByPriority = new HashMap<>();

    public static final SparseArray<BackoffKey> priorityByValue = new SparseArray<>();

    static {
        valueByPriority.put(BackoffKey.DEFAULT, 0);
        valueByPriority.put(BackoffKey.VERY_LOW, 1);
        valueByPriority.put(BackoffKey.HIGHEST, 2);

        for (BackoffKey priority : valueByPriority.keySet()) {
            priorityByValue.append(valueByPriority.get(priority), priority);
        }
    }

    public static int getValue(BackoffKey priority) {
        Integer value = valueByPriority.get(priority);
        if (value == null) {
            throw new IllegalStateException(
                    "PriorityMapping is missing known Priority value " + priority);
        }
        return value;
    }

    /**
     * For example, getPriority(2) returns HIGHEST, while getPriority(3) throws
     * IllegalArgumentException.
     */
    public static BackoffKey getPriority(int value) {
        BackoffKey priority = priorityByValue.get(value);
        if (priority == null) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return priority;
    }
}
