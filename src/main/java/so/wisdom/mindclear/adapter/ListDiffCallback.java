/*
 * Computes a DiffUtil result between two lists of arbitrary rows. diffAsync copies both lists into
 * a fresh callback instance and wraps DiffUtil.calculateDiff on that instance in an RxJava Single,
 * so the diff runs when the Single is subscribed. Rows count as the same item when their runtime
 * classes match, and as unchanged when equals holds.
 */
package so.wisdom.mindclear.adapter;

import androidx.recyclerview.widget.DiffUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Diffs two snapshot lists. Each diffAsync call diffs its own pair, so overlapping calls do not
 * replace each other's lists.
 */
public final class ListDiffCallback extends DiffUtil.Callback {

     private List<?> oldList;
    private List<?> newList;

    public int getOldListSize() {
        return this.oldList.size();
    }

    public int getNewListSize() {
        return this.newList.size();
    }

    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Object oldItem = this.oldList.get(oldItemPosition);
        Object newItem = this.newList.get(newItemPosition);
        Class oldClass = oldItem.getClass();
        Class newClass = newItem.getClass();
        // Any two rows of the same class match here, so a row replaced by another of its class can
        // be reported as a change at that position instead of a removal plus an insert.
        return oldClass == newClass;
    }

    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Object oldItem = this.oldList.get(oldItemPosition);
        Object newItem = this.newList.get(newItemPosition);
        return oldItem.equals(newItem);
    }

    public Single<DiffUtil.DiffResult> diffAsync(List<?> oldList, List<?> newList) {
        final ListDiffCallback pair = new ListDiffCallback();
        // The ArrayList copies fix both lists at this point, so later edits to the caller's lists
        // do not affect the result.
        pair.oldList = new ArrayList(oldList);
        pair.newList = new ArrayList(newList);
        // Both subscribeOn and observeOn name the main thread, so the diff is computed and
        // delivered there once the Single is subscribed.
        return Single.fromCallable(new Callable<DiffUtil.DiffResult>(){

            @Override
            public DiffUtil.DiffResult call() {
                return computeDiff();
            }

            DiffUtil.DiffResult computeDiff() {
                return DiffUtil.calculateDiff(pair);
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
    }
}
