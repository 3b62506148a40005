// Stand-in for the ad SDK, which no registry serves: an interstitial that loads and, when shown,
// plays from start to close.
package com.windmill.sdk.interstitial;

import android.app.Activity;

import com.windmill.sdk.StubAd;
import com.windmill.sdk.models.AdInfo;

public class WMInterstitialAd extends StubAd {
    private WMInterstitialAdListener listener;

    public WMInterstitialAd(Activity activity, WMInterstitialAdRequest request) {
        super(request);
    }

    public void setInterstitialAdListener(WMInterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoaded(String placementId) {
        listener.onInterstitialAdLoadSuccess(placementId);
    }

    @Override
    protected void onPlay(AdInfo info) {
        // Never reports a play error or a click here, though the real listener has callbacks for
        // both.
        listener.onInterstitialAdPlayStart(info);
        listener.onInterstitialAdPlayEnd(info);
        listener.onInterstitialAdClosed(info);
    }
}
