/*
 * Fills a summary card for APK files found by a scan. bindFiles takes the file list, names each
 * file from its package label or, failing that, from its last path segment, and sums the sizes.
 * updateItems then hides the progress bar, writes a header with the total size and fills up to
 * four tiles with an icon, a name and a formatted size. The view references are looked up once in
 * the constructor. The lists fileInfos, names and sizes are kept index-aligned, so tile i reads
 * entry i of each. A null or empty list hides the whole card.
 */
package so.wisdom.mindclear.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.activity.detail.FileListActivity;

public class ApkCardView {

    public static final String TAG = "a";

    private Context context;
    private View rootView;
    private ViewGroup contentLayout;
    private ViewGroup bottomLayout;
    private TextView headerView, descView;
    /**
     * Four fixed tile slots. Slot 3 is the last tile and also carries the count overlay used when
     * there are four or more files.
     */
    private View[] itemViews = new View[4];
    private ImageView[] itemIcons = new ImageView[4];
    private TextView[] itemTitles1 = new TextView[4];
    private TextView[] itemTitles2 = new TextView[4];

    private ProgressBar progressBar;

    /**
     * count and totalSize are rebuilt from zero on every bindFiles call, and count decides which
     * branch updateItems takes.
     */
    private int count = 0;
    private long totalSize = 0;
    private ArrayList<FileInfo> fileInfos = new ArrayList<>();
    private ArrayList<String> names = new ArrayList<>();
    /**
     * Sizes are kept as decimal strings and parsed back with Long.parseLong when a tile is drawn,
     * so each entry must come from String.valueOf of a long.
     */
    private ArrayList<String> sizes = new ArrayList<>();
    private String placeholder = "";
    private View maskView = null;
    private TextView maskText = null;
    private PackageManager packageManager;

    public ApkCardView(View root) {
        rootView = root;
        context = rootView.getContext();

        contentLayout = (ViewGroup) rootView.findViewById(R.id.contentLayout);
        bottomLayout = (ViewGroup) rootView.findViewById(R.id.bottom_content);
        descView = (TextView) rootView.findViewById(R.id.desc);
        headerView = (TextView) rootView.findViewById(R.id.header);

        itemViews[0] = rootView.findViewById(R.id.imageView1);
        itemViews[1] = rootView.findViewById(R.id.imageView2);
        itemViews[2] = rootView.findViewById(R.id.imageView3);
        itemViews[3] = rootView.findViewById(R.id.imageView4);

        itemIcons[0] = (ImageView) itemViews[0].findViewById(R.id.item_icon);
        itemIcons[1] = (ImageView) itemViews[1].findViewById(R.id.item_icon);
        itemIcons[2] = (ImageView) itemViews[2].findViewById(R.id.item_icon);
        itemIcons[3] = (ImageView) itemViews[3].findViewById(R.id.item_icon);

        // The overlay views are looked up only inside the fourth tile, so only that slot can show
        // the "+N" mask.
        maskView = itemViews[3].findViewById(R.id.item_icon_mask1);
        maskText = (TextView) itemViews[3].findViewById(R.id.item_icon_mask1_txt);

        itemTitles1[0] = (TextView) itemViews[0].findViewById(R.id.item_title1);
        itemTitles1[1] = (TextView) itemViews[1].findViewById(R.id.item_title1);
        itemTitles1[2] = (TextView) itemViews[2].findViewById(R.id.item_title1);
        itemTitles1[3] = (TextView) itemViews[3].findViewById(R.id.item_title1);

        itemTitles2[0] = (TextView) itemViews[0].findViewById(R.id.item_title2);
        itemTitles2[1] = (TextView) itemViews[1].findViewById(R.id.item_title2);
        itemTitles2[2] = (TextView) itemViews[2].findViewById(R.id.item_title2);
        itemTitles2[3] = (TextView) itemViews[3].findViewById(R.id.item_title2);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        packageManager = context.getPackageManager();

        // A tap anywhere on the card opens the file list for the category title at index 3 of
        // ScanConfig.categoryTitles.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileListActivity.start(v.getContext(), ScanConfig.categoryTitles.get(3));
            }
        });

        init();
    }

    private void init() {
    }

    /**
     * Replaces the previous state rather than appending to it. For example, binding 3 files after
     * 6 leaves count at 3 and totalSize at the sum of the new three only.
     */
    public void bindFiles(List<FileInfo> files) {
        if (files != null && files.size() > 0) {
            rootView.setVisibility(View.VISIBLE);
            fileInfos.clear();
            names.clear();
            sizes.clear();
            count = 0;
            totalSize = 0;
            for (FileInfo fileInfo : files) {
                fileInfos.add(fileInfo);
                // getPackageArchiveInfo parses the file on disk as a package and returns null when
                // it can't, which sends control to the path-based fallback name.
                PackageInfo packageInfo = packageManager.getPackageArchiveInfo(fileInfo.getPath(), PackageManager.GET_ACTIVITIES);
                if (packageInfo != null) {
                    ApplicationInfo appInfo = packageInfo.applicationInfo;
                    names.add(packageManager.getApplicationLabel(appInfo).toString());
                }
                else {
                    // The fallback name is the text after the last '/', so
                    // "/sdcard/Download/app.apk" gives "app.apk".
                    String[] pathParts = fileInfo.getPath().split("/");
                    names.add(pathParts[pathParts.length - 1]);
                }
                sizes.add(String.valueOf(fileInfo.getSize()));
                totalSize += fileInfo.getSize();
                count++;
            }
            updateItems();
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    private void updateHeader() {
        // Builds find_text, then the size, then find_files, and colours only the size red. The
        // span runs from findText.length() to the builder's length before the suffix is appended.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the later suffix from being absorbed into the red span.
        String findText = context.getString(R.string.find_text);
        String sizeText = StorageUtils.formatFileSize(totalSize);
        SpannableStringBuilder styled = new SpannableStringBuilder();
        styled.append(findText);
        styled.append(sizeText);
        styled.setSpan(new ForegroundColorSpan(Color.RED), findText.length(), styled.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styled.append(context.getString(R.string.find_files));
        descView.setText(styled);
    }

    private void updateItems() {
        // Runs before the count check, so the progress bar is hidden and the content layouts are
        // shown or hidden before any tile is filled.
        updateContentVisibility();

        if (count > 0) {
            updateHeader();
            // With four or more files, only the first four are drawn. The last tile's overlay
            // reads "+" followed by the full count, so 7 files give "+7".
            if (count >= 4) {
                for (int i = 0; i < itemViews.length; i++) {
                    itemViews[i].setVisibility(View.VISIBLE);
                    String path = fileInfos.get(i).getPath();
                    File file = new File(path);
                    // The icon is loaded from the APK file itself, with the file_apk drawable as
                    // the fallback image.
                    FileImageLoader.getInstance().loadImage(context, itemIcons[i], file, R.drawable.file_apk);
                    itemTitles1[i].setText(names.get(i));
                    String size = StorageUtils.formatFileSize(Long.parseLong(sizes.get(i)));
                    itemTitles2[i].setText(size);
                    if (i == 3) {
                        maskView.setVisibility(View.VISIBLE);
                        maskText.setVisibility(View.VISIBLE);
                        maskText.setText("+" + count);
                    }
                }
            } else {

                // With fewer than four files, names.size() equals count, so the loop fills slots 0
                // to count-1.
                for (int i = 0; i < names.size(); i++) {
                    itemViews[i].setVisibility(View.VISIBLE);
                    String path = fileInfos.get(i).getPath();
                    File file = new File(path);
                    FileImageLoader.getInstance().loadImage(context, itemIcons[i], file, R.drawable.file_apk);
                    itemTitles1[i].setText(names.get(i));
                    String size = StorageUtils.formatFileSize(Long.parseLong(sizes.get(i)));
                    itemTitles2[i].setText(size);
                    if (i == 3) {
                        maskView.setVisibility(View.GONE);
                        maskText.setVisibility(View.GONE);
                    }
                }
                // Slots past the last file are hidden, so a shorter reload shows no old tile.
                for (int j = count; j < itemViews.length; j++) {
                    itemViews[j].setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void updateContentVisibility() {
        progressBar.setVisibility(View.GONE);

        if (count > 0) {
            contentLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
    }
}
