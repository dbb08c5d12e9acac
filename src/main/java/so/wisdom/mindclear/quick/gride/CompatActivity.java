/*
 * Base activity for the screens in this document. On creation it overrides the resources' density
 * with the display's initial density from the window manager service, on API levels above M. It
 * owns a CompositeDisposable that subclasses can add RxJava subscriptions to, and disposes of all
 * of them when the activity is destroyed.
 */
package so.wisdom.mindclear.quick.gride;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.Display;
import android.view.WindowManagerGlobal;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;

public class CompatActivity extends AppCompatActivity {
    /**
     * Subscriptions added here are disposed in onDestroy, after which new additions are disposed
     * immediately by RxJava.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyDisplayDensity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    private static void applyDisplayDensity(Context context) {
        // Applies only above API 23 (M); on older devices the configuration is left unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Configuration configuration = context.getResources().getConfiguration();
            configuration.densityDpi = getInitialDisplayDensity();
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        }
    }

    private static int getInitialDisplayDensity() {
        try {
            // Queries the system window manager service for the default display's initial density
            // rather than reading the current configuration.
            return WindowManagerGlobal.getWindowManagerService().getInitialDisplayDensity(Display.DEFAULT_DISPLAY);
        } catch (RemoteException e) {
            return -1;
        }
    }
}
