/*
 * Callbacks for rewarded ads; T types both errors and reward items.
 */
package com.calvolix.library.android.ads;

public interface rewardAdListener<T> {
    void onRewardedAdClosed();
    void onRewardedAdFailedToShow(T adError);
    void onRewardedAdOpened();
    void onUserEarnedReward(T rewardItem);
}
