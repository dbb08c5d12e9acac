/*
 * Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: only the
 * members the ad adapters call. Every request fills with a placeholder ad (see Placeholder).
 * This file: the constants the adapters pass or compare.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    /** Interaction type of an ad whose click downloads an app. */
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
    /** Interaction type of the placeholder ads: a click opens nothing. */
    static final int INTERACTION_TYPE_PLACEHOLDER = 2;
    public static final int VERTICAL = 1;

    public enum RitScenes {
        GAME_START_BONUS
    }
}
