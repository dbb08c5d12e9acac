/*
 * Declares the cleaner's data operations: loading categories, app items, image folders and junk
 * files, scanning for large files and grouped APKs, deleting paths, and cleanMemory. All but
 * selectCategory and setScanListener return an RxJava Single, so their work and results come only
 * once that Single is subscribed.
 */
package so.wisdom.mindclear.data;

import android.content.Context;

import io.reactivex.Single;

import java.util.List;

import so.wisdom.clear.utils.callback.AllGarbageBean;
import so.wisdom.clear.utils.callback.GarbageCallback;
import so.wisdom.clear.utils.callback.GarbageMarker;
import so.wisdom.common.cache.ApkGroupData;
import so.wisdom.common.cache.RedundancyGroupData;
import so.wisdom.common.model.FileInfo;
import so.wisdom.common.model.ImageDirectory;

public interface CleanerService
{

    Single<List<ManagerBean>> loadDefaultCategories();

    Single<List<AppInfo>> loadAppItems( int category );

    Single<List<ToolsBean>> loadCleanOptions();

    Single<List<Object>> loadAll();

    void selectCategory( int category );

    Single<List<ImageDirectory>> loadImageFolders();

    Single<List<ManagerBean>> loadCategories();

    Single<List<FileInfo>> loadJunkItems( int category );

    Single<Long> deleteItems( int category, List<String> paths );

    /**
     * Takes a Context and a ManagerTag, unlike loadJunkItems, which selects by an int category.
     */
    Single<List<FileInfo>> scanLargeFiles( Context context, ManagerTag tag );

    Single<List<FileInfo>> loadBucketImages( String bucket );

    Single<Long> deleteFiles( List<String> paths );

    Single<List<ApkGroupData>> scanApkGroups( GarbageMarker marker );

    void setScanListener( GarbageCallback listener );

    Single<List<RedundancyGroupData>> loadRedundancyGroups();

    Single<AllGarbageBean> loadShortVideoGarbage();

    Single<Long> cleanMemory();
}
