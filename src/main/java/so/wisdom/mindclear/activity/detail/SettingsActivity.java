/*
 * Shows a settings screen as a vertical list of toggle tiles. onCreate records the visit, makes
 * the status bar transparent with dark mode, inflates the layout and binds views before setupList.
 * That order matters because setupList uses home_button and list, which stay null until
 * ButterKnife.bind has run. setupList wires the back button and the RecyclerView, builds the tiles
 * on an io thread and hands them to TileAdapter on the main thread. Each tile reads its starting
 * state from LocalSettings or PrefsManager and writes the new value back when it is toggled.
 */
package so.wisdom.mindclear.activity.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.clear.utils.PrefsManager;
import so.wisdom.clear.utils.StatusBarUtils;
import so.wisdom.clear.utils.UmengStats;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.adapter.setting.TileAdapter;
import so.wisdom.mindclear.adapter.setting.TileItem;
import so.wisdom.mindclear.cleanstate.ClearConstants;
import so.wisdom.mindclear.quick.gride.process.LocalSettings;
import so.wisdom.mindclear.service.NotificationHelper;

public class SettingsActivity extends AppCompatActivity {

    /**
     * SettingsActivity_ViewBinding fills in both fields during ButterKnife.bind; before that call
     * they are null.
     */
    @BindView(R.id.home_button)
    ImageView home_button;
    @BindView(R.id.list)
    RecyclerView list;

    private TileAdapter tileAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UmengStats.getInstance().reportAppVisit(this, SettingsActivity.class);

        StatusBarUtils.setStatusBarColor(this, android.R.color.transparent);
        StatusBarUtils.setStatusBarDarkMode(this, true);

        setContentView(R.layout.settings_activity);
        ButterKnife.bind(this);

        setupList();
    }

    private void setupList() {

        // finish() just closes the screen; nothing needs saving here because each tile stores its
        // setting as soon as it changes.
        home_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Disabling motion splitting keeps a multi-touch gesture from reaching two tiles at once.
        // setHasFixedSize lets RecyclerView skip measuring itself again when the adapter contents
        // change.
        list.setMotionEventSplittingEnabled(false);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The adapter is attached while empty so the list can lay out at once; the tiles arrive
        // later from the Single below.
        tileAdapter = new TileAdapter(this);
        list.setAdapter(tileAdapter);

        // buildTiles reads stored preferences, so it runs on the io scheduler. observeOn moves
        // delivery to the main thread, because the adapter and the RecyclerView may only be
        // touched there.
        Single.fromCallable(new Callable<List<Object>>() {
            @Override
            public List<Object> call() {
                return buildTiles();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Object>>() {
                    @Override
                    public void accept(List<Object> tiles) {
                        showTiles(tiles);
                    }

                    // notifyDataSetChanged follows setItems so that the RecyclerView binds every
                    // row again with the new tiles.
                    public void showTiles(List<Object> tiles) {
                        tileAdapter.setItems(tiles);
                        tileAdapter.notifyDataSetChanged();
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        logError(throwable);
                    }

                    // A failure while building the tiles is only logged with its message, and the
                    // list stays empty because nothing else gives the adapter items.
                    public void logError(Throwable error) {
                        CleanLog.error(SettingsActivity.class.getSimpleName(), "exception: " + error.getMessage());
                    }
                });
    }

    private List<Object> buildTiles() {

        List<Object> items = new ArrayList<>();

        // The switch starts from the stored realtime-protection flag. Its listener saves each
        // change straight back to LocalSettings, so there is no separate save step.
        Object realtimeProtection = new TileItem.TileItemBuilder().setTitleRes(R.string.safe_now_s)
                .setChecked(LocalSettings.getInstance(this).isRealtimeProtectionEnabled())
                .setHasSwitch(true)
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        LocalSettings.getInstance(SettingsActivity.this).setRealtimeProtectionEnabled(isChecked);
                    }
                });
        items.add(realtimeProtection);

        // Starts checked when PrefsManager reports that the always-on notification setting is
        // enabled.
        Object notification = new TileItem.TileItemBuilder().setTitleRes(R.string.notification_tittle)
                .setChecked(PrefsManager.getInstance().isNotificationAlways())
                .setHasSwitch(false)
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // On each change the preference is stored, the current clean notification
                        // is cancelled and one clean score entry is written again.
                        PrefsManager.getInstance().setNotificationAlways(isChecked);
                        NotificationHelper.cancelCleanNotification(SettingsActivity.this);

                        // Key 22 selects one entry in both ClearConstants.levelIndexes and
                        // ClearConstants.levelWeights. When the tile is checked, the index for key
                        // 22 is saved with its full weight. When it is unchecked, the same index
                        // is saved with weight 0.
                        Integer level = 22;
                        if (isChecked){
                            PrefsManager.getInstance().saveCleanScore(ClearConstants.levelIndexes.get(level), ClearConstants.levelWeights.get(level));
                        }else {
                            PrefsManager.getInstance().saveCleanScore(ClearConstants.levelIndexes.get(level), 0);
                        }
                    }
                });
        items.add(notification);

        return items;
    }
}
