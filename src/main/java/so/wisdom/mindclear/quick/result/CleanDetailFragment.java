/*
 * Lists scan results with their total size and starts cleaning the chosen items. The constructor
 * supplies the items and size. onCreateView inflates the view once, wires the views and builds a
 * ScanResultAdapter with this fragment as its listener. onViewCreated fills the adapter and the
 * size texts. onSelectionChanged keeps selectedItems and the clean button in step with the
 * adapter. A click on the button records the clean in PrefsManager and replaces the page with a
 * ProgressFragment for selectedItems.
 */
package so.wisdom.mindclear.quick.result;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.PrefsManager;
import so.wisdom.clear.utils.StorageUtils;
import so.wisdom.clear.utils.ViewUtils;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.adapter.ScanResultAdapter;
import so.wisdom.mindclear.quick.base.ui.BaseCleanFragment;

public class CleanDetailFragment extends BaseCleanFragment implements View.OnClickListener, ScanResultAdapter.ScanListener {
    private static final String TAG = "CleanDetailFragment";
    private android.view.View rootView;
    private Context context;

    private TextView cleanButton;
    private RecyclerView recyclerView;
    private ScanResultAdapter adapter;
    /**
     * Starts empty and is replaced by the adapter's list on each selection change, so a click
     * before any change passes an empty list on.
     */
    private ArrayList<String> selectedItems = new ArrayList<>();
    /**
     * The total shown when the page opens, until the first selection change replaces the button
     * text.
     */
    private long sizeBytes;
    private ArrayList<Object> scanItems;
    private TextView cacheSizeText;
    private TextView cacheUnitText;
    private String source;


    private View toolbarImage;

    public CleanDetailFragment() {
    }

    /**
     * The no-arg constructor leaves scanItems null and sizeBytes 0, and onViewCreated hands scanItems to
     * the adapter as it is.
     */
    public CleanDetailFragment(@NonNull ArrayList<Object> scanItems, long sizeBytes, String source) {
        this.scanItems = scanItems;
        this.sizeBytes = sizeBytes;
        this.source = source;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView survives view recreation, so inflation happens only the first time while the
        // lookups and adapter setup run on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_clean_detail, container, false);
        }
        context = getContext();
        cleanButton = rootView.findViewById(R.id.clean_text_view);
        recyclerView = rootView.findViewById(R.id.list);
        cacheSizeText = rootView.findViewById(R.id.clean_cache_text_new);

        cacheUnitText = rootView.findViewById(R.id.clean_cache_text_unit);
        cleanButton.setOnClickListener(this);
        toolbarImage = rootView.findViewById(R.id.toolbar_image);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        adapter = new ScanResultAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter.addItems(scanItems);
        // The size is split into a number and a unit, shown in separate views and joined after the
        // button label.
        String sizeText = StorageUtils.formatSizeValue(sizeBytes);
        cacheSizeText.setText(sizeText);
        cacheUnitText.setText(StorageUtils.formatSizeUnit(sizeBytes));

        cleanButton.setText(context.getString(R.string.one_key_clean) +
                sizeText + StorageUtils.formatSizeUnit(sizeBytes));
    }

    @Override
    public void onSelectionChanged(final long size, final ArrayList<String> paths) {
        // runOnUiThread runs the update at once when already on the UI thread and posts it there
        // otherwise, so the views are only touched on that thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                selectedItems.clear();
                selectedItems = paths;
                // With nothing selected the button is disabled and shows only the label; otherwise
                // the label is followed by the formatted selected size and its unit.
                if (size == 0) {
                    ViewUtils.setViewEnabled(cleanButton, false);
                    cleanButton.setText(context.getString(R.string.one_key_clean));
                } else {
                    ViewUtils.setViewEnabled(cleanButton, true);
                    String sizeText = StorageUtils.formatSizeValue(size);
                    cleanButton.setText(context.getString(R.string.one_key_clean) + sizeText + StorageUtils.formatSizeUnit(size));
                }
            }
        });

    }

    @Override
    public void onItemOpened(String packageName) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.clean_text_view) {
            // The clean is recorded before the page switch: a done flag, a zeroed last scan size
            // and the current time. QuickCleanActivity reads isCleanUp to open its scan page in
            // mode 2 next time.
            PrefsManager.getInstance().setCleanUp(true);
            PrefsManager.getInstance().setLastScanSize(0L);
            PrefsManager.getInstance().setLastCleanTimeInterval(System.currentTimeMillis());
            if (getActivity() != null) {
                try {
                    // Type 0 is not one of ProgressFragment's typed cleans, so it takes the quick
                    // cache path, where these paths are stored as ScanState's ignored packages.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, new ProgressFragment(selectedItems, 0))
                            .commitAllowingStateLoss();
                } catch (Exception e) {
                    // A failed transaction is only logged, and this page stays shown.
                    CleanLog.error(TAG, "start  CleaningFragment error is " + e.getMessage());
                }
            }
        }
    }

}
