/*
 * Checks that RewardVideoAdStub reports every failure in source order when no entry of a slot
 * yields an ad. The last error is the stub's own no suitable source slot.
 */
package com.obmevel.android.p1.ad.stub;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.obmevel.android.api.OnAdEventListener;
import com.obmevel.android.p1.ad.common.GSONUtils;
import com.obmevel.android.p1.ad.model.MediaSlot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RewardVideoAdStubTest {

    /**
     * Only gdt is a declared source; slot s lists gdt position 110, then an entry for source none,
     * which has no matching source.
     */
    private static final String SLOTS = "{\"sources\":[{\"source\":\"gdt\",\"appid\":\"g1\"}],"
            + "\"slots\":[{\"slotid\":\"s\",\"source_slots\":"
            + "[{\"source\":\"gdt\",\"posid\":\"110\"},{\"source\":\"none\",\"posid\":\"n1\"}]}]}";

    @Test
    public void whenNoFallbackYieldsAnAdThatIsTheLastError() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> errors = new ArrayList<>();
        RewardVideoAdStub stub = new RewardVideoAdStub(activity);
        stub.setMediaSlot(GSONUtils.fromJson(SLOTS, MediaSlot.class));
        stub.setSlotId("s");
        // A dynamic proxy implements the listener and keeps only the messages passed to onError;
        // other calls do nothing.
        stub.setOnAdEventListener((OnAdEventListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{OnAdEventListener.class}, (p, m, args) -> {
                    if (m.getName().equals("onError")) {
                        errors.add(((Exception) args[0]).getMessage());
                    }
                    return null;
                }));
        stub.load();

        // This is checked right after load() with no looper idle, so both errors are delivered
        // during load itself. The gdt failure comes first, then the stub's final error once the
        // none entry is passed over.
        assertEquals(Arrays.asList("load AD failed with invalid posId of 110", "no suitable source slot"), errors);
    }
}
