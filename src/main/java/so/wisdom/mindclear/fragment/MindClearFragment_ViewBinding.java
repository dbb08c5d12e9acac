/*
 * Attaches each view field of MindClearFragment to the view with its id in the inflated layout,
 * and nulls all of them again on unbind. Each lookup goes through findRequiredViewAsType, which
 * fails with the quoted field name when the id is missing or the view has a different type.
 */
package so.wisdom.mindclear.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import so.wisdom.mindclear.R;
import so.wisdom.mindclear.view.ReboundScrollView;

/**
 * Holds the fragment between bind and unbind; a null target marks the bindings as already cleared.
 */
public class MindClearFragment_ViewBinding implements Unbinder {
  private MindClearFragment target;

  /**
   * The container groups bound here are the parents that MindClearFragment.onCreateView passes to
   * its card objects, so they must all resolve before those objects are built.
   */
  public MindClearFragment_ViewBinding(MindClearFragment target, View source) {
    this.target = target;

    target.status_t = Utils.findRequiredViewAsType(source, R.id.status, "field 'status_t'", TextView.class);
    target.score_t = Utils.findRequiredViewAsType(source, R.id.score, "field 'score_t'", TextView.class);
    target.notice_image_view = Utils.findRequiredViewAsType(source, R.id.notice_image_view, "field 'notice_image_view'", ImageView.class);
    target.to_clear = Utils.findRequiredViewAsType(source, R.id.to_clear, "field 'to_clear'", TextView.class);
    target.reboundScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_layout, "field 'reboundScrollView'", ReboundScrollView.class);
    target.list_gride_item_layout = Utils.findRequiredViewAsType(source, R.id.list_gride_item_layout, "field 'list_gride_item_layout'", ViewGroup.class);
    target.big_card_bigfile_total_layout = Utils.findRequiredViewAsType(source, R.id.big_card_bigfile_total_layout, "field 'big_card_bigfile_total_layout'", ViewGroup.class);
    target.big_card_wechat_total_layout = Utils.findRequiredViewAsType(source, R.id.big_card_wechat_total_layout, "field 'big_card_wechat_total_layout'", ViewGroup.class);
    target.my_photo1 = Utils.findRequiredViewAsType(source, R.id.my_photo1, "field 'my_photo1'", ViewGroup.class);
    target.my_video1 = Utils.findRequiredViewAsType(source, R.id.my_video1, "field 'my_video1'", ViewGroup.class);
    target.my_audio1 = Utils.findRequiredViewAsType(source, R.id.my_audio1, "field 'my_audio1'", ViewGroup.class);
    target.my_apk1 = Utils.findRequiredViewAsType(source, R.id.my_apk1, "field 'my_apk1'", ViewGroup.class);
    target.my_download1 = Utils.findRequiredViewAsType(source, R.id.my_download1, "field 'my_download1'", ViewGroup.class);
    target.gride_app_manage_item = Utils.findRequiredViewAsType(source, R.id.gride_app_manage_item, "field 'gride_app_manage_item'", ViewGroup.class);
    target.list_clean_item_layout1 = Utils.findRequiredViewAsType(source, R.id.list_clean_item_layout1, "field 'list_clean_item_layout1'", ViewGroup.class);
    target.list_clean_item_layout2 = Utils.findRequiredViewAsType(source, R.id.list_clean_item_layout2, "field 'list_clean_item_layout2'", ViewGroup.class);
    target.list_clean_item_layout3 = Utils.findRequiredViewAsType(source, R.id.list_clean_item_layout3, "field 'list_clean_item_layout3'", ViewGroup.class);
    target.list_clean_item_layout4 = Utils.findRequiredViewAsType(source, R.id.list_clean_item_layout4, "field 'list_clean_item_layout4'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    MindClearFragment target = this.target;
    // The check comes before target is nulled, so a second unbind throws instead of nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the bound view fields are nulled; the fragment's card objects and other state are left
    // as they are.
    target.status_t = null;
    target.score_t = null;
    target.notice_image_view = null;
    target.to_clear = null;
    target.reboundScrollView = null;
    target.list_gride_item_layout = null;
    target.big_card_bigfile_total_layout = null;
    target.big_card_wechat_total_layout = null;
    target.my_photo1 = null;
    target.my_video1 = null;
    target.my_audio1 = null;
    target.my_apk1 = null;
    target.my_download1 = null;
    target.gride_app_manage_item = null;
    target.list_clean_item_layout1 = null;
    target.list_clean_item_layout2 = null;
    target.list_clean_item_layout3 = null;
    target.list_clean_item_layout4 = null;
  }
}
