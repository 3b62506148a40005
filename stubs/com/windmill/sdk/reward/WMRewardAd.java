// Stand-in for the ad SDK, which no registry serves: a reward ad that loads and, when shown, plays
// through to its reward and close. Each play's reward has a fresh trans id.
package com.windmill.sdk.reward;

import android.app.Activity;

import com.windmill.sdk.StubAd;
import com.windmill.sdk.models.AdInfo;

import java.util.UUID;

public class WMRewardAd extends StubAd {
    private WMRewardAdListener listener;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        super(request);
    }

    public void setRewardedAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoaded(String placementId) {
        listener.onVideoAdLoadSuccess(placementId);
    }

    @Override
    protected void onPlay(AdInfo info) {
        listener.onVideoAdPlayStart(info);
        listener.onVideoAdPlayEnd(info);
        listener.onVideoRewarded(info, new WMRewardInfo(UUID.randomUUID().toString()));
        listener.onVideoAdClosed(info);
    }
}
