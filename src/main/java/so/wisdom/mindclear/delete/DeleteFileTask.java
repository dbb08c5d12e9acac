/*
 * Deletes a fixed list of selected paths on a background thread, then updates the stored clean
 * record for the type (and optional filter) and reports the outcome to a ProgressListener. The
 * constructor copies the paths and creates a FileDeleter that calls back onFileDeleted for each
 * file it handles. That callback publishes a tick of 1, which AsyncTask delivers on the main
 * thread to publishUpdate and the listener. deleteFiles walks the paths while the ScanState
 * deleting flag stays true. notifyResult then subtracts the selected count and the deleter's freed
 * bytes from the record and saves it.
 */
package so.wisdom.mindclear.delete;

import android.content.ContentResolver;
import android.os.AsyncTask;
import android.text.TextUtils;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.StorageUtils;
import so.wisdom.mindclear.cleanstate.ClearConstants;
import so.wisdom.mindclear.cleanstate.ScanState;
import so.wisdom.mindclear.data.RecordSource;
import so.wisdom.mindclear.model.CleanEvent;

/**
 * The String parameters are not used. Progress values are single ticks, and the Integer result is
 * one of the ClearConstants state codes chosen in deleteFiles.
 */
public class DeleteFileTask extends AsyncTask<String, Integer, Integer> implements FileDeleter.DeleteListener {
    // Variables
    private ScanState appState;
    private RecordSource cleanRepo;
    private ContentResolver resolver;
    private ProgressListener listener;
    private FileDeleter deleter;
    /**
     * Holds a copy of the caller's list, so later changes to that list do not reach the task. Its
     * size drives the delete loop and is also the file count subtracted in notifyResult. That
     * count is the number of selected paths, whether or not each one was removed.
     */
    private List<String> pendingPaths = new ArrayList<>();
    public StringBuffer pathBuffer = new StringBuffer();
    private int cleanType;
    private String cleanFilter;

    /**
     * onProgress gets one call per file or directory the deleter touches, including entries inside
     * selected directories. onResult gets the state code returned by deleteFiles.
     */
    public interface ProgressListener {
        void onProgress(int progress);
        void onResult(int result);
    }
    
    @Override
    protected Integer doInBackground(String... params) {
        // Runs on the worker thread, so the deleter's callbacks and its totalSize updates also
        // happen there.
        return this.deleteFiles(params);
    }
    
    @Override
    protected void onCancelled(Integer result) {
        this.handleCancelled(result);
    }
    
    @Override
    protected void onPostExecute(Integer result) {
        // AsyncTask calls this on the main thread only if the task was not cancelled.
        this.notifyResult(result);
    }
    
    @Override
    protected void onProgressUpdate(Integer... progress) {
        this.publishUpdate(progress);
    }

	/**
	 * selectedPaths must be non-null; addAll throws on null.
	 */
	public DeleteFileTask(ContentResolver resolver, RecordSource cleanRepo, ScanState appState, int type, String filter, List<String> selectedPaths) {
        this.resolver = resolver;
        this.cleanRepo = cleanRepo;
        this.appState = appState;
        this.cleanType = type;
        this.cleanFilter = filter;
        this.pendingPaths.clear();
		this.pendingPaths.addAll(selectedPaths);
		// Passing this as the DeleteListener means every deleteSingleFile call inside FileDeleter
		// ends in onFileDeleted here.
		this.deleter = new FileDeleter(this.resolver, this);
    }
    
    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    
    /**
     * progress[0] is always 1, because onFileDeleted is the only caller of publishProgress in this
     * class.
     */
    protected void publishUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        if (this.listener != null) {
            this.listener.onProgress(progress[0]);
        }
    }
    
    protected void handleCancelled(Integer result) {       
        super.onCancelled(result);
    }
    
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
    
    /**
     * params is ignored; the paths come from pendingPaths. This calls deleteFile directly, so
     * appState.deleting must already be true or nothing is deleted. If the flag is cleared, the
     * loop stops and the result stays unknownState.
     */
    protected Integer deleteFiles(String... params) {
    	// Stays unknownState when the deleting flag is false once the loop has finished.
    	Integer resultValue = ClearConstants.unknownState;
    	
    	int size = pendingPaths.size();
		List<String> errorList = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			// The flag is checked before each path, and FileDeleter checks it again before each
			// child in a directory. Clearing it therefore stops the work between items.
			if (appState.deleting) {
				String str = pendingPaths.get(i);
				// true for the last index tells FileDeleter to send its collected paths to
				// MediaStore now. If the loop breaks before the last index, that step is not
				// reached during this run.
				if (!deleter.deleteFile(new File(str), (i == size - 1))) {
					CleanLog.debug("DeleteFileTask", "Delete file: " + str + " failed!!!");
					errorList.add(str);
				}
			} else {
        		break;
        	}
		}
        
        // Three paths with one failure give disabledState. One path that deletes cleanly gives
        // enabledState after a short pause.
        if (appState.deleting) {
        	if (errorList.isEmpty()) {
        		if (size > 1) {
        			resultValue = ClearConstants.enabledState;
        		} else {
        			try {
    					// A single selected path waits half a second before the success result is
    					// returned. Any exception from the sleep, such as an interrupt, is
    					// ignored.
    					Thread.sleep(500);
    				} catch (Exception e) {
    				}
                	resultValue = ClearConstants.enabledState;
        		}
        	} else {
        		if (size > 1) {
        			resultValue = ClearConstants.disabledState;
        		} else {
        			resultValue = ClearConstants.disabledState;
        		}
        	}
        }
        
        return resultValue;
    }
    
    /**
     * Runs on the main thread. Looks up the record by type and filter, or by type alone when the
     * filter is empty, and saves the adjusted totals. onResult fires after a successful save, a
     * failed lookup or a lookup that finds no record. It never fires for a failed save.
     */
    protected void notifyResult(final Integer result) {
        super.onPostExecute(result);
        CleanLog.debug("DeleteFileTask", "cleanType:"+cleanType);
        CleanLog.error("DeleteTask", "onPostExecute");
        
        // TextUtils.isEmpty is true for both null and "", so a null filter takes the type-only
        // lookup below.
        if (!TextUtils.isEmpty(cleanFilter)) {
        	// The three callbacks follow the success, error and complete pattern. Completion
        	// without an item is the case where no record exists.
        	this.cleanRepo.findByTypeAndExtra(cleanType, cleanFilter)
	        .subscribe(new Consumer<CleanEvent>() {
	            @Override
	            public void accept(CleanEvent cleanEvent) throws Exception {
	            	handleInfo(cleanEvent);
	            }
	            
	            public void handleInfo(CleanEvent cleanEvent) {
	            	// When a null record reaches this point, the method ends without calling
	            	// onResult.
	            	if (cleanEvent != null) {
	            
	            		CleanLog.debug("DeleteFileTask", "cleanType accept:"+cleanEvent.getAppName() + "," + cleanEvent.getExtra());
	            		
	            		int count = pendingPaths.size();
	            		// Three selected paths against a stored count of 10 leave 7. Unlike the
	            		// length below, this value is not clamped at zero.
	            		cleanEvent.setFileCount(cleanEvent.getFileCount() - count);
	            		
	            		// The deleter is created per task, so getTotalSize is the bytes freed by
	            		// this task. For example, a stored 10,000 bytes with 12,000 freed gives a
	            		// gap of -2,000, and the stored length becomes 0.
	            		long gap = (cleanEvent.getTotalLength() - deleter.getTotalSize());
	            		
	            		cleanEvent.setTotalLength((gap < 0) ? 0
	            				: gap);
	            		
	            		// Keeps the display string in step with the new byte total.
	            		cleanEvent.setData(StorageUtils.formatFileSize(cleanEvent.getTotalLength()));
	            		// These flags are set on the ScanState singleton before the save outcome
	            		// is known.
	            		ScanState.getInstance().finishedClean = true;
	            		ScanState.getInstance().finishedScan = true;
	            		// Only a successful save calls onResult. A failed save is logged and the
	            		// listener hears nothing.
	            		cleanRepo.saveRecord(cleanEvent).subscribe(new Consumer<Integer>() {
	    					@Override
	    					public void accept(Integer integer) throws Exception {
	    						handleSaved(integer);
	    					}
	    					

	    		            public void handleSaved(Integer integer) {
	    		                if (listener != null) {
	    		                    listener.onResult(result);
	    		                }
	    					}
	            		}, new Consumer<Throwable>() {
	                        @Override
	                        public void accept(Throwable throwable) throws Exception {
	    		            	handleError(throwable);
	                        }
	    		            
	    		            public void handleError(Throwable throwable) {
	                            CleanLog.error("DeleteFileTask", "saveAppEvent " + throwable.getMessage());
	                        }
	            		});
	            		CleanLog.error("DeleteTask", "baocole wanle ");
	            	}else{
	            		CleanLog.error("DeleteTask", "baocole wanle 222");
	            	}
	            }
	        }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
	            	handleError(throwable);
                }
                
                public void handleError(Throwable throwable) {
                	CleanLog.error("DeleteTask", "baocole throwable.getMessage() = "+throwable.getMessage());
                    CleanLog.error("DeleteFileTask", "onPostExecute 1 " + throwable.getMessage());
                    
                    if (listener != null) {
                        listener.onResult(result);
                    }
        		}
            }, new Action() {
                @Override
                public void run() throws Exception {
                    // No record of this type: the result is reported all the same.
                    if (listener != null) {
                        listener.onResult(result);
                    }
                }
            });
	    } else {
	    	// Same adjustment as the filtered branch, with the record matched by type alone.
	    	this.cleanRepo.findByType(cleanType)
	        .subscribe(new Consumer<CleanEvent>() {
	            @Override
	            public void accept(CleanEvent cleanEvent) throws Exception {
	            	handleInfo(cleanEvent);
	            }
	            
	            public void handleInfo(CleanEvent cleanEvent) {
	            	// A null record ends here with no log and no onResult.
	            	if (cleanEvent != null) {
	            
	            		CleanLog.debug("DeleteFileTask", "cleanType accept:"+cleanEvent.getAppName());
	            		
	            		int count = pendingPaths.size();
	            		cleanEvent.setFileCount(cleanEvent.getFileCount() - count);
	            		
	            		long gap = (cleanEvent.getTotalLength() - deleter.getTotalSize());
	            		
	            		cleanEvent.setTotalLength((gap < 0) ? 0
	            				: gap);
	            		
	            		cleanEvent.setData(StorageUtils.formatFileSize(cleanEvent.getTotalLength()));
	            		ScanState.getInstance().finishedClean = true;
	            		ScanState.getInstance().finishedScan = true;
	            		cleanRepo.saveRecord(cleanEvent).subscribe(new Consumer<Integer>() {
	    					@Override
	    					public void accept(Integer integer) throws Exception {
	    						handleSaved(integer);
	    					}
	    					

	    		            public void handleSaved(Integer integer) {
	    		                if (listener != null) {
	    		                    listener.onResult(result);
	    		                }
	    					}
	            		}, new Consumer<Throwable>() {
	                        @Override
	                        public void accept(Throwable throwable) throws Exception {
	    		            	handleError(throwable);
	                        }
	    		            
	    		            public void handleError(Throwable throwable) {
	                            CleanLog.error("DeleteFileTask", "saveEvent 1 " + throwable.getMessage());
	                        }
	            		});
	            	}
	            }
	        }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
	            	handleError(throwable);
                }
                
                public void handleError(Throwable throwable) {
                    CleanLog.error("DeleteFileTask", "onPostExecute 2 " + throwable.getMessage());
                    
                    if (listener != null) {
                        listener.onResult(result);
                    }
        		}
            }, new Action() {
                @Override
                public void run() throws Exception {
                    // No record of this type: the result is reported all the same.
                    if (listener != null) {
                        listener.onResult(result);
                    }
                }
            });
	    }
    }

    @Override
    public void onFileDeleted() {
    	// FileDeleter calls this on the worker thread, and publishProgress hands the tick to the
    	// main thread.
    	publishProgress(1);
    }
}
