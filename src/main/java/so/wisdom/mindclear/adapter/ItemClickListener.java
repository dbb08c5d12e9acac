package so.wisdom.mindclear.adapter;

import so.wisdom.mindclear.model.DateGroup;

/**
 * Two callbacks for a DateGroup; the second also carries the key of the list it came from.
 */
public interface ItemClickListener {
    void onItemClick(DateGroup group);

    void onItemClickAt(DateGroup group, int key);
}
