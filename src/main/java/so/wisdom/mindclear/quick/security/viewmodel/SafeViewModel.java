/*
 * Sorts scan entries into three ResultStores by type and tracks a level that starts at 3. addEntry
 * only lowers the level as risky items arrive. Removed entries go into a fourth store so they can
 * be re-added by key. Only the general store can be observed through observeResults; the other two
 * are read by count or list.
 */
package so.wisdom.mindclear.quick.security.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Collection;
import java.util.List;

import so.wisdom.mindclear.quick.security.database.SafeInfo;

public class SafeViewModel extends AndroidViewModel {
    private final ResultStore generalStore;
    private final ResultStore privacyStore;
    private final ResultStore threatStore;
    private final ResultStore extraStore;
    public MutableLiveData<Integer> level = new MutableLiveData<>();

    public SafeViewModel(Application application) {
        super(application);
        generalStore = new ResultStore();
        privacyStore = new ResultStore();
        threatStore = new ResultStore();
        extraStore = new ResultStore();
        // setValue needs the main thread, so this ViewModel must be created there; it also keeps
        // level non-null for the unboxing in addEntry.
        level.setValue(3);
    }

    public void observeResults(LifecycleOwner owner, Observer<List<SafeInfo>> l) {
        generalStore.results.observe(owner, l);
    }

    public int getGeneralCount() {
        return generalStore.results.getValue().size();
    }

    public int getPrivacyCount() {
        return privacyStore.results.getValue().size();
    }

    public int getThreatCount() {
        return threatStore.results.getValue().size();
    }

    public List<SafeInfo> getGeneralList() {
        return generalStore.results.getValue();
    }

    public List<SafeInfo> getPrivacyList() {
        return privacyStore.results.getValue();
    }

    public List<SafeInfo> getThreatList() {
        return threatStore.results.getValue();
    }

    public void addEntry(SafeInfo item) {
        if (item == null || item.isUnknownRisk()) {
            return;
        }

        // getValue returns the delivered value, so a post not yet delivered is not seen. Example:
        // from 3, a high-risk item posts 2; a low-risk item then posts 1; a later high-risk item
        // leaves it at 1 because before is no longer 3.
        int before = level.getValue();
        if (item.isLowRisk() && before != 1) {
            level.postValue(1);
        } else if (item.isHighRisk() && before == 3) {
            level.postValue(2);
        }
        // Types other than 0, 1 and 2 are stored nowhere, though level may already have changed.
        switch (item.type) {
            case 0:
                addGeneral(item);
                break;
            case 1:
                addThreat(item);
                break;
            case 2:
                addPrivacy(item);
                break;
        }
    }

    public void removeEntry(String packageName) {
        // Search order is general, privacy, threat; the first hit is moved to extraStore.
        SafeInfo temp = generalStore.remove(packageName);
        if (temp == null) {
            temp = privacyStore.remove(packageName);
            if (temp == null) {
                temp = threatStore.remove(packageName);
            }
        }
        if (temp != null) {
            extraStore.add(temp);
        }
    }

    public void addEntriesByKeys(List<String> keys) {
        if (isNotEmpty(keys)) {
            for (String key : keys) {
                // Keys missing from extraStore give null, which addEntry ignores; found entries
                // are re-added and also stay in extraStore.
                addEntry(extraStore.find(key));
            }
        }
    }

    public boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    public boolean isEmpty(Collection<?> list) {
        return (list == null || list.isEmpty());
    }

    public void addGeneral(SafeInfo item) {
        generalStore.add(item);
    }

    public void addThreat(SafeInfo item) {
        threatStore.add(item);
    }

    public void addPrivacy(SafeInfo item) {
        privacyStore.add(item);
    }

    public void reset() {
    }
}
