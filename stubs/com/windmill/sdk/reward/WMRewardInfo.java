// Stand-in for the ad SDK, which no registry serves: the reward of one play, with its own id.
package com.windmill.sdk.reward;

public class WMRewardInfo {
    private final String transId;

    public WMRewardInfo(String transId) {
        this.transId = transId;
    }

    public String getTransId() {
        return transId;
    }
}
