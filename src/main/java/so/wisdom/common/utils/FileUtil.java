/*
 * Static file helpers: click debouncing, size measurement from allocated disk blocks, MIME lookup
 * by suffix with content sniffing for .3gpp, and opening a file with an ACTION_VIEW intent.
 * openFile picks a MediaStore content Uri, falling back to a FileProvider Uri, on API levels above
 * 23 and a file Uri below, then either starts the activity or shows a dialog letting the user
 * choose a broad MIME family. The suffix and type predicates delegate to FileTypes, and
 * FileImageLoader uses them together with isEmptyFile.
 */
package so.wisdom.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.system.ErrnoException;
import android.system.StructStat;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import eu.medsea.mimeutil.MimeUtil;
import eu.medsea.mimeutil.MimeUtil2;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import libcore.io.Libcore;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.common.R;

public class FileUtil {

    /**
     * Shared by every caller of isFastClick, so two different buttons still debounce against each
     * other.
     */
    private static long lastClickTime;

    /**
     * Returns true when a call lands less than 200 ms after the last accepted one; lastClickTime
     * only moves on accepted calls, so a run of rapid taps is measured from the first. A
     * difference of 0 ms or a clock that went backwards counts as not fast.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 200) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 文件是否为空
     *
     * @param file file
     * @return boolean
     */
    public static boolean isEmptyFile(File file) {
        // True for zero-length, missing, or null files, since getFileSize returns 0 for all of
        // them.
        return getFileSize(file) <= 0;
    }

    /**
     * 文件总大小统计
     *
     * @param paths File Path
     * @return long
     */
    public static long getTotalSize(List<String> paths) {
        long size = 0;
        // Each path is measured on its own; directories add only their own length, not their
        // contents.
        for (String filePath : paths) {
            File file = new File(filePath);
            size += getFileSize(file);
        }
        return size;
    }

    /**
     * 获取文件大小（根据文件系统中实际存储块数计算）
     *
     * @param file
     *            File
     * @return long
     */
    public static long getFileSize(File file) {
        if (file == null) {
            return 0;
        }

        // File.length() is 0 for a missing file; stat then throws and is caught, so the result is
        // 0.
        long fileSize = file.length();

        // Directories skip the block-count adjustment and report their entry length.
        if (file.isDirectory()) {
            return fileSize;
        }

        String filePath = file.getAbsolutePath();
        try {
            StructStat stat = Libcore.os.stat(filePath);
            if (stat != null) {
                // st_blocks counts 512-byte units; e.g. a sparse file of length 1,000,000 with 16
                // blocks gives 8192 and that is returned, while a 100-byte file using 8 blocks
                // (4096) keeps 100.
                long blockSize = stat.st_blocks * 512L;
                // Use the on-disk size only when it is smaller than the reported length and not zero
                if (blockSize < fileSize && blockSize != 0) {
                    return blockSize;
                }
            }
        } catch (ErrnoException e) {
            // A stat failure is logged and the plain length is returned.
            e.printStackTrace();
        }

        return fileSize;
    }

    /**
     * 打开文件
     *
     * @param context
     *            Context
     * @param filepath
     *            String
     */
    public static void openFile(final Context context, String filepath) {
        openFile(context, new File(filepath));
    }

    /**
     * 打开文件
     *
     * @param context
     *            Context
     * @param file
     *            File
     */
    public static void openFile(final Context context, File file) {
        CleanLog.debug("OpenFileUtil", "openFile:" + file);
        if (file == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        // Extra set on every open; the receiving app decides whether to read it.
        intent.putExtra("By_Directory", true);

        String filepath = file.getAbsolutePath();
        String mineType = getMimeType(filepath, null);
        if (mineType != null) {
            CleanLog.debug("OpenFileUtil", " openfile mineType " + mineType);
        } else {
            CleanLog.debug("OpenFileUtil", " openfile mineType is null");
        }
        if (Build.VERSION.SDK_INT > 23) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = getMediaContentUri(context, filepath);
            intent.setDataAndType(apkUri, mineType);
            CleanLog.debug("OpenFileUtil", " open by provider");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(filepath)), mineType);
            CleanLog.debug("OpenFileUtil", " open by file");
        }

        // With no MIME type at all, the chooser dialog is shown straight away.
        if (mineType != null) {
            // No activity resolves the intent: clear any package restriction
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                intent.setPackage(null);
            }

            // Call the context to open the operation
            if (!startActivitySafely(context, intent)) {
                // startActivitySafely has already added FLAG_ACTIVITY_NEW_TASK to this same
                // intent, so the chooser path reuses it with that flag.
                openWithChooser(context, intent, filepath);
            }
        } else {
            openWithChooser(context, intent, filepath);
        }
    }

    /**
     * Only works with an Activity context; other contexts make this a no-op. The Thread is never
     * started: runOnUiThread calls its run() on the main thread, which is where the AlertDialog
     * must be built.
     */
    private static void openWithChooser(final Context context, final Intent intent, final String fileName) {
        CleanLog.debug("OpenFileUtil", " not exist intent to openfile ");
        if (context instanceof Activity) {
            Thread t = new Thread() {
                @Override
                public void run() {
                    super.run();
                    //No appropriate open mode

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.open_with);

                    builder.setItems(R.array.open_with_items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String mineType = null;
                            // Maps the dialog row index to a broad MIME family; the order has to
                            // match R.array.open_with_items, and an index outside 0–5 leaves the
                            // type null.
                            switch (which) {
                                case 0:
                                    mineType = "text/*";
                                    break;
                                case 1:
                                    mineType = "audio/*";
                                    break;
                                case 2:
                                    mineType = "video/*";
                                    break;
                                case 3:
                                    mineType = "image/*";
                                    break;
                                case 4:
                                    mineType = "application/vnd.android.package-archive";
                                    break;
                                case 5:
                                    mineType = "application/*";
                                    break;
                                default:
                                    break;
                            }

                            // Rebuilds the data Uri each time because setDataAndType replaces both
                            // Uri and type together.
                            if (Build.VERSION.SDK_INT > 23) {
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setDataAndType(getMediaContentUri(context, fileName), mineType);
                            } else {

                                intent.setDataAndType(Uri.fromFile(new File(fileName)), mineType);

                            }
                            try {
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                CleanLog.error("showMenuListDialog", "no activity to respond this intent");
                            }
                        }
                    });

                    builder.show();
                }
            };
            try {
                // Posting to a finishing Activity would show a dialog on a window that is going
                // away, so it is skipped.
                if (!((Activity) context).isFinishing()) {
                    ((Activity) context).runOnUiThread(t);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * startActivity safely
     *
     * @param context
     *            Context
     * @param intent
     *            Intent
     * @return boolean
     */
    private static boolean startActivitySafely(Context context, Intent intent) {
        try {
            // Needed when context is not an Activity; any exception, such as
            // ActivityNotFoundException, yields false so the caller can fall back.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static final String getMimeType(String filepath, String defaultMineType) {
        // Works on the whole path, so the suffix is whatever follows its last dot, with the dot
        // included; a path with no dot, or whose only dot is first, skips the lookup.
        int i = filepath.lastIndexOf(".");
        String resultMineType = null;
        if (i > 0) {
            String suffix = filepath.substring(i, filepath.length());
            resultMineType = FileTypes.getMimeType(suffix);
            CleanLog.debug("OpenFileUtil", " resultMineType = " + resultMineType);
            // For .3gpp, magic-byte detection overrides the suffix table unless it reports the
            // unknown type, since that suffix is shared by audio and video.
            if (suffix != null && suffix.equalsIgnoreCase(".3gpp")) {
                String mine = getMimeTypeByContent(new File(filepath));
                CleanLog.debug("OpenFileUtil", " getFileRealType2 mine = " + mine);
                if (!TextUtils.equals(mine, MimeUtil2.UNKNOWN_MIME_TYPE.toString())) {
                    resultMineType = mine;
                }

            }

            CleanLog.debug("OpenFileUtil", " suffix = " + suffix);
        }
        if (resultMineType == null) {
            // Returns defaultMineType, which may itself be null.
            return (defaultMineType == null) ? null : defaultMineType;
        }
        return resultMineType;
    }

    public static String getMimeTypeByContent(File file) {
        // Registers the magic-number detector on every call, then returns the detected type
        // collection as text.
        MimeUtil.registerMimeDetector("eu.medsea.mimeutil.detector.MagicMimeMimeDetector");
        return MimeUtil.getMimeTypes(file).toString();
    }

    public static String getFileSuffix(String fileName) {
        if (fileName != null) {
            int i = fileName.lastIndexOf(".");
            // Requires a dot that is neither first nor last: "a." and ".x" give "", "Pic.PNG"
            // gives ".png".
            if (i != -1 && i != 0 && i != fileName.length() - 1) {
                return fileName.substring(i, fileName.length()).toLowerCase();
            }
        }
        return "";
    }

    public static boolean isImageFile(String input) {

        if (isNotBlank(input)) {
            // Blank or null input is rejected before FileTypes is asked; the suffix is lowercased
            // so callers may pass mixed case.
            return FileTypes.isImageFile(input.toLowerCase());
        }
        return false;
    }

    public static boolean isVideoFile(String input) {
        if (isNotBlank(input)) {
            return FileTypes.isVideoFile(input.toLowerCase());
        }
        return false;
    }

    public static boolean isAudioFile(String input) {
        if (isNotBlank(input)) {
            return FileTypes.isAudioFile(input.toLowerCase());
        }
        return false;
    }


    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }

    private static Uri getFileUri(Context context, String filePath) {
        Uri fileUri;

        if (Build.VERSION.SDK_INT > 23) {
            // The authority is the package name plus ".fileProvider"; FileProvider.getUriForFile
            // throws IllegalArgumentException when no provider with that authority covers the
            // path.
            fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider",
                    new File(filePath));
        } else {
            fileUri = Uri.fromFile(new File(filePath));
        }
        return fileUri;
    }

    public static Uri getMediaContentUri(Context context, String filePath) {
        long start = System.currentTimeMillis();

        Uri itemUri = null;
        String[] projection = new String[] { MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MIME_TYPE };
        Uri baseUri = MediaStore.Files.getContentUri("external");
        // Grants MediaProvider read access to the base collection Uri before querying it.
        context.grantUriPermission("com.android.providers.media.MediaProvider",baseUri,Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String where = MediaStore.MediaColumns.DATA + " = ?";

        String[] whereArgs = { filePath };

        CleanLog.debug("OpenFileUtil", "getItemContentUri, filePath = " + filePath + ", projection = " + Arrays.toString(projection) + ", where = " + where + ", baseUri = " + baseUri);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(baseUri, projection, where, whereArgs, null);
            if (cursor != null && cursor.moveToNext()) {

                int type = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE));
                String mime = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));
                if ((mime != null) && (!(mime.equals(""))) && ((type == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO) || (type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) || (type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO))) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                    itemUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
                }
            }
        } catch (Exception e) {
            CleanLog.error("OpenFileUtil", "getItemContentUri Exception e = " + e);
        } finally {
            // Closed in finally so the cursor is released even when a column lookup throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        CleanLog.debug("OpenFileUtil", "itemUri:" + itemUri);
        if (itemUri == null) {
            itemUri = getFileUri(context,filePath);
        }

        long costTime = System.currentTimeMillis() - start;
        CleanLog.debug("OpenFileUtil", "getItemContentUri, time = " + costTime);
        return itemUri;
    }

}
