/*
 * Fills a summary card for audio files found by a scan. bindFiles copies the list, takes each
 * file's name from its last path segment and sums the sizes. updateItems then hides the progress
 * bar, writes the header with the total size and fills up to four tiles with a name and a
 * formatted size. The tile icons are set once in the constructor to the same audio drawable and
 * never change per file. The lists fileInfos, names and sizes stay index-aligned for the tiles. A
 * null or empty list hides the card, and a tap opens the file list for category index 1.
 */
package so.wisdom.mindclear.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import so.wisdom.clear.utils.StorageUtils;
import so.wisdom.common.media.ScanConfig;
import so.wisdom.common.model.FileInfo;
import so.wisdom.common.utils.GlideRoundTransform;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.activity.detail.FileListActivity;

public class AudioCardView implements View.OnClickListener {

    public static final String TAG = "b";

    private Context context;
    private View rootView;
    /**
     * Glide request options built in the constructor: a center crop followed by a
     * GlideRoundTransform constructed with the value 6.
     */
    private com.bumptech.glide.request.RequestOptions glideOptions;
    private ViewGroup contentLayout;
    private ViewGroup bottomLayout;
    private TextView headerView, descView;
    private View[] itemViews = new View[4];
    private TextView[] itemTitles1 = new TextView[4];
    private TextView[] itemTitles2 = new TextView[4];

    private ProgressBar progressBar;

    /**
     * count and totalSize are reset and recomputed on each bindFiles call, and count picks the
     * branch taken in updateItems.
     */
    private int count = 0;
    private long totalSize = 0;
    private ArrayList<FileInfo> fileInfos = new ArrayList<>();
    private ArrayList<String> names = new ArrayList<>();
    /**
     * Sizes are stored as strings from String.valueOf(long) so that updateItems can parse them
     * back with Long.parseLong.
     */
    private ArrayList<String> sizes = new ArrayList<>();
    private String placeholder = "";
    private View maskView = null;
    private TextView maskText = null;

    public AudioCardView(View root) {
        rootView = root;
        context = rootView.getContext();
        glideOptions = new com.bumptech.glide.request.RequestOptions().centerCrop().transform(new GlideRoundTransform(context, 6));

        contentLayout = (ViewGroup) rootView.findViewById(R.id.contentLayout);
        bottomLayout = (ViewGroup) rootView.findViewById(R.id.bottom_content);
        descView = (TextView) rootView.findViewById(R.id.desc);
        headerView = (TextView) rootView.findViewById(R.id.header);

        itemViews[0] = rootView.findViewById(R.id.imageView1);
        itemViews[1] = rootView.findViewById(R.id.imageView2);
        itemViews[2] = rootView.findViewById(R.id.imageView3);
        itemViews[3] = rootView.findViewById(R.id.imageView4);

        // One Drawable instance is shared by all four icons, because the tiles show a fixed audio
        // image rather than per-file artwork.
        Drawable audioIcon = context.getDrawable(R.drawable.item_audio_items);
        ((ImageView) itemViews[0].findViewById(R.id.item_icon)).setImageDrawable(audioIcon);
        ((ImageView) itemViews[1].findViewById(R.id.item_icon)).setImageDrawable(audioIcon);
        ((ImageView) itemViews[2].findViewById(R.id.item_icon)).setImageDrawable(audioIcon);
        ((ImageView) itemViews[3].findViewById(R.id.item_icon)).setImageDrawable(audioIcon);

        // The "+N" overlay exists only in the fourth tile.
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
        // The card itself is the click listener, so onClick below receives taps on the whole root
        // view.
        rootView.setOnClickListener(this);

        init();
    }

    @Override
    public void onClick(View v) {
        FileListActivity.start(v.getContext(), ScanConfig.categoryTitles.get(1));
    }

    private void init() {

    }

    /**
     * Clears the lists and counters before refilling them, so a new bind fully replaces the old
     * data. For example, 2 files after 5 leaves count at 2.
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
                // The display name is the text after the last '/', so "/sdcard/Music/song.mp3"
                // shows as "song.mp3".
                String[] pathParts = fileInfo.getPath().split("/");
                names.add(pathParts[pathParts.length - 1]);
                sizes.add(String.valueOf(fileInfo.getSize()));
                totalSize += fileInfo.getSize();
                count++;
            }
            updateItems();
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds find_text, then the size, then find_music, with only the size coloured red. The span
     * ends at the builder's length before find_music is appended, and SPAN_EXCLUSIVE_EXCLUSIVE
     * keeps the suffix outside the span.
     */
    private void updateHeader() {
        String findText = context.getString(R.string.find_text);
        String sizeText = StorageUtils.formatFileSize(totalSize);
        SpannableStringBuilder styled = new SpannableStringBuilder();
        styled.append(findText);
        styled.append(sizeText);
        styled.setSpan(new ForegroundColorSpan(Color.RED), findText.length(), styled.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styled.append(context.getString(R.string.find_music));
        descView.setText(styled);
    }

    private void updateItems() {
        // Called first so the progress bar is always hidden and the content layouts follow count,
        // even before the tiles are filled.
        updateContentVisibility();

        if (count > 0) {
            updateHeader();
            // With four or more files, the first four are shown and the last tile's overlay shows
            // "+" and the total count, so 9 files read "+9".
            if (count >= 4) {
                for (int i = 0; i < itemViews.length; i++) {
                    itemViews[i].setVisibility(View.VISIBLE);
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

                // With fewer than four files, names.size() equals count, so slots 0 to count-1 are
                // filled.
                for (int i = 0; i < names.size(); i++) {
                    itemViews[i].setVisibility(View.VISIBLE);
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
