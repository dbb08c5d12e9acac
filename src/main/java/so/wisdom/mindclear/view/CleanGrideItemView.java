/*
 * Drives a grid of four shortcut tiles: acceleration, cool-down, WeChat cleaning and a security
 * tile. ButterKnife binds the tile views in the constructor. onLoaded receives ScanStats items and
 * routes each one to a tile updater by its getTotal value. Each updater switches the tile's icon
 * and its subtitle colour between a warning state and a normal state. onClick maps a tile's view
 * id to an analytics event and starts that tile's activity.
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
import so.wisdom.mindclear.activity.clean.WeChatJunkActivity;
import so.wisdom.mindclear.cleanstate.ItemListCallback;
import so.wisdom.mindclear.model.ScanStats;
import so.wisdom.mindclear.quick.gride.AccelerateActivity;
import so.wisdom.mindclear.quick.gride.CoolDownActivity;
import so.wisdom.mindclear.quick.gride.process.AccelerationChecker;
import so.wisdom.mindclear.quick.gride.process.LocalSettings;
import so.wisdom.mindclear.quick.security.ui.VirusDetectionActivity;

/**
 * The ItemListCallback side receives scan results through onLoaded. The OnClickListener side
 * handles tile taps by view id.
 */
public class CleanGrideItemView implements View.OnClickListener, ItemListCallback<ScanStats> {
    @BindView(R.id.gride_accelerate_item)
    ViewGroup gride_accelerate_item;
    @BindView(R.id.gride_icon_acc)
    ImageView gride_icon_acc;
    @BindView(R.id.gride_subtitle_acc)
    TextView gride_subtitle_acc;
    @BindView(R.id.gride_cooldown_item)
    ViewGroup gride_cooldown_item;
    @BindView(R.id.gride_icon_cooldown)
    ImageView gride_icon_cooldown;
    @BindView(R.id.gride_subtitle_cooldown)
    TextView gride_subtitle_cooldown;
    @BindView(R.id.gride_wechat_item)
    ViewGroup gride_wechat_item;
    @BindView(R.id.gride_icon_wechat)
    ImageView gride_icon_wechat;
    @BindView(R.id.gride_subtitle_wechat)
    TextView gride_subtitle_wechat;
    @BindView(R.id.gride_safe_item)
    ViewGroup gride_safe_item;
    /**
     * The security tile's fields are bound to the gride_icon_photo and gride_subtitle_photo ids,
     * not to ids named for that tile.
     */
    @BindView(R.id.gride_icon_photo)
    ImageView gride_icon_safe;
    @BindView(R.id.gride_subtitle_photo)
    TextView gride_subtitle_safe;

    private View contentView;

    public CleanGrideItemView(View contentView) {
        this.contentView = contentView;
        ButterKnife.bind(this, contentView);
    }

    @Override
    public void onClick(View v) {
        // Each case first records a UmengStats event whose value is "mind_clear_icon" and then
        // starts that tile's activity. Ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.gride_safe_item:
                UmengStats.getInstance().onEventWithValue(v.getContext(), "mind_clear_anti_virus_card_click", "mind_clear_icon");
                v.getContext().startActivity(new Intent(v.getContext(), VirusDetectionActivity.class));
                break;
            case R.id.gride_accelerate_item:
                UmengStats.getInstance().onEventWithValue(v.getContext(), "mind_clear_memory_clean_click", "mind_clear_icon");
                v.getContext().startActivity(new Intent(v.getContext(), AccelerateActivity.class));
                break;
            case R.id.gride_cooldown_item:
                UmengStats.getInstance().onEventWithValue(v.getContext(), "mind_clear_phone_cooling_click", "mind_clear_icon");
                v.getContext().startActivity(new Intent(v.getContext(), CoolDownActivity.class));
                break;
            case R.id.gride_wechat_item:
                UmengStats.getInstance().onEventWithValue(v.getContext(), "mind_clear_wechat_clean_click", "mind_clear_icon");
                Intent intent = new Intent(v.getContext(), WeChatJunkActivity.class);
                // Only the WeChat screen receives the extra "from" set to "main".
                intent.putExtra("from", "main");
                v.getContext().startActivity(intent);
                break;
        }
    }

    @Override
    public void onLoaded(List<ScanStats> items) {
        if (items != null && items.size() > 0) {
            contentView.setVisibility(View.VISIBLE);
            for (ScanStats item : items) {
                updateItem(item);
            }
        } else {
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
        }
    }


    public void updateItem(ScanStats item) {
        // getTotal selects the tile: 105 goes to the security tile, 100 to acceleration, 101 to
        // cool-down and 103 to WeChat. Any other value is ignored.
        switch (item.getTotal()) {
            case 105:
                updateSafeItem(item);
                break;
            case 100:
                updateAccelerateItem(item);
                break;
            case 101:
                updateCooldownItem(item);
                break;
            case 103:
                updateWechatItem(item);
                break;
        }
    }

    private void updateSafeItem(ScanStats safe) {
        // A positive getBytes switches the tile to its warning icon and colour. The subtitle text
        // always comes from getCurrentPath.
        if (safe.getBytes() > 0) {
            gride_icon_safe.setBackgroundResource(R.drawable.ic_item_security_clean_selected);
            setSubtitleState(gride_subtitle_safe, true);
        } else {
            gride_icon_safe.setBackgroundResource(R.drawable.ic_item_security_clean_normal);
            setSubtitleState(gride_subtitle_safe, false);
        }
        gride_subtitle_safe.setText(safe.getCurrentPath());
    }

    private void updateWechatItem(ScanStats wechat) {
        if (wechat.getBytes() > 0) {
            gride_icon_wechat.setBackgroundResource(R.drawable.ic_gride_wechat_selected);
            setSubtitleState(gride_subtitle_wechat, true);
        } else {
            gride_icon_wechat.setBackgroundResource(R.drawable.ic_gride_wechat_unselected);
            setSubtitleState(gride_subtitle_wechat, false);
        }
        gride_subtitle_wechat.setText(wechat.getCurrentPath());
    }

    private void updateCooldownItem(ScanStats cooldown) {
        // The tile's state depends only on AccelerationChecker.isAccelerationExpired, not on the
        // passed ScanStats, and the subtitle text is left as it was.
        if (AccelerationChecker.isAccelerationExpired(contentView.getContext())) {
            setSubtitleState(gride_subtitle_cooldown, true);
            gride_icon_cooldown.setBackgroundResource(R.drawable.ic_gride_cooldown_selected);
        } else {
            setSubtitleState(gride_subtitle_cooldown, false);
            gride_icon_cooldown.setBackgroundResource(R.drawable.ic_gride_cooldown_unselected);
        }
    }

    private void updateAccelerateItem(ScanStats acc) {
        // When acceleration is needed, getCurrentName is saved to LocalSettings first. Later, when
        // acceleration is not needed, that saved value fills the placeholder in
        // big_card_acceleration_already_title.
        if (AccelerationChecker.needsAcceleration(contentView.getContext())) {
            LocalSettings.getInstance(contentView.getContext()).setAccelerationSize(acc.getCurrentName());
            gride_subtitle_acc.setText(acc.getCurrentPath());
            setSubtitleState(gride_subtitle_acc, true);
            gride_icon_acc.setBackgroundResource(R.drawable.ic_gride_accelerate_selected);
        } else {
            String accelerationSize = LocalSettings.getInstance(contentView.getContext()).getAccelerationSize();
            gride_subtitle_acc.setText(contentView.getResources().getString(R.string.big_card_acceleration_already_title, accelerationSize));
            setSubtitleState(gride_subtitle_acc, false);
            gride_icon_acc.setBackgroundResource(R.drawable.ic_gride_accelerate_unselected);
        }
    }

    /**
     * Warning uses clear_need_clear_subtitle_color and normal uses clear_already_subtitle_color.
     * Passing null as the theme resolves each colour without a theme.
     */
    private void setSubtitleState(TextView subTitle, boolean warning) {
        if (warning) {
            subTitle.setTextColor(contentView.getResources().getColor(R.color.clear_need_clear_subtitle_color, null));
        } else {
            subTitle.setTextColor(contentView.getResources().getColor(R.color.clear_already_subtitle_color, null));
        }
    }
}
