/*
 * Shows one ToolsBean entry with its icon and name. On a tap it picks the screen to open by
 * comparing the entry's name resource id with known string ids. The same activity can start in
 * different modes, such as AppManagerActivity with 0 or 1 and SafeScanActivity with 0 or 1.
 */
package so.wisdom.mindclear.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import so.wisdom.mindclear.R;
import so.wisdom.mindclear.activity.AppManagerActivity;
import so.wisdom.mindclear.activity.SafeScanActivity;
import so.wisdom.mindclear.activity.VirusUpdateActivity;
import so.wisdom.mindclear.activity.clean.DeepCleanActivity;
import so.wisdom.mindclear.data.ToolsBean;

/**
 * List item view holder.
 */
public class ToolsViewHolder extends BaseViewHolder<ToolsBean> {
    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.name)
    TextView name;

    ToolsBean item;

    ToolsViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // The listener is set once, and onClick reads the item from the latest bindItem.
        itemView.setOnClickListener(this);
    }

    public void bindItem(ToolsBean item) {
        this.item = item;
        icon.setImageResource(item.iconId);
        name.setText(item.nameId);
    }

    @Override
    public void onClick(View v) {
        // An id that matches none of these branches leaves the tap without effect.
        if (item.nameId == R.string.app_m) {
            AppManagerActivity.start(v.getContext(), 0);
        } else if (item.nameId == R.string.reset_m) {
            AppManagerActivity.start(v.getContext(), 1);
        } else if (item.nameId == R.string.deep_m) {
            // The deep clean screen is started with a plain Intent and no mode argument.
            Intent intent = new Intent(v.getContext(), DeepCleanActivity.class);

            v.getContext().startActivity(intent);
        } else if (item.nameId == R.string.wechat_scan_tt) {
            SafeScanActivity.start(v.getContext(), 0);
        } else if (item.nameId == R.string.pay_scan_tt) {
            SafeScanActivity.start(v.getContext(), 1);
        }else if(item.nameId == R.string.virus_update){
            VirusUpdateActivity.launch(v.getContext());
        }
    }
}
