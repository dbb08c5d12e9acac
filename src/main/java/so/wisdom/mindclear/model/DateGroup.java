/*
 * Holds a date, an enabled flag and a tag set; tags starts empty, and the constructor sets only
 * date.
 */
package so.wisdom.mindclear.model;

import java.util.HashSet;
import java.util.Set;

public class DateGroup {
    public Set<String> tags = new HashSet<>();
    public boolean enabled;
    public long date;

    /**
     * capacity is unboxed on assignment, so passing null throws NullPointerException.
     */
    public DateGroup(Long capacity) {
        this.date = capacity;
    }
}
