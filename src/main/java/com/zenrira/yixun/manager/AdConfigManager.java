/*
 * Holds the ad config as one replaceable instance: MainActivity parses the server's data into a
 * new object and swaps it in whole. Until then, or if that request fails, the default instance has
 * a limit of 0 and null placements.
 */
package com.zenrira.yixun.manager;

import com.google.gson.annotations.SerializedName;

/**
 * The ad settings of the server's config: the daily ad limit and the placements.
 */
public class AdConfigManager {
    private static AdConfigManager instance = new AdConfigManager();
    @SerializedName("ad_limit")
    private int adLimit;
    @SerializedName("interstitial_placement_id")
    private String interstitialPlacementId;
    @SerializedName("reward_placement_id")
    private String rewardPlacementId;

    public static AdConfigManager getInstance() {
        return instance;
    }

    public static void setInstance(AdConfigManager config) {
        instance = config;
    }

    public int getAdLimit() {
        return adLimit;
    }

    public String getInterstitialPlacementId() {
        return interstitialPlacementId;
    }

    public String getRewardPlacementId() {
        return rewardPlacementId;
    }
}
