/*
 * Shows the pending photos from ScanState in a four-column grid, with their count and total size
 * in the header. GridPhotoAdapter reports every selection change through onSelectionChanged, which
 * updates the clean button and the select-all box. Cleaning passes the selected paths to
 * ScanState.setPendingKills, opens QuickCleanActivity with 7, marks ScanState.cleaning so
 * DeepCleanActivity rescans, and finishes. The clean_type extra picks the title and is reported
 * with the clean event.
 */
package so.wisdom.mindclear.activity.clean;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.StatusBarUtils;
import so.wisdom.clear.utils.StorageUtils;
import so.wisdom.clear.utils.UmengStats;
import so.wisdom.common.model.FileInfo;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.adapter.GridPhotoAdapter;
import so.wisdom.mindclear.cleanstate.ScanState;
import so.wisdom.mindclear.quick.QuickCleanActivity;

/**
 * class making a normal photo list activity
 */
public class PhotoNormalListActivity extends AppCompatActivity implements GridPhotoAdapter.PhotoSelectionListener {
    private TextView titleText;
    private ImageView homeButton;
    private TextView descriptionText;
    private TextView countText;
    private TextView cleanButton;
    private CheckBox selectAllBox;
    private RecyclerView photoList = null;
    private GridPhotoAdapter photoAdapter;
    /**
     * Filled from ScanState only while it is empty, so calling loadPhotos again does not add
     * duplicates.
     */
    private ArrayList<FileInfo> photos = new ArrayList<>();
    /**
     * Comes from the clean_type extra, with a default of 0. Value 2 and value 0 pick the title,
     * and any value is sent as mind_clear_from_key.
     */
    private int cleanType = 0;
    private int totalCount = 0;
    private long totalSize = 0;
    /**
     * Starts true, so the first tap on the select-all box calls selectNothing.
     */
    private boolean allSelected = true;
    /**
     * Set only in onSelectionChanged, so it stays 0 until the adapter's first callback.
     */
    private int selectedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, android.R.color.transparent);
        StatusBarUtils.setStatusBarLightMode(this, !StatusBarUtils.isNightMode(this));
        UmengStats.getInstance().reportAppVisit(this, PhotoNormalListActivity.class);
        setContentView(R.layout.activity_photo_normal_list);
        cleanType = getIntent().getIntExtra("clean_type", 0);
        setupViews();
    }

    @Override
    public void finishActivity(int requestCode) {
        super.finishActivity(requestCode);
    }

    private void setupViews() {
        titleText = findViewById(R.id.title);
        homeButton = findViewById(R.id.home_button);
        descriptionText = findViewById(R.id.description);
        countText = findViewById(R.id.status);
        selectAllBox = findViewById(R.id.select);
        allSelected = true;
        selectAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CleanLog.debug("PhotoNormalListActivity", "mSelectAll onclick:" + allSelected);
                if (allSelected) {
                    allSelected = false;
                    photoAdapter.selectNothing();
                } else {
                    allSelected = true;
                    photoAdapter.selectAll();
                }
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cleanButton = findViewById(R.id.finish_text);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanSelected();
            }
        });

        // Any other cleanType keeps the title from the layout.
        if (cleanType == 2) {
            titleText.setText(R.string.large_photo);
        } else if (cleanType == 0) {
            titleText.setText(R.string.clean_photo_normal_tittle);
        }

        photoList = findViewById(R.id.list);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setAutoMeasureEnabled(true);
        photoList.setLayoutManager(layoutManager);
        photoAdapter = new GridPhotoAdapter(this);
        photoAdapter.setListener(this);
        photoList.setAdapter(photoAdapter);
        loadPhotos();
    }

    private void updateSelectAllState() {
        CleanLog.debug("PhotoNormalListActivity", "updateSelectAll:" + selectedCount + "=" + totalCount);
        // With no photos and nothing selected, 0 == 0 and the box shows as checked.
        if (selectedCount == totalCount) {
            allSelected = true;
            selectAllBox.setChecked(true);
        } else {
            allSelected = false;
            selectAllBox.setChecked(false);
        }
    }

    private void loadPhotos() {
        if (photos.isEmpty()) {
            // ScanState's pending items are the only source. If that is empty, the grid, count and
            // size all show zero.
            photos.addAll(ScanState.getInstance().takePendingItems());
        }
        totalCount = photos.size();
        // Reset before summing so a repeated load does not add to the old total; for example,
        // photos of 300 and 700 give 1000.
        totalSize = 0;
        for (FileInfo item : photos) {
            totalSize += item.getSize();
        }
        countText.setText(String.valueOf(totalCount));
        descriptionText.setText(getString(R.string.storage_size_tittle, StorageUtils.formatFileSize(totalSize)));
        photoAdapter.setPhotos(photos);
    }

    private void cleanSelected() {
        // The cleaning flag is set both before and after the launch, so DeepCleanActivity
        // refreshes when it resumes.
        ScanState.getInstance().cleaning = true;

        HashMap<String, String> value = new HashMap<>();
        value.put("mind_clear_from_key", String.valueOf(cleanType));
        UmengStats.getInstance().onEventWithMap(this, "mind_clear_photo_quick_clean_click", value);

        // The selected paths are stored in ScanState before QuickCleanActivity starts, so they are
        // in place when that screen opens.
        ScanState.getInstance().setPendingKills(photoAdapter.getSelectedPathList());
        QuickCleanActivity.start(this, 7);
        ScanState.getInstance().cleaning = true;
        finish();
    }

    @Override
    public void onSelectionChanged() {
        // Recounts from the adapter on every change instead of tracking increments, so
        // selectedCount always matches the adapter.
        selectedCount = photoAdapter.getSelectedPathList().size();
        CleanLog.debug("PhotoNormalListActivity", "updateCheck:" + selectedCount);
        if (selectedCount > 0) {
            cleanButton.setClickable(true);
            cleanButton.setEnabled(true);
            cleanButton.setText(getString(R.string.one_key_clean) + "(" + selectedCount + ")");
        } else {
            cleanButton.setClickable(false);
            cleanButton.setEnabled(false);
            cleanButton.setText(getString(R.string.one_key_clean));
        }
        updateSelectAllState();
    }
}
