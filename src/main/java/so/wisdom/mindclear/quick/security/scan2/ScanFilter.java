package so.wisdom.mindclear.quick.security.scan2;

import java.util.List;

import so.wisdom.mindclear.quick.security.callback.ScanCallback;

public class ScanFilter {

    private ScanCallback   filter;
    private List<String> packageNames;

    public ScanCallback getFilter() {
        return filter;
    }

    /**
     * Both setters return this so they can be chained. The list is kept as given, not copied.
     */
    public ScanFilter setFilter(ScanCallback callback) {
        this.filter = callback;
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
