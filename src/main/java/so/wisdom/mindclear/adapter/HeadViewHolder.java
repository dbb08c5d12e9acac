/*
 * Header row that shows a ValueFlagBean's value as text and shows the gray view only when its flag
 * is set.
 */
package so.wisdom.mindclear.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import so.wisdom.mindclear.R;
import so.wisdom.mindclear.data.ValueFlagBean;

public class HeadViewHolder extends BaseViewHolder<ValueFlagBean> {
    @BindView(R.id.head)
    TextView head;

    @BindView(R.id.gray)
    View gray;

    HeadViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    @Override
    public void bind(ValueFlagBean item) {
        head.setText(item.value);

        // Visibility is set in both branches so that a reused header does not keep the gray view
        // from its previous row.
        if (item.flag) {
            gray.setVisibility(View.VISIBLE);
        } else {
            gray.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
