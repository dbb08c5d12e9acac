/*
 * Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: only the
 * members the ad adapters call. Every request fills with a placeholder ad (see Placeholder).
 * This file, no SDK class: the placeholder ad view, one orange shape with the word "AD" and a
 * close mark, and the popup that shows it on its own.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

final class Placeholder {
    private static final int AD_COLOR = 0xFFE65100;

    /**
     * A click on the shape calls onClick, one on the close mark onClose; onAttached runs each time
     * the view comes on screen. height is in px, or a ViewGroup.LayoutParams constant.
     */
    static FrameLayout create(Context context, int height, View.OnClickListener onClick,
            View.OnClickListener onClose, final Runnable onAttached) {
        FrameLayout view = new FrameLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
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
    static Dialog dialog(Activity activity, View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        return dialog;
    }

    static int dp(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
