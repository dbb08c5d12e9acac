/*
 * Shows a photo card in one of three modes, filled asynchronously through the ListCallback
 * onLoaded call, with a progress bar showing until then. onLoaded rebuilds the list of photos to
 * show, and in mode 2 it drops anything under 10485760 bytes. updateContent then sets the headline
 * count and loads up to four thumbnails, and if filtering leaves nothing, a finish image and text
 * replace the content. The mode, fixed at construction, picks the header and description strings,
 * and mode 3 also shows a '+N' overlay; a click opens the photo folder screen.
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

import so.wisdom.common.model.FileInfo;
import so.wisdom.common.utils.GlideRoundTransform;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.activity.detail.PhotoFolderActivity;
import so.wisdom.mindclear.cleanstate.ListCallback;

/**
 * Serves as both the card's click listener and the loader's callback, and onLoaded is the only
 * ListCallback method overridden here.
 */
public class PhotoCardView implements View.OnClickListener, ListCallback<FileInfo, String, Object> {
    public static final String TAG = "g";
    private View root;
    private RequestOptions requestOptions;
    private ViewGroup contentLayout;
    private ViewGroup bottomLayout;
    private TextView descText;
    private TextView headerText;
    private TextView finishText;
    private ImageView imageView;
    private View imageParent;

    /**
     * The four thumbnail slots are the ImageViews themselves, found directly on the root.
     */
    private ImageView []photoViews = new ImageView[4];
    private TextView maskText;
    private ProgressBar progressBar;

    /**
     * photoCount and totalSize are recomputed on each non-empty onLoaded, and they count only the
     * photos kept after the mode 2 size filter.
     */
    private int photoCount = 0;
    private long totalSize = 0;
    // 1: my photos, 2: large photos, 3: my photos (alternate header)
    private int mode = 1;
    private ArrayList<FileInfo> photos = new ArrayList<>();
    private ArrayList<String> photoPaths = new ArrayList<>();
    private Context context;

    public PhotoCardView(View rootView, int mode) {
        this.root = rootView;
        this.mode = mode;
        context = root.getContext();
        requestOptions = new RequestOptions().centerCrop().transform(new GlideRoundTransform(context,6));

        contentLayout = (ViewGroup) root.findViewById(R.id.contentLayout);
        bottomLayout = (ViewGroup) root.findViewById(R.id.bottom_content);
        descText = (TextView) root.findViewById(R.id.desc);
        headerText = (TextView) root.findViewById(R.id.header);
        finishText = (TextView) root.findViewById(R.id.finish_text);
        imageView = (ImageView) root.findViewById(R.id.image);
        imageParent = root.findViewById(R.id.imageView4_parent);
        maskText = (TextView) root.findViewById(R.id.imageView4_mask_txt);

        photoViews[0] = (ImageView) root.findViewById(R.id.imageView1);
        photoViews[1] = (ImageView) root.findViewById(R.id.imageView2);
        photoViews[2] = (ImageView) root.findViewById(R.id.imageView3);
        photoViews[3] = (ImageView) root.findViewById(R.id.imageView4);

        progressBar = (ProgressBar) root.findViewById(R.id.progress_bar);
        // Visible from construction until the first updateVisibility, which hides it once results
        // arrive.
        progressBar.setVisibility(View.VISIBLE);

        root.setOnClickListener(this);

        // Sets the header by mode and a description with a count of 0, so the card reads sensibly
        // while loading; a mode other than 1, 2 or 3 leaves both texts as the layout has them.
        updateHeader();
    }

    @Override
    public void onLoaded(List<FileInfo> fileInfos) {
        // Null or empty results hide the whole card and keep the earlier photos, while non-empty
        // results replace them even if the filter then keeps none.
        if (fileInfos != null && fileInfos.size() > 0) {
            root.setVisibility(View.VISIBLE);
            photos.clear();
            photoPaths.clear();
            photoCount = 0;
            totalSize = 0;
            for (FileInfo fileInfo: fileInfos) {
                // in large photo mode, skip files smaller than 10 MB
                if (mode == 2 && fileInfo.getSize() < 10485760L) {
                    continue;
                }
                photos.add(fileInfo);
                photoPaths.add(fileInfo.getPath());
                totalSize += fileInfo.getSize();
                photoCount++;
            }
            updateContent();
        } else {
            root.setVisibility(View.GONE);
        }
    }

    private void updateHeader() {
        updateDescription();
        switch (mode) {
            case 2:
                headerText.setText(context.getString(R.string.large_photo));
                break;

            case 1:
                headerText.setText(context.getString(R.string.my_photo));
                break;

            case 3:
                headerText.setText(context.getString(R.string.my_photo1));
                break;
        }
    }

    private void updateDescription() {
        String start = context.getString(R.string.find_text);
        // The photo_num string is formatted with the current count, and only that formatted part,
        // between start and the suffix, is colored red.
        String num = context.getString(R.string.photo_num, photoCount);
        switch (mode) {
            case 3:
            case 1: {
                SpannableStringBuilder ss = new SpannableStringBuilder();
                ss.append(start);
                ss.append(num);
                ss.setSpan(new ForegroundColorSpan(Color.RED),start.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.append(context.getString(R.string.find_photo));
                descText.setText(ss);
            }
            break;

            case 2: {
                SpannableStringBuilder ss = new SpannableStringBuilder();
                ss.append(start);
                ss.append(num);
                ss.setSpan(new ForegroundColorSpan(Color.RED),start.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The suffix is appended after the span is set, and SPAN_EXCLUSIVE_EXCLUSIVE keeps
                // it in the default color.
                ss.append(context.getString(R.string.find_large_photo));
                descText.setText(ss);
            }
            break;
        }
    }

    private void updateContent() {
        updateVisibility();
        if (photoCount > 0) {
            updateDescription();
            // The overlay appears only in mode 3 and only with more than four photos, and it shows
            // the total: 9 photos give "+9", while exactly 4 hide it.
            if (mode == 3 && imageParent != null) {
                if (photoCount > 4) {
                    imageParent.setVisibility(View.VISIBLE);
                    maskText.setText("+" + photoCount);
                } else {
                    imageParent.setVisibility(View.GONE);
                }
            }
            // With four or more photos, the first four paths fill all four slots. With fewer, only
            // as many slots as there are paths are made visible and loaded, and the rest are hidden.
            if (photoCount >= 4) {
                int i = 0;
                // The i++ inside load walks the first four paths in order, and a photoCount of at
                // least 4 guarantees they exist.
                for (ImageView view: photoViews) {
                    view.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(photoPaths.get(i++))
                            .apply(requestOptions)
                            .into(view);
                }
            } else {
                int i = 0;
                for (String path: photoPaths) {
                    ImageView view = photoViews[i];
                    view.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(path)
                            .apply(requestOptions)
                            .into(view);
                    i++;
                }
                // Slots past the last file are hidden, so a shorter reload shows no old tile.
                for (int j = photoCount; j < photoViews.length; j++) {
                    photoViews[j].setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * When photoCount is 0 after filtering, the finish image and text show instead of the content
     * and bottom areas, while root stays visible.
     */
    public void updateVisibility() {
        progressBar.setVisibility(View.GONE);
        if (photoCount > 0) {
            contentLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            finishText.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            finishText.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Opens the photo folder screen with the view's own context, and the mode is not passed
        // on.
        PhotoFolderActivity.start(view.getContext());
    }
}
