/*
 * Callbacks for ad lifecycle events, with a generic error type.
 */
package com.calvolix.library.android.ads;

public interface adListener<T> {
    void onAdClicked();
    void onAdClosed();
    void onAdFailedToLoad(T adError);
    void onAdLeftApplication();
    void onAdLoaded();
    void onAdOpened();
}
