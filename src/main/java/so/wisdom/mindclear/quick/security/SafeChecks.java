/*
 * Every helper treats null as empty: the size check gives 0, and the three boolean checks give
 * false for null or empty input.
 */
package so.wisdom.mindclear.quick.security;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Null-safe size checks used by the security scan screens.
 */
public class SafeChecks {

    /**
     * A null list counts as size 0.
     */
    public static int sizeOf(List<?> list) {
        return list == null ? 0 : list.size();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /**
     * The same test as isNotEmpty, typed for string lists.
     */
    public static boolean hasContent(List<String> items) {
        return items != null && !items.isEmpty();
    }

    public static boolean hasRecords(Map<String, String> records) {
        return records != null && !records.isEmpty();
    }
}
