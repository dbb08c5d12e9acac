/*
 * Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: only the members the ad
 * adapters call. Every request fills with a placeholder ad (see com.qq.e.ads.Placeholder).
 * This file: video settings; placeholder ads play no video.
 */
package com.qq.e.ads.cfg;

public class VideoOption {
    boolean autoPlayMuted = true;

    public static class Builder {
        private final VideoOption option = new VideoOption();

        /**
         * Read by nothing here; the real SDK mutes autoplaying video.
         */
        public Builder setAutoPlayMuted(boolean muted) {
            option.autoPlayMuted = muted;
            return this;
        }

        public VideoOption build() {
            return option;
        }
    }
}
