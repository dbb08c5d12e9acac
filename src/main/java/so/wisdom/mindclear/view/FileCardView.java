/*
 * Shows a card that previews up to four files, each with a thumbnail, a name and a formatted size,
 * under a headline giving their combined size. setData rebuilds parallel lists of paths, names and
 * size strings in one pass. updateItems then reads those lists by the same index to fill the four
 * tiles, so the lists and count are the state the two methods share. The card hides itself on a
 * null or empty list, and a click anywhere on it opens the file list screen for the first scan
 * category.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import so.wisdom.clear.utils.StorageUtils;
import so.wisdom.common.media.ScanConfig;
import so.wisdom.common.model.FileInfo;
import so.wisdom.common.utils.GlideRoundTransform;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.activity.detail.FileListActivity;

/**
 * Wraps an already inflated card layout rather than being a View itself. It looks its child views
 * up once in the constructor and acts as its own click listener.
 */
public class FileCardView implements View.OnClickListener {
    public static final String TAG = "h";
    private View root;
    private RequestOptions requestOptions;
    private ViewGroup contentLayout;
    private ViewGroup bottomLayout;
    private TextView descText;
    private TextView headerText;

    /**
     * Index k of these four arrays belongs to the same tile: itemViews[k] is the tile, and the
     * other three are children found inside it, so the arrays must keep the same length and order.
     */
    private View[] itemViews = new View[4];
    private ImageView[] iconViews = new ImageView[4];
    private TextView[] titleViews = new TextView[4];
    private TextView[] subtitleViews = new TextView[4];
    private ProgressBar progressBar;
    /**
     * These three overlay views exist only in the fourth tile, and updateItems toggles them to
     * show the '+N' badge when there are four or more files.
     */
    private View iconMask = null;
    private View iconMask1 = null;
    private TextView maskText = null;

    /**
     * count and totalSize are recomputed from scratch on each non-empty setData, and files,
     * filePaths, fileNames and sizes are parallel lists where position k describes the same file.
     */
    private int count = 0;
    private long totalSize = 0;
    private ArrayList<FileInfo> files = new ArrayList<>();
    private ArrayList<String> filePaths = new ArrayList<>();
    private ArrayList<String> fileNames = new ArrayList<>();
    private ArrayList<String> sizes = new ArrayList<>();
    private Context context;

    public FileCardView(View rootView) {
        this.root = rootView;
        context = root.getContext();
        // Built once and reused for every thumbnail load, so all tiles get the same center crop
        // and rounding transform.
        requestOptions = new RequestOptions().centerCrop().transform(new GlideRoundTransform(context, 6));

        contentLayout = (ViewGroup) root.findViewById(R.id.contentLayout);
        bottomLayout = (ViewGroup) root.findViewById(R.id.bottom_content);
        descText = (TextView) root.findViewById(R.id.desc);
        headerText = (TextView) root.findViewById(R.id.header);

        // Tile ids are looked up on the root, while the icon and title ids repeat in every tile
        // and so must be looked up inside each tile to tell them apart.
        itemViews[0] = root.findViewById(R.id.imageView1);
        itemViews[1] = root.findViewById(R.id.imageView2);
        itemViews[2] = root.findViewById(R.id.imageView3);
        itemViews[3] = root.findViewById(R.id.imageView4);
        iconViews[0] = (ImageView) itemViews[0].findViewById(R.id.item_icon);
        iconViews[1] = (ImageView) itemViews[1].findViewById(R.id.item_icon);
        iconViews[2] = (ImageView) itemViews[2].findViewById(R.id.item_icon);
        iconViews[3] = (ImageView) itemViews[3].findViewById(R.id.item_icon);
        iconMask = itemViews[3].findViewById(R.id.item_icon_mask);
        iconMask1 = itemViews[3].findViewById(R.id.item_icon_mask1);
        maskText = (TextView) itemViews[3].findViewById(R.id.item_icon_mask1_txt);

        progressBar = (ProgressBar) root.findViewById(R.id.progress_bar);

        titleViews[0] = (TextView) itemViews[0].findViewById(R.id.item_title1);
        titleViews[1] = (TextView) itemViews[1].findViewById(R.id.item_title1);
        titleViews[2] = (TextView) itemViews[2].findViewById(R.id.item_title1);
        titleViews[3] = (TextView) itemViews[3].findViewById(R.id.item_title1);

        subtitleViews[0] = (TextView) itemViews[0].findViewById(R.id.item_title2);
        subtitleViews[1] = (TextView) itemViews[1].findViewById(R.id.item_title2);
        subtitleViews[2] = (TextView) itemViews[2].findViewById(R.id.item_title2);
        subtitleViews[3] = (TextView) itemViews[3].findViewById(R.id.item_title2);

        root.setOnClickListener(this);

        reset();
    }

    /**
     * A null or empty list only hides the card and leaves the previous lists, count and total
     * untouched, while a non-empty list replaces all of them.
     */
    public void setData(List<FileInfo> fileInfos) {
        if (fileInfos != null && fileInfos.size() > 0) {
            root.setVisibility(View.VISIBLE);
            files.clear();
            filePaths.clear();
            fileNames.clear();
            sizes.clear();
            count = 0;
            totalSize = 0;
            for (FileInfo fileInfo: fileInfos) {
                files.add(fileInfo);
                // The file name is the last '/'-separated segment: "/sdcard/Movies/a.mp4" splits
                // to ["", "sdcard", "Movies", "a.mp4"] and gives "a.mp4", and a path with no '/'
                // is its own name.
                String []pathParts = fileInfo.getPath().split("/");
                filePaths.add(fileInfo.getPath());
                fileNames.add(pathParts[pathParts.length - 1]);
                // Sizes are kept as decimal strings of the byte count and turned back into a long
                // with Long.parseLong when a tile is filled.
                sizes.add(String.valueOf(fileInfo.getSize()));
                // The sum covers every file in the list, not just the four shown, so the headline
                // total can be larger than what the tiles add up to.
                totalSize += fileInfo.getSize();
                count++;
            }
            updateItems();
        } else {
            root.setVisibility(View.GONE);
        }
    }

    /**
     * The headline is find_text, then the formatted total, then find_video. Only the number turns
     * red, because the span runs from start.length() to the length before the suffix is appended,
     * and SPAN_EXCLUSIVE_EXCLUSIVE keeps later text out of the span.
     */
    private void updateDescription() {
        String start = context.getString(R.string.find_text);
        String num = StorageUtils.formatFileSize(totalSize);
        SpannableStringBuilder ss = new SpannableStringBuilder();
        ss.append(start);
        ss.append(num);
        ss.setSpan(new ForegroundColorSpan(Color.RED),start.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.append(context.getString(R.string.find_video));
        descText.setText(ss);
    }

    /**
     * Reached only after a non-empty setData, so count is at least 1 here, and the branch chooses
     * between filling all four tiles and filling just the first count of them.
     */
    private void updateItems() {
        updateVisibility();
        if (count > 0) {
            updateDescription();
            if (count >= 4) {
                for (View view: itemViews) {
                    view.setVisibility(View.VISIBLE);
                }
                int i = 0;
                for (ImageView view: iconViews) {
                    Glide.with(context)
                            .load(filePaths.get(i))
                            .apply(requestOptions)
                            .into(view);
                    titleViews[i].setText(fileNames.get(i));
                    String size = StorageUtils.formatFileSize(Long.parseLong(sizes.get(i)));
                    subtitleViews[i].setText(size);

                    // The fourth tile swaps its plain mask for a badge showing the total file
                    // count, not the number left over: with 7 files it reads "+7".
                    if (i == 3) {
                        iconMask.setVisibility(View.GONE);
                        iconMask1.setVisibility(View.VISIBLE);
                        maskText.setVisibility(View.VISIBLE);
                        maskText.setText("+" + count);
                    }
                    i++;
                }
            } else {
                int i = 0;
                // Here count is 1 to 3, so i walks the first tiles in list order.
                for (String path: filePaths) {
                    itemViews[i].setVisibility(View.VISIBLE);
                    ImageView view = iconViews[i];
                    Glide.with(context)
                            .load(path)
                            .apply(requestOptions)
                            .into(view);
                    titleViews[i].setText(fileNames.get(i));
                    String size = StorageUtils.formatFileSize(Long.parseLong(sizes.get(i)));
                    subtitleViews[i].setText(size);

                    if (i == 3) {
                        iconMask.setVisibility(View.VISIBLE);
                        iconMask1.setVisibility(View.GONE);
                        maskText.setVisibility(View.GONE);
                    }
                    i++;
                }
                // Slots past the last file are hidden, so a shorter reload shows no old tile.
                for (int j = count; j < itemViews.length; j++) {
                    itemViews[j].setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void updateVisibility() {
        // Any data arriving ends the loading state, so the spinner is hidden before content
        // visibility is decided.
        progressBar.setVisibility(View.GONE);
        if (count > 0) {
            contentLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    private void reset() {
    }

    @Override
    public void onClick(View view) {
        // Starts the list screen with the view's own context, passing the first entry of
        // ScanConfig.categoryTitles as the category.
        FileListActivity.start(view.getContext(), ScanConfig.categoryTitles.get(0));
    }
}
