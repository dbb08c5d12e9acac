package so.wisdom.mindclear.adapter;

import so.wisdom.mindclear.model.DateGroup;

/**
 * Two callbacks for a DateGroup; the second also carries a position.
 */
public interface ItemClickListener {
    void onItemClick(DateGroup state);

    void onItemClickAt(DateGroup state, int position);
}
