package so.wisdom.mindclear.adapter;

import so.wisdom.mindclear.model.ScanState;

/**
 * Two callbacks for a ScanState; the second also carries a position.
 */
public interface ItemClickListener {
    void onItemClick(ScanState state);

    void onItemClickAt(ScanState state, int position);
}
