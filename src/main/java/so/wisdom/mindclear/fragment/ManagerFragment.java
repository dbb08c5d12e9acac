/*
 * Shows a grid of manager, tool and header items in a RecyclerView and reloads it when the
 * fragment resumes or when storage changes. onCreateView binds the list, sets up the adapter and
 * the span lookup, creates a HomePresenter over a FileDataHelper, attaches this fragment to it as
 * the view, and registers a StorageReceiver. onResume and onStorageChanged both call loadItems,
 * which runs presenter.start. The presenter answers through dispatchDiff with the new item list
 * and a DiffResult. loadItems uses the presenter and adapter, so it relies on onCreateView having
 * run first.
 */
package so.wisdom.mindclear.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.adapter.HeadItemBinder;
import so.wisdom.mindclear.adapter.ManagerBinder;
import so.wisdom.mindclear.adapter.ToolsBinder;
import so.wisdom.mindclear.data.FileDataHelper;
import so.wisdom.mindclear.data.ManagerBean;
import so.wisdom.mindclear.data.ToolsBean;
import so.wisdom.mindclear.data.ValueFlagBean;
import so.wisdom.mindclear.presenter.DiffContract;
import so.wisdom.mindclear.presenter.HomePresenter;
import so.wisdom.mindclear.receiver.StorageReceiver;

public class ManagerFragment extends Fragment implements DiffContract.View, StorageReceiver.StorageChangeListener {

    @BindView(R.id.list)
    RecyclerView list;

    private DiffContract.Presenter presenter;
    private MultiTypeAdapter adapter;
    private StorageReceiver storageReceiver;

    /**
     * Number of grid columns. ValueFlagBean rows span all of them and every other row takes one.
     */
    private int spanCount = 4;

    /**
     * Built once for each fragment instance with spanCount columns; its span lookup is only set
     * later, in onCreateView.
     */
    GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), spanCount){
        // 布局时出现的异常只打印，不抛出
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.manager_main, container, false);
        ButterKnife.bind(this, view);
        // A position past the adapter's current count, or any exception while reading the type,
        // falls back to one column, so a lookup that races a list swap returns a width instead of
        // throwing. Example with spanCount 4: a ValueFlagBean header fills a whole row, and
        // ManagerBean or ToolsBean items sit four to a row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){

            @Override
            public int getSpanSize(int position) {
                try {
                    if (position >= adapter.getItemCount()) {
                        return 1;
                    }
                    int type = adapter.getItemViewType(position);
                    // firstIndexOf gives the type index under which ValueFlagBean was registered,
                    // so matching it against this position's view type picks out header rows.
                    if(adapter.getTypePool().firstIndexOf(ValueFlagBean.class)==type){
                        return spanCount;
                    }else
                        return 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    return 1;
                }

            }
        });

        list.setLayoutManager(gridLayoutManager);
        adapter = new MultiTypeAdapter();
        adapter.register(ManagerBean.class, new ManagerBinder());
        adapter.register(ToolsBean.class, new ToolsBinder());
        adapter.register(ValueFlagBean.class, new HeadItemBinder());
        // Starts empty so the list can be laid out before the presenter delivers any data.
        adapter.setItems(new ArrayList<Object>());
        list.setAdapter(adapter);
        // A new presenter is made for every view. attachView must follow so that its callbacks
        // reach this fragment.
        presenter = new HomePresenter(FileDataHelper.create(getActivity()));
        presenter.attachView(this);

        // A view made again after the back stack replaces the receiver of the earlier one.
        if (storageReceiver != null) {
            storageReceiver.unregister(getActivity());
        }
        storageReceiver = new StorageReceiver(this);
        storageReceiver.register(getActivity());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        CleanLog.debug("ManagerFragment","onCreateView checkBasePermission");
        loadItems();
    }


    /**
     * Drops the receiver still registered from the last onCreateView when the fragment itself
     * ends, not when each view ends.
     */
    public void onDestroy() {
        super.onDestroy();
        if (storageReceiver != null) {
            storageReceiver.unregister(getActivity());
        }
    }


    /**
     * Called on every resume and storage change; each call restarts the presenter's load, which
     * ends in dispatchDiff.
     */
    public void loadItems() {
        presenter.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // gridLayoutManager outlives the view, so it is let go for the list of the next view.
        list.setLayoutManager(null);
    }

    @Override
    public void onDiffDone() {

    }

    @Override
    public void dispatchDiff(DiffUtil.DiffResult wrappedResult, List<?> items) {
        CleanLog.debug("ManagerFragment","refreshListItems");
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        wrappedResult.dispatchUpdatesTo(adapter);
    }

    /**
     * Callback from StorageReceiver; reloads the list the same way onResume does.
     */
    @Override
    public void onStorageChanged() {
        loadItems();
    }
}
