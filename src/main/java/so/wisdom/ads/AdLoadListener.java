/*
 * Load and show notifications that AdsController passes on from interstitial and native express ad
 * events.
 */
package so.wisdom.ads;

public interface AdLoadListener {

    public void onLoadSuccess();

    public void onLoadFailed();

    public void onAdShown();
}
