/*
 * Starts the app's main screen by asking the server for the config. It stores the answer's data
 * object both as the app config and as the ad config, and only then puts the sign-in screen into
 * the main container, on the main thread. A failed request still shows the sign-in screen, which
 * then sees the default config. It also offers a shared click listener that plays a reward ad and
 * reports the reward and then the close to the server.
 */
package com.zenrira.yixun;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.WMRewardAdListener;
import com.windmill.sdk.reward.WMRewardInfo;
import com.zenrira.yixun.ad.RewardAdLoader;
import com.zenrira.yixun.curl.ApiClient;
import com.zenrira.yixun.curl.RewardReporter;
import com.zenrira.yixun.fragment.SigninUserFragment;
import com.zenrira.yixun.manager.AdConfigManager;
import com.zenrira.yixun.manager.AppManager;
import com.zenrira.yixun.manager.TabManager;
import com.yxrj.lrsd.R;

import java.io.IOException;

import okhttp3.Call;

/**
 * The main screen: loads the config, then shows the sign-in screen, the one tab screen there is.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The short-drama entry: unlocking a drama is a reward ad, reported as type 1.
     */
    public static View.OnClickListener dramaClickListener = view -> {
        // The view's context must be an Activity itself, since it is cast and then used both to
        // show the ad and as the reports' context.
        Activity activity = (Activity) view.getContext();
        new RewardAdLoader(activity, activity, new WMRewardAdListener() {
            // Set when the reward arrives and read when the ad closes; it stays null if the ad
            // closes before a reward, and then reportClose sends nothing.
            private WMRewardInfo rewardInfo;

            @Override
            public void onVideoAdLoadSuccess(String placementId) {
            }

            @Override
            public void onVideoAdLoadError(WindMillError error, String placementId) {
            }

            @Override
            public void onVideoAdPlayStart(AdInfo info) {
            }

            @Override
            public void onVideoAdPlayError(WindMillError error, String placementId) {
            }

            @Override
            public void onVideoAdPlayEnd(AdInfo info) {
            }

            @Override
            public void onVideoAdClicked(AdInfo info) {
            }

            @Override
            public void onVideoAdClosed(AdInfo info) {
                RewardReporter.reportClose(rewardInfo, activity, null);
            }

            @Override
            public void onVideoRewarded(AdInfo info, WMRewardInfo rewardInfo) {
                // The reward is reported here, before the close; ApiClient sends one request at a
                // time in order, so the close request that follows goes out after it.
                RewardReporter.reportReward(info, activity, rewardInfo, 1);
                this.rewardInfo = rewardInfo;
            }
        });
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.i("Main", "opening on tab " + TabManager.getInstance().getCurrentTab());
        // The sign-in screen reads the config as it is created, so it is shown once the config
        // is in.
        ApiClient.get("/api/index/config", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseBody) {
                Gson gson = new Gson();
                // Both classes read their own keys from the same data object, so one answer fills
                // the app config and the ad config.
                JsonObject data = gson.fromJson(responseBody, JsonObject.class).getAsJsonObject("data");
                AppManager.getInstance().setConfig(gson.fromJson(data, AppManager.Config.class));
                AdConfigManager.setInstance(gson.fromJson(data, AdConfigManager.class));
                runOnUiThread(() -> showSignin());
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> showSignin());
            }
        });
    }

    private void showSignin() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, new SigninUserFragment())
                .commit();
    }
}
