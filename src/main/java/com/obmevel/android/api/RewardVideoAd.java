/*
 * Contract for a reward video placement: configure through the setters, load, show, and afterwards
 * read getRewarded for the outcome.
 */
package com.obmevel.android.api;

/**
 * Reward video ad: getRewarded tells whether the user earned the reward.
 */
public interface RewardVideoAd {

    public void setSlotId(String slotId);

    public void setOnAdEventListener(OnAdEventListener listener);

    public void setNewUserProtect(boolean isProtect);

    public void load() throws Exception;

    public void show();

    public boolean getRewarded();
}
