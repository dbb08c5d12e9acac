/*
 * Shows the photo folders returned by the data service as a list, with a placeholder when there
 * are none. Views are bound and the service is created in onCreate, and the folders are loaded
 * again on every resume through a reactive subscription whose result fills the adapter. Only one
 * subscription is kept at a time: a new load disposes the old one, and onDestroy disposes the
 * last.
 */
package so.wisdom.mindclear.activity.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import so.wisdom.ads.AdsController;
import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.StatusBarUtils;
import so.wisdom.clear.utils.UmengStats;
import so.wisdom.common.model.ImageDirectory;
import so.wisdom.common.view.LoadingView;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.adapter.FolderListAdapter;
import so.wisdom.mindclear.data.CleanerService;
import so.wisdom.mindclear.data.FileDataHelper;

public class PhotoFolderActivity extends AppCompatActivity {
    private static final String logTag = PhotoFolderActivity.class.getSimpleName();

    @BindView(R.id.home)
    ImageView home;
    @BindView(R.id.tittle)
    TextView tittle;
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.progress)
    LoadingView progress;
    @BindView(R.id.empty)
    ViewGroup empty;

    /**
     * Created in initViews, which onCreate runs before the first onResume calls loadFolders, so it
     * is set before any load.
     */
    private CleanerService cleanerService;
    private FolderListAdapter adapter;
    private int titleResId;
    /**
     * The current folder load. It is null until the first resume, and it is disposed before each
     * new load and on destroy.
     */
    private Disposable loading;

    /**
     * 显示结果提供的工具方法
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, PhotoFolderActivity.class);
        // Always the photo title here, and onCreate falls back to the same id if the extra is
        // missing.
        starter.putExtra("name_id", R.string.photo_m);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmengStats.getInstance().reportAppVisit(this, PhotoFolderActivity.class);
        StatusBarUtils.setStatusBarColor(this, android.R.color.transparent);
        StatusBarUtils.setLightStatusBar(this, true);
        setContentView(R.layout.activity_photo_folder);
        titleResId = getIntent().getIntExtra("name_id", R.string.photo_m);
        ButterKnife.bind(this);
        initViews();

        //显示插屏广告
        AdsController.getInstance().showInterstitial(this, "clear_result_inter", true,"scene_into_page");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loading != null) {
            loading.dispose();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the folders each time the user returns to
        // this screen from another one.
        loadFolders();
    }

    private void initViews() {
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tittle.setText(titleResId);
        adapter = new FolderListAdapter();
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        list.setLayoutManager(manager);
        list.setAdapter(adapter);
        // The progress view is shown once here and hidden by showFolders; later reloads on resume
        // do not show it again.
        progress.setVisibility(View.VISIBLE);
        cleanerService = FileDataHelper.create(this);
    }

    private void loadFolders() {
        // A load still running from an earlier resume is dropped for this one.
        if (loading != null) {
            loading.dispose();
        }
        loading = cleanerService.loadImageFolders().subscribe(new Consumer<List<ImageDirectory>>() {
            @Override
            public void accept(List<ImageDirectory> imageDirectories) {
                showFolders(imageDirectories);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                CleanLog.error(logTag, throwable.getMessage());
            }
        });
    }

    private void showFolders(List<ImageDirectory> images) {
        CleanLog.debug(logTag, "loadFinish:" + images.toString());
        progress.setVisibility(View.GONE);
        // An empty result empties the list too, and the placeholder shows in its place.
        adapter.setFolders(images);
        if (images.size() > 0) {
            empty.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.VISIBLE);
        }
    }
}
