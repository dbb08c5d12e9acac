/*
 * Contract for a full screen video placement: slot id, listener, size and orientation go in
 * through the setters before load, then show; close ends the ad.
 */
package com.obmevel.android.api;

/**
 * Full screen video ad: load, then show once loaded.
 */
public interface FullScreenVideoAd {

    public void setSlotId(String slotId);

    public void setOnAdEventListener(OnAdEventListener listener);

    public void setNewUserProtect(boolean isProtect);

    public void setSlotViewSize(int width, int height);

    public void setOrientation(int orientation);

    public void load();

    public void show();

    public void close();
}
