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
        void attachView(View view);

        void startTabs();

        void deleteSelected();

        void filterBy(int type);

        /**
         * tab is 0 for the group's photo list and any other value for its video list.
         */
        void onTabGroupSelected(DateGroup dateGroup, int tab);

        void onGroupSelected(DateGroup dateGroup);

        void onFileSelected(FileItem fileItem);

        void refresh();

        void selectAll();

        void start();

        void stop();
    }

    interface View {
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
