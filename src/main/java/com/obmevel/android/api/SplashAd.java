/*
 * Contract for a splash placement: the caller supplies the container and a TextView used as the
 * skip control, then calls load, which is declared to throw.
 */
package com.obmevel.android.api;

import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Splash ad: shown in the container as soon as it loads.
 */
public interface SplashAd {

    public void setSlotId(String slotId);

    public void setOnAdEventListener(OnAdEventListener listener);

    public void setNewUserProtect(boolean isProtect);

    public void setContainerView(ViewGroup container);

    public void setSkipView(TextView skipView);

    public void load() throws Exception;
}
