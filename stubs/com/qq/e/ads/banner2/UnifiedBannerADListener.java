/*
 * Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: only the members the ad
 * adapters call. Every request fills with a placeholder ad (see com.qq.e.ads.Placeholder).
 * This file: events of a banner.
 */
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onNoAD(AdError error);

    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();

    void onADOpenOverlay();

    void onADCloseOverlay();
}
