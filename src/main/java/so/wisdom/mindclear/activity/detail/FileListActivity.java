/*
 * Lists the files of one category and lets the user select and delete them. The title resource id
 * from the start intent names the screen and is handed, with a data service, to a list presenter,
 * which calls back showLoading and showData on this view. The file adapter reports selection
 * changes through onSelectionChanged, which keeps the select-all box and the delete button in step
 * with the count. Deleting goes through a confirmation screen started for a result, and when it
 * returns the list is reloaded and an interstitial ad is shown.
 */
package so.wisdom.mindclear.activity.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import so.wisdom.ads.AdsController;
import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.StatusBarUtils;
import so.wisdom.clear.utils.StorageUtils;
import so.wisdom.clear.utils.UmengStats;
import so.wisdom.common.model.FileInfo;
import so.wisdom.common.utils.FileUtil;
import so.wisdom.common.view.LoadingView;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.activity.DeleteDialogActivity;
import so.wisdom.mindclear.adapter.FileAdapter;
import so.wisdom.mindclear.cleanstate.ClearConstants;
import so.wisdom.mindclear.data.FileDataHelper;
import so.wisdom.mindclear.presenter.CommonListPresenter;
import so.wisdom.mindclear.presenter.ListContract;

/**
 * 显示文件列表
 */
public class FileListActivity extends AppCompatActivity implements View.OnClickListener, FileAdapter.FileSelectionListener, ListContract.View<FileInfo> {
    /**
     * String resource id used as the title text and also passed to the presenter. It defaults to
     * the video string when the intent carries none.
     */
    private int titleResId;
    private static final String logTag = FileListActivity.class.getSimpleName();
    private ListContract.Presenter presenter;

    @BindView(R.id.home)
    ImageView home;
    @BindView(R.id.tittle)
    TextView tittle;
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.progress)
    LoadingView progress;
    @BindView(R.id.head)
    TextView head;
    @BindView(R.id.clean_text_view)
    TextView deleteTextView;
    @BindView(R.id.select)
    CheckBox mSelectAll;
    @BindView(R.id.empty)
    ViewGroup empty;

    private FileAdapter adapter;
    /**
     * Tracks whether the adapter has every item selected. The select-all click flips it, and
     * onSelectionChanged sets it again from the real counts.
     */
    private boolean allSelected = false;

    /**
     * 显示结果提供的工具方法
     */
    public static void start(Context context, int titleResId) {
        Intent starter = new Intent(context, FileListActivity.class);
        starter.putExtra("name_id", titleResId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmengStats.getInstance().reportAppVisit(this, FileListActivity.class);
        StatusBarUtils.setStatusBarColor(this, android.R.color.transparent);
        StatusBarUtils.setLightStatusBar(this, true);
        setContentView(R.layout.activity_file_list);
        // Read before initViews, because initViews sets the title and builds the presenter from
        // it.
        titleResId = getIntent().getIntExtra("name_id", R.string.video_m);
        // Fills the @BindView fields through the matching binding class, so every view field is
        // null until this runs.
        ButterKnife.bind(this);
        initViews();

        //显示插屏广告
        AdsController.getInstance().showInterstitial(this, "clear_result_inter", true,"scene_into_page");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tittle.setText(titleResId);
        adapter = new FileAdapter(this);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        list.setLayoutManager(manager);
        list.setAdapter(adapter);
        // The presenter is attached and started only after the adapter is set, so the data it
        // delivers to showData has an adapter to receive it.
        presenter = new CommonListPresenter(FileDataHelper.create(this), titleResId);
        presenter.attachView(this);
        presenter.start();
        // The delete button starts disabled, and only a selection count above zero in
        // onSelectionChanged turns it on.
        deleteTextView.setEnabled(false);
        deleteTextView.setClickable(false);
        deleteTextView.setOnClickListener(this);
        mSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanLog.debug(logTag, "mSelectAll onclick:" + allSelected);
                if (allSelected) {
                    allSelected = false;
                    adapter.clearSelection();
                } else {
                    allSelected = true;
                    adapter.selectAll();
                }
            }
        });
    }

    @Override
    public void showData(List<FileInfo> list) {
        progress.setVisibility(View.GONE);
        // An empty list shows the placeholder but still goes to the adapter below, so rows from an
        // earlier load are replaced.
        if (list.size() > 0) {
            empty.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.VISIBLE);
        }
        // Sums the sizes in a long: files of 300 and 700 bytes give 1000, which is formatted for
        // the header along with the file count.
        long total = 0;
        for (FileInfo info : list) {
            total += info.getSize();
        }
        head.setText(getString(R.string.find_file, list.size(), StorageUtils.formatFileSize(total)));
        adapter.setItems(list);
    }

    @Override
    public void showLoading() {
        // The header shows zero files and a literal 0MB until showData replaces it.
        head.setText(getString(R.string.find_file, 0, "0MB"));
        progress.setVisibility(View.VISIBLE);
    }

    /**
     * openFile
     */
    public void openFile(String filename) {
        // 防止快速点击
        if (FileUtil.isFastClick()) {
            return;
        }
        // Any exception from opening the file is printed and dropped, so a file that cannot be
        // opened leaves the screen as it is.
        try {
            FileUtil.openFile(this, filename);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSelectionChanged(int count, int totalSize) {
        // The box is checked only when there is at least one item and all are selected, e.g. 4 of
        // 4; 0 of 0 stays unchecked.
        if (totalSize > 0 && count == totalSize) {
            allSelected = true;
            mSelectAll.setChecked(true);
        } else {
            allSelected = false;
            mSelectAll.setChecked(false);
        }
        // The label carries the count, e.g. 3 selected gives the delete text followed by (3).
        if (count > 0) {
            deleteTextView.setClickable(true);
            deleteTextView.setEnabled(true);
            deleteTextView.setText(getString(R.string.delete) + "(" + count + ")");
        } else {
            deleteTextView.setText(getString(R.string.delete));
            deleteTextView.setClickable(false);
            deleteTextView.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clean_text_view:
                deleteSelected();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CleanLog.info(logTag, "onActivityResult:" + requestCode);
        // Only the confirmation's request code triggers the reload and the delete-finish ad,
        // whatever result code came back.
        if (requestCode == ClearConstants.scanRequestCode) {
            presenter.start();
            showDeleteAd();
        }
    }

    private void showDeleteAd() {
        //显示插屏广告
        AdsController.getInstance().showInterstitial(this, "clear_delete_inter", false,"scene_delete_finish");
    }

    private void deleteSelected() {
        // 防止快速点击
        if (FileUtil.isFastClick()) {
            return;
        }
        // Requires at least one item in the list rather than a selection; with nothing selected
        // the button is already disabled by onSelectionChanged.
        if (adapter.getItemCount() > 0) {
            CleanLog.info(logTag, "deleteSelectFiles");
            // Sends the selected paths and -1 to the confirmation screen, whose result comes back
            // to onActivityResult under scanRequestCode.
            Intent intent = DeleteDialogActivity.createIntent(this, adapter.getSelectedPaths(), -1);
            startActivityForResult(intent, ClearConstants.scanRequestCode);
        }
    }
}
