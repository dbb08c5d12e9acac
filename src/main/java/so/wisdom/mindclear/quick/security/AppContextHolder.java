/*
 * Holds the application Context process-wide through a lazily created singleton, so scanner code
 * can reach it without being passed one; init must run before getContext or getPrivacyCacheUri
 * return anything usable.
 */
package so.wisdom.mindclear.quick.security;

import android.content.Context;
import android.net.Uri;

public class AppContextHolder {

    private Context context;
    private final boolean enabled;

    public AppContextHolder() {
        enabled = false;
    }

    private static class SingletonHolder {
        private static final AppContextHolder INSTANCE = new AppContextHolder();
    }

    public static AppContextHolder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /**
     * 获取隐私缓存uri
     */
    public Uri getPrivacyCacheUri() {
        return Uri.parse("content://" + context.getPackageName() + ".provider.privacy" + "/" + "privacycaches");
    }
}
