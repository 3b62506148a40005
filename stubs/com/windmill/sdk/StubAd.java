// Stand-in for the ad SDK, which no registry serves: what an interstitial and a reward ad share.
// No ad is fetched: an ad is loaded on the next turn of the main looper, and once shown it plays
// through on the turn after.
package com.windmill.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.windmill.sdk.models.AdInfo;

import java.util.HashMap;

public abstract class StubAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    protected final String placementId;
    private boolean ready;

    protected StubAd(WMAdRequest request) {
        this.placementId = request.placementId;
    }

    public void loadAd() {
        handler.post(() -> {
            ready = true;
            onLoaded(placementId);
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Ignores the activity and options and draws nothing, unlike the real SDK, which shows the ad
     * in that activity.
     */
    public void show(Activity activity, HashMap<String, String> options) {
        ready = false;
        handler.post(() -> onPlay(new AdInfo(placementId)));
    }

    protected abstract void onLoaded(String placementId);

    protected abstract void onPlay(AdInfo info);
}
