/*
 * Draws one ScanRule row of the junk list from the flags JunkItemAdapter set before binding. Kind
 * 1 rows carry a checkbox whose taps write item.checked and call onItemCheckChanged. Other rows
 * carry an arrow, and when their size is non-zero they report taps through onHeaderClick. When the
 * holder's context is a WeChatJunkActivity, that activity's collapsed, scanning and size fields
 * also decide which content shows, the header arrow image, the total text and the clean button's
 * label and state.
 */
package so.wisdom.mindclear.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import so.wisdom.clear.utils.StorageUtils;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.activity.clean.WeChatJunkActivity;
import so.wisdom.mindclear.model.ScanRule;

public class JunkItemViewHolder extends BaseViewHolder<ScanRule> implements View.OnClickListener{

    private JunkActionListener listener;
    private ScanRule item;
    private Context context;

    private TextView nameView;
    private TextView dataView;
    private TextView headerView;
    private TextView totalDataView;
    private TextView actionView;
    private ImageView headArrow;
    private CheckBox checkBox;
    private ImageView iconView;
    private ImageView arrowView;

    private View gapView;

    private RelativeLayout headerLayout;
    private RelativeLayout headerLayout2;
    private RelativeLayout bottomContent;
    private RelativeLayout contentLayout;

    /**
     * This is the context handed to the adapter, not the view's own, and the activity-specific
     * branch in bindItem depends on it.
     */
    JunkItemViewHolder(View itemView, JunkActionListener listener, final Context context) {
        super(itemView);
        this.listener = listener;
        this.context = context;
        nameView  = (TextView) itemView.findViewById(R.id.name);
        dataView  = (TextView) itemView.findViewById(R.id.data);
        headerView = (TextView) itemView.findViewById(R.id.header);
        arrowView = (ImageView) itemView.findViewById(R.id.right_arrow);
        checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        headArrow = (ImageView) itemView.findViewById(R.id.headArrow);
        totalDataView = (TextView) itemView.findViewById(R.id.totalData);
        actionView = (TextView) itemView.findViewById(R.id.textView2);
        headerLayout = (RelativeLayout)itemView.findViewById(R.id.headerLayout);
        headerLayout2 = (RelativeLayout)itemView.findViewById(R.id.headerLayout2);
        contentLayout = (RelativeLayout)itemView.findViewById(R.id.contentLayout);
        bottomContent = (RelativeLayout)itemView.findViewById(R.id.bottom_content);
        iconView= (ImageView)itemView.findViewById(R.id.imageView);
        gapView = itemView.findViewById(R.id.gap);

    }

    public void bindItem(final ScanRule item) {
        this.item = item;
        String size;
        nameView.setText(item.typeId);
        size = StorageUtils.formatFileSize(item.totalSize);
        dataView.setText(size);
        // JunkItemAdapter sets clearable to kind != 1, so kind 1 rows show the checkbox and all
        // others show the arrow.
        arrowView.setVisibility(item.clearable ?  View.VISIBLE : View.GONE);
        checkBox.setVisibility(item.clearable == true? View.GONE : View.VISIBLE);
        // Only group-start rows show a header: headerLayout for kind 1 and headerLayout2 for other
        // kinds. The total size and header arrow appear only on the kind 1 header, and the gap
        // view only on the other one.
        headerLayout.setVisibility(item.selectedAll && item.kind == 1 ? View.VISIBLE : View.GONE);
        headerLayout2.setVisibility(item.selectedAll && item.kind != 1 ? View.VISIBLE : View.GONE);
        totalDataView.setVisibility(item.selectedAll && !item.clearable ? View.VISIBLE : View.GONE);
        headArrow.setVisibility(item.selectedAll && !item.clearable ? View.VISIBLE : View.GONE);
        gapView.setVisibility(item.selectedAll && item.clearable ? View.VISIBLE : View.GONE);
        headerView.setText(item.clearable ? itemView.getResources().getString(R.string.clean_deep_items) :
                itemView.getResources().getString(R.string.clean_normal_items));
        // An empty rule reads as not found, with a dimmed name and a checkbox that can't be
        // toggled; the else branch restores both because this holder may have shown an empty rule
        // before.
        if (item.getTotalSize() == 0) {
            dataView.setText(itemView.getResources().getString(R.string.not_found));
            nameView.setTextColor(itemView.getResources().getColor(R.color.text_disabled));
            checkBox.setEnabled(false);
        } else {
            nameView.setTextColor(itemView.getResources().getColor(R.color.text_enabled));
            checkBox.setEnabled(true);
        }
        // setChecked does not trigger an OnClickListener, so restoring the saved state here does
        // not call onItemCheckChanged.
        checkBox.setChecked(this.item.checked);
        // The listener is set again on each bind because it captures the item being bound; by the
        // time onClick runs the checkbox has already flipped, so isChecked gives the new value.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.checked = checkBox.isChecked();
                listener.onItemCheckChanged(item);
            }
        });

        // Clearing the listener for empty rules keeps a recycled row from keeping the tap handler
        // of an item it showed earlier.
        if (item.getTotalSize() != 0){
            itemView.setOnClickListener(this);
        }else{
            itemView.setOnClickListener(null);
        }
        // finished marks the last kind 1 row of a run, so the footer with the clean button appears
        // once below that run; fromCache marks the list's last row, which gets the other border.
        bottomContent.setVisibility(this.item.finished ? View.VISIBLE : View.GONE);
        if(this.item.fromCache){
            contentLayout.setBackgroundResource(R.drawable.wx_bottom_border);
        }else{
            contentLayout.setBackgroundResource(R.drawable.wx_bottom_border_normal);
        }

        headArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onArrowClick();
            }
        });

        // The activity's fields are read only during bind, so changes to them show up only after
        // the row is bound again.
        if(context instanceof WeChatJunkActivity){
            if(((WeChatJunkActivity) context).collapsed){
                // When collapsed, contentLayout is hidden on kind 1 rows only and the header arrow
                // points down; when expanded, every row's content shows and the arrow points up.
                contentLayout.setVisibility(this.item.kind == 1 ? View.GONE : View.VISIBLE);
                headArrow.setImageResource(R.drawable.down_arrow);
            }else{
                contentLayout.setVisibility(View.VISIBLE);
                headArrow.setImageResource(R.drawable.up_arrow);
            }

            if(totalDataView.getVisibility() == View.VISIBLE){
                totalDataView.setText(((WeChatJunkActivity) context).totalSizeText);
            }

            if(bottomContent.getVisibility() == View.VISIBLE){
                    // The clean button is enabled only when something is selected and no scan is
                    // running, and in that case its label adds the selected size text after the
                    // base clean text.
                    if((((WeChatJunkActivity) context).selectedSize != 0) && (!((WeChatJunkActivity) context).scanning)){
                        actionView.setText(itemView.getResources().getString(R.string.clean_files) + " " +
                                ((WeChatJunkActivity) context).selectedSizeText);
                        actionView.setEnabled(true);
                    }else{
                        actionView.setText(itemView.getResources().getString(R.string.clean_files));
                        actionView.setEnabled(false);
                    }
                  actionView.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          listener.onCleanFilesClick();
                      }
                  });
            }

            // This comes after the size check above, so during a scan the checkbox is disabled
            // even for rules that have a size.
            if(((WeChatJunkActivity) context).scanning){
                checkBox.setEnabled(false);
            }
        }

        // WeChatCleaner passes each row's drawable last (titleId); iconId holds its description.
        iconView.setImageResource(this.item.iconId);
    }

    @Override
    public void onClick(View v) {
        // Taps reach onHeaderClick only for clearable rows, and the row listener is set only when
        // the rule's size is non-zero.
        if (v == itemView && item.clearable) {
            listener.onHeaderClick(item);
        }
    }
}
