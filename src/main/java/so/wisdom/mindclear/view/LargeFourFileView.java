/*
 * Shows the first four large files delivered through ItemListCallback as tappable tiles, with one
 * button that cleans exactly the files shown. The constructor binds all views and shows the
 * progress bar. onLoaded replaces the file list, and updateView swaps the progress bar for either
 * the tiles or an empty state. updateView also rebuilds selectedPaths and the button's size total.
 * The button's click hands selectedPaths to ScanState before starting the clean screen, so a click
 * covers only files from the latest load.
 */
package so.wisdom.mindclear.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.StorageUtils;
import so.wisdom.clear.utils.UmengStats;
import so.wisdom.common.model.FileInfo;
import so.wisdom.common.utils.FileImageLoader;
import so.wisdom.common.utils.FileUtil;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.cleanstate.ItemListCallback;
import so.wisdom.mindclear.cleanstate.ScanState;
import so.wisdom.mindclear.quick.QuickCleanActivity;

public class LargeFourFileView implements View.OnClickListener, ItemListCallback<FileInfo> {

    private View rootView;
    private Context context;
    private ViewGroup contentLayout;
    private ArrayList<FileInfo> files = new ArrayList<>();
    private TextView headerText;
    private TextView cleanButton;
    private ImageView emptyImage;
    private TextView finishText;
    private ProgressBar progressBar;
    /**
     * Tile slots are indexed together with itemIcons, itemTagIcons, itemNames and itemSizes; slot
     * i shows files.get(i).
     */
    private final ViewGroup[] itemLayouts = new ViewGroup[4];
    private final ImageView[] itemIcons = new ImageView[4];
    private final ImageView[] itemTagIcons = new ImageView[4];
    private final TextView[] itemNames = new TextView[4];
    private final TextView[] itemSizes = new TextView[4];
    /**
     * Holds the paths of the tiles currently shown, at most four. It is rebuilt on each updateView
     * and handed on when the clean button is tapped.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();

    public LargeFourFileView(View rootView) {
        this.rootView = rootView;
        this.context = rootView.getContext();
        initViews();
    }

    public void initViews() {
        headerText = (TextView) rootView.findViewById(R.id.header);
        cleanButton = (TextView) rootView.findViewById(R.id.clean);
        cleanButton.setOnClickListener(this);
        finishText = (TextView) rootView.findViewById(R.id.finish_text);
        emptyImage = (ImageView) rootView.findViewById(R.id.image);
        contentLayout = (ViewGroup) rootView.findViewById(R.id.contentLayout);
        itemLayouts[0] = (ViewGroup) rootView.findViewById(R.id.item_1);
        itemLayouts[1] = (ViewGroup) rootView.findViewById(R.id.item_2);
        itemLayouts[2] = (ViewGroup) rootView.findViewById(R.id.item_3);
        itemLayouts[3] = (ViewGroup) rootView.findViewById(R.id.item_4);
        itemIcons[0] = (ImageView) rootView.findViewById(R.id.imageView1);
        itemIcons[1] = (ImageView) rootView.findViewById(R.id.imageView2);
        itemIcons[2] = (ImageView) rootView.findViewById(R.id.imageView3);
        itemIcons[3] = (ImageView) rootView.findViewById(R.id.imageView4);
        itemTagIcons[0] = (ImageView) rootView.findViewById(R.id.imageView_tag1);
        itemTagIcons[1] = (ImageView) rootView.findViewById(R.id.imageView_tag2);
        itemTagIcons[2] = (ImageView) rootView.findViewById(R.id.imageView_tag3);
        itemTagIcons[3] = (ImageView) rootView.findViewById(R.id.imageView_tag4);
        itemNames[0] = (TextView) rootView.findViewById(R.id.name_1);
        itemNames[1] = (TextView) rootView.findViewById(R.id.name_2);
        itemNames[2] = (TextView) rootView.findViewById(R.id.name_3);
        itemNames[3] = (TextView) rootView.findViewById(R.id.name_4);
        itemSizes[0] = (TextView) rootView.findViewById(R.id.size_1);
        itemSizes[1] = (TextView) rootView.findViewById(R.id.size_2);
        itemSizes[2] = (TextView) rootView.findViewById(R.id.size_3);
        itemSizes[3] = (TextView) rootView.findViewById(R.id.size_4);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        // The bar stays visible until the first onLoaded call hides it in updateView.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoaded(List<FileInfo> list) {
        // 所有大文件
        files.clear();
        // The list is copied, so later changes to the caller's list do not reach the tiles. A null
        // list would make addAll throw.
        files.addAll(list);
        updateView();
    }

    private void updateView() {
        progressBar.setVisibility(View.GONE);
        // This is cleared before the branch, so the empty case leaves nothing selected for the
        // clean button.
        selectedPaths.clear();
        if (files.size() > 0) {
            finishText.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            cleanButton.setVisibility(View.VISIBLE);
            long cleanSize = 0;
            // With fewer than four files, the header uses the real count. For example, 2 files
            // give a header with 2 and a button total equal to their two sizes.
            if (files.size() < 4) {
                headerText.setText(context.getString(R.string.big_four_file_tittle, files.size()));
                for (int i = 0; i < files.size(); i++) {
                    FileInfo info = files.get(i);
                    cleanSize += info.getSize();
                    selectedPaths.add(info.getPath());
                    bindItem(info, i);
                }
                // Slots past the last file are hidden, so a shorter reload shows no old tile.
                for (int j = files.size(); j < itemLayouts.length; j++) {
                    itemLayouts[j].setVisibility(View.GONE);
                }
            } else {
                // With four or more files, the header says 4, and only the first four files in
                // list order are summed and selected. The rest are neither shown nor passed to the
                // clean screen.
                headerText.setText(context.getString(R.string.big_four_file_tittle, 4));
                for (int i = 0; i < 4; i++) {
                    FileInfo info = files.get(i);
                    cleanSize += info.getSize();
                    selectedPaths.add(info.getPath());
                    bindItem(info, i);
                }
            }
            String tip = StorageUtils.formatFileSize(cleanSize);
            // The label is one_key_clean followed by the summed size in brackets. The sum uses
            // FileInfo.getSize, not a fresh read of the files on disk.
            cleanButton.setText(context.getString(R.string.one_key_clean) + "(" + tip + ")");
        } else {
            headerText.setText(R.string.big_four_file_tittle_clean);
            finishText.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            cleanButton.setVisibility(View.GONE);
        }
    }

    private void bindItem(final FileInfo fileInfo, int i) {
        itemLayouts[i].setVisibility(View.VISIBLE);
        // A new listener is set on every bind, so a tile opens the file it shows now rather than
        // one from an earlier load.
        itemLayouts[i].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFile(fileInfo.getPath());
            }
        });

        File file = new File(fileInfo.getPath());
        FileImageLoader.getInstance().loadImage(context, itemIcons[i], file);
        // The tag icon appears only on tiles whose suffix FileUtil treats as an image, and it is
        // hidden otherwise so a reused tile drops an old tag.
        if (FileUtil.isImageFile(FileUtil.getFileSuffix(file.getName()))) {
            itemTagIcons[i].setVisibility(View.VISIBLE);
        } else {
            itemTagIcons[i].setVisibility(View.GONE);
        }
        itemNames[i].setText(fileInfo.getFileName());
        String size = StorageUtils.formatFileSize(fileInfo.getSize());
        itemSizes[i].setText(size);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clean) {
            // selectedPaths goes to the shared ScanState before the clean screen starts. The
            // cleaning flag is set only after the start call and the stats event.
            ScanState.getInstance().setRecentPackages(selectedPaths);
            Intent intent = new Intent(context, QuickCleanActivity.class);
            intent.putExtra("clean_type", 16);
            context.startActivity(intent);
            UmengStats.getInstance().onEventWithValue(context, "mind_clear_large_file_delete_four_click", "mind_clear_icon");
            ScanState.getInstance().cleaning = true;
        }

    }

    public void openFile(String path) {
        // Repeated taps inside FileUtil's fast-click window are ignored, so one burst of taps
        // opens the file once.
        if (FileUtil.isFastClick()) {
            return;
        }
        try {
            FileUtil.openFile(context, path);
        } catch (Exception e) {
            e.printStackTrace();
            CleanLog.error("LargeFourFileView", "detail:" + e.getMessage());
        }
    }

}
