/*
 * Puts a display name for a file into a TextView. For APKs the label comes from ApkInfoManager,
 * either from its cache or from a background task on a shared pool. Every other case falls back to
 * the plain file name. When a highlight is given, the first case-insensitive match in that name is
 * coloured red through HTML. The task writes only if the view's plain tag equals the file's
 * absolute path, so callers must set that tag first; a view rebound to another file in the
 * meantime is left alone.
 */
package so.wisdom.mindclear.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import so.wisdom.common.utils.ApkInfoManager;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.delete.FileInfoTask;

public class FileNameLoader {
    /**
     * Shared by the name tasks and loadApkInfo: at most 8 run at once and the rest queue.
     */
    static Executor executor= Executors.newFixedThreadPool(8);

    public static void setFileName(Context context, TextView textView, File file) {
        setFileNameHighlighted(context, textView, file,null);
    }

    /**
     * Three paths. A cached APK name is set at once as plain text, with no highlight. An
     * uncached APK is loaded on the executor. Any other file shows its own name on the calling
     * thread.
     */
    public static void setFileNameHighlighted(Context context, TextView textView, File file, String highlight) {
        if (isApk(file)) {
            String name = ApkInfoManager.getInstance(context).getCachedApkName(file);
            if (name != null) {
                textView.setText(name);
            } else {
                // AsyncTask runs onPreExecute on the calling thread, loadLabel on the pool, then
                // onPostExecute, and so showLabel, on the main thread.
                new FileNameHighlightTask(context, textView, file, highlight)
                        .executeOnExecutor(executor);
            }
        } else {
            // showLabel is called directly and the task is never executed, so onPreExecute does
            // not run. loadLabel is skipped, so the label is null and the file name is shown.
            new FileNameHighlightTask(context, textView, file, highlight).showFallback();
        }
    }

    public static void loadApkInfo(Context context, TextView name, TextView size, File file) {
        new FileInfoTask(context, name, size, file).executeOnExecutor(executor);
    }

    /**
     * The extension check ignores case, so "Game.APK" counts. A deleted or directory path returns
     * false and takes the plain-name path.
     */
    public static boolean isApk(File file) {
        return file.exists() && file.isFile() && file.getName().toLowerCase().endsWith(".apk");
    }

    private static class FileNameHighlightTask extends AsyncTask {
        private Context context;
        private TextView textView;
        private File file;
        private String highlight;

        public FileNameHighlightTask(Context context, TextView textView, File file, String highlight) {
            this.textView = textView;
            this.context = context;
            // Stored as an absolute path, so that file.getAbsolutePath() in showLabel matches the
            // tag the caller set.
            this.file = new File(file.getAbsolutePath());
            this.highlight = highlight;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stores the task under a keyed tag. The path check in showLabel reads the unkeyed
            // tag, not this one.
            textView.setTag(R.string.key_tag_desc, this);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadLabel(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showLabel((String) o);
        }

        /**
         * Returns null for a non-APK or a file removed since the call; showLabel then uses the
         * file name.
         */
        protected String loadLabel(Object... params) {
            if (isApk(file)) {
                return ApkInfoManager.getInstance(context).getApkName(file);
            }
            return null;
        }

        /**
         * Highlight worked example: label "MyReport.pdf" and highlight "rep" match at index 2.
         * That gives "My" + red "Rep" + "ort.pdf". Only the first match is coloured, and a blank
         * or whitespace-only highlight sets the plain label.
         */
        protected void showLabel(String label) {
            super.onPostExecute(label);
            if (label == null) {
                label = file.getName();
            }
            if (textView.getTag().equals(file.getAbsolutePath())) {
                if (highlight == null || highlight.trim().equals("")) {
                    textView.setText(label);
                } else {
                    StringBuilder sb = new StringBuilder();
                    String lowerCaseLabel = label.toLowerCase();
                    String lowerCaseHighlight = highlight.toLowerCase();
                    int highlightLength = highlight.length();
                    if (lowerCaseLabel.contains(lowerCaseHighlight)) {
                        int start = lowerCaseLabel.indexOf(lowerCaseHighlight);
                        if (start != 0) {
                            sb.append(label.subSequence(0, start));
                        }
                        sb.append("<font color=\"red\">");
                        sb.append(label.subSequence(start, start + highlightLength));
                        sb.append("</font>");
                        // The remaining text after the match is kept in label and appended below.
                        // With no match the whole label is appended unchanged.
                        label = label.substring(start + highlightLength);
                    }
                    sb.append(label);

                    textView.setText(Html.fromHtml(sb.toString()));
                }

            }
            // Drops the view, context and file after one display; the task is single-use.
            // onCancelled clears them as well.
            clearReferences();
        }

        public void showFallback() {
            showLabel(null);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            clearReferences();
        }

        private void clearReferences() {
            context = null;
            textView = null;
            file = null;
        }
    }
}
