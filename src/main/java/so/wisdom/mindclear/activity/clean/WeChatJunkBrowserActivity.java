/*
 * Browses the files behind one cleaning category and lets the user select and delete them. The
 * intent_type extra picks either a single grid (type 0) or a pager with a photo tab and a video
 * tab. The intent_title extra picks an analytics tag, which is sent on open and on delete. A
 * MediaCleanPresenter does the loading and selection, and list clicks are forwarded to it. It
 * calls back through showInfo, showItems or showTabItems, the select-mode methods and the count
 * methods. Delete goes through the presenter to confirmDelete, which opens DeleteDialogActivity;
 * when that returns, the presenter refreshes and an interstitial is requested.
 */
package so.wisdom.mindclear.activity.clean;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import so.wisdom.ads.AdsController;
import so.wisdom.clear.utils.StatusBarUtils;
import so.wisdom.clear.utils.UmengStats;
import so.wisdom.common.utils.FileUtil;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.activity.DeleteDialogActivity;
import so.wisdom.mindclear.adapter.CleanerImageBinder;
import so.wisdom.mindclear.adapter.DateAdapter;
import so.wisdom.mindclear.adapter.FileItemAdapter;
import so.wisdom.mindclear.adapter.FileItemListener;
import so.wisdom.mindclear.adapter.ItemClickListener;
import so.wisdom.mindclear.cleanstate.ClearConstants;
import so.wisdom.mindclear.data.CacheHolder;
import so.wisdom.mindclear.data.WeChatCleaner;
import so.wisdom.mindclear.model.DateGroup;
import so.wisdom.mindclear.model.DefaultFileItem;
import so.wisdom.mindclear.model.FileItem;
import so.wisdom.mindclear.model.ScanRule;
import so.wisdom.mindclear.presenter.MediaCleanPresenter;
import so.wisdom.mindclear.presenter.ResultContract;

public class WeChatJunkBrowserActivity extends AppCompatActivity implements View.OnClickListener, FileItemListener, ItemClickListener, ResultContract.View {

    RecyclerView recyclerView;
    RecyclerView videoList;
    TextView selectCountText;
    TextView titleText;
    TextView tipsText;
    TextView selectBatchText;
    TextView cancelText;
    TextView finishText;
    ImageView homeButton;
    ProgressBar progressBar;
    /**
     * photoAdapter and gridLayoutManager serve the single grid or the first tab; the video pair is
     * used only by the second tab.
     */
    MultiTypeAdapter photoAdapter;
    MultiTypeAdapter videoAdapter;
    GridLayoutManager gridLayoutManager;
    GridLayoutManager videoLayoutManager;

    private ResultContract.Presenter presenter;
    private String packageName;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Holds the two tab pages, indexed by pager position, and tabTitles gives their labels by the
     * same index.
     */
    final List<View> pageViews = new ArrayList<>();
    private Integer[] tabTitles = new Integer[]{
            R.string.photos, R.string.video
    };
    /**
     * 0 means a single grid and any other value means tabs. It also decides which of the two
     * DateGroup click handlers reaches the presenter.
     */
    private int browseType = 0;
    public int titleRes = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.setStatusBarColor(this, R.color.system_bar);
        StatusBarUtils.setLightStatusBar(this, !StatusBarUtils.isNightMode(this));
        UmengStats.getInstance().reportAppVisit(this, WeChatJunkBrowserActivity.class);

        Intent intent = getIntent();
        browseType = intent.getIntExtra("intent_type", 0);

        titleRes = intent.getIntExtra("intent_title", 0);
        // Maps the category title to an analytics value; a title not listed here sends no event.
        if (titleRes == R.string.cleaner_mm_chat_picture_video) {
            UmengStats.getInstance().onEventWithValue(this, "mind_clear_wechat_deep_clean_page", "mind_clear_mm_items_chat_media");
        } else if (titleRes == R.string.cleaner_mm_shoot_picture_video) {
            UmengStats.getInstance().onEventWithValue(this, "mind_clear_wechat_deep_clean_page", "mind_clear_mm_items_shoot_media");
        } else if (titleRes == R.string.cleaner_mm_save_picture) {
            UmengStats.getInstance().onEventWithValue(this, "mind_clear_wechat_deep_clean_page", "mind_clear_mm_items_saved_picture");
        } else if (titleRes == R.string.cleaner_mm_chat_expressions) {
            UmengStats.getInstance().onEventWithValue(this, "mind_clear_wechat_deep_clean_page", "mind_clear_mm_items_expressions");
        } else if (titleRes == R.string.cleaner_mm_download_file) {
            UmengStats.getInstance().onEventWithValue(this, "mind_clear_wechat_deep_clean_page", "mind_clear_mm_items_download");
        } else if (titleRes == R.string.cleaner_mm_chat_voice) {
            UmengStats.getInstance().onEventWithValue(this, "mind_clear_wechat_deep_clean_page", "mind_clear_mm_items_voice");
        } else if (titleRes == R.string.cleaner_mm_chat_background) {
            UmengStats.getInstance().onEventWithValue(this, "mind_clear_wechat_deep_clean_page", "mind_clear_mm_items_background");
        }

        // Both layouts must provide the ids looked up below, or the later calls on those views
        // would fail with a NullPointerException.
        if (browseType == 0) {
            setContentView(R.layout.activity_junk_browser_onley);
        } else {
            setContentView(R.layout.activity_junk_browser);
        }
        packageName = intent.getStringExtra("pkg");
        if (packageName == null) {
            packageName = "com.tencent.mm";
        }

        titleText = findViewById(R.id.title);
        tipsText = findViewById(R.id.tips);
        selectBatchText = findViewById(R.id.select_batch);
        selectCountText = findViewById(R.id.select_count);
        cancelText = findViewById(R.id.cancel);
        homeButton = findViewById(R.id.home_button);
        finishText = findViewById(R.id.finish_text);
        progressBar = findViewById(R.id.progressBar);

        if (StatusBarUtils.isNightMode(getBaseContext())) {
            homeButton.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getBaseContext(), R.color.stroage_clean_back_button)));
        }

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The finish button is routed to this activity's onClick, which acts only when the clicked
        // view is finishText.
        finishText.setOnClickListener(this);

        photoAdapter = new MultiTypeAdapter();
        videoAdapter = new MultiTypeAdapter();
        photoAdapter.register(DefaultFileItem.class, new CleanerImageBinder(this));
        photoAdapter.register(DateGroup.class, new DateAdapter(this, 0));
        photoAdapter.register(FileItem.class, new FileItemAdapter(this));

        videoAdapter.register(DefaultFileItem.class, new CleanerImageBinder(this));
        videoAdapter.register(DateGroup.class, new DateAdapter(this, 1));
        videoAdapter.register(FileItem.class, new FileItemAdapter(this));

        // Four columns: items of view type 0 take one cell and every other type spans all four.
        // For example, a full-width row followed by six type-0 items lays out as that row, then a
        // row of 4 and a row of 2.
        gridLayoutManager = new GridLayoutManager(this, 4);
        // Each RecyclerView needs its own LayoutManager, because one instance cannot be attached
        // to two lists.
        videoLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                int type = photoAdapter.getItemViewType(i);
                if (type == 0) {
                    return 1;
                } else {
                    return 4;
                }
            }
        });
        videoLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                int type = videoAdapter.getItemViewType(i);
                if (type == 0) {
                    return 1;
                } else {
                    return 4;
                }
            }
        });

        // Cancel and the back button both go to presenter.stop.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.stop();
            }
        });

        selectBatchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.selectAll();
            }
        });

        // The filter is set before start or startTabs, so the first load already uses it.
        presenter = new MediaCleanPresenter(CacheHolder.getInstance());
        presenter.attachView(this);
        presenter.filterBy(browseType);
        // Single mode uses the list in the activity layout and loads it with start; tab mode
        // builds the pager first and loads both grids with startTabs.
        if (browseType == 0) {
            recyclerView = findViewById(R.id.list);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(photoAdapter);
            recyclerView.addItemDecoration(new PaddingDecoration((int) getResources().getDimension(R.dimen.cleaner_browser_item_padding)));
            presenter.start();
        } else {
            setupViewPager();
            presenter.startTabs();
        }
    }

    private void setupViewPager() {
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tablayout);
        // Both pages inflate the same layout with no parent, because the pager attaches them
        // itself. Each page therefore has its own listview.
        View view1 = getLayoutInflater().inflate(R.layout.view_recyclewview, null);
        View view2 = getLayoutInflater().inflate(R.layout.view_recyclewview, null);
        pageViews.add(view1);
        pageViews.add(view2);
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same two View objects from pageViews are attached and detached as pages
                // scroll, so their lists keep their adapters.
                viewPager.addView(pageViews.get(position));
                return pageViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                viewPager.removeView(pageViews.get(position));
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Position 0 is labelled photos and position 1 video, matching the order of
                // pageViews.
                return getString(tabTitles[position]);
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        recyclerView = view1.findViewById(R.id.listview);
        videoList = view2.findViewById(R.id.listview);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(photoAdapter);
        recyclerView.addItemDecoration(new PaddingDecoration((int) getResources().getDimension(R.dimen.cleaner_browser_item_padding)));
        videoList.setLayoutManager(videoLayoutManager);
        videoList.setAdapter(videoAdapter);
        videoList.addItemDecoration(new PaddingDecoration((int) getResources().getDimension(R.dimen.cleaner_browser_item_padding)));
        // Tab labels come from getPageTitle once the tabs are bound to the pager.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void showInfo(ScanRule item) {
        titleText.setText(item.typeId);
        tipsText.setText(item.iconId);
    }

    @Override
    public void showItems(List<?> items) {
        // Only the photo adapter is filled, since single mode shows only that grid.
        photoAdapter.setItems(items);
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void showTabItems(List<?> photoItems, List<?> videoItems) {
        photoAdapter.setItems(photoItems);
        photoAdapter.notifyDataSetChanged();

        videoAdapter.setItems(videoItems);
        videoAdapter.notifyDataSetChanged();
        // Switches to the video tab when the photo list is null or empty. viewPager is assigned
        // only by setupViewPager, so this step depends on tab mode.
        if (photoItems == null || photoItems.size() <= 0) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Restores the normal header and disables delete, resetting its label to the plain text
     * without a count.
     */
    @Override
    public void exitSelectMode() {
        selectBatchText.setVisibility(View.GONE);
        selectCountText.setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);

        homeButton.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        finishText.setEnabled(false);
        finishText.setText(R.string.item_delete);
    }

    @Override
    public void enterSelectMode() {
        selectBatchText.setVisibility(View.VISIBLE);
        selectCountText.setVisibility(View.VISIBLE);
        cancelText.setVisibility(View.VISIBLE);

        homeButton.setVisibility(View.INVISIBLE);
        titleText.setVisibility(View.GONE);
        finishText.setEnabled(true);
    }

    @Override
    public void updateSelectCount(int count) {
        // A count of zero or less shows the bare label; for example, a count of 3 shows the
        // item_delete text followed by " (3)".
        selectCountText.setText(getString(R.string.batch_content, String.valueOf(count)));
        if (count <= 0) {
            finishText.setText(R.string.item_delete);
        } else {
            finishText.setText(getText(R.string.item_delete) + " (" + String.valueOf(count) + ")");
        }
    }

    @Override
    public void updateSelectAllText(boolean selectAll) {
        // When selectAll is true, the button offers select_nothing instead of select_all.
        selectBatchText.setText(getString(selectAll ? R.string.select_nothing : R.string.select_all));
    }

    @Override
    public void confirmDelete(List<String> selectedFiles) {
        // The selected paths, 4 and the package name go to DeleteDialogActivity.createIntent; the
        // dialog returns with scanRequestCode.
        startActivityForResult(DeleteDialogActivity.createIntent(this, selectedFiles, 4, packageName), ClearConstants.scanRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes and requests the interstitial on each return with this code, whatever the
        // resultCode.
        if (requestCode == ClearConstants.scanRequestCode) {
            presenter.refresh();
            showDeleteInterstitial();
        }
    }

    private void showDeleteInterstitial() {
        AdsController.getInstance().showInterstitial(this, "clear_delete_inter",
                false, "scene_into_page");
    }

    @Override
    public void onFileClick(File file) {
        // A null file is ignored; otherwise the file is opened by its absolute path.
        if (file != null) {
            FileUtil.openFile(this, file.getAbsolutePath());
        }
    }

    @Override
    public void onFileItemClick(FileItem item) {
        presenter.onFileSelected(item);
    }

    @Override
    public void onItemClick(DateGroup group) {
        // Group taps reach the presenter only in single mode, while onItemClickAt below handles
        // tab mode along with the tapped item's index.
        if (browseType == 0) {
            presenter.onGroupSelected(group);
        }
    }

    @Override
    public void onItemClickAt(DateGroup group, int itemIndex) {
        if (browseType != 0) {
            presenter.onTabGroupSelected(group, itemIndex);
        }
    }


    @Override
    public void onBackPressed() {
        // super is not called, so the back button never finishes the page by itself; leaving
        // depends on the presenter, for example through closePage, or on the home button.
        presenter.stop();
    }

    @Override
    public void onClick(View v) {
        if (v == finishText) {
            if (titleRes == R.string.cleaner_mm_chat_picture_video) {
                UmengStats.getInstance().onEventWithValue(this, "mind_clear_wechat_deep_clean_delete_click", "mind_clear_mm_items_chat_media");
            } else if (titleRes == R.string.cleaner_mm_shoot_picture_video) {
                UmengStats.getInstance().onEventWithValue(this, "mind_clear_wechat_deep_clean_delete_click", "mind_clear_mm_items_shoot_media");
            } else if (titleRes == R.string.cleaner_mm_save_picture) {
                UmengStats.getInstance().onEventWithValue(this, "mind_clear_wechat_deep_clean_delete_click", "mind_clear_mm_items_saved_picture");
            } else if (titleRes == R.string.cleaner_mm_chat_expressions) {
                UmengStats.getInstance().onEventWithValue(this, "mind_clear_wechat_deep_clean_delete_click", "mind_clear_mm_items_expressions");
            } else if (titleRes == R.string.cleaner_mm_download_file) {
                UmengStats.getInstance().onEventWithValue(this, "mind_clear_wechat_deep_clean_delete_click", "mind_clear_mm_items_download");
            } else if (titleRes == R.string.cleaner_mm_chat_voice) {
                UmengStats.getInstance().onEventWithValue(this, "mind_clear_wechat_deep_clean_delete_click", "mind_clear_mm_items_voice");
            } else if (titleRes == R.string.cleaner_mm_chat_background) {
                UmengStats.getInstance().onEventWithValue(this, "mind_clear_wechat_deep_clean_delete_click", "mind_clear_mm_items_background");
            }
            // Tells WeChatJunkActivity to rescan when this page returns with scanRequestCode. It
            // is set before deleteSelected runs.
            WeChatCleaner.getInstance().running = true;
            presenter.deleteSelected();
        }
    }

    /**
     * Gives every item half the given padding on each side and pads the list by the same half.
     * Edge gaps then match inner gaps: for example, 16 px gives 8 px per item side, 16 px between
     * neighbours and 8 + 8 = 16 px at the edges.
     */
    private class PaddingDecoration extends RecyclerView.ItemDecoration {
        private int padding = 0;

        private PaddingDecoration(int padding) {
            this.padding = padding / 2;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // getItemOffsets runs for every item, so the list padding is set only while it
            // differs, checked on the left side. Turning clipToPadding off lets items scroll
            // through the padded border.
            if (parent.getPaddingLeft() != padding) {
                parent.setPadding(padding, padding, padding, padding);
                parent.setClipToPadding(false);
            }
            outRect.top = padding;
            outRect.bottom = padding;
            outRect.left = padding;
            outRect.right = padding;
        }
    }
}
