/*
 * Drives the large-file card on the main screen. A tap logs an analytics event and opens
 * DeepCleanActivity. onLoaded shows the card with a sentence built around the first LabelHolder's
 * label in red, or hides it when the list is null or empty. ButterKnife binding in the constructor
 * fills the text view, and the click listener is attached after it.
 */
package so.wisdom.mindclear.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import so.wisdom.clear.utils.UmengStats;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.activity.clean.DeepCleanActivity;
import so.wisdom.mindclear.cleanstate.ItemListCallback;
import so.wisdom.mindclear.model.LabelHolder;

/**
 * 大文件扫描结果主界面
 */
public class CleanBigCardItemView implements View.OnClickListener, ItemListCallback<LabelHolder> {

    private Context context;
    private View rootView;

    @BindView(R.id.big_card_body_tip_title_bigfile)
    TextView big_card_body_tip_title_bigfile;

    public CleanBigCardItemView(View rootView) {
        this.rootView = rootView;
        context = rootView.getContext();
        ButterKnife.bind(this,rootView);
        // Attaching the same listener again is harmless, so setClickListener can be called more
        // than once.
        setClickListener();
    }

    @Override
    public void onClick(View v) {
        UmengStats.getInstance()
                .onEventWithValue(context, "mind_clear_large_file_clean_click", "mind_clear_icon");
        context.startActivity(new Intent(context, DeepCleanActivity.class));
    }

    public void setClickListener() {
        rootView.setOnClickListener(this);
    }

    @Override
    public void onLoaded(List<LabelHolder> items) {

        if (items != null && items.size() > 0) {
            // Unlike the app-manager card, this sets VISIBLE, so a card hidden by an earlier empty
            // load reappears.
            rootView.setVisibility(View.VISIBLE);
            LabelHolder info = items.get(0);
            SpannableStringBuilder sb = new SpannableStringBuilder();
            String findText = context.getResources().getString(R.string.find_text);
            String label = info.getLabel();
            sb.append(findText);
            sb.append(label);
            // The span is set before after_to_clean is appended and is exclusive at both ends, so
            // only the label is red. For example, a 4-character prefix and label "1.2GB" colour
            // indexes 4 to 9.
            sb.setSpan(new ForegroundColorSpan(Color.RED), findText.length(),
                sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(context.getResources().getString(R.string.after_to_clean));
            big_card_body_tip_title_bigfile.setText(sb);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }
}
