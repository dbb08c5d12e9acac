/*
 * Process-wide holder for one list of CleanItem, reached through an eagerly created singleton and
 * read through a synchronized getter.
 */
package so.wisdom.mindclear.quick.gride.process;

import java.util.List;

import so.wisdom.mindclear.quick.gride.model.CleanItem;

public class ProcessListCache {

    private List<CleanItem> appList;
    private static final ProcessListCache instance = new ProcessListCache();

    private ProcessListCache() {
    }

    public static ProcessListCache getInstance() {
        return instance;
    }

    public synchronized List<CleanItem> getAppList() {
        return appList;
    }

}
