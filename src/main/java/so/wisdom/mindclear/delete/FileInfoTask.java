/*
 * Builds a small HTML summary of a file in the background and shows it in a TextView. For a
 * directory, the text gives the child count and the modified date. For an APK, the version name
 * comes before the date. Each piece is followed by an indent unit. The text is set only when
 * resultView's tag still equals the target's absolute path, so a view reused for another file
 * keeps its own text. References are cleared after posting or on cancel.
 */
package so.wisdom.mindclear.delete;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import so.wisdom.clear.utils.DateUtils;
import so.wisdom.common.storage.SDVolume;
import so.wisdom.common.storage.StorageManager;
import so.wisdom.common.utils.ApkInfoManager;
import so.wisdom.mindclear.R;

/**
 * Task updates file detail information basing on context
 */
public class FileInfoTask extends AsyncTask<Object, Object, String> {
    // Variables
    private Context context;
    private File target;
    private TextView infoView;
    private TextView resultView;
    
    @Override
    protected String doInBackground(Object... params) {
        return this.buildInfo(params);
    }    
    
    @Override
    protected void onPostExecute(String result) {
        this.showResult(result);
    }
    
    public FileInfoTask(Context context, TextView infoView, TextView resultView, File target) {
        this.infoView = infoView;
        this.resultView = resultView;
        this.context = context;
        // Stores a new File built from the absolute path, so the path compared with view tags is
        // always absolute.
        this.target = new File(target.getAbsolutePath());
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }    
    
    protected String buildInfo(Object... params) {
        StringBuffer info = new StringBuffer();
        if (target.isDirectory()) {
            this.appendFileCount(info);
            this.appendModifiedTime(info);            
            this.appendStorageVolume(info);
        } else {
            if (ApkInfoManager.isApkFile(target)) {
            	this.appendPackageInfo(info);
            }
            this.appendModifiedTime(info);
        }
        return info.toString();
    }
    
    protected void showResult(String result) {
        super.onPostExecute(result);
        // A mismatch means the view now shows a different file. The result is dropped, but the
        // references are still cleared.
        if (!this.resultView.getTag().equals(this.target.getAbsolutePath())) {
            this.clearRefs();
            return;
        }
        // Html.fromHtml turns the &nbsp; separators into spaces.
        this.resultView.setText(Html.fromHtml(result));
        this.clearRefs();
    }
    
    @Override
    protected void onCancelled() {
        // AsyncTask does not call onPostExecute after a cancel, so the references are cleared here
        // instead.
        super.onCancelled();
        this.clearRefs();
    }
    
    /**
     * Each unit is a non-breaking space plus a space, e.g. indent 2 gives "&nbsp; &nbsp; ".
     */
    private void appendIndent(StringBuffer sb, int indent) {
        for (int i = 0; i < indent; i++) {            
            sb.append("&nbsp; ");
        }
    }   
    
    private void appendPackageInfo(StringBuffer sb) {
        this.appendVersionName(sb);
    }
    
    private void appendVersionName(StringBuffer sb) {
        sb.append(ApkInfoManager.getInstance(context).getVersionName(target));
        this.appendIndent(sb, 1);    	
    }
    
    private void appendModifiedTime(StringBuffer sb) {
        sb.append(DateUtils.formatDate(this.target.lastModified()));
        this.appendIndent(sb, 1);
    }
    
    private void appendFileCount(StringBuffer sb) {
        List<String> list = new ArrayList<String>();
        // listFiles returns null when the target cannot be listed, and the count is then 0.
        File[] files = this.target.listFiles();
        list.clear();
        if (files != null) {
            for (File file : files) {
                list.add(file.getPath());
                // Counting stops as soon as infoView's tag no longer matches the target. The count
                // may then be partial, but it is not shown, because the result view's tag is
                // checked again before display.
                if (!this.infoView.getTag().equals(this.target.getAbsolutePath()))
                    break;
            }            
        }
        
        int size = list.size();
        // The count is passed as a string into the file_list_size format resource.
        sb.append(this.context.getString(R.string.file_list_size, String.valueOf(size)));
        this.appendIndent(sb, 1);    	
    }
    
    private void appendStorageVolume(StringBuffer sb) {
    	String filePath = this.target.getPath();
    	
    	ArrayList<SDVolume> vols = StorageManager.getInstance(context, false).getVolumes(false);
    	
    	for (int i = 0; i < vols.size(); i ++) {
    		String volPath = vols.get(i).getPath();
    		if (filePath.startsWith(volPath)) {
                filePath.substring(volPath.length()).toLowerCase();
                break;
    		}
    	}
    }    
    
    /**
     * Drops the context and views so a finished task holds no references to them. The task cannot
     * be run again after this, because target is null.
     */
    private void clearRefs() {
        this.context = null;
        this.infoView = null;
        this.resultView = null;
        this.target = null;               
    }
}
