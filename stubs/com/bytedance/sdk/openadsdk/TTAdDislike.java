/*
 * Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: only the
 * members the ad adapters call. Every request fills with a placeholder ad (see Placeholder).
 * This file: the dislike answer of an express ad; the placeholder's close mark selects it.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
