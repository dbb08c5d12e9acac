/*
 * Shows a card summarising junk space found, and takes everything from the first item of the list
 * it is given. That item's byte size becomes the red headline total, and its summary string
 * supplies the sizes of four fixed categories. Each tile has a fixed icon and title, and only the
 * subtitle sizes vary. The card hides itself when the list is null, empty or starts with null, and
 * a click records a stats event and opens the junk-clean screen.
 */
package so.wisdom.mindclear.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.StorageUtils;
import so.wisdom.clear.utils.UmengStats;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.activity.clean.WeChatJunkActivity;
import so.wisdom.mindclear.model.CardItem;

/**
 * Wraps an inflated card layout and acts as its own click listener.
 */
public class JunkCardView implements View.OnClickListener {
    public static final String TAG = "i";
    private View root;
    private ViewGroup contentLayout;
    private ViewGroup bottomLayout;
    private TextView descText;

    /**
     * Index k in these arrays is the same tile, with its icon, title and subtitle found inside
     * itemViews[k].
     */
    private View[] itemViews = new View[4];
    private ImageView[] iconViews = new ImageView[4];
    private TextView[] titleViews = new TextView[4];
    private TextView[] subtitleViews = new TextView[4];

    /**
     * Set only from the first item's sizeBytes, and it drives both the headline and whether the
     * content and bottom areas show.
     */
    private long totalSize = 0;
    private ArrayList<CardItem> items = new ArrayList<CardItem>();
    private Context context;

    public JunkCardView(View rootView) {
        this.root = rootView;
        context = root.getContext();

        contentLayout = (ViewGroup) root.findViewById(R.id.contentLayout);
        bottomLayout = (ViewGroup) root.findViewById(R.id.bottom_content);
        descText = (TextView) root.findViewById(R.id.desc);

        itemViews[0] = root.findViewById(R.id.imageView1);
        itemViews[1] = root.findViewById(R.id.imageView2);
        itemViews[2] = root.findViewById(R.id.imageView3);
        itemViews[3] = root.findViewById(R.id.imageView4);
        iconViews[0] = (ImageView) itemViews[0].findViewById(R.id.item_icon);
        iconViews[1] = (ImageView) itemViews[1].findViewById(R.id.item_icon);
        iconViews[2] = (ImageView) itemViews[2].findViewById(R.id.item_icon);
        iconViews[3] = (ImageView) itemViews[3].findViewById(R.id.item_icon);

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
     * The copy in items is refreshed on every call, even a null one, before the visibility
     * decision is made.
     */
    public void setData(List<CardItem> cardItems) {
        CleanLog.debug(TAG, "setData list:" + cardItems);
        items.clear();
        if (cardItems != null) {
            items.addAll(cardItems);
        }
        if (cardItems != null && cardItems.size() > 0) {
            root.setVisibility(View.VISIBLE);
            CardItem firstItem = null;
            // Takes the first element if there is one; the list is non-empty here, so firstItem is
            // null only when that element itself is null.
            for (CardItem item : items) {
                firstItem = item;
                break;
            }
            CleanLog.debug(TAG, "setData bigCardItems:" + firstItem);
            if (firstItem != null) {
                totalSize = firstItem.sizeBytes;
                String summary = firstItem.getSummary();
                // These fixed strings stay on screen unless summary is non-null and splits into at
                // least four parts.
                String normalSize = "214MB";
                String fileSize = "92MB";
                String chatSize = "88MB";
                String othersSize = "46MB";

                // summary holds comma-separated byte sizes: normal,chat,file,others
                if (summary != null) {
                    // Only the first four parts are read, and any extra parts are ignored. A part
                    // that is not a plain integer, including one with spaces, makes Long.parseLong
                    // throw NumberFormatException out of setData. For example, "5000,300,200,100"
                    // gives normal 5000, chat 300, file 200 and others 100 bytes, each then
                    // formatted.
                    String[] sizes = summary.split(",");
                    if (sizes.length >= 4) {
                        long normal = Long.parseLong(sizes[0]);
                        long chat = Long.parseLong(sizes[1]);
                        long file = Long.parseLong(sizes[2]);
                        long others = Long.parseLong(sizes[3]);

                        normalSize = StorageUtils.formatFileSize(normal);
                        chatSize = StorageUtils.formatFileSize(chat);
                        fileSize = StorageUtils.formatFileSize(file);
                        othersSize = StorageUtils.formatFileSize(others);
                    }
                }
                // Both calls read totalSize, so it must be set above first; with a sizeBytes of 0
                // the card stays visible but its content and bottom areas are hidden.
                updateDescription();
                updateVisibility();

                // The slot order is normal, chat, file, others, matching the subtitles below,
                // while the summary lists chat before file; the named variables keep the two
                // orders apart.
                iconViews[0].setImageResource(R.drawable.normal_icon);
                iconViews[1].setImageResource(R.drawable.chat_image);
                iconViews[2].setImageResource(R.drawable.download_file);
                iconViews[3].setImageResource(R.drawable.others);

                titleViews[0].setText(R.string.normal_tittle);
                titleViews[1].setText(R.string.chat_tittle);
                titleViews[2].setText(R.string.file_tittle);
                titleViews[3].setText(R.string.others_tittle);

                subtitleViews[0].setText(normalSize);
                subtitleViews[1].setText(chatSize);
                subtitleViews[2].setText(fileSize);
                subtitleViews[3].setText(othersSize);

            } else {
                root.setVisibility(View.GONE);
            }

        } else {
            root.setVisibility(View.GONE);
        }
    }

    /**
     * The headline is find_text, then the formatted total in red, then find_files; the span is
     * exclusive and ends before the suffix is appended, so the suffix keeps the default color.
     */
    private void updateDescription() {
        String start = context.getString(R.string.find_text);
        String num = StorageUtils.formatFileSize(totalSize);
        SpannableStringBuilder ss = new SpannableStringBuilder();
        ss.append(start);
        ss.append(num);
        ss.setSpan(new ForegroundColorSpan(Color.RED), start.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.append(context.getString(R.string.find_files));
        descText.setText(ss);
    }

    private void updateVisibility() {
        if (totalSize > 0) {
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
    public void onClick(View v) {
        // The stats event is sent before the launch, so it is recorded even when no activity is
        // found; that case is caught and only logged, so it does not crash the click.
        try {
            UmengStats.getInstance().onEventWithValue(context, "mind_clear_wechat_clean_click", "mind_clear_large_file");
            Intent intent = new Intent(context, WeChatJunkActivity.class);
            // Tells the opened screen that the launch came from the main card.
            intent.putExtra("from", "main");
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
