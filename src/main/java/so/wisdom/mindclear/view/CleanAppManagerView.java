/*
 * Drives the app-management card on the main screen. A tap logs an analytics event and opens
 * AppManagerActivity. onLoaded fills the card's text from the first ScanStats, or hides the card
 * when the list is null or empty. The TextView field is filled by ButterKnife in the constructor,
 * so binding must come before any onLoaded call.
 */
package so.wisdom.mindclear.view;

import android.content.Context;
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
import so.wisdom.mindclear.activity.AppManagerActivity;
import so.wisdom.mindclear.cleanstate.ItemListCallback;
import so.wisdom.mindclear.model.ScanStats;

/**
 * 应用管理主界面大卡片
 */
public class CleanAppManagerView implements View.OnClickListener, ItemListCallback<ScanStats> {

    private Context context;
    private View rootView;

    @BindView(R.id.big_card_body_tip_title_appmanage)
    TextView big_card_body_tip_title_appmanage;

    public CleanAppManagerView(View rootView) {
        this.rootView = rootView;
        context = rootView.getContext();
        // Runs CleanAppManagerView_ViewBinding, which throws if the layout lacks the text view.
        ButterKnife.bind(this,rootView);
        this.rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        UmengStats.getInstance().onEventWithValue(
                context,
                "mind_clear_app_manager_clean_click",
                "mind_clear_icon");
        AppManagerActivity.start(context, 0);
    }

    @Override
    public void onLoaded(List<ScanStats> items) {
        if (items != null && items.size() > 0) {
            // Only the first item is shown; any others are ignored.
            ScanStats info = items.get(0);
            SpannableStringBuilder sb = new SpannableStringBuilder();
            String findText = context.getResources().getString(R.string.over_num);
            sb.append(findText);
            sb.append(info.getCurrentPath());
            // The span is set before the suffix is appended and is exclusive at both ends, so only
            // the path text turns red. For example, a 3-character prefix and path "12" colour
            // indexes 3 to 5.
            sb.setSpan(new ForegroundColorSpan(Color.RED), findText.length(),
                    sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(context.getResources().getString(R.string.no_use_app));
            big_card_body_tip_title_appmanage.setText(sb);
        } else {
            // This class never sets VISIBLE, so once hidden here the card stays hidden through
            // later non-empty loads.
            rootView.setVisibility(View.GONE);
        }
    }
}
