package so.wisdom.mindclear.presenter;

import android.content.Context;

import java.util.List;

import so.wisdom.clear.utils.callback.AllGarbageBean;

/**
 * Pairs a Presenter with the View it drives; the view is handed over through setView after
 * construction.
 */
public interface ManagerContract {
    interface Presenter {
        void setView(View view);

        void start();

        /**
         * 选择分类
         *
         * @param category
         */
        void selectCategory(int category);

        /**
         * 清理内存，更新该类型的记录
         *
         * @param type
         */
        void cleanMemory(int type);


        /**
         * 扫描短视频文件
         */
        void scanShortVideo();

        /**
         * 清理缓存路径
         *
         * @param type
         * @param paths
         */
        void cleanCache(int type, List<String> paths);

        /**
         * 删除文件路径
         *
         * @param paths
         */
        void clean(int type, List<String> paths);

        /**
         * 扫描安装包
         */
        void scanApk();

        /**
         * 扫描冗余文件
         */
        void scanRedundancy();

        /**
         * 扫描图片
         */
        void scanPhoto();

        /**
         * 扫描缓存垃圾
         */
        void scanCache();

        /**
         * 扫描大文件
         *
         * @param isMedia
         */
        void scanLargeFiles(Context context, boolean isMedia);

        /**
         * scanPhotoCache and scanWeChatJunk take no arguments, so any state they need must already
         * be held by the presenter.
         */
        void scanPhotoCache();

        void scanWeChatJunk();
    }

    /**
     * Each scan or clean reports its event, "start" and later "complete", through its own method.
     * Sizes are passed as long, so totals beyond the int range still fit.
     */
    interface View {
        /**
         * 缓存扫描
         *
         * @param event
         * @param totalSize
         * @param items
         */
        void onQuickCache(String event, long totalSize, List<Object> items);

        /**
         * 缓存清理
         *
         * @param event
         * @param totalSize
         * @param items
         */
        void onQuickCleanCache(String event, long totalSize, List<Object> items);

        /**
         * @param event
         * @param totalSize
         * @param items
         */
        void onClean(String event, long totalSize, List<Object> items);

        /**
         * 图片扫描
         *
         * @param event
         */
        void onPhoto(String event);

        /**
         * 更新底部大小
         *
         * @param totalSize
         */
        void showTotalSize(long totalSize);

        void onScanFinished();

        void onApk(String event);

        void onShortVideo(String event);

        void onQuickPhotoCache(String event);

        /**
         * 内存清理结果
         *
         * @param event
         * @param cleanedSize
         */
        void onCleanMemory(String event, String cleanedSize);

        void onLargeFile(String event);

        void onRedundancy(String event);

        /**
         * 应用垃圾扫描
         *
         * @param event
         * @param action
         */
        void onAppJunk(String event, String action);

        /**
         * 分类扫描结果
         *
         * @param event
         * @param category
         */
        void onCategoryScanned(String event, AllGarbageBean category);
    }
}
