/*
 * Fills a card with up to four tiles summarising a list of large files, plus a line giving their
 * total size. setData copies each file's path, its last path segment as a name and its on-disk
 * length as a string, and then calls refreshItems. refreshItems hides the progress bar through
 * updateLayoutVisibility, writes the red total, and binds one tile per file in list order. Tiles,
 * icons, masks and texts are looked up once in the constructor and reused, so each redraw has to
 * reset whatever the previous one left visible. Tapping anywhere on the card opens the file list
 * screen.
 */
package so.wisdom.mindclear.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import so.wisdom.clear.utils.StorageUtils;
import so.wisdom.common.media.ScanConfig;
import so.wisdom.common.model.FileInfo;
import so.wisdom.common.utils.FileImageLoader;
import so.wisdom.common.utils.FileUtil;
import so.wisdom.common.utils.GlideRoundTransform;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.activity.detail.FileListActivity;

public class LargeFileSummaryView {

    public static final String TAG = "c";
    private View rootView;
    private Context context;
    private TextView descText;
    private ViewGroup contentLayout;
    private ViewGroup bottomLayout;
    private TextView headerText;
    /**
     * Four tile slots, indexed in step with itemIcons, itemMasks, itemTitles and itemSubtitles;
     * slot i shows the i-th entry of filePaths.
     */
    private View[] itemViews = new View[4];
    private com.bumptech.glide.request.RequestOptions glideOptions;
    private ImageView[] itemIcons = new ImageView[4];
    private ImageView[] itemMasks = new ImageView[4];
    private TextView[] itemTitles = new TextView[4];
    private TextView[] itemSubtitles = new TextView[4];
    /**
     * fileCount and totalSize are recomputed from zero in setData. fileCount equals
     * filePaths.size(), because both grow in the same loop step.
     */
    private int fileCount = 0;
    private long totalSize = 0;
    private ArrayList<String> fileNames = new ArrayList<>();
    private ArrayList<String> filePaths = new ArrayList<>();
    /**
     * Sizes are kept as decimal strings and parsed back with Long.parseLong in refreshItems, so
     * each entry must be the String.valueOf of a long.
     */
    private ArrayList<String> fileSizes = new ArrayList<>();
    private ArrayList<FileInfo> fileItems = new ArrayList<>();
    private String placeholderText = "";
    private View moreMaskView = null;
    private TextView moreCountText = null;
    private ProgressBar mProgressBar;

    /**
     * Every view lookup happens once here. If an id is missing, findViewById returns null and the
     * later lookup or setter on it throws. The root must therefore hold four tiles, each with
     * item_icon, item_icon_mask, item_title1 and item_title2, and the fourth tile also needs
     * item_icon_mask1 and its text.
     */
    public LargeFileSummaryView(View rootView) {
        this.rootView = rootView;
        this.context = rootView.getContext();
        glideOptions = new com.bumptech.glide.request.RequestOptions().centerCrop().transform(new GlideRoundTransform(context, 6));
        contentLayout = (ViewGroup) rootView.findViewById(R.id.contentLayout);
        bottomLayout = (ViewGroup) rootView.findViewById(R.id.bottom_content);
        descText = (TextView) rootView.findViewById(R.id.desc);
        headerText = (TextView) rootView.findViewById(R.id.header);
        itemViews[0] = rootView.findViewById(R.id.imageView1);
        itemViews[1] = rootView.findViewById(R.id.imageView2);
        itemViews[2] = rootView.findViewById(R.id.imageView3);
        itemViews[3] = rootView.findViewById(R.id.imageView4);
        itemIcons[0] = itemViews[0].findViewById(R.id.item_icon);
        itemIcons[1] = itemViews[1].findViewById(R.id.item_icon);
        itemIcons[2] = itemViews[2].findViewById(R.id.item_icon);
        itemIcons[3] = itemViews[3].findViewById(R.id.item_icon);
        itemMasks[0] = itemViews[0].findViewById(R.id.item_icon_mask);
        itemMasks[1] = itemViews[1].findViewById(R.id.item_icon_mask);
        itemMasks[2] = itemViews[2].findViewById(R.id.item_icon_mask);
        itemMasks[3] = itemViews[3].findViewById(R.id.item_icon_mask);
        // Only the fourth tile carries the overlay and the counter that are used when there are
        // four or more files.
        moreMaskView = itemViews[3].findViewById(R.id.item_icon_mask1);
        moreCountText = itemViews[3].findViewById(R.id.item_icon_mask1_txt);
        itemTitles[0] = itemViews[0].findViewById(R.id.item_title1);
        itemTitles[1] = itemViews[1].findViewById(R.id.item_title1);
        itemTitles[2] = itemViews[2].findViewById(R.id.item_title1);
        itemTitles[3] = itemViews[3].findViewById(R.id.item_title1);
        itemSubtitles[0] = itemViews[0].findViewById(R.id.item_title2);
        itemSubtitles[1] = itemViews[1].findViewById(R.id.item_title2);
        itemSubtitles[2] = itemViews[2].findViewById(R.id.item_title2);
        itemSubtitles[3] = itemViews[3].findViewById(R.id.item_title2);
        mProgressBar = rootView.findViewById(R.id.progress_bar);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list screen is opened with the fifth entry of ScanConfig.categoryTitles as
                // its category.
                FileListActivity.start(v.getContext(), ScanConfig.categoryTitles.get(4));
            }
        });
        init();
    }

    private void init() {
    }

    /**
     * A null or empty list hides the whole card and leaves the earlier data in place. Otherwise
     * every list and total is reset before the copy, so repeated calls do not accumulate.
     */
    public void setData(List<FileInfo> fileItems) {
        if (fileItems != null && fileItems.size() > 0) {
            rootView.setVisibility(View.VISIBLE);
            filePaths.clear();
            fileNames.clear();
            fileSizes.clear();
            this.fileItems.clear();
            fileCount = 0;
            totalSize = 0;
            for (FileInfo info : fileItems) {
                long itemSize = 0;
                String path = info.getPath();
                // The size is read from disk, not from FileInfo. A missing path or a directory
                // counts as 0 bytes but still gets a tile.
                File f = new File(path);
                if (f.exists() && f.isFile()) {
                    itemSize = f.length();
                }
                this.fileItems.add(info);
                filePaths.add(info.getPath());
                // The name is the text after the last slash, so /sdcard/Movies/a.mp4 gives a.mp4.
                // Because split drops trailing empty strings, a path ending in a slash yields its
                // last non-empty segment.
                String[] split = info.getPath().split("/");
                fileNames.add(split[split.length - 1]);
                fileSizes.add(String.valueOf(itemSize));
                totalSize += itemSize;
                fileCount += 1;
            }
            refreshItems();
        } else {
            rootView.setVisibility(View.GONE);
        }

    }

    private void updateHeader() {
        String tip1 = context.getString(R.string.find_text);
        String tip2 = StorageUtils.formatFileSize(totalSize);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(tip1);
        builder.append(tip2);
        // Only the size is red: the span runs from the end of find_text to the builder's end
        // before find_files is appended. For 1.5 GB, just the formatted size text is coloured.
        builder.setSpan(new ForegroundColorSpan(Color.RED), tip1.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(context.getString(R.string.find_files));
        descText.setText(builder);
    }

    private void refreshItems() {
        updateLayoutVisibility();
        if (fileCount > 0) {
            updateHeader();
            // With four or more files, only the first four are drawn, in list order, and the
            // fourth tile also gets the overlay and counter.
            if (fileCount >= 4) {
                for (int i = 0; i < itemViews.length; i++) {
                    itemViews[i].setVisibility(View.VISIBLE);
                    File file = new File(filePaths.get(i));
                    FileImageLoader.getInstance().loadImage(context, itemIcons[i], file);
                    // The mask overlay is shown only on tiles whose name suffix FileUtil treats as
                    // an image, and it is hidden on the others so a reused tile drops an old mask.
                    if (FileUtil.isImageFile(FileUtil.getFileSuffix(file.getName()))) {
                        itemMasks[i].setVisibility(View.VISIBLE);
                    } else {
                        itemMasks[i].setVisibility(View.GONE);
                    }

                    itemTitles[i].setText(fileNames.get(i));
                    String size = StorageUtils.formatFileSize(Long.parseLong(fileSizes.get(i)));
                    itemSubtitles[i].setText(size);

                    if (i == 3) {
                        moreMaskView.setVisibility(View.VISIBLE);
                        moreCountText.setVisibility(View.VISIBLE);
                        // The counter shows the full file count, not the number left over; with 9
                        // files it reads +9.
                        moreCountText.setText("+" + fileCount);
                    }
                }
            } else {
                // With fewer than four files, one tile is drawn per file in list order.
                for (int i = 0; i < filePaths.size(); i++) {
                    itemViews[i].setVisibility(View.VISIBLE);
                    File file = new File(filePaths.get(i));
                    FileImageLoader.getInstance().loadImage(context, itemIcons[i], file);
                    if (FileUtil.isImageFile(FileUtil.getFileSuffix(file.getName()))) {
                        itemMasks[i].setVisibility(View.VISIBLE);
                    } else {
                        itemMasks[i].setVisibility(View.GONE);
                    }
                    itemTitles[i].setText(fileNames.get(i));
                    String size = StorageUtils.formatFileSize(Long.parseLong(fileSizes.get(i)));
                    itemSubtitles[i].setText(size);
                    if (i == 3) {
                        moreMaskView.setVisibility(View.GONE);
                        moreCountText.setVisibility(View.GONE);
                    }
                }
                // Slots past the last file are hidden, so a shorter reload shows no old tile.
                for (int j = fileCount; j < itemViews.length; j++) {
                    itemViews[j].setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Update Layout visibility
     */
    private void updateLayoutVisibility() {
        // The progress bar is hidden on every redraw, whatever the file count.
        mProgressBar.setVisibility(View.GONE);
        if (fileCount > 0) {
            contentLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
    }
}
