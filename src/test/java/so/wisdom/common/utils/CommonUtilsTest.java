/*
 * Exercises CacheManager's filtering of garbage beans against paths to keep, and checks that
 * GlideRoundTransform instances do not share a corner radius.
 */
package so.wisdom.common.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import so.wisdom.clear.utils.callback.AllGarbageBean;
import so.wisdom.clear.utils.callback.GarbageBean;
import so.wisdom.common.cache.CacheManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonUtilsTest {

    @Test
    public void cleanCacheBeansLeaveWhitelistedItems() {
        AllGarbageBean caches = new AllGarbageBean();
        caches.setCategory(2);
        caches.setGarbageList(new ArrayList<>(Arrays.asList(cache("/cache/a"), cache("/cache/b"))));
        CacheManager.getInstance().setCacheList(Collections.<Object>singletonList(caches));

        // Keeping /cache/a leaves only /cache/b of the two beans seeded above.
        List<GarbageBean> beans = CacheManager.getInstance().getCleanCacheBeans(Collections.singletonList("/cache/a"));
        assertEquals(1, beans.size());
        assertEquals("/cache/b", beans.get(0).getGarbagePath());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachTransformKeepsItsOwnRadius() {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap source = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        GlideRoundTransform large = new GlideRoundTransform(app, 20);
        // This default transform is built and dropped on purpose: building it must not change the
        // radius that large already holds.
        new GlideRoundTransform(app);
        // With a 20 px radius the corner arc centres on (20, 20), about 24 px from (3, 3), so that
        // pixel is cut away and must be fully transparent.
        Bitmap rounded = large.transform(new BitmapPoolAdapter(), source, 60, 60);
        // (3, 3) lies outside a 20 px corner, inside a 4 px one.
        assertEquals(0, Color.alpha(rounded.getPixel(3, 3)));
    }

    private static GarbageBean cache(String path) {
        GarbageBean bean = new GarbageBean();
        bean.setLevel(1003);
        bean.setGarbagePath(path);
        bean.setSignalSize(100);
        return bean;
    }
}
