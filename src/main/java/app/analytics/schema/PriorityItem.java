package app.analytics.schema;

import java.util.ArrayList;

/**
 * 优先级项
 */
public class PriorityItem implements Comparable {

    /**
     * One schema column: the field name, its type, whether it is required, and its order.
     */
    public PriorityItem(String name, FieldType type, boolean required, int priority) {
        this.name = name;
        this.type = type;
        this.required = required;
        this.priority = priority;
    }

    public final String name;

    public final FieldType type;

    public final boolean required;

    public int priority = -1;

    @Override
    public int compareTo(Object o) {
        // Sorting puts lower priority values first; equal priorities compare as 0.
        int compareLevel = ((PriorityItem) o).priority;
        return compareLevel > priority ? -1 : (compareLevel < priority ? 1 : 0);
    }

    static {
        new ArrayList<>();
    }
}
