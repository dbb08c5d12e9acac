package so.wisdom.mindclear.model;

import java.util.HashSet;
import java.util.Set;

public class ScanState {
    public Set<String> tags = new HashSet<>();
    public boolean enabled;
    public long size;

    /**
     * capacity is unboxed on assignment, so passing null throws NullPointerException.
     */
    public ScanState(Long capacity) {
        this.size = capacity;
    }
}
