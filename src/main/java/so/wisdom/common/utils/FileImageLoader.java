/*
 * Fills an ImageView with a preview for a file by choosing a path from the file's suffix. Image
 * and video files go to Glide, APK files get their package icon from ApkInfoManager (cached, or
 * loaded on an io thread and set on the main thread), and everything else gets a drawable resource
 * picked by extension. All public overloads funnel into the five-argument loadImage, which first
 * drops the request when the context is null or a dying Activity.
 */
package so.wisdom.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.Callable;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.common.R;

public class FileImageLoader {

    private static final String TAG = "d";

    private RequestOptions options;

    /**
     * Holder idiom: INSTANCE is created once, when getInstance first touches this nested class.
     */
    private static final class SingletonHolder {
        private static final FileImageLoader INSTANCE = new FileImageLoader();
    }

    public static FileImageLoader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void initOptions(Context context){
        options = new RequestOptions()
                .centerCrop()
                .transform(new GlideRoundTransform(context, 6));
    }

    /**
     * Defaults to the file_other placeholder and rounded loading; file_other is also the value
     * that enables the extension lookup in getDefaultIconRes.
     */
    public void loadImage(Context context, ImageView view, String path) {
        loadImage(context, view, new File(path), R.drawable.file_other, true);
    }

    public void loadImage(Context context, ImageView view, File file) {
        loadImage(context, view, file, R.drawable.file_other, true);
    }

    /**
     * An explicit res disables rounding, and unless res is file_other it also skips the extension
     * lookup.
     */
    public void loadImage(Context context, ImageView view, File file, int res) {
        loadImage(context, view, file, res, false);
    }

    public void loadImage(Context context, ImageView view, File file, int res, boolean isCircle) {

        if (context == null) {
            CleanLog.debug(TAG, "loadImage context is null");
            return;
        }
        // Glide.with rejects a destroyed Activity, so such requests end here without touching the
        // view.
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed() ||
                    ((Activity) context).isFinishing()) {
                CleanLog.debug(TAG, "loadImage Activity is isDestroyed or isFinishing");
                return;
            }
        }
        // Both checks use the lowercased dotted suffix, e.g. "Clip.MP4" gives ".mp4"; a name
        // without a usable dot gives "" and fails both.
        if (FileUtil.isImageFile(FileUtil.getFileSuffix(file.getName())) ||
                FileUtil.isVideoFile(FileUtil.getFileSuffix(file.getName()))) {
            CleanLog.debug(TAG, "loadImage isVideo or isImage");
            if (isCircle) {
                CleanLog.debug(TAG, "isCircle = true" + "file = " + file);
                // Builds centre-crop plus GlideRoundTransform with radius 6 for every call.
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .transform(new GlideRoundTransform(context, 6));
                Glide.with(context).load(file).apply(options).into(view);
            } else {
                CleanLog.debug(TAG, "isCircle = false" + "file = " + file);
                Glide.with(context).load(file).into(view);
            }
        } else if (ApkInfoManager.isApkFile(file)) {
            CleanLog.debug(TAG, "loadImage isApk");
            loadApkIcon(context, view, file);
        } else {
            CleanLog.debug(TAG, "loadImage isOther");
            // Non-media, non-APK files never touch Glide; the resource is set synchronously.
            int resId = getDefaultIconRes(file, res);
            view.setImageResource(resId);
        }
    }

    /**
     * Files measuring zero by FileUtil.getFileSize get the plain APK drawable without parsing;
     * otherwise a cached icon is used at once, and only a cache miss starts background work.
     */
    private static void loadApkIcon(final Context context, final ImageView view, final File file) {
        if (FileUtil.isEmptyFile(file)) {
            view.setImageResource(R.drawable.file_apk);
        } else {
            Drawable cachedIcon = ApkInfoManager.getInstance(context).getCachedApkIcon(file);
            if (cachedIcon != null) {
                view.setImageDrawable(cachedIcon);
            } else {
                // The callable runs on Schedulers.io() and the subscriber on the main thread, so
                // the ImageView is only touched from the UI thread.
                Single.fromCallable(new Callable<Drawable>() {
                    @Override
                    public Drawable call() {
                        return loadIcon();
                    }

                    public Drawable loadIcon() {
                        Drawable icon = ApkInfoManager.getInstance(context).getApkIcon(file);
                        if (icon == null) {
                            // Since res here is file_apk rather than file_other, getDefaultIconRes
                            // returns file_apk for both directories and files.
                            icon = context.getDrawable(getDefaultIconRes(file, R.drawable.file_apk));
                        }

                        return icon;
                    }

                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Drawable>() {
                    @Override
                    public void accept(Drawable drawable) {
                        setIcon(drawable);
                    }

                    public void setIcon(Drawable icon) {
                        view.setImageDrawable(icon);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        logError(throwable);
                    }

                    public void logError(Throwable e) {
                        // Failures only log; the view keeps whatever image it had before.
                        CleanLog.error(TAG, "checkApkFile " + e.getMessage());
                    }
                });
            }
        }
    }

    /**
     * Directories always map to file_apk; files go through the extension lookup only when the
     * caller passed file_other, otherwise the caller's resId is returned unchanged.
     */
    private static int getDefaultIconRes(File file, int resId) {
        if (file.isDirectory()) {
            resId = R.drawable.file_apk;
        } else if (resId == R.drawable.file_other) {
            resId = getIconResForFile(file, resId);
        }

        return resId;
    }

    /**
     * The extension keeps its dot and is lowercased, e.g. "a.PDF" asks FileTypes for ".pdf"; a 0
     * result, or a name whose only dot is first (".nomedia") or that has none, returns res.
     */
    public static int getIconResForFile(File file, int res) {
        String name = file.getName();
        int dot = name.lastIndexOf(".");
        if (dot > 0) {
            String extension = name.substring(dot).toLowerCase();
            int id = FileTypes.getIconRes(extension);
            if (id == 0) {
                id = res;
            }

            return id;
        } else {
            return res;
        }
    }
}
