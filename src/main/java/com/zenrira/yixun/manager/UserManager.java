/*
 * Keeps the logged-in user, or null when no one is logged in: LoginActivity stores it, ApiClient
 * reads its token for every request, and RewardAdLoader reads its id.
 */
package com.zenrira.yixun.manager;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the logged-in user, as the login answer's userinfo gives it.
 */
public class UserManager {
    private static final UserManager instance = new UserManager();
    private UserInfo userInfo;

    public static UserManager getInstance() {
        return instance;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Fields are filled from the JSON keys named in the annotations; token needs no annotation
     * because its key matches the field name.
     */
    public static class UserInfo {
        @SerializedName("user_id")
        private int userId;
        private String token;
        @SerializedName("sign_days")
        private int signDays;
        /**
         * Seconds since the epoch; 0 when the user has never signed in.
         */
        @SerializedName("last_sign_time")
        private int lastSignTime;

        public int getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }

        public int getSignDays() {
            return signDays;
        }

        public int getLastSignTime() {
            return lastSignTime;
        }
    }
}
