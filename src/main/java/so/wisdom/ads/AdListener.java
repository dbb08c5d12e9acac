/*
 * Callback base for one splash ad. Subclasses must implement the eight abstract events, while the
 * other three have empty default bodies and only need overriding when used.
 */
package so.wisdom.ads;

/**
 * Splash ad events as AdsController reports them. The last three have no use on the splash, so
 * they do nothing unless overridden.
 */
public abstract class AdListener {

    /** No ad: every source failed, or the ad was not shown. */
    public abstract void onAdFailed();

    public abstract void onAdEnd();

    /** A source was asked for an ad, or one loaded. */
    public abstract void onAdLoaded();

    /** The ad closed, by its own time or by the user. */
    public abstract void onAdDismissed();

    public abstract void onAdPresent();

    public abstract void onAdSkipped();

    public abstract void onAdClicked();

    public abstract void onAdTick();

    /** One source failed to load; the next one may still fill. */
    public void onLoadFailed() {
    }

    /**
     * Empty by default, like onVideoCached, so existing subclasses compile without it.
     */
    public void onSdkVersionSet() {
    }

    public void onVideoCached() {
    }
}
