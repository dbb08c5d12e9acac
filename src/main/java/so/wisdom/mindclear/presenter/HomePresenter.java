/*
 * Builds the home list as a chain of five steps: a storage header, cached manager entries, a tools
 * header, tool options, then default manager entries. Each step ranks its entries into one shared
 * ScoreRanker under a score. It then diffs the values before and after on the list adapter and
 * sends the result to the view. Each repository success callback starts the next step, and an
 * error stops the chain. The latch counts finished steps so that a second start does not run the
 * chain twice. attachView must come before start, because start calls the view at once.
 */
package so.wisdom.mindclear.presenter;

import androidx.recyclerview.widget.DiffUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.adapter.ListDiffCallback;
import so.wisdom.mindclear.model.ScoreRanker;
import so.wisdom.mindclear.data.CleanerService;
import so.wisdom.mindclear.data.ManagerBean;
import so.wisdom.mindclear.data.ToolsBean;
import so.wisdom.mindclear.data.ValueFlagBean;

public class HomePresenter implements DiffContract.Presenter {
    private static final String TAG = "HomePresenter";
    /**
     * Computes the DiffResult between two snapshots of the ranked values. It is built in the
     * constructor, not passed in.
     */
    private ListDiffCallback adapter;
    /**
     * Counts the chain steps and is never awaited. While it is set, start only notifies the view
     * and returns. A failed load drops it, so the next start runs the chain again.
     */
    private CountDownLatch loadLatch;
    private CleanerService repository;

    private DiffContract.View view;
    /**
     * Holds the values of every section in ranked order. Each refresh reads getValues before and
     * after ranking to get the two snapshots it diffs.
     */
    private ScoreRanker items = new ScoreRanker();

    public HomePresenter(CleanerService repository) {
        this.repository = repository;
        adapter = new ListDiffCallback();
    }

    @Override
    public void attachView(DiffContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {
        // onDiffDone is sent on every call, before the latch check, so a start made while a chain
        // is running still notifies the view.
        view.onDiffDone();
        if (loadLatch == null) {
            // Five matches the tryStop calls along a full chain: header, cached managers, tools
            // header, tools and default managers. The fifth call brings the count to 0.
            loadLatch = new CountDownLatch(5);
            loadHeader();
        } else {
            CleanLog.debug(TAG, "start doing return");
        }
    }

    private void loadHeader() {
        CleanLog.debug(TAG, "loadMediaHead");
        List<ValueFlagBean> datas = new ArrayList<>();
        datas.add(new ValueFlagBean(R.string.storage_clean, false));
        // Score 1 and section id 0 go to rankItemsAt. The later steps pass scores 2, 3, 4 and then
        // 2 again.
        refreshListItemsInSection(datas, 1, 0, ValueFlagBean.class);

        // try finish task
        tryStop();

        // The header step needs no repository call, so the first asynchronous load starts right
        // after it.
        loadManagerFromCache();
    }

    private void loadManagerFromCache() {
        repository.loadCategories()
                .subscribe(new Consumer<List<ManagerBean>>() {
                    @Override
                    public void accept(List<ManagerBean> managerBeans) {
                        onCacheLoaded(managerBeans);
                    }

                    public void onCacheLoaded(List<ManagerBean> list) {
                        // load cache, then load tools header
                        CleanLog.debug(TAG, "loadManagerFromCache:" + list.toString());
                        // Cached managers use score 2. The last step, loadManager, ranks the
                        // default managers under the same score.
                        refreshListItems(list, 2, ManagerBean.class);

                        // try finish task
                        tryStop();
                        loadToolsHead();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        onCacheError(throwable);
                    }

                    public void onCacheError(Throwable e) {
                        // An error here logs and ends the chain, so the latch is dropped.
                        CleanLog.error(TAG, e.getMessage());
                        loadLatch = null;
                    }
                });
    }

    private void loadToolsHead() {
        CleanLog.debug(TAG, "loadToolsHead");
        List<ValueFlagBean> datas = new ArrayList<>();
        // Unlike the storage header, this entry uses the one-argument constructor with no flag. It
        // is ranked under score 3 in section 1.
        datas.add(new ValueFlagBean(R.string.tools_tittle));
        refreshListItemsInSection(datas, 3, 1, ValueFlagBean.class);

        // try finish task
        tryStop();

        loadTools();
    }

    private void loadTools() {
        repository.loadCleanOptions()
                .subscribe(new Consumer<List<ToolsBean>>() {
                    @Override
                    public void accept(List<ToolsBean> toolsBeans) {
                        onToolsLoaded(toolsBeans);
                    }

                    public void onToolsLoaded(List<ToolsBean> list) {
                        // load tools, then load manager
                        CleanLog.debug(TAG, "loadTools:" + list.toString());
                        // Tools take score 4. tryStop here is the fourth count, so the latch is
                        // still set when loadManager runs.
                        refreshListItems(list, 4, ToolsBean.class);

                        // try finish task
                        tryStop();
                        loadManager();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        onToolsError(throwable);
                    }

                    public void onToolsError(Throwable e) {
                        CleanLog.error(TAG, e.getMessage());
                        // The chain stops before loadManager, and dropping the latch lets the next
                        // start rerun it from the header.
                        loadLatch = null;
                    }
                });
    }

    private void loadManager() {
        repository.loadDefaultCategories()
                .subscribe(new Consumer<List<ManagerBean>>() {
                    @Override
                    public void accept(List<ManagerBean> managerBeans) {
                        onManagerLoaded(managerBeans);
                    }

                    public void onManagerLoaded(List<ManagerBean> list) {
                        // load default, then finish
                        CleanLog.debug(TAG, "loadManager:" + list.toString());
                        // This is the last step. Its tryStop is the fifth count and clears the
                        // latch, so a later start reloads everything.
                        refreshListItems(list, 2, ManagerBean.class);

                        // try finish task
                        tryStop();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        onManagerError(throwable);
                    }

                    public void onManagerError(Throwable e) {
                        CleanLog.error(TAG, e.getMessage());
                        loadLatch = null;
                    }
                });
    }

    /**
     * Ranks a list under a score with rankItems, then diffs the old values against the new ones
     * off the calling path. newItems is final so the callback hands the view the same list the
     * diff used.
     */
    private <T> void refreshListItems(List<T> data, double score, Class<T> clazz) {
        CleanLog.debug(TAG, "refreshListItems:" + score);
        // Read before rankItems so the diff compares the list as it was with the list after this
        // section is ranked.
        final List<Object> oldItems = items.getValues();

        // calculate new items
        items.rankItems(data, score, clazz);
        final List<Object> newItems = items.getValues();

        // calculate difference
        adapter.diffAsync(oldItems, newItems)
                .subscribe(new Consumer<DiffUtil.DiffResult>() {
                    @Override
                    public void accept(DiffUtil.DiffResult diffResult) {
                        onDiffResult(diffResult);
                    }

                    // The view gets the values the diff was computed against.
                    public void onDiffResult(DiffUtil.DiffResult diffResult) {
                        // dispatch the diff result after calculating difference
                        view.dispatchDiff(diffResult, newItems);
                    }
                });
    }

    /**
     * Same flow as refreshListItems, but the entries go through rankItemsAt with a section id.
     * Headers use this: section 0 for storage and section 1 for tools.
     */
    private <T> void refreshListItemsInSection(List<T> data, double score, int sectionId, Class<T> clazz) {
        CleanLog.debug(TAG, "refreshListItems:" + score);
        final List<Object> oldItems = items.getValues();

        // calculate new items
        items.rankItemsAt(data, score, sectionId, clazz);
        final List<Object> newItems = items.getValues();

        // calculate difference
        adapter.diffAsync(oldItems, newItems)
                .subscribe(new Consumer<DiffUtil.DiffResult>() {
                    @Override
                    public void accept(DiffUtil.DiffResult diffResult) {
                        onDiffResult(diffResult);
                    }

                    public void onDiffResult(DiffUtil.DiffResult diffResult) {
                        // dispatch the diff result after calculating difference
                        view.dispatchDiff(diffResult, newItems);
                    }
                });
    }

    /**
     * Advances the chain counter. Once the latch is dropped, by an error or by reaching zero,
     * later calls do nothing.
     */
    private void tryStop() {
        // ignore if no work to do
        if (loadLatch == null) {
            return;
        }

        CleanLog.debug(TAG, "tryStop countDown");
        loadLatch.countDown();
        // Starting at 5, the fifth countDown leaves 0 and the latch is set to null. Any further
        // call then returns at the null check.
        if (loadLatch.getCount() == 0) {
            CleanLog.debug(TAG, "tryStop countDown finish");
            loadLatch = null;
        }
    }

}
