/*
 * Tests the sign-in part of MainActivity. Each test injects user info into UserManager with a
 * chosen streak and last sign-in time in seconds, then opens the main screen. The tests check the
 * day cells and streak text, the sign-in request and its undo on failure, and the streak rules.
 * They also check the ad and drama counts, that both entries pay 10 gold, and that the
 * interstitial shows only when the server's switch is on.
 */
package com.zenrira.yixun.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenrira.yixun.MainActivity;
import com.zenrira.yixun.ServerTestBase;
import com.zenrira.yixun.curl.ApiClient;
import com.zenrira.yixun.manager.UserManager;
import com.yxrj.lrsd.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class SigninUserFragmentTest extends ServerTestBase {
    /**
     * One day in seconds, matching now, which is also in seconds.
     */
    private static final long DAY = 24 * 60 * 60;
    /**
     * JUnit makes a new instance for each test, so now and token are fresh in each test.
     */
    private final long now = System.currentTimeMillis() / 1000;
    /**
     * The phone is registered once per test, and later open() calls reuse the same token so the
     * phone is not registered twice.
     */
    private String token;

    /**
     * Opens the main screen for a user whose streak the login answer gave as signDays, last signed
     * at lastSignTime, and waits for the sign-in screen.
     */
    private MainActivity open(int signDays, long lastSignTime) throws Exception {
        if (token == null) {
            token = registerAndLogin("13800000001");
        }
        // These fields stand in for the login answer. The token is a real one from the server, so
        // the screen's requests are accepted.
        UserManager.getInstance().setUserInfo(new Gson().fromJson(String.format(
                "{\"user_id\":1,\"token\":\"%s\",\"sign_days\":%d,\"last_sign_time\":%d}", token, signDays, lastSignTime),
                UserManager.UserInfo.class));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The sign-in views appear only after the fragment is created, so the test waits until the
        // button exists.
        waitFor(() -> main.findViewById(R.id.sign_btn) != null);
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * A day cell counts as signed when its image was made from cp_icon_0.
     */
    private static boolean signed(MainActivity main, int imageId) {
        return shadowOf(((ImageView) main.findViewById(imageId)).getDrawable()).getCreatedFromResId() == R.drawable.cp_icon_0;
    }

    @Test
    public void signingInPostsTheNextDayAndPaintsItsCell() throws Exception {
        // A streak of 2 ending yesterday shows cells 1 and 2 signed. Tapping paints cell 3 at
        // once, before the server answers.
        MainActivity main = open(2, now - DAY);
        assertTrue(signed(main, R.id.signin2_Image));
        assertFalse(signed(main, R.id.signin3_Image));
        main.findViewById(R.id.sign_btn).performClick();
        assertTrue(signed(main, R.id.signin3_Image));
        assertEquals("已经连续答到3天", text(main, R.id.signin0_text));
        waitFor(() -> "签到成功,恭喜奖励5".equals(ShadowToast.getTextOfLatestToast()));
        // The second tap on the same day is refused with a toast, and the server keeps the streak
        // at 3.
        main.findViewById(R.id.sign_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已签到过", ShadowToast.getTextOfLatestToast());
        assertEquals(3, call("/api/user/login", null, "account=13800000001&password=pw")
                .getAsJsonObject("data").getAsJsonObject("userinfo").get("sign_days").getAsInt());
    }

    @Test
    public void aSignInThatFailsToSendIsUndoneAndCanBeRetried() throws Exception {
        MainActivity main = open(2, now - DAY);
        // With the request failing, the painted cell and the count must be rolled back to 2 days.
        cutNetwork();
        main.findViewById(R.id.sign_btn).performClick();
        waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(signed(main, R.id.signin3_Image));
        assertEquals("已经连续答到2天", text(main, R.id.signin0_text));
        // Pointing ApiClient back at the stub server lets the retry reach it.
        ApiClient.setBaseUrl(server.getBaseUrl());
        main.findViewById(R.id.sign_btn).performClick();
        waitFor(() -> "签到成功,恭喜奖励5".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已经连续答到3天", text(main, R.id.signin0_text));
    }

    @Test
    public void theStreakCountsOnlyFromYesterdayAndRestartsAfterSeven() throws Exception {
        // {days, last sign-in, shown on open, shown after tapping sign}
        Object[][] cases = {
                {3, now, "已经连续答到3天", "已经连续答到3天"},
                {7, now - DAY, "已经连续答到7天", "已经连续答到1天"},
                {4, now - 2 * DAY, "已经连续答到0天", "已经连续答到1天"},
                {4, now - DAY, "已经连续答到4天", "已经连续答到5天"},
        };
        for (Object[] c : cases) {
            MainActivity main = open((Integer) c[0], (Long) c[1]);
            assertEquals(c[2], text(main, R.id.signin0_text));
            main.findViewById(R.id.sign_btn).performClick();
            assertEquals(c[3], text(main, R.id.signin0_text));
        }
    }

    @Test
    public void theCountsShowTheServersNumbers() throws Exception {
        // The token is set here so that open() reuses it. Two watches of kind 0 and one of kind 1
        // show as 2 ads and 1 drama.
        token = registerAndLogin("13800000001");
        watchAd(token, 0);
        watchAd(token, 0);
        watchAd(token, 1);
        // A last sign-in time of 0 lies long in the past, so the streak is broken and shows 0.
        MainActivity main = open(0, 0);
        waitFor(() -> text(main, R.id.ad_num).equals("看广告 (2/5)") && text(main, R.id.ep_id).equals("解锁短剧 (1/3)"));
    }

    @Test
    public void aRewardAdRaisesTheAdCountAndPaysGold() throws Exception {
        MainActivity main = open(0, 0);
        waitFor(() -> text(main, R.id.ad_num).equals("看广告 (0/5)"));
        // The stub reward ad plays on later looper turns; the count rises, and then the close
        // request is sent.
        main.findViewById(R.id.signin_ad).performClick();
        waitFor(() -> text(main, R.id.ad_num).equals("看广告 (1/5)"));
        waitFor(() -> server.requests.contains("POST /api/ad/close"));
        assertEquals(10, topGold());
    }

    @Test
    public void theDramaEntryRaisesTheDramaCountAndPaysGold() throws Exception {
        MainActivity main = open(0, 0);
        main.findViewById(R.id.signin_djx).performClick();
        waitFor(() -> server.requests.contains("POST /api/ad/close"));
        // The drama entry raises only the drama count and leaves the answer count at 0.
        assertEquals("1", call("/api/ad/skits_num", token, null).get("data").getAsString());
        assertEquals("0", call("/api/ad/Answer_number", token, null).get("data").getAsString());
        assertEquals(10, topGold());
    }

    @Test
    public void theInterstitialShowsOnlyWhenTheSwitchIsOn() throws Exception {
        // The interstitial's close is seen through the app's log line under the tag Dong_. Logs
        // are not cleared between the two opens, so this check must come before the switch is
        // turned on.
        server.interstitialSwitch = 0;
        open(0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("Dong_").stream().noneMatch(log -> log.msg.startsWith("------关闭")));
        server.interstitialSwitch = 1;
        open(0, 0);
        waitFor(() -> ShadowLog.getLogsForTag("Dong_").stream().anyMatch(log -> log.msg.startsWith("------关闭")));
    }

    /**
     * Reads the gold of the single top entry; a test's only user is that entry.
     */
    private int topGold() throws Exception {
        return call("/api/ad/rank?limit=1&page=1", null, null).getAsJsonObject("data")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("gold").getAsInt();
    }
}
