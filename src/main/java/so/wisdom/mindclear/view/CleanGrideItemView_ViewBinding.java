/*
 * Links CleanGrideItemView's annotated fields to views in the inflated layout. The constructor
 * looks up each id and casts the view to the field's type, and unbind clears those fields again.
 * The constructor must run before the tile updaters use the fields, and unbind may be called only
 * once per binding.
 */
package so.wisdom.mindclear.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import so.wisdom.mindclear.R;

public class CleanGrideItemView_ViewBinding implements Unbinder {
    private CleanGrideItemView target;

    /**
     * Each Utils.findRequiredViewAsType call fails with an error naming the field in the
     * description string when the id is missing or the view has the wrong type. The binding
     * therefore either sets all twelve fields or stops at the first failure.
     */
    public CleanGrideItemView_ViewBinding(CleanGrideItemView target, View source) {
        this.target = target;

        target.gride_accelerate_item = Utils.findRequiredViewAsType(source, R.id.gride_accelerate_item, "field 'gride_accelerate_item'", ViewGroup.class);
        target.gride_icon_acc = Utils.findRequiredViewAsType(source, R.id.gride_icon_acc, "field 'gride_icon_acc'", ImageView.class);
        target.gride_subtitle_acc = Utils.findRequiredViewAsType(source, R.id.gride_subtitle_acc, "field 'gride_subtitle_acc'", TextView.class);
        target.gride_cooldown_item = Utils.findRequiredViewAsType(source, R.id.gride_cooldown_item, "field 'gride_cooldown_item'", ViewGroup.class);
        target.gride_icon_cooldown = Utils.findRequiredViewAsType(source, R.id.gride_icon_cooldown, "field 'gride_icon_cooldown'", ImageView.class);
        target.gride_subtitle_cooldown = Utils.findRequiredViewAsType(source, R.id.gride_subtitle_cooldown, "field 'gride_subtitle_cooldown'", TextView.class);
        target.gride_wechat_item = Utils.findRequiredViewAsType(source, R.id.gride_wechat_item, "field 'gride_wechat_item'", ViewGroup.class);
        target.gride_icon_wechat = Utils.findRequiredViewAsType(source, R.id.gride_icon_wechat, "field 'gride_icon_wechat'", ImageView.class);
        target.gride_subtitle_wechat = Utils.findRequiredViewAsType(source, R.id.gride_subtitle_wechat, "field 'gride_subtitle_wechat'", TextView.class);
        target.gride_safe_item = Utils.findRequiredViewAsType(source, R.id.gride_safe_item, "field 'gride_safe_item'", ViewGroup.class);
        // The security tile's fields are filled from the gride_icon_photo and gride_subtitle_photo
        // ids, matching the @BindView annotations on those fields.
        target.gride_icon_safe = Utils.findRequiredViewAsType(source, R.id.gride_icon_photo, "field 'gride_icon_safe'", ImageView.class);
        target.gride_subtitle_safe = Utils.findRequiredViewAsType(source, R.id.gride_subtitle_photo, "field 'gride_subtitle_safe'", TextView.class);
    }

    @Override
    public void unbind() {
        CleanGrideItemView target = this.target;
        // target is cleared before the fields are nulled, so a second unbind throws instead of
        // silently repeating the work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the card's references to the views. Any tile updater called
        // after this point would hit a null field.
        target.gride_accelerate_item = null;
        target.gride_icon_acc = null;
        target.gride_subtitle_acc = null;
        target.gride_cooldown_item = null;
        target.gride_icon_cooldown = null;
        target.gride_subtitle_cooldown = null;
        target.gride_wechat_item = null;
        target.gride_icon_wechat = null;
        target.gride_subtitle_wechat = null;
        target.gride_safe_item = null;
        target.gride_icon_safe = null;
        target.gride_subtitle_safe = null;
    }
}
