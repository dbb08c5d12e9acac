package so.wisdom.mindclear.quick.power;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import so.wisdom.mindclear.R;
import so.wisdom.mindclear.quick.gride.GrideFlowTest;

@RunWith(RobolectricTestRunner.class)
public class PowerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void powerSavingStepsEndOnTheResultPage() throws Exception {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
        PowerActivity activity = Robolectric.setupActivity(PowerActivity.class);
        assertEquals(app.getString(R.string.power_saving_done), GrideFlowTest.runToResult(activity));
    }
}
