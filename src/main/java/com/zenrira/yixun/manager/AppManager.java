/*
 * Keeps the latest Config, which starts as an empty Config with zeros until MainActivity replaces
 * it with the one parsed from the server's data object.
 */
package com.zenrira.yixun.manager;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the app's config as the server sends it.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private Config config = new Config();

    public static AppManager getInstance() {
        return instance;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public static class Config {
        /**
         * Both fields are read from the JSON under the annotated snake_case keys and stay 0 when a
         * key is absent.
         */
        @SerializedName("interstitial_switch")
        private int interstitialSwitch;
        /**
         * The gold a sign-in earns, sent with it.
         */
        @SerializedName("short_video_num")
        private int shortVideoNum;

        public int getInterstitialSwitch() {
            return interstitialSwitch;
        }

        public int getShortVideoNum() {
            return shortVideoNum;
        }
    }
}
