/*
 * Runs a timed scan display: it fills a list with one row per name from a string array, marks each
 * row first as scanning and then as safe, and then hands off to QuickCleanActivity. The "type"
 * extra picks the account array with the wechat title when it is 0, and the pay array with the pay
 * title for any other value. ScanHandler drives the progress: onCreate posts the first message,
 * and each scanNext call finishes the current row and posts the next one, so currentIndex holds
 * all of the scan's progress. Leaving through the home button or back removes the pending message,
 * so no further rows advance.
 */
package so.wisdom.mindclear.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.lang.ref.WeakReference;

import so.wisdom.clear.utils.StatusBarUtils;
import so.wisdom.clear.utils.UmengStats;
import so.wisdom.mindclear.R;
import so.wisdom.mindclear.quick.QuickCleanActivity;

public class SafeScanActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.layout_list) protected LinearLayout layoutList;
    @BindView(R.id.icon) protected ImageView ivIcon;
    @BindView(R.id.title) protected TextView title;
    @BindView(R.id.circle) protected ImageView circle;
    @BindView(R.id.home_button) protected ImageView home_button;

    /**
     * Both arrays are loaded in onCreate, but only the one chosen by scanType is read.
     */
    private String[] payNames = null;
    private String[] accountNames = null;

    /**
     * Index of the row in layoutList that is currently marked as scanning; it also equals the
     * number of rows already finished.
     */
    private int currentIndex = 0;

    /**
     * Each row stays in the scanning state this many milliseconds, so with 4 names the hand-off to
     * QuickCleanActivity comes about 6 seconds after onCreate.
     */
    private static final int DELAYMILLIS = 1500;

    /**
     * 0 selects the account list and any other value the pay list; it is 1 when the extra is
     * absent.
     */
    private int scanType = 0;
    /**
     * These two fields are used only by the blink listener, and only for non-zero scan types.
     */
    private boolean alipayShown = false;
    private int nCount = 0;

    private ScanHandler handler = new ScanHandler(SafeScanActivity.this);

    /**
     * Holds the activity weakly, so a queued message does not keep a finished screen in memory; a
     * cleared reference makes the message a no-op. Every message, whatever its what value,
     * triggers one scanNext step.
     */
    private static class ScanHandler extends Handler {

        private WeakReference<SafeScanActivity> mActivityReference;

        public ScanHandler(SafeScanActivity activity) {
            this.mActivityReference = new WeakReference<SafeScanActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if(mActivityReference == null) {
                return;
            }

            SafeScanActivity activity = mActivityReference.get();
            if(activity == null) {
                return;
            }

            activity.scanNext();
        }
    }

    /**
     * Launch helper that stores the type under the "type" key that onCreate reads.
     */
    public static void start(Context context, int type) {
        Intent starter = new Intent(context, SafeScanActivity.class);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmengStats.getInstance().reportAppVisit(this,SafeScanActivity.class);
        StatusBarUtils.setStatusBarColor(this, R.color.color_status_bar);
        StatusBarUtils.setStatusBarLightMode(this,false);
        setContentView(R.layout.activity_safe_scan);

        ButterKnife.bind(this);


        payNames = getResources().getStringArray(R.array.detect_pays);
        accountNames = getResources().getStringArray(R.array.detect_account);
        scanType = getIntent().getIntExtra("type", 1);

        // The large circle spins for the whole life of the screen; nothing here stops it.
        startRotation(circle);
        configureViews();
        populateList();
        // Row 0 is marked before the first message is sent, so the chosen array must hold at least
        // one name.
        markScanning(layoutList.getChildAt(currentIndex));

        handler.sendEmptyMessageDelayed(0, DELAYMILLIS);
    }

    private void configureViews() {
        if (0 == scanType) {
            title.setText(R.string.wechat_scan_tt);
            startBlink(ivIcon, true);
        } else {
            title.setText(R.string.pay_scan_tt);
            startBlink(ivIcon, false);
        }

        home_button.setOnClickListener(this);
    }

    /**
     * Rows are inflated without a parent and added in array order, so child i shows name i and
     * currentIndex can address rows directly.
     */
    private void populateList() {
        int length = (0 == scanType)?accountNames.length:payNames.length;
        for(int i = 0; i < length; i++) {
            View row = LayoutInflater.from(this).inflate(R.layout.item_detect, null);
            TextView name = row.findViewById(R.id.tv_name);

            if (0 == scanType) {
                name.setText(accountNames[i]);
            } else {
                name.setText(payNames[i]);
            }
            markWaiting(row);
            layoutList.addView(row);
        }
    }

    /**
     * Resets a row to the waiting look: the unfinished icon and lighter name and status colors.
     */
    private void markWaiting(View view) {
        ImageView iv = view.findViewById(R.id.iv_sacning);
        iv.setImageResource(R.drawable.icon_scan_unfinish);

        TextView textView = view.findViewById(R.id.tv_name);
        textView.setTextColor(Color.parseColor("#6e6e6e"));

        textView = view.findViewById(R.id.tv_status);
        textView.setText(R.string.waiting);
        textView.setTextColor(Color.parseColor("#999999"));
    }

    /**
     * Marks a row as in progress; its icon keeps spinning until markFinished clears the animation.
     */
    private void markScanning(View view) {
        ImageView iv = view.findViewById(R.id.iv_sacning);
        iv.setImageResource(R.drawable.icon_scaning);
        startRotation(iv);

        TextView textView = view.findViewById(R.id.tv_name);
        textView.setTextColor(Color.parseColor("#1a1a1a"));

        textView = view.findViewById(R.id.tv_status);
        textView.setText(R.string.scanning);
        textView.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * clearAnimation stops the spin that markScanning started before the finished icon is shown.
     */
    private void markFinished(View view) {
        ImageView iv = view.findViewById(R.id.iv_sacning);
        iv.setImageResource(R.drawable.icon_scan_finish);
        iv.clearAnimation();

        TextView textView = view.findViewById(R.id.tv_name);
        textView.setTextColor(Color.parseColor("#6e6e6e"));

        textView = view.findViewById(R.id.tv_status);
        textView.setText(R.string.safe);
        textView.setTextColor(Color.parseColor("#007AFF"));
    }

    /**
     * Loops anim_rarote with no end, and the linear interpolator keeps the speed the same across
     * repeats.
     */
    private void startRotation(View view) {
        view.setVisibility(View.VISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.anim_rarote);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        operatingAnim.setInterpolator(linearInterpolator);
        operatingAnim.setRepeatCount(Animation.INFINITE);
        operatingAnim.setRepeatMode(Animation.RESTART);
        view.startAnimation(operatingAnim);
    }

    /**
     * For type 0 the icon only blinks. Otherwise every second repeat swaps the image: repeat 1
     * sets nCount to 1 and shows detect_icon_zhifubao, repeat 2 is skipped, and repeat 3 goes back
     * to detect_icon_weixin.
     */
    private void startBlink(final View target, final boolean isWeChat) {
        target.setVisibility(View.VISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        operatingAnim.setInterpolator(linearInterpolator);
        operatingAnim.setRepeatCount(Animation.INFINITE);
        operatingAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (isWeChat) {
                    return;
                }

                nCount++;
                if (0 == nCount%2) {
                    return;
                }

                alipayShown = !alipayShown;
                if (alipayShown) {
                    ((ImageView)target).setImageResource(R.drawable.detect_icon_zhifubao);
                } else {
                    ((ImageView)target).setImageResource(R.drawable.detect_icon_weixin);
                }
            }
        });
        target.startAnimation(operatingAnim);
    }

    @Override
    public void onClick(View view) {
        if (R.id.home_button == view.getId()) {
            finishScan();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A destroyed screen, as on rotation, leaves the scan to its new instance.
        handler.removeMessages(0);
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        finishScan();
    }

    /**
     * Removing message 0 before finishing stops a queued scanNext from running later and starting
     * QuickCleanActivity after the user has left.
     */
    private void finishScan() {
        handler.removeMessages(0);
        finish();
    }

    /**
     * One scan step: it finishes the current row and moves on. Then it either marks the next row
     * and posts another tick, or, after the last row, starts QuickCleanActivity with 17 for type 0
     * or 18 otherwise and closes. For example, with 3 names the third call raises currentIndex to
     * 3 and hands off.
     */
    private void scanNext() {
        try {
            markFinished(layoutList.getChildAt(currentIndex));

            ++currentIndex;
            int length = (0 == scanType)?accountNames.length:payNames.length;
            if(currentIndex < length) {
                markScanning(layoutList.getChildAt(currentIndex));
                handler.sendEmptyMessageDelayed(0, DELAYMILLIS);
            } else {
                if (0 == scanType) {
                    QuickCleanActivity.start(this, 17);
                } else {
                    QuickCleanActivity.start(this, 18);
                }
                finish();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
