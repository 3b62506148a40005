/*
 * Building a loader starts the request at once. It takes the logged-in user's id and the reward
 * placement from the current ad config, wraps the given listener so each SDK callback is passed
 * on, and shows the ad in the given activity once it loads. A user must be logged in first, since
 * the user info is read without a null check. The ad config should also be loaded, or the
 * placement id is the default config's null.
 */
package com.zenrira.yixun.ad;

import android.app.Activity;
import android.content.Context;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.WMRewardAd;
import com.windmill.sdk.reward.WMRewardAdListener;
import com.windmill.sdk.reward.WMRewardAdRequest;
import com.windmill.sdk.reward.WMRewardInfo;
import com.zenrira.yixun.manager.AdConfigManager;
import com.zenrira.yixun.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads a reward ad for the configured placement and the logged-in user, and shows it as soon as
 * it has loaded. Every callback is handed on to the given listener.
 */
public class RewardAdLoader {
    private final WMRewardAd rewardAd;

    public RewardAdLoader(Activity activity, Context context, WMRewardAdListener listener) {
        // The same id string goes both as the request's user id and as the user_id option.
        String userId = Integer.toString(UserManager.getInstance().getUserInfo().getUserId());
        Map<String, Object> options = new HashMap<>();
        options.put("user_id", userId);
        rewardAd = new WMRewardAd(activity, new WMRewardAdRequest(AdConfigManager.getInstance().getRewardPlacementId(), userId, options));
        rewardAd.setRewardedAdListener(new WMRewardAdListener() {
            @Override
            public void onVideoAdLoadSuccess(String placementId) {
                listener.onVideoAdLoadSuccess(placementId);
                if (rewardAd.isReady()) {
                    rewardAd.show(activity, new HashMap<>());
                }
            }

            @Override
            public void onVideoAdLoadError(WindMillError error, String placementId) {
                listener.onVideoAdLoadError(error, placementId);
            }

            @Override
            public void onVideoAdPlayStart(AdInfo info) {
                listener.onVideoAdPlayStart(info);
            }

            @Override
            public void onVideoAdPlayError(WindMillError error, String placementId) {
                listener.onVideoAdPlayError(error, placementId);
            }

            @Override
            public void onVideoAdPlayEnd(AdInfo info) {
                listener.onVideoAdPlayEnd(info);
            }

            @Override
            public void onVideoAdClicked(AdInfo info) {
                listener.onVideoAdClicked(info);
            }

            @Override
            public void onVideoAdClosed(AdInfo info) {
                listener.onVideoAdClosed(info);
            }

            @Override
            public void onVideoRewarded(AdInfo info, WMRewardInfo rewardInfo) {
                listener.onVideoRewarded(info, rewardInfo);
            }
        });
        // Loading starts after the listener is set, so the load callbacks reach it.
        rewardAd.loadAd();
    }
}
