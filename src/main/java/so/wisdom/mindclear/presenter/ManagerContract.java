package so.wisdom.mindclear.presenter;

import android.content.Context;

import java.util.List;

import so.wisdom.clear.utils.callback.AllGarbageBean;

/**
 * Pairs a Presenter with the View2 it drives; the view is handed over through setView after
 * construction.
 */
public interface ManagerContract {
    interface Presenter {
        void setView(View2 view);

        void start();

        /**
         * 标签切换
         *
         * @param position
         */
        void selectTab(int position);

        /**
         * 切换tab后需要设置tab当前对应的id
         *
         * @param kind
         */
        void setMediaType(int kind);


        /**
         * 已选文件
         */
        void sendSelectedPaths();

        /**
         * 选择文件路径
         *
         * @param kind
         * @param paths
         */
        void selectPaths(int kind, List<String> paths);

        /**
         * 删除文件路径
         *
         * @param paths
         */
        void removePaths(int kind, List<String> paths);

        /**
         * 全选
         */
        void toggleSelectAll();

        /**
         * 刷新
         */
        void refresh();

        /**
         * 清除已选
         */
        void deselectAll();

        /**
         * 清除已选
         */
        void deleteSelected();

        /**
         * 提示
         *
         * @param shouldTip
         */
        void showConfirm(Context context, boolean shouldTip);

        /**
         * onBackPressed and onDestroy take no arguments, so any state they need must already be
         * held by the presenter.
         */
        void onBackPressed();

        void onDestroy();
    }

    /**
     * Sizes are passed as long, so totals beyond the int range still fit.
     */
    interface View2 {
        /**
         * 显示列表
         *
         * @param title
         * @param totalSize
         * @param items
         */
        void showSection(String title, long totalSize, List<Object> items);

        /**
         * 更新分列表
         *
         * @param title
         * @param totalSize
         * @param items
         */
        void updateSection(String title, long totalSize, List<Object> items);

        /**
         * @param title
         * @param totalSize
         * @param items
         */
        void showGroup(String title, long totalSize, List<Object> items);

        /**
         * 删除单个项
         *
         * @param path
         */
        void hideItem(String path);

        /**
         * 更新底部大小
         *
         * @param totalSize
         */
        void showTotalSize(long totalSize);

        void showEmpty();

        /**
         * openFile, shareFile and removeFile each identify the file by its path alone. removeFile
         * is not named deleteFile, which a Service view already has from Context.
         */
        void openFile(String path);

        void shareFile(String path);

        void removeFile(String path);

        /**
         * 显示提示
         *
         * @param title
         * @param message
         */
        void showAlert(String title, String message);

        void showMessage(String msg);

        void showToast(String msg);

        /**
         * 策略弹框
         *
         * @param title
         * @param countDown
         */
        void showDialog(String title, String countDown);

        /**
         * 确认框
         *
         * @param title
         * @param params
         */
        void showConfirmDialog(String title, AllGarbageBean params);
    }
}
