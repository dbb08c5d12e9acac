/*
 * Checks that NativeExpressAdStub falls back along a slot's source list and can show again after
 * the user closes an ad. The first entry, csj, fails and the gdt entry fills the container. After
 * a close, the next show makes the container visible again with a GDT ad view in it.
 */
package com.obmevel.android.p1.ad.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.obmevel.android.p1.ad.common.GSONUtils;
import com.obmevel.android.p1.ad.model.MediaSlot;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeExpressAdStubTest {

    /**
     * There are two sources, csj with app id c1 and gdt with g1; slot s tries csj position 110
     * first, then gdt position g2.
     */
    private static final String SLOTS = "{\"sources\":[{\"source\":\"csj\",\"appid\":\"c1\"},"
            + "{\"source\":\"gdt\",\"appid\":\"g1\"}],\"slots\":[{\"slotid\":\"s\",\"source_slots\":"
            + "[{\"source\":\"csj\",\"posid\":\"110\"},{\"source\":\"gdt\",\"posid\":\"g2\"}]}]}";

    @Test
    public void invalidFirstSourceFallsBackToNextAndItsAdIsShownAgainAfterClose() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout container = new LinearLayout(activity);
        activity.setContentView(container);

        NativeExpressAdStub stub = new NativeExpressAdStub(activity);
        // The slot table comes from the JSON above, so the stub picks sources only from it.
        stub.setMediaSlot(GSONUtils.fromJson(SLOTS, MediaSlot.class));
        stub.setSlotId("s");
        stub.setContainerView(container);
        stub.load(1);
        stub.show();
        // One idle lets the load, the fallback and the show all run.
        shadowOf(Looper.getMainLooper()).idle();

        // A GDT view here means the gdt entry, not the csj one, served the ad.
        assertTrue(container.getChildAt(0) instanceof NativeExpressADView);

        // The user closes the ad with its close mark "×"; the next show brings the container back.
        ((ViewGroup) container.getChildAt(0)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        stub.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(container.getChildAt(0) instanceof NativeExpressADView);
    }
}
