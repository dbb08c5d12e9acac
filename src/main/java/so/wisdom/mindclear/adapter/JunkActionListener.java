/*
 * Declares the callbacks from junk list rows: a checkbox change, a tap on a row, a tap on the
 * header arrow and a tap on the clean action.
 */
package so.wisdom.mindclear.adapter;

import so.wisdom.mindclear.model.ScanRule;

public interface JunkActionListener {

    void onItemCheckChanged(ScanRule item);
    void onHeaderClick(ScanRule item);
    void onArrowClick();
    void onCleanFilesClick();

}
