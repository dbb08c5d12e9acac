/*
 * Holds one security check result in public mutable fields; the constructor fills the descriptive
 * ones and leaves problems to callers.
 */
package so.wisdom.mindclear.quick.security.entry;

import java.util.ArrayList;
import java.util.List;

/**
 * A security check result. problems holds the keys of the failed checks, e.g.
 * "real_time_no_use", and is empty when the check passed.
 */
public class BugInfo {

    public int type;
    public String name;
    public String title;
    public String description;
    public String detail;
    /**
     * Created with the object, so problems is never null and an untouched instance reads as a
     * passed check.
     */
    public List<String> problems = new ArrayList<>();

    public BugInfo(int type, String name, String title, String description, String detail) {
        this.type = type;
        this.name = name;
        this.title = title;
        this.description = description;
        this.detail = detail;
    }
}
