package com.google.android.gms.ads.reward;

/**
 * Stand-in for an AdMob reward: what a watched video earns.
 */
public interface RewardItem {
    String getType();

    int getAmount();
}
