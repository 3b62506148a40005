/*
 * Both reports post a form with the ad's trans_id: the reward report adds the type, and the close
 * report carries only the id. Unless a close callback is given, answers and failures are only
 * logged, so the caller is never told that a report was lost.
 */
package com.zenrira.yixun.curl;

import android.content.Context;

import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.WMRewardInfo;
import com.zenrira.yixun.utils.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;

/**
 * Tells the server of a reward ad: the reward when it is earned, then the close, on which the
 * server pays that reward's gold.
 */
public class RewardReporter {
    /**
     * One shared callback for reports whose answer no caller needs; it logs the body or the
     * exception.
     */
    private static final ApiClient.ApiCallback LOG_ANSWER = new ApiClient.ApiCallback() {
        @Override
        public void onSuccess(String responseBody) {
            LogUtil.log(responseBody);
        }

        @Override
        public void onFailure(Call call, IOException e) {
            LogUtil.log("reward report failed: " + e);
        }
    };

    /**
     * type is what the ad was watched for: 0 an ad task, 1 a short-drama unlock.
     */
    public static void reportReward(AdInfo info, Context context, WMRewardInfo rewardInfo, int type) {
        FormBody formBody = new FormBody.Builder()
                .add("trans_id", rewardInfo.getTransId())
                .add("type", String.valueOf(type))
                .build();
        ApiClient.post("/api/ad/reward", formBody, LOG_ANSWER);
    }

    /**
     * A null rewardInfo means the ad closed without a reward, and nothing is asked. The callback,
     * when given, gets the server's answer.
     */
    public static void reportClose(WMRewardInfo rewardInfo, Context context, ApiClient.ApiCallback callback) {
        if (rewardInfo == null) {
            return;
        }
        FormBody formBody = new FormBody.Builder()
                .add("trans_id", rewardInfo.getTransId())
                .build();
        // A given callback replaces the logging one, so it must handle failures itself.
        ApiClient.post("/api/ad/close", formBody, callback != null ? callback : LOG_ANSWER);
    }
}
