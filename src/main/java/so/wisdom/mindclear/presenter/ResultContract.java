package so.wisdom.mindclear.presenter;

import java.util.List;

import so.wisdom.mindclear.model.FileItem;
import so.wisdom.mindclear.model.ScanRule;
import so.wisdom.mindclear.model.DateGroup;

/**
 * Contract for the scan result screen with selection, filtering and cleaning.
 */
public interface ResultContract {
    interface Presenter {
        void attachView(View2 view);

        void cleanSelected();

        void deselectAll();

        void filterBy(int type);

        /**
         * position indexes a child within the group given by dateGroup.
         */
        void onChildSelected(DateGroup dateGroup, int position);

        void onGroupSelected(DateGroup dateGroup);

        void onHeaderSelected(FileItem fileItem);

        void refresh();

        void selectAll();

        void start();

        void stop();
    }

    interface View2 {
        void closePage();

        void hideProgress();

        void updateSelectCount(int count);

        /**
         * The photo list and the video list of the tab mode, each shown in its own tab.
         */
        void showTabItems(List<?> photoList, List<?> videoList);

        void enterSelectMode();

        void exitSelectMode();

        void showInfo(ScanRule scanRule);

        void showItems(List<?> list);

        void confirmDelete(List<String> list);

        void updateSelectAllText(boolean selected);
    }
}
