/*
 * Contract for an interstitial placement: configure through the setters, then call load, which is
 * declared to throw, then show; close ends the ad.
 */
package com.obmevel.android.api;

/**
 * Interstitial ad: load, then show as a popup once loaded.
 */
public interface InterstitialAd {

    public void setSlotId(String slotId);

    public void setOnAdEventListener(OnAdEventListener listener);

    public void setNewUserProtect(boolean isProtect);

    public void setSlotViewSize(int width, int height);

    public void load() throws Exception;

    public void show();

    public void close();
}
