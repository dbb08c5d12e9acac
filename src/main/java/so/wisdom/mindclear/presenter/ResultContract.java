package so.wisdom.mindclear.presenter;

import java.util.List;

import so.wisdom.mindclear.model.FileItem;
import so.wisdom.mindclear.model.ScanRule;
import so.wisdom.mindclear.model.ScanState;

/**
 * Contract for the scan result screen with selection, filtering and cleaning.
 */
public interface ResultContract {
    interface Presenter {
        void attachView(View view);

        void cleanSelected();

        void deselectAll();

        void filterBy(int type);

        /**
         * position indexes a child within the group given by scanState.
         */
        void onChildSelected(ScanState scanState, int position);

        void onGroupSelected(ScanState scanState);

        void onHeaderSelected(FileItem fileItem);

        void refresh();

        void selectAll();

        void start();

        void stop();
    }

    interface View {
        void finish();

        void hideProgress();

        void showCount(int count);

        /**
         * oldList and newList are the lists before and after a change, from which the view
         * updates.
         */
        void showDiff(List<?> oldList, List<?> newList);

        void showDone();

        void showEmpty();

        void showItem(ScanRule scanRule);

        void showItems(List<?> list);

        void showPaths(List<String> list);

        void showProgress();

        void showSelectAll(boolean selected);
    }
}
