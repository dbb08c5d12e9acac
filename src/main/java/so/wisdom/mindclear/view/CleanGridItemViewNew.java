/*
 * Drives the six-tile feature grid on the main screen. Each tile's click goes through one switch
 * on the view id, which logs an analytics event and starts that feature's activity. onLoaded hides
 * the grid for a null or empty list. Otherwise it routes each ScanStats to a tile by its getTotal
 * code, 100 to 105. The icon is set from getScanned as a drawable resource id and the title from
 * getFound.
 */
package so.wisdom.mindclear.view;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import so.wisdom.clear.utils.UmengStats;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.activity.clean.DeepCleanActivity;
import so.wisdom.mindclear.activity.clean.WeChatJunkActivity;
import so.wisdom.mindclear.cleanstate.ItemListCallback;
import so.wisdom.mindclear.model.ScanStats;
import so.wisdom.mindclear.quick.gride.AccelerateActivity;
import so.wisdom.mindclear.quick.gride.CoolDownActivity;
import so.wisdom.mindclear.quick.power.PowerActivity;
import so.wisdom.mindclear.quick.security.ui.VirusDetectionActivity;

/**
 * Serves as the click listener for all six tiles and as the callback that receives their icon and
 * title data.
 */
public class CleanGridItemViewNew implements View.OnClickListener, ItemListCallback<ScanStats> {
    /**
     * These six tiles are filled by CleanGridItemViewNew_ViewBinding; each id must exist in the
     * layout.
     */
    @BindView(R.id.acc_item)
    ViewGroup acc_item;
    @BindView(R.id.power_item)
    ViewGroup power_item;
    @BindView(R.id.wechat_item)
    ViewGroup wechat_item;
    @BindView(R.id.virus_item)
    ViewGroup virus_item;
    @BindView(R.id.cool_down_item)
    ViewGroup cool_down_item;
    @BindView(R.id.file_item)
    ViewGroup file_item;
    private View rootView;

    /**
     * bind must come before setClickListeners, because the listeners are attached to the bound
     * fields, which are null until then.
     */
    public CleanGridItemViewNew(View rootView) {
        this.rootView = rootView;
        ButterKnife.bind(this, rootView);
        setClickListeners();
    }

    @Override
    public void onClick(View v) {
        // R ids as case labels need them to be compile-time constants, as they are in an app
        // module.
        switch (v.getId()) {
            case R.id.acc_item:
                UmengStats.getInstance().onEventWithValue(
                        v.getContext(),
                        "mind_clear_memory_clean_click",
                        "mind_clear_grid");
                v.getContext().startActivity(
                        new Intent(v.getContext(), AccelerateActivity.class));
                break;
            case R.id.cool_down_item:
                UmengStats.getInstance().onEventWithValue(
                        v.getContext(),
                        "mind_clear_phone_cooling_click",
                        "mind_clear_grid");
                v.getContext().startActivity(new Intent(v.getContext(), CoolDownActivity.class));
                break;
            case R.id.power_item:
                UmengStats.getInstance().onEventWithValue(
                        v.getContext(),
                        "mind_clear_anti_power_card_click",
                        "mind_clear_grid");
                PowerActivity.start(v.getContext());
                break;
            case R.id.wechat_item:
                UmengStats.getInstance().onEventWithValue(
                        v.getContext(),
                        "mind_clear_wechat_clean_click",
                        "mind_clear_grid");
                Intent wIntent = new Intent(v.getContext(), WeChatJunkActivity.class);
                wIntent.putExtra("from", "main");
                v.getContext().startActivity(wIntent);
                break;

            case R.id.file_item:
                UmengStats.getInstance().onEventWithValue(
                        v.getContext(),
                        "mind_clear_anti_deep_grid_click",
                        "mind_clear_grid");
                v.getContext().startActivity(
                        new Intent(v.getContext(), DeepCleanActivity.class));
                break;
            case R.id.virus_item:
                UmengStats.getInstance().onEventWithValue(
                        v.getContext(),
                        "mind_clear_anti_virus_card_click",
                        "mind_clear_grid");
                v.getContext().startActivity(new Intent(v.getContext(), VirusDetectionActivity.class));
                break;
            // Only the six tiles are given this listener, so other ids do not occur in practice.
            default:
                break;
        }
    }

    /**
     * All six tiles share this listener. A new tile needs a field, a binding lookup, a line here
     * and a case in onClick.
     */
    public void setClickListeners() {
        acc_item.setOnClickListener(this);
        cool_down_item.setOnClickListener(this);
        power_item.setOnClickListener(this);
        wechat_item.setOnClickListener(this);
        file_item.setOnClickListener(this);
        virus_item.setOnClickListener(this);
    }

    @Override
    public void onLoaded(List<ScanStats> items) {
        // Items are applied in order, so a later item with the same code overwrites an earlier
        // one.
        if (items != null && items.size() > 0) {
            rootView.setVisibility(View.VISIBLE);
            for (ScanStats info : items) {
                bindItem(info);
            }
        } else {
            if (rootView != null) {
                rootView.setVisibility(View.GONE);
            }
        }
    }

    public void bindItem(ScanStats item) {
        // 100..105 identify the grid entries
        switch (item.getTotal()) {
            case 100:
                bindItemView(acc_item, item);
                break;
            case 101:
                bindItemView(cool_down_item, item);
                break;
            case 102:
                bindItemView(power_item, item);
                break;
            case 103:
                bindItemView(wechat_item, item);
                break;
            case 104:
                bindItemView(file_item, item);
                break;
            case 105:
                bindItemView(virus_item, item);
                break;
            default:
                break;
        }
    }

    private void bindItemView(View itemView, ScanStats item) {
        try {
            // Each tile layout must contain item_icon and item_name. A missing or wrongly typed
            // child throws, and the exception is caught below, leaving that tile unchanged while
            // the rest still bind.
            ImageView imageIcon = (ImageView) itemView.findViewById(R.id.item_icon);
            TextView txtTitle = (TextView) itemView.findViewById(R.id.item_name);
            imageIcon.setImageResource(item.getScanned());
            txtTitle.setText(item.getFound());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
