package so.wisdom.mindclear.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * It declares OnClickListener without onClick, so every concrete subclass supplies it.
 */
abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {
    View rootView;

    BaseViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
    }

    /**
     * Shows the item in this holder. Holders that bind through another method leave it empty.
     */
    public void bind(T item) {
    }

}
