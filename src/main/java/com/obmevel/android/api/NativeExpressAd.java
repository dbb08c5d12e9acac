/*
 * Contract for a native express placement rendered into a container the caller supplies: setters
 * first, then load with how many ads to fetch; close ends it.
 */
package com.obmevel.android.api;

import android.view.ViewGroup;

/**
 * Native express ad: count ads are loaded, and each show puts the next one into the container.
 */
public interface NativeExpressAd {

    public void setSlotId(String slotId);

    public void setOnAdEventListener(OnAdEventListener listener);

    public void setNewUserProtect(boolean isProtect);

    public void setContainerView(ViewGroup container);

    public void setSlotViewSize(int width, int height);

    public void load(int count) throws Exception;

    public void show();

    public void close();
}
