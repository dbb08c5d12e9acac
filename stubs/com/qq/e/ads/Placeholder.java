/*
 * Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: only the members the ad
 * adapters call. Every request fills with a placeholder ad (see com.qq.e.ads.Placeholder).
 * This file, no SDK class: the placeholder ad view, one blue shape with the word "AD" and a close
 * mark, the popup that shows it on its own, and the not-initialized error.
 */
package com.qq.e.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public final class Placeholder {
    private static final int AD_COLOR = 0xFF1565C0;

    /**
     * Makes view the placeholder: a click on the shape calls onClick, one on the close mark
     * onClose; onAttached runs each time the view comes on screen.
     */
    public static <T extends FrameLayout> T fill(T view, View.OnClickListener onClick,
            View.OnClickListener onClose, final Runnable onAttached) {
        Context context = view.getContext();
        view.setMinimumHeight(dp(context, 120));
        view.setBackgroundColor(AD_COLOR);
        view.setOnClickListener(onClick);
        TextView word = new TextView(context);
        word.setText("AD");
        word.setTextColor(Color.WHITE);
        word.setTextSize(40);
        view.addView(word, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setTextSize(24);
        close.setPadding(dp(context, 12), 0, dp(context, 12), 0);
        close.setOnClickListener(onClose);
        view.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onAttached.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    /** A popup over activity holding view; it closes with the back key too. */
    public static Dialog dialog(Activity activity, View view) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view, new ViewGroup.LayoutParams(dp(activity, 320), dp(activity, 320)));
        return dialog;
    }

    /** The error of a request made before GDTADManager.initWith, or null after it. */
    public static AdError notInitialized() {
        return GDTADManager.getInstance().isInitialized() ? null : new AdError(2001, "sdk not initialized");
    }

    public static int dp(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
