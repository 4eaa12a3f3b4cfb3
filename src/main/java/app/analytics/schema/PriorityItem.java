package app.analytics.schema;

import java.util.ArrayList;

/**
 * 优先级项
 */
public class PriorityItem implements Comparable {

    /**
     * Only priority is kept; the other arguments are ignored.
     */
    public PriorityItem(String logData, FieldType name, boolean required, int priority) {
        this.priority = priority;
    }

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
