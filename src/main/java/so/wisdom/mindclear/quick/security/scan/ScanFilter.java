/*
 * Pairs a ScanCallback with a list of package names. Each setter returns this for chaining, both
 * fields stay null until set, and the list is stored as given rather than copied.
 */
package so.wisdom.mindclear.quick.security.scan;

import java.util.List;

import so.wisdom.mindclear.quick.security.callback.ScanCallback;

public class ScanFilter {

    private ScanCallback   callback;
    private List<String> packageNames;

    public ScanCallback getCallback() {
        return callback;
    }

    public ScanFilter setCallback(ScanCallback callback) {
        this.callback = callback;
        return this;
    }

    public List<String> getPackageNames() {
        return packageNames;
    }

    public ScanFilter setPackageNames(List<String> packageNames) {
        this.packageNames = packageNames;
        return this;
    }

}
