/*
 * Contract for a banner placement: the caller gives slot id, listener, container and size through
 * the setters, then calls load with an ad count; close ends the ad.
 */
package com.obmevel.android.api;

import android.view.ViewGroup;

/**
 * Banner ad: loaded into the container; refresh fetches a new one in place.
 */
public interface BannerAd {

    public void setSlotId(String slotId);

    public void setOnAdEventListener(OnAdEventListener listener);

    public void setNewUserProtect(boolean isProtect);

    public void setContainerView(ViewGroup container);

    public void setSlotViewSize(int width, int height);

    public void load(int count) throws Exception;

    public void refresh();

    public void close();
}
