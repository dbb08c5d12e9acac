/*
 * createIntent packs the paths, the record type and an optional package, and onCreate shows the
 * count and waits. Confirming locks the dialog, sets ScanState's deleting flag and runs the task
 * with this activity as listener. Its progress reports add up to a running count, and its result
 * ends the screen.
 */
package so.wisdom.mindclear.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import so.wisdom.clear.utils.UmengStats;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.cleanstate.ScanState;
import so.wisdom.mindclear.data.RecordStore;
import so.wisdom.mindclear.delete.DeleteFileTask;

/**
 * Dialog screen that asks before deleting the given paths, then deletes them with DeleteFileTask,
 * counting each file on the way. It returns the task's result (ClearConstants.enabledState,
 * disabledState or unknownState) as the "result" extra; a cancelled dialog returns
 * RESULT_CANCELED.
 */
public class DeleteDialogActivity extends AppCompatActivity implements DeleteFileTask.ProgressListener {

    private ArrayList<String> paths;
    /**
     * A running total: each onProgress adds its argument, so if the task reports 1 per file, three
     * paths show 1, 2 and 3 of 3.
     */
    private int deletedCount = 0;
    private TextView messageText;

    public static Intent createIntent(Context context, List<String> paths, int type) {
        return createIntent(context, paths, type, null);
    }

    /**
     * type and pkg name the stored clean record that the deletion reduces: by type and package
     * when pkg is set, otherwise by type alone.
     */
    public static Intent createIntent(Context context, List<String> paths, int type, String pkg) {
        Intent intent = new Intent(context, DeleteDialogActivity.class);
        // Copied into an ArrayList because the extra needs that type; paths must not be null here.
        intent.putStringArrayListExtra("paths", new ArrayList<>(paths));
        intent.putExtra("type", type);
        intent.putExtra("pkg", pkg);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmengStats.getInstance().reportAppVisit(this, DeleteDialogActivity.class);
        setContentView(R.layout.activity_delete_dialog);
        // The size is read without a null check, so the intent must come from createIntent.
        paths = getIntent().getStringArrayListExtra("paths");

        messageText = findViewById(R.id.delete_message);
        messageText.setText(getString(R.string.delete_confirm_message, paths.size()));
        findViewById(R.id.delete_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.delete_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDelete();
            }
        });
    }

    private void startDelete() {
        // With both buttons and outside taps disabled, neither button nor a tap outside can close
        // the dialog or start a second task mid-deletion.
        findViewById(R.id.delete_cancel).setEnabled(false);
        findViewById(R.id.delete_confirm).setEnabled(false);
        setFinishOnTouchOutside(false);
        // Adding 0 puts the progress message on screen, with a count of 0, before the task reports
        // anything.
        onProgress(0);
        // DeleteFileTask deletes only while this flag is set.
        ScanState.getInstance().deleting = true;
        // A missing type extra reads as -1.
        DeleteFileTask task = new DeleteFileTask(getContentResolver(), RecordStore.getInstance(),
                ScanState.getInstance(), getIntent().getIntExtra("type", -1),
                getIntent().getStringExtra("pkg"), paths);
        task.setListener(this);
        task.execute();
    }

    @Override
    public void onProgress(int progress) {
        deletedCount += progress;
        messageText.setText(getString(R.string.delete_progress, deletedCount, paths.size()));
    }

    @Override
    public void onResult(int result) {
        // RESULT_OK only says that the task reached a result; the result extra tells which one.
        setResult(RESULT_OK, new Intent().putExtra("result", result));
        finish();
    }
}
