/*
 * Lists large files so the user can pick some and hand them to the clean screen. onCreate drains
 * the files from CleanResultStore into a LargeFilesAdapter and shows the adapter's total size,
 * split into a value and a unit. Selection changes come back through onSelectionChanged, which
 * syncs the select-all box and enables the clean button with a count. Cleaning stores the selected
 * paths in ScanState, opens QuickCleanActivity with clean_type 16, sets ScanState.cleaning so
 * DeepCleanActivity rescans when it resumes, and then finishes.
 */
package so.wisdom.mindclear.activity.clean;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import so.wisdom.ads.AdsController;
import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.StatusBarUtils;
import so.wisdom.clear.utils.StorageUtils;
import so.wisdom.clear.utils.UmengStats;
import so.wisdom.common.model.FileInfo;
import so.wisdom.common.utils.FileUtil;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.adapter.LargeFilesAdapter;
import so.wisdom.mindclear.cleanstate.ClearConstants;
import so.wisdom.mindclear.cleanstate.ScanState;
import so.wisdom.mindclear.data.CleanResultStore;
import so.wisdom.mindclear.quick.QuickCleanActivity;

public class DeepItemListActivity extends AppCompatActivity implements View.OnClickListener, LargeFilesAdapter.SelectionListener {
    final private static String logTag = "DeepItemListActivity";
    LargeFilesAdapter adapter = null;
    private TextView titleText;
    private TextView statusText;
    private TextView statusUnitText;
    private TextView cleanButton;
    private CheckBox selectAllBox;
    private ImageView homeButton;
    /**
     * Mirrors the select-all box. Taps on the box toggle it, and onSelectionChanged recomputes it.
     */
    private boolean allSelected = false;
    RecyclerView recyclerView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmengStats.getInstance().reportAppVisit(this, DeepItemListActivity.class);
        StatusBarUtils.setStatusBarColor(this, R.color.transparent);
        StatusBarUtils.setStatusBarLightMode(this, !StatusBarUtils.isNightMode(this));
        setContentView(R.layout.activity_clean_large_files);
        // The "title" extra is optional; when it is missing or empty, the title from the layout
        // stays.
        setupTitle(getIntent().getStringExtra("title"));
        setupList();
        UmengStats.getInstance().onEventWithValue(getApplicationContext(),"mind_clear_large_file_list_page", "mind_clear_icon");
        AdsController.getInstance().showInterstitial(this, "clear_result_inter", true, "scene_into_page");
    }

    @Override
    protected void onResume() {
        super.onResume();
        CleanLog.debug(logTag, "onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void setupTitle(String title) {
        titleText = findViewById(R.id.title);
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        statusText = findViewById(R.id.status);
        statusUnitText = findViewById(R.id.status_unit);

        homeButton = findViewById(R.id.home_button);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupList() {
        recyclerView = findViewById(R.id.list);
        adapter = new LargeFilesAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        cleanButton = findViewById(R.id.clean_text_view);
        // The clean button stays disabled until onSelectionChanged reports at least one selected
        // file.
        cleanButton.setEnabled(false);
        cleanButton.setClickable(false);
        selectAllBox = findViewById(R.id.select);

        cleanButton.setOnClickListener(this);
        selectAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CleanLog.debug(logTag, "mSelectAll onclick:" + allSelected);
                // The toggle follows allSelected, not the box's own checked state, so the two stay
                // consistent only through onSelectionChanged.
                if (allSelected) {
                    allSelected = false;
                    adapter.clearSelection();
                } else {
                    allSelected = true;
                    adapter.selectAll();
                }
            }
        });

        // This is the only place items are taken from CleanResultStore. The summary is computed
        // after setItems, so it reflects the loaded list.
        adapter.setItems(CleanResultStore.getInstance().drainLargeFiles());
        updateSizeSummary();
    }

    /**
     * Shows the adapter's total size, not the size of the current selection.
     */
    private void updateSizeSummary() {
        long size = adapter.getTotalSize();
        String sizeStr = StorageUtils.formatSizeValue(size);
        String unitStr = StorageUtils.formatSizeUnit(size);
        statusText.setText(sizeStr);
        statusUnitText.setText(unitStr);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.clean_text_view) {
            deleteSelectedFiles();
        }
    }

    @Override
    public void onSelectionChanged(int selected, int total) {
        // With an empty list, 0 == 0 counts as all selected and the box is checked. For example, 3
        // of 5 selected gives an unchecked box and a button labelled with "(3)".
        if (selected == total) {
            allSelected = true;
            selectAllBox.setChecked(true);
        } else {
            allSelected = false;
            selectAllBox.setChecked(false);
        }

        if (selected > 0) {
            cleanButton.setClickable(true);
            cleanButton.setEnabled(true);
            cleanButton.setText(getString(R.string.one_key_clean) + "(" + selected + ")");
        } else {
            cleanButton.setText(getString(R.string.one_key_clean));
            cleanButton.setClickable(false);
            cleanButton.setEnabled(false);
        }
    }

    private void deleteSelectedFiles() {
        // isFastClick drops rapid repeat taps, so one clean is not started twice.
        if (FileUtil.isFastClick()) {
            return;
        }
        CleanLog.info(logTag, "deleteSelectFiles");

        ArrayList<FileInfo> selectedList = adapter.getSelectedItems();
        List<String> pathList = new ArrayList<>();
        for(FileInfo item : selectedList){
            pathList.add(item.getPath());
        }
        // The paths go to ScanState in the order the adapter returns the selected items.
        // QuickCleanActivity, launched next, is what reads them there.
        ScanState.getInstance().setRecentPackages(pathList);

        Intent intent = new Intent(DeepItemListActivity.this, QuickCleanActivity.class);
        intent.putExtra("clean_type", 16);
        startActivityForResult(intent, ClearConstants.boostRequestCode);

        UmengStats.getInstance().onEventWithValue(getApplicationContext(),"mind_clear_large_file_delete_click", "mind_clear_icon");

        // Setting cleaning before finishing makes DeepCleanActivity refresh in its next onResume.
        ScanState.getInstance().cleaning = true;
        finish();
    }


    /**
     * Guarded by the same fast-click check. A failure to open the file is printed and logged
     * without being rethrown.
     */
    public void openFile(String filename){
        if (FileUtil.isFastClick()) {
            return;
        }

        try {
            FileUtil.openFile(this, filename);
        } catch (Exception e) {
            e.printStackTrace();
            CleanLog.error(logTag, "detail:" + e.getMessage());
        }
    }

}
