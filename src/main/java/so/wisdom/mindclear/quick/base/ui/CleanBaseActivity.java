/*
 * Base activity for clean screens that lets a fragment intercept back presses through
 * BackPressListener and reports a fixed source label chosen by the concrete subclass. Full-screen
 * styling is delegated to StatusBarStyler.
 */
package so.wisdom.mindclear.quick.base.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import so.wisdom.mindclear.quick.QuickCleanActivity;
import so.wisdom.mindclear.quick.gride.AccelerateActivity;
import so.wisdom.mindclear.quick.gride.CoolDownActivity;
import so.wisdom.mindclear.quick.gride.process.StatusBarStyler;
import so.wisdom.mindclear.quick.security.ui.VirusDetectionActivity;

public abstract class CleanBaseActivity extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setFullScreen(boolean fullScreen) {
        StatusBarStyler.applyStatusBarStyle(this, fullScreen, true);
    }

    public void setBackPressListener(CleanBaseActivity.BackPressListener listener) {
        this.backPressListener = listener;
    }

    /**
     * Back is consumed only when a listener is set and its onBackPressed returns true. Otherwise the
     * default back handling runs.
     */
    public void onBackPressed() {
        if(this.backPressListener == null || !this.backPressListener.onBackPressed()) {
            super.onBackPressed();
        }

    }

    /**
     * Only one listener is held; each setBackPressListener call replaces the previous one, and
     * setting null restores default back handling.
     */
    private CleanBaseActivity.BackPressListener backPressListener;

    public void setStatusBarColor(int color) {
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Checked by instanceof in order, so the first matching class wins; for example a
     * QuickCleanActivity yields "Cleaner". Any other subclass gets the empty string.
     */
    public String getSourceName() {
        String sourceName = "";
        if(this instanceof VirusDetectionActivity){
            sourceName = "Virus";
        } else if(this instanceof QuickCleanActivity){
            sourceName = "Cleaner";
        } else if(this instanceof AccelerateActivity){
            sourceName = "Booster";
        } else if(this instanceof CoolDownActivity){
            sourceName = "CpuCooler";
        }

        return sourceName;
    }

    public interface BackPressListener {
        boolean onBackPressed();
    }

}
