/*
 * Runs the power-saving sequence. A background task walks through steps 0 to 5, doing each step's
 * work and posting step messages to a main-thread handler. The handler moves progress down a
 * column of PowerAnimationView rows and updates the remaining-time text. Remaining time starts as
 * a battery estimate in minutes and grows by extraTime as steps add minutes. In preview mode no
 * apps are scanned, no setting changes and no minutes are added. Waits between steps use
 * lock.wait, so onDestroy can wake the worker and set stopped to end the loop. When the task
 * finishes, a FinalResultFragment replaces this fragment.
 */
package so.wisdom.mindclear.quick.power;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.List;
import java.util.Random;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.quick.base.ui.BaseCleanFragment;
import so.wisdom.mindclear.quick.gride.model.CleanItem;
import so.wisdom.mindclear.quick.gride.process.LocalSettings;
import so.wisdom.mindclear.quick.gride.process.ProcessKiller;
import so.wisdom.mindclear.quick.gride.process.RunningAppScanner;
import so.wisdom.mindclear.quick.result.FinalResultFragment;
import so.wisdom.mindclear.utils.FragmentNavigator;
import so.wisdom.mindclear.utils.TimeCalculator;

public class PowerFragment extends BaseCleanFragment {

    private static final String TAG = "PowerFragment";

    private View rootView;
    private ScrollView scrollView;
    private TextView remainTimeView;

    private PowerAnimationView currentAnimView;
    private List<CleanItem> appList;
    private int itemHeight;
    /**
     * Estimated remaining battery minutes, computed once at start. Each step scales it to work out
     * the minutes it adds.
     */
    private long totalTime;
    private int lastProgress;
    /**
     * Minutes added so far. The worker and main threads add to it under lock, and it is read
     * without the lock.
     */
    private volatile long extraTime;
    /**
     * Guards additions to extraTime and is the monitor that pauseFor waits on and wakeWaiter
     * notifies.
     */
    private final Object lock = new Object();
    private long startTime;
    private LinearLayout appContainer;
    /**
     * Share of totalTime added per killed app: 1% divided by the number of listed apps.
     */
    private float ratio;
    private TextView extendTimeView;
    private Random random;
    private TimeCalculator timeCalculator;
    private boolean preview;

    public static PowerFragment newInstance(boolean preview) {
        PowerFragment fragment = new PowerFragment();
        fragment.preview = preview;
        // Kept in the arguments too, so a fragment that the system recreates stays a preview.
        Bundle args = new Bundle();
        args.putBoolean("preview", preview);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Bound to the looper of the thread that builds the fragment, so handleStep runs there.
     * Messages are dropped once the activity is finishing or destroyed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                handleStep(msg.what, msg.arg1);
            }
        }
    };

    private Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            preview = getArguments().getBoolean("preview");
        }
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept and reused, so initViews and the clean task run only on the
        // first inflation; a recreated view does not restart them.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.power_saving_fragment, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Pending step messages are dropped and a waiting worker is woken. Setting stopped then
        // ends the loop at its next check and stops onPostExecute from opening the result.
        handler.removeCallbacksAndMessages(null);
        wakeWaiter();
        stopped = true;
        super.onDestroy();
    }

    private void initViews() {
        scrollView = rootView.findViewById(R.id.scrollView);
        itemHeight = getResources().getDimensionPixelSize(R.dimen.battery_optimization_item_height);
        appContainer = rootView.findViewById(R.id.app_container);
        remainTimeView = rootView.findViewById(R.id.remain_time);
        timeCalculator = new TimeCalculator(activity);
        random = new Random();
        // The estimate is made before the task starts because the worker's steps scale totalTime.
        showBatteryEstimate(getBatteryLevel(activity));
        startCleanTask();
        // Start of the elapsed time that is passed to the result.
        startTime = System.currentTimeMillis();
    }

    private void showBatteryEstimate(int percent) {
        // For example, 50% goes in as 0.5f. If that gives 7.75 hours, totalTime is 465 minutes and
        // the text shows 7 hours 45 minutes.
        float remainHour = timeCalculator.remainingHours(percent * 0.01f);
        totalTime = (long) (remainHour * 60);
        int hour = (int) remainHour;
        int minutes = (int) ((remainHour - hour) * 60);
        remainTimeView.setText(formatRemainTime(activity, hour, minutes));
    }


    private void startCleanTask() {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                extraTime = 0;
                int step = 0;
                while (!stopped) {
                    // Step 1 posts its own messages from runStep with arg 1, 2 or 3, so the plain
                    // step message is skipped for it.
                    if (step != 1) {
                        sendStep(step, 0);
                    }
                    runStep(step);
                    // Step 5 is the last one; the loop ends without the 500 ms pause.
                    if (step >= 5) {
                        break;
                    }
                    step++;
                    pauseFor(500);
                }

                // When minutes were added, an extra second keeps the final total visible before
                // the result opens.
                if (extraTime > 0) {
                    pauseFor(1000);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // A fragment destroyed meanwhile opens no result.
                if (!stopped && !activity.isFinishing() && !activity.isDestroyed()) {
                    openResult();
                }
            }

            @Override
            protected void onCancelled() {
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Does the worker-thread part of each step. UI changes go through sendStep or runOnUiThread.
     */
    private void runStep(final int step) {
        switch (step) {
            case 0:
                break;
            case 1:
                // Apps are scanned only for a real save with at least 100 estimated minutes.
                // Otherwise appList stays null and the empty branch runs.
                if (!preview && totalTime >= 100) {
                    appList = RunningAppScanner.getAppList(activity.getApplicationContext(), true);
                }
                if (appList == null || appList.size() == 0) {
                    CleanLog.debug(TAG, "rule count is empty!");
                    // Arg 3 makes the handler move to row 2 and call wakeWaiter, which can cut the
                    // next 1000 ms pause short.
                    sendStep(step, 3);
                    pauseFor(1000);
                } else {
                    CleanLog.debug(TAG, "rule count is " + appList.size());
                    //第一步，清理软件
                    sendStep(step, 1);
                    pauseFor(1000);
                    int count = appList.size();
                    for (int i = 0; i < count; i++) {
                        ProcessKiller.killApp(activity, appList.get(i).packageName);
                        // Each kill posts arg 2, which removes one listed app row and adds
                        // minutes; the last removal moves to row 2.
                        sendStep(step, 2);
                        pauseFor(300);
                    }
                    CleanLog.debug(TAG, "clean count is " + count);
                }
                break;
            case 2:
                addScanStepTime();
                break;
            case 3:
                //第三步，调整灭屏时间
                adjustScreenTimeout();
                break;
            case 4:
                animateStep4();
                break;
            case 5:
                animateStep5();
                break;
        }
    }

    private void addScanStepTime() {
        if (preview) {
            return;
        }
        if (!LocalSettings.isSmartLockScreenOn(activity)) {
            // Minutes are added only when the smart lock screen is off. For example, 465 × 0.0025
            // = 1.16, truncated to 1 minute.
            long extend = (long) (totalTime * 0.0025f);
            synchronized (lock) { extraTime += extend; }
            showExtendTime(R.id.animate_step2, extend);
        }
    }

    private void adjustScreenTimeout() {
        if (preview) {
            return;
        }
        // Without permission to write system settings, the timeout is left as it is and nothing is
        // added.
        if (!Settings.System.canWrite(activity)) {
            CleanLog.debug(TAG, "Has no permission to write setting.");
            return;
        }
        try {
            long value = Settings.System.getLong(activity.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT, 30000);
            CleanLog.debug(TAG, "Before optimization timeout is " + value);
            // A timeout above 30 s is cut to 30 s and earns 0.2% of totalTime; for example, 465
            // gives 0.93, truncated to 0. A timeout already at or under 30 s still adds 1 minute.
            if (value > 30000) {
                Settings.System.putLong(activity.getContentResolver(),
                        Settings.System.SCREEN_OFF_TIMEOUT, 30000);
                long extend = (long) (totalTime * 0.002f);
                synchronized (lock) { extraTime += extend; }
                showExtendTime(R.id.animate_step3, extend);
            } else {
                synchronized (lock) { extraTime += 1; }
                showExtendTime(R.id.animate_step3, 1);
            }
        } catch (Exception e) {
            CleanLog.error(TAG, e.toString());
        }
    }

    private void animateStep4() {
        addStepTime(R.id.animate_step4, 0.012f);
    }

    private void animateStep5() {
        addStepTime(R.id.animate_step5, 0.012f);
    }

    private void addStepTime(int stepId, float scale) {
        if (preview) {
            return;
        }
        long extend = (long) (totalTime * scale);
        // A result above 20 is replaced by 10 to 19, since nextInt(5000) % 10 lies in 0 to 9. For
        // example, 465 × 0.012 = 5.58 keeps 5, while 2000 × 0.012 = 24 is replaced.
        if (extend > 20) {
            extend = 10 + random.nextInt(5000) % 10;
        }
        showExtendTime(stepId, extend);
        synchronized (lock) { extraTime += extend; }
    }

    private void showExtendTime(final int stepId, final long time) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Finds the extend_time label inside the given step's row.
                TextView view = rootView.findViewById(stepId).findViewById(R.id.extend_time);
                view.setText(activity.getResources().getString(R.string.time_extend_summary, time));
            }
        });
    }

    /**
     * Waits on lock for up to the given milliseconds. wakeWaiter ends the wait early, and an
     * interrupt is only printed, so the caller carries on.
     */
    private void pauseFor(long time) {
        try {
            synchronized (lock) {
                lock.wait(time);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set in onDestroy and read by the worker loop and by onPostExecute.
     */
    private volatile boolean stopped;

    private void wakeWaiter() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    private void sendStep(int step, int arg) {
        // The step goes in what and the arg in arg1; handleMessage reads only those two.
        Message msg = handler.obtainMessage(step, arg, -1);
        handler.sendMessage(msg);
    }

    /**
     * Step 0 starts row 1, step 1 goes to handleAppStep (which leads to row 2), steps 2 to 4 start
     * rows 3 to 5, and step 5 finishes the last row.
     */
    private void handleStep(int step, int arg) {
        switch (step) {
            case 0:
                refreshExtendTime();
                switchAnimation(R.id.animate_step1);
                break;
            case 1:
                handleAppStep(arg);
                break;
            case 2:
                switchAnimation(R.id.animate_step3);
                break;
            case 3:
                switchAnimation(R.id.animate_step4);
                break;
            case 4:
                switchAnimation(R.id.animate_step5);
                break;
            case 5:
                currentAnimView.showIndicator();
                refreshExtendTime();
                break;
        }
    }

    /**
     * Marks the current row finished, scrolls down by one item height, then spins the new row.
     */
    private void switchAnimation(int id) {
        if (currentAnimView != null) {
            currentAnimView.showIndicator();
        }
        scrollView.smoothScrollBy(0, itemHeight);
        currentAnimView = rootView.findViewById(id);
        currentAnimView.showProgress();
        refreshExtendTime();
    }

    private void handleAppStep(int arg) {
        if (arg == 1) {
            int count = appList.size();
            for (int i = 0; i < count; i++) {
                View v = LayoutInflater.from(activity).inflate(R.layout.app_item, null);
                ((ImageView) v.findViewById(R.id.app_icon)).setImageDrawable(appList.get(i).icon);
                ((TextView) v.findViewById(R.id.app_label)).setText(appList.get(i).appLabel);
                appContainer.addView(v);
            }
            // For example, 4 apps give a ratio of 0.0025, so each kill adds 0.25% of totalTime.
            ratio = 0.01f / count;
            CleanLog.debug(TAG, "Total time is " + totalTime + ",ratio is " + ratio);
        } else if (arg == 2) {
            if (extendTimeView == null) {
                extendTimeView = currentAnimView.findViewById(R.id.extend_time);
            }
            int c = appContainer.getChildCount();
            long extend = (long) (totalTime * ratio);
            // More than 10 becomes 5 to 9, and 0 becomes 1 or 2 when totalTime is at least 100.
            // For example, with 465 and ratio 0.0025 the result is 1.16, truncated to 1.
            if (extend > 10) {
                extend = 5 + random.nextInt(5) % 5;
            } else if (extend == 0 && totalTime >= 100) {
                extend = 1 + random.nextInt(2) % 2;
            }
            synchronized (lock) { extraTime += extend; }
            // Shows the running total of extraTime, not just this kill's share.
            extendTimeView.setText(activity.getResources().
                    getString(R.string.time_extend_summary, extraTime));
            // Each kill removes the top app row; when the last row goes, progress moves to row 2.
            if (c > 0) {
                appContainer.removeViewAt(0);
                if (c == 1) {
                    switchAnimation(R.id.animate_step2);
                }
            }
            refreshExtendTime();
        } else {
            // Arg 3 means no apps were listed.
            switchAnimation(R.id.animate_step2);
            wakeWaiter();
        }
    }

    /**
     * Skips the text update when the whole-minute total is the same as last shown. The first
     * estimate was already set by showBatteryEstimate.
     */
    private void refreshExtendTime() {
        final int max = (int) extraTime;
        if (max == lastProgress) {
            return;
        }
        lastProgress = max;
        updateRemainTimeText();
    }

    private void updateRemainTimeText() {
        // For example, 465 + 7 = 472 minutes shows as 7 hours 52 minutes.
        final long time = totalTime + extraTime;
        int hour = (int) (time / 60);
        int minutes = (int) (time % 60);
        remainTimeView.setText(formatRemainTime(activity, hour, minutes));
    }

    private void openResult() {
        // A real save opens PowerActivity's 15-minute preview window.
        if (!preview) {
            LocalSettings.setLongSetting(activity, "last_power_saving_time", System.currentTimeMillis());
        }
        // Passes 7, the minutes added and the milliseconds elapsed since start; the last two are
        // zero for a preview.
        FinalResultFragment fragment =
                FinalResultFragment.newInstance(7, preview ? 0 : extraTime,
                        preview,
                        preview ? 0 : System.currentTimeMillis() - startTime, false);
        FragmentNavigator.getInstance().replaceFragment((FragmentActivity) activity, fragment);
    }

    private static int getBatteryLevel(Context context) {
        // With a null receiver, registerReceiver returns the last sticky battery broadcast. Its
        // level, or 0 if it has none, is used as a percentage.
        Intent batteryBroadcast = context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // the current battery level
        int level = batteryBroadcast.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        CleanLog.debug(TAG, "Battery level is " + level);
        return level;
    }

    /**
     * Finds the hour and minute numbers in the formatted text. The text between them and the text
     * after the minutes get the small text appearance, so the numbers keep the default style. This
     * assumes the hour comes before the minutes.
     */
    private static SpannableString formatRemainTime(Context context, int hour, int min) {
        String hourString = String.valueOf(hour);
        String minString = String.valueOf(min);
        String text = context.getString(R.string.remain_time_summary, hourString, minString);
        final SpannableString ss = new SpannableString(text);
        int start = text.indexOf(hourString);
        int end = text.indexOf(minString, hourString.length());
        int spanFlag = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
        // The span between the numbers is set only when some text separates them.
        if (hourString.length() + start < end) {
            ss.setSpan(new TextAppearanceSpan(context, R.style.TextAppearance_Small),
                    start + hourString.length(), end, spanFlag);
        }
        ss.setSpan(new TextAppearanceSpan(context, R.style.TextAppearance_Small),
                end + minString.length(), text.length(), spanFlag);
        return ss;
    }
}
