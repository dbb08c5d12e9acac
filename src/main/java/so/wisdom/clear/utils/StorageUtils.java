/*
 * Provides display metrics, a one-time copy of a bundled database from assets, and byte-size
 * formatting. All three size formatters use the same scale of powers of 1000. formatSizeValue and
 * formatSizeUnit return separately the number and the unit that formatFileSize prints together.
 * getRemainingPercent turns a used and total pair into the percentage left.
 */
package so.wisdom.clear.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class StorageUtils {
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics reports the full display size, including the areas taken by system bars.
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);

        return displayMetrics;
    }

    /**
     * Copies the asset of the same name into the app's databases folder once; an existing file is
     * never overwritten, even if the asset differs. A failed copy leaves no file behind.
     */
    public static void copyDbFile(Context context, String dbName) {
        InputStream bis = null;
        FileOutputStream fos = null;
        File file = null;
        try {
            // The parent of the files directory is the app's data directory, so the copy lands in
            // its databases folder.
            String dbpath = context.getFilesDir().getParent();
            dbpath = dbpath + "/databases";
            file = new File(dbpath + "/" + dbName);
            try {
                File file1 = new File(dbpath);
                CleanLog.debug("copyDbFile","db file path:"+file.getAbsolutePath());
                if (!file1.exists()) {
                    file1.mkdirs();
                }
                if (file.exists()) {
                    CleanLog.debug("copyDbFile","db file is exists return!!");
                    return;
                }

                CleanLog.debug("copyDbFile","db file create!!");
                file.createNewFile();
                bis = context.getAssets().open(dbName);
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int count = 0;
                // Copies in 1,024-byte chunks until read returns -1 at the end of the asset.
                while ((count = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                }

                fos.flush();
            }catch(Exception e){
                e.printStackTrace();
                // A partial copy would pass the exists check above on every later call.
                file.delete();
            } finally {
                // close can throw IOException, which the outer catch handles.
                if (bis != null) bis.close();
                if (fos != null) fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static String formatFileSize(long value) {
        long divider = 1000;
        // Values below 1000 are shown as a raw byte count.
        if (value < divider) {
            return value + " B";
        }

        // digitGroups is the largest power of 1000 not above value. For example, 2,340,000 gives
        // 2, so the unit is M and 2.34 rounds to "2 MB".
        int digitGroups = (int) (Math.log(value) / Math.log(divider));
        String unit = "" + ("KMGTPE").charAt(digitGroups - 1);

        return String.format(Locale.US, "%.0f %sB", value / Math.pow(divider, digitGroups), unit);
    }
    public static String formatSizeValue(long byteSize) {
        long divider = 1000;

        // Zero or negative sizes skip the logarithm and print unchanged. Unlike formatFileSize,
        // this method formats the number with the default locale.
        int digitGroups = (byteSize > 0) ? (int) (Math.log(byteSize) / Math.log(divider)) : 0;

        return String.format("%.0f", byteSize / Math.pow(divider, digitGroups));
    }

    public static String formatSizeUnit(long byteSize) {
        long divider = 1000;
        // Values under 1000, including zero and negatives, use plain bytes, matching the unscaled
        // number from formatSizeValue.
        if (byteSize == 0) {
            return "B";
        } else if (byteSize < divider) {
            return "B";
        }

        int digitGroups = (int) (Math.log(byteSize) / Math.log(divider));

        return ("" + ("KMGTPE").charAt(digitGroups - 1)) + "B";
    }

    public static int getRemainingPercent(long used, long total) {
        // total must be nonzero. A used share that rounds down to 0 is raised to 1, so the result
        // is at most 99. For example, used 1 of total 1000 gives 99, and used 30 of 200 gives 85.
        long value = used * 100 / total;
        value = value == 0 ? 1 : value;
        return (int) (100 - value);
    }


}
