/*
 * Holds a list of SafeInfo entries in LiveData, unique by packageName, with lookup, add and remove
 * taking the instance lock. Changes mutate the current list in place and then post the same list.
 * Observers are told on the main thread, while getValue readers see the change at once.
 */
package so.wisdom.mindclear.quick.security.viewmodel;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import so.wisdom.mindclear.quick.security.database.SafeInfo;

public class ResultStore {
    public final MutableLiveData<List<SafeInfo>> results = new MutableLiveData<>();

    public ResultStore() {
        // setValue requires the main thread, so a ResultStore must be built there.
        results.setValue(new ArrayList<SafeInfo>());
    }

    public void add(SafeInfo info) {
        // A later entry with the same packageName is dropped, keeping the first.
        SafeInfo temp = find(info.packageName);
        synchronized (this) {
            if (temp == null) {
                addTo(results, info);
            }
        }
    }

    public SafeInfo remove(String packageName) {
        SafeInfo temp = find(packageName);
        if (temp == null) {
            return null;
        }
        synchronized (this) {
            removeFrom(results, temp);
        }
        return temp;
    }

    public SafeInfo find(String packageName) {
        SafeInfo temp = null;
        synchronized (this) {
            List<SafeInfo> list = results.getValue();
            Iterator<SafeInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                temp = iterator.next();
                // Every stored entry needs a non-null packageName, since equals is called on it.
                if (temp.packageName.equals(packageName)) {
                    return temp;
                }
            }
        }
        return null;
    }

    private void addTo(MutableLiveData<List<SafeInfo>> l, SafeInfo info) {
        List<SafeInfo> list = l.getValue();
        if (list != null) {
            list.add(info);
        }
        l.postValue(list);
    }

    private void removeFrom(MutableLiveData<List<SafeInfo>> l, SafeInfo info) {
        List<SafeInfo> list = l.getValue();
        if (list != null) {
            list.remove(info);
        }
        l.postValue(list);
    }
}
