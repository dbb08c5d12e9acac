package so.wisdom.mindclear.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import so.wisdom.clear.utils.CleanLog;
import so.wisdom.mindclear.activity.MindClearActivity;
import so.wisdom.mindclear.activity.clean.WeChatJunkActivity;
import so.wisdom.mindclear.activity.detail.SettingsActivity;
import so.wisdom.mindclear.quick.QuickCleanActivity;
import so.wisdom.mindclear.quick.gride.AccelerateActivity;
import so.wisdom.mindclear.quick.gride.CoolDownActivity;

public class DeepLinkRouter {
    /**
     * Keyed by the exact URI path, leading slash included, and filled once by the singleton's
     * constructor.
     */
    private static final Map<String, Class> routes = new HashMap();

    private DeepLinkRouter() {
        this.addRoute("/storage/setting", SettingsActivity.class);
        this.addRoute("/storage/main", MindClearActivity.class);
        this.addRoute("/storage/quickclean", QuickCleanActivity.class);
        this.addRoute("/storage/accelerate", AccelerateActivity.class);
        this.addRoute("/storage/cooldown", CoolDownActivity.class);
        this.addRoute("/storage/wechat", WeChatJunkActivity.class);
        // Two paths can share one target. A repeated path would replace the earlier entry, since
        // put overwrites.
        this.addRoute("/storage/app", WeChatJunkActivity.class);
    }

    private void addRoute(String uri, Class targetClass) {
        routes.put(uri, targetClass);
    }

    public static DeepLinkRouter getInstance() {
        return DeepLinkRouter.InstanceHolder.INSTANCE;
    }

    public void route(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            CleanLog.debug(this.getClass().getSimpleName(), "open action: " + action);
            Uri uri = intent.getData();
            CleanLog.debug(this.getClass().getSimpleName(), "open: " + uri);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            CleanLog.debug(this.getClass().getSimpleName(), "scheme: " + scheme);
            CleanLog.debug(this.getClass().getSimpleName(), "host: " + host);
            CleanLog.debug(this.getClass().getSimpleName(), "path: " + path);
            if (scheme != null && host != null && path != null && scheme.equals("so.wisdom.mindclear.cleaner") && host.equals("home") && routes.containsKey(path)) {
                Intent startIntent = new Intent(context, routes.get(path));
                startIntent.setType(intent.getType());
                // Query parameters are forwarded to the target activity as string extras
                for (String key : uri.getQueryParameterNames()) {
                    startIntent.putExtra(key, uri.getQueryParameter(key));
                }

                context.startActivity(startIntent);
                CleanLog.debug(this.getClass().getSimpleName(), "start activity: " + startIntent.toString());
                if (startIntent.getExtras() != null) {
                    CleanLog.debug(this.getClass().getSimpleName(), "extras: " + startIntent.getExtras());
                }
            } else {
                CleanLog.debug(this.getClass().getSimpleName(), "illegal uri");
            }
        } catch (Exception e) {
            // An intent with no data URI makes getScheme throw. That, and any failure to start the
            // activity, ends here, so route itself never throws to its caller.
            e.printStackTrace();
        }

    }

    /**
     * Holder idiom: the JVM builds INSTANCE when getInstance first touches this class, which gives
     * one lazily made instance with thread-safe initialisation.
     */
    private static final class InstanceHolder {
        private static final DeepLinkRouter INSTANCE = new DeepLinkRouter();

        private InstanceHolder() {
        }
    }
}
