/*
 * Contract between the app-junk presenter and its screen: the presenter scans one package, reports
 * progress and results through the view, and collects the file paths to clean.
 */
package so.wisdom.mindclear.presenter;

import java.io.File;
import java.util.List;

import so.wisdom.mindclear.model.ScanRule;

public interface AppJunkContract {
    interface Presenter {
        void startScan(String pkgName);

        void collectSelectedPaths(List<ScanRule> list);

        void onItemClicked(ScanRule scanRule);

        void attachView(View view);
    }

    interface View {
        void hideProgress();

        void showScanningFile(File file);

        void onScanFinished();

        void showProgress();

        void showTitle(String appName);

        void refreshViewList(List<ScanRule> list);

        void onScanUpdate(List<ScanRule> list);

        void onCleanPathsCollected(List<String> list);

        /**
         * state is 1 for the three picture or video groups and 0 for every other group; typeId is
         * the group's string resource id.
         */
        void openDetail(int state, int typeId);
    }
}
