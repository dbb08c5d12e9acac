/*
 * Contract between the clean-result presenter and its screen: the presenter turns finished steps
 * into view calls that show lists, a path or the cleaned size, around showLoading and hideLoading.
 */
package so.wisdom.mindclear.presenter;

import java.util.ArrayList;
import java.util.List;

import so.wisdom.clear.utils.callback.GarbageBean;
import so.wisdom.common.cache.ApkGroupData;
import so.wisdom.common.cache.RedundancyGroupData;
import so.wisdom.common.model.FileInfo;

public interface CleanEventContract {
    interface Presenter {
        /**
         * stepType gates the call; cleanedSize and apkPath matter only to the actions that use
         * them.
         */
        void handleEvent(String action, String stepType, long cleanedSize, String apkPath);

        void start();

        void attachView(View view);
    }

    interface View {
        void hideLoading();

        void onScanComplete();

        void showApkItems(List<ApkGroupData> list);

        void showCleanedSize(long size);

        void showCurrentPath(String path);

        void showFileItems(ArrayList<GarbageBean> items);

        void showLargeFileList(List<FileInfo> list);

        void showLoading();

        void showRedundancyList(List<RedundancyGroupData> list);
    }
}
