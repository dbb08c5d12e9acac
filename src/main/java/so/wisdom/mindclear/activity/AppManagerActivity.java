/*
 * Opened through start, which puts the screen type in the intent. onCreate reads the type back,
 * picks the title, builds the list and its adapter, and attaches an AppListPresenter made from
 * FileDataHelper and the type. From then on the presenter owns loading: onResume asks it to start,
 * and its view callbacks toggle the spinner and hand each list to the adapter.
 */
package so.wisdom.mindclear.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import so.wisdom.clear.utils.StatusBarUtils;
import so.wisdom.clear.utils.UmengStats;
import so.wisdom.common.view.LoadingView;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.adapter.AppManagerAdapter;
import so.wisdom.mindclear.data.AppInfo;
import so.wisdom.mindclear.data.FileDataHelper;
import so.wisdom.mindclear.presenter.AppListPresenter;
import so.wisdom.mindclear.presenter.ListContract;

/**
 * Lists the installed apps, each with one action: type 0 offers uninstall, type 1 a reset of the
 * app's data. The list is reloaded on every resume, so an app removed or reset meanwhile shows its
 * new state.
 */
public class AppManagerActivity extends AppCompatActivity implements ListContract.View<AppInfo> {

    private ListContract.Presenter presenter;
    private AppManagerAdapter adapter;
    private LoadingView progress;

    public static void start(Context context, int type) {
        Intent starter = new Intent(context, AppManagerActivity.class);
        // Read back under the same key in onCreate.
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmengStats.getInstance().reportAppVisit(this, AppManagerActivity.class);
        StatusBarUtils.setStatusBarColor(this, android.R.color.transparent);
        StatusBarUtils.setLightStatusBar(this, true);
        setContentView(R.layout.activity_app_manager);
        // A missing extra reads as 0; the title treats every value but 1 as the app manager, while
        // the presenter gets the raw value.
        int type = getIntent().getIntExtra("type", 0);

        TextView title = findViewById(R.id.tittle);
        title.setText(type == 1 ? R.string.reset_m : R.string.app_m);
        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progress = findViewById(R.id.progress);
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AppManagerAdapter();
        list.setAdapter(adapter);

        presenter = new AppListPresenter(FileDataHelper.create(this), type);
        // Attached here, before the first onResume, so start always has a view to report to.
        presenter.attachView(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.start();
    }

    @Override
    public void showLoading() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void showData(List<AppInfo> list) {
        // Hiding the spinner before setting the items ends the loading state even for an empty
        // list.
        progress.setVisibility(View.GONE);
        adapter.setItems(list);
    }
}
