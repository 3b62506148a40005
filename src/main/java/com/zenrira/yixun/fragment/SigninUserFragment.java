/*
 * Runs a seven-day sign-in screen: it shows the current streak, lets the user sign in once per
 * calendar day, and offers a rewarded ad, an optional interstitial ad and two task counters.
 * onCreateView binds the views and reads the streak count and last sign-in time from UserManager.
 * It then decides whether today is already signed or the streak restarts, and calls applyDayState
 * to paint the past days and arm the tile for today. A sign-in, from that tile or from the sign
 * button through pendingSign, updates the screen and counters at once and then posts to the server
 * with submitSignin, which reverses the change if the request fails. The fields signedToday,
 * continuousDays and pendingSign carry this state between the click handlers and the network
 * callbacks.
 */
package com.zenrira.yixun.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenrira.yixun.MainActivity;
import com.zenrira.yixun.ad.RewardAdLoader;
import com.zenrira.yixun.common.AppUtils;
import com.zenrira.yixun.curl.ApiClient;
import com.zenrira.yixun.curl.RewardReporter;
import com.zenrira.yixun.manager.AdConfigManager;
import com.zenrira.yixun.manager.AppManager;
import com.zenrira.yixun.manager.UserManager;
import com.zenrira.yixun.utils.LogUtil;
import com.unity3d.scar.adapter.common.Utils;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.interstitial.WMInterstitialAd;
import com.windmill.sdk.interstitial.WMInterstitialAdListener;
import com.windmill.sdk.interstitial.WMInterstitialAdRequest;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.WMRewardAdListener;
import com.windmill.sdk.reward.WMRewardInfo;
import com.yxrj.lrsd.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;

/**
 * Every view reference and all streak state are plain fields, so applyDayState, the click
 * listeners and the submitSignin callbacks read and write the same values. The views are bound in
 * onCreateView, and applyDayState and submitSignin touch them, so neither may run before
 * onCreateView has bound the views.
 */
public class SigninUserFragment extends Fragment {
    /**
     * Starts as the server's sign-day count and may be reset to 0 in onCreateView. A local sign-in
     * adds 1 and a failed submit takes 1 back. applyDayState switches on it, and only 0 to 7 match
     * a case.
     */
    private int continuousDays;  //当前连续签到天数
    /**
     * 1-based day of the tile being signed, set just before each submitSignin call; for example,
     * tile 3 sets it to 3.
     */
    private int selectedDay = 0; // 默认值为 0，未选中任何天
    /**
     * One layout per day tile. Only the tile for the next unsigned day gets a click listener, in
     * applyDayState.
     */
    private LinearLayout signin1Layout;
    private LinearLayout signin2Layout;
    private LinearLayout signin3Layout;
    private LinearLayout signin4Layout;
    private LinearLayout signin5Layout;
    private LinearLayout signin6Layout;
    private LinearLayout signin7Layout;
    /**
     * Day icons: signed days get cp_icon_0, and a failed submit puts signin_day back.
     */
    private ImageView signin1Image;
    private ImageView signin2Image;
    private ImageView signin3Image;
    private ImageView signin4Image;
    private ImageView signin5Image;
    private ImageView signin6Image;
    private ImageView signin7Image;

    /**
     * signin0Text shows the streak count. signin1Text to signin7Text are the day labels, turned
     * black once their day is signed.
     */
    private TextView signin0Text;
    private TextView signin1Text;
    private TextView signin2Text;
    private TextView signin3Text;
    private TextView signin4Text;
    private TextView signin5Text;
    private TextView signin6Text;
    private TextView signin7Text;

    private View rootView;

    private LinearLayout backIconLayout;
    /**
     * 是否已经签到过标志位
     */
    private int signedToday = 0;

    /**
     * Read from the user info in onCreateView.
     */
    private String userToken;   //用户令牌

    /**
     * Unix time in seconds, since onCreateView multiplies it by 1000 before giving it to Calendar;
     * only its calendar day is compared.
     */
    private int lastSignTime; //最后一次签到时间

    /**
     * Limits the "already signed" toast to one every three seconds. The sign button clears it when
     * the toast shows and sets it again 3000 ms later.
     */
    private boolean canShowSignedToast = true; // 用于控制 Toast 显示


    // 快捷设置每一天的签到操作
    private void applyDayState(int days) {
        // days is the number of days already signed in this streak. For days = n from 0 to 6,
        // tiles 1..n are painted as signed and tile n+1 gets a click listener. For example, days 2
        // paints tiles 1 and 2 and arms tile 3, and a tap then signs day 3 and takes
        // continuousDays to 3. If the sign button set pendingSign, that same sign-in runs at once,
        // without a tap. Case 7 paints all seven tiles and arms none. Any other value, such as a
        // negative count or one above 7, matches no case and changes nothing.
        switch (days) {
            case 0:
                // 第1天
                signin1Layout.setOnClickListener(new View.OnClickListener() {
                    // Signs only while signedToday is 0. The flag is then set to 1 on every tap,
                    // so later taps on the same tile do nothing.
                    @Override
                    public void onClick(View v) {
                        // 点击签到
                        if(signedToday == 0){
                            Log.i("Dong_","签到第1天");
                            // The field is set before submitSignin, so it always holds the day
                            // that was last submitted.
                            selectedDay = 1;
                            submitSignin(selectedDay);
                            signin1Image.setImageResource(R.drawable.cp_icon_0);
                            signin1Text.setTextColor(getResources().getColor(R.color.black));
                            // Counted before the server answers, because submitSignin is
                            // asynchronous; its failure callback takes this increment back.
                            continuousDays++;
                            signin0Text.setText("已经连续答到"+continuousDays+"天");
                        }
                        signedToday = 1;
                    }
                });
                // 点击触发签到的逻辑
                if (pendingSign) {
                    // Same steps as the tile tap, but started by the sign button through
                    // pendingSign.
                    if(signedToday == 0){
                        Log.i("Dong_","签到第1天");
                        selectedDay = 1;
                        submitSignin(selectedDay);
                        signin1Image.setImageResource(R.drawable.cp_icon_0);
                        signin1Text.setTextColor(getResources().getColor(R.color.black));
                        continuousDays++;
                        signin0Text.setText("已经连续答到"+continuousDays+"天");
                    }
                    signedToday = 1;
                    // Cleared so that the next applyDayState call only redraws and re-arms the
                    // tile, unless the button sets the flag again.
                    pendingSign = false; // 重置标记
                }
                break;
            case 1:
                // From here on, each case first repaints days 1..days as signed, because the
                // layout starts every tile in its unsigned look, and then arms the next tile in
                // the same way as case 0.
                signin1Image.setImageResource(R.drawable.cp_icon_0);
                signin1Text.setTextColor(getResources().getColor(R.color.black));
                // 第2天
                signin2Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击签到
                        if(signedToday == 0){
                            Log.i("Dong_","签到第2天");
                            selectedDay = 2;
                            submitSignin(selectedDay);
                            signin2Image.setImageResource(R.drawable.cp_icon_0);
                            signin2Text.setTextColor(getResources().getColor(R.color.black));
                            continuousDays++;
                            signin0Text.setText("已经连续答到"+continuousDays+"天");
                        }
                        signedToday = 1;
                    }
                });

                // 点击触发签到的逻辑
                if (pendingSign) {
                    if(signedToday == 0){
                        Log.i("Dong_","签到第2天");
                        selectedDay = 2;
                        submitSignin(selectedDay);
                        signin2Image.setImageResource(R.drawable.cp_icon_0);
                        signin2Text.setTextColor(getResources().getColor(R.color.black));
                        continuousDays++;
                        signin0Text.setText("已经连续答到"+continuousDays+"天");
                    }
                    signedToday = 1;
                    pendingSign = false; // 重置标记
                }
                break;
            case 2:
                // 第3天
                signin1Image.setImageResource(R.drawable.cp_icon_0);
                signin1Text.setTextColor(getResources().getColor(R.color.black));
                signin2Image.setImageResource(R.drawable.cp_icon_0);
                signin2Text.setTextColor(getResources().getColor(R.color.black));
                // Tile 3 is armed only while the streak stands at 2 days.
                signin3Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击签到
                        if(signedToday == 0){
                            selectedDay = 3;
                            submitSignin(selectedDay);
                            Log.i("Dong_","签到第3天");
                            signin3Image.setImageResource(R.drawable.cp_icon_0);
                            signin3Text.setTextColor(getResources().getColor(R.color.black));
                            continuousDays++;
                            signin0Text.setText("已经连续答到"+continuousDays+"天");
                        }
                        signedToday = 1;
                    }
                });
                // 点击触发签到的逻辑
                if (pendingSign) {
                    if(signedToday == 0){
                        selectedDay = 3;
                        submitSignin(selectedDay);
                        Log.i("Dong_","签到第3天");
                        signin3Image.setImageResource(R.drawable.cp_icon_0);
                        signin3Text.setTextColor(getResources().getColor(R.color.black));
                        continuousDays++;
                        signin0Text.setText("已经连续答到"+continuousDays+"天");
                    }
                    signedToday = 1;
                    pendingSign = false; // 重置标记
                }
                break;
            case 3:
                // 第4天
                signin1Image.setImageResource(R.drawable.cp_icon_0);
                signin1Text.setTextColor(getResources().getColor(R.color.black));
                signin2Image.setImageResource(R.drawable.cp_icon_0);
                signin2Text.setTextColor(getResources().getColor(R.color.black));
                signin3Image.setImageResource(R.drawable.cp_icon_0);
                signin3Text.setTextColor(getResources().getColor(R.color.black));
                // Tile 4 is armed only while the streak stands at 3 days.
                signin4Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击签到
                        if(signedToday == 0){
                            Log.i("Dong_","签到第4天");
                            selectedDay = 4;
                            submitSignin(selectedDay);
                            signin4Image.setImageResource(R.drawable.cp_icon_0);
                            signin4Text.setTextColor(getResources().getColor(R.color.black));
                            continuousDays++;
                            signin0Text.setText("已经连续答到"+continuousDays+"天");
                        }
                        signedToday = 1;
                    }
                });
                // 点击触发签到的逻辑
                if (pendingSign) {
                    if(signedToday == 0){
                        Log.i("Dong_","签到第4天");
                        selectedDay = 4;
                        submitSignin(selectedDay);
                        signin4Image.setImageResource(R.drawable.cp_icon_0);
                        signin4Text.setTextColor(getResources().getColor(R.color.black));
                        continuousDays++;
                        signin0Text.setText("已经连续答到"+continuousDays+"天");
                    }
                    signedToday = 1;
                    pendingSign = false; // 重置标记
                }
                break;
            case 4:
                // 第5天
                signin1Image.setImageResource(R.drawable.cp_icon_0);
                signin1Text.setTextColor(getResources().getColor(R.color.black));
                signin2Image.setImageResource(R.drawable.cp_icon_0);
                signin2Text.setTextColor(getResources().getColor(R.color.black));
                signin3Image.setImageResource(R.drawable.cp_icon_0);
                signin3Text.setTextColor(getResources().getColor(R.color.black));
                signin4Image.setImageResource(R.drawable.cp_icon_0);
                signin4Text.setTextColor(getResources().getColor(R.color.black));
                // Tile 5 is armed only while the streak stands at 4 days.
                signin5Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击签到
                        if(signedToday == 0){
                            selectedDay = 5;
                            submitSignin(selectedDay);
                            Log.i("Dong_","签到第5天");
                            signin5Image.setImageResource(R.drawable.cp_icon_0);
                            signin5Text.setTextColor(getResources().getColor(R.color.black));
                            continuousDays++;
                            signin0Text.setText("已经连续答到"+continuousDays+"天");
                        }
                        signedToday = 1;
                    }
                });
                // 点击触发签到的逻辑
                if (pendingSign) {
                    if(signedToday == 0){
                        selectedDay = 5;
                        submitSignin(selectedDay);
                        Log.i("Dong_","签到第5天");
                        signin5Image.setImageResource(R.drawable.cp_icon_0);
                        signin5Text.setTextColor(getResources().getColor(R.color.black));
                        continuousDays++;
                        signin0Text.setText("已经连续答到"+continuousDays+"天");
                    }
                    signedToday = 1;
                    pendingSign = false; // 重置标记
                }
                break;
            case 5:
                // 第6天
                signin1Image.setImageResource(R.drawable.cp_icon_0);
                signin1Text.setTextColor(getResources().getColor(R.color.black));
                signin2Image.setImageResource(R.drawable.cp_icon_0);
                signin2Text.setTextColor(getResources().getColor(R.color.black));
                signin3Image.setImageResource(R.drawable.cp_icon_0);
                signin3Text.setTextColor(getResources().getColor(R.color.black));
                signin4Image.setImageResource(R.drawable.cp_icon_0);
                signin4Text.setTextColor(getResources().getColor(R.color.black));
                signin5Image.setImageResource(R.drawable.cp_icon_0);
                signin5Text.setTextColor(getResources().getColor(R.color.black));
                // Tile 6 is armed only while the streak stands at 5 days.
                signin6Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击签到
                        if(signedToday == 0){
                            selectedDay = 6;
                            submitSignin(selectedDay);
                            Log.i("Dong_","签到第6天");
                            signin6Image.setImageResource(R.drawable.cp_icon_0);
                            signin6Text.setTextColor(getResources().getColor(R.color.black));
                            continuousDays++;
                            signin0Text.setText("已经连续答到"+continuousDays+"天");
                        }
                        signedToday = 1;
                    }
                });
                // 点击触发签到的逻辑
                if (pendingSign) {
                    if(signedToday == 0){
                        selectedDay = 6;
                        submitSignin(selectedDay);
                        Log.i("Dong_","签到第6天");
                        signin6Image.setImageResource(R.drawable.cp_icon_0);
                        signin6Text.setTextColor(getResources().getColor(R.color.black));
                        continuousDays++;
                        signin0Text.setText("已经连续答到"+continuousDays+"天");
                    }
                    signedToday = 1;
                    pendingSign = false; // 重置标记
                }
                break;
            case 6:
                // 第7天
                signin1Image.setImageResource(R.drawable.cp_icon_0);
                signin1Text.setTextColor(getResources().getColor(R.color.black));
                signin2Image.setImageResource(R.drawable.cp_icon_0);
                signin2Text.setTextColor(getResources().getColor(R.color.black));
                signin3Image.setImageResource(R.drawable.cp_icon_0);
                signin3Text.setTextColor(getResources().getColor(R.color.black));
                signin4Image.setImageResource(R.drawable.cp_icon_0);
                signin4Text.setTextColor(getResources().getColor(R.color.black));
                signin5Image.setImageResource(R.drawable.cp_icon_0);
                signin5Text.setTextColor(getResources().getColor(R.color.black));
                signin6Image.setImageResource(R.drawable.cp_icon_0);
                signin6Text.setTextColor(getResources().getColor(R.color.black));
                // Tile 7 is armed only while the streak stands at 6 days; signing it brings the
                // streak to 7.
                signin7Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击签到
                        if(signedToday == 0){
                            selectedDay = 7;
                            Log.i("Dong_","签到第7天");
                            submitSignin(selectedDay);
                            signin7Text.setTextColor(getResources().getColor(R.color.black));
                            continuousDays++;
                            signin0Text.setText("已经连续答到"+continuousDays+"天");
                        }
                        signedToday = 1;
                    }
                });
                // 点击触发签到的逻辑
                if (pendingSign) {
                    if(signedToday == 0){
                        selectedDay = 7;
                        Log.i("Dong_","签到第7天");
                        submitSignin(selectedDay);
                        signin7Text.setTextColor(getResources().getColor(R.color.black));
                        continuousDays++;
                        signin0Text.setText("已经连续答到"+continuousDays+"天");
                    }
                    signedToday = 1;
                    pendingSign = false; // 重置标记
                }
                break;
            case 7:
                // 已完成第七天签到的状态
                signin1Image.setImageResource(R.drawable.cp_icon_0);
                signin1Text.setTextColor(getResources().getColor(R.color.black));
                signin2Image.setImageResource(R.drawable.cp_icon_0);
                signin2Text.setTextColor(getResources().getColor(R.color.black));
                signin3Image.setImageResource(R.drawable.cp_icon_0);
                signin3Text.setTextColor(getResources().getColor(R.color.black));
                signin4Image.setImageResource(R.drawable.cp_icon_0);
                signin4Text.setTextColor(getResources().getColor(R.color.black));
                signin5Image.setImageResource(R.drawable.cp_icon_0);
                signin5Text.setTextColor(getResources().getColor(R.color.black));
                signin6Image.setImageResource(R.drawable.cp_icon_0);
                signin6Text.setTextColor(getResources().getColor(R.color.black));
                signin7Text.setTextColor(getResources().getColor(R.color.black));

                // 点击触发签到的逻辑
                if (pendingSign) {
                    if(signedToday == 0){
                        selectedDay = 7;
                        Log.i("Dong_","签到第7天");
                        submitSignin(selectedDay);
                        signin7Text.setTextColor(getResources().getColor(R.color.black));
                        continuousDays++;
                        signin0Text.setText("已经连续答到"+continuousDays+"天");
                    }
                    signedToday = 1;
                    pendingSign = false; // 重置标记
                }
                break;
        }
    }

    /*提交签到事件到服务器*/
    public void submitSignin(int selectedDay){
        // The parameter hides the field of the same name. The failure lambda captures the
        // parameter, which is effectively final, so it undoes exactly the day this request sent,
        // even if the field changes meanwhile. The form sends the configured short-video count and
        // the day number to /api/ad/task.
        FormBody formBody = new FormBody.Builder()
                .add("short_video_num", String.valueOf(shortVideoNum))
                .add("days", String.valueOf(selectedDay))
                .build();
        // Success and failure both come back through callbacks. The screen has already been
        // updated by the caller, so success only shows a toast and failure reverses the change.
        ApiClient.post("/api/ad/task", formBody, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseData) {
                // 处理成功的事件
                Log.i("Dong_", "签到成功:"+responseData);
                // 在这里处理返回的数据
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(responseData, JsonObject.class);

                // 更新UI
                Utils.runOnUiThread(() -> {
                    // Views and toasts are handled on the UI thread, since no thread is assumed
                    // for the callback. A count of zero shows the plain message; a count of 5, for
                    // example, adds 5 to the end.
                    if (shortVideoNum == 0) AppUtils.showToast(getActivity(), "签到成功,恭喜奖励");
                    else AppUtils.showToast(getActivity(), "签到成功,恭喜奖励" + shortVideoNum);
                });

            }

            // Any IOException from the request leads here, and the screen goes back to its state
            // before the sign-in.
            @Override
            public void onFailure(Call call, IOException e) {
                // 处理失败的事件
                Log.i("Dong", "看完广告发放奖励失败:" + call);
                // The sign-in did not reach the server: undo it on screen so that it can be made
                // again.
                Utils.runOnUiThread(() -> {
                    // The arrays list the tiles in day order, so day 3 picks index 2, that is
                    // signin3Image and signin3Text. The icon goes back to signin_day and the label
                    // to the unsigned_text colour.
                    new ImageView[]{signin1Image, signin2Image, signin3Image, signin4Image, signin5Image, signin6Image, signin7Image}[selectedDay - 1].setImageResource(R.drawable.signin_day);
                    new TextView[]{signin1Text, signin2Text, signin3Text, signin4Text, signin5Text, signin6Text, signin7Text}[selectedDay - 1].setTextColor(getResources().getColor(R.color.unsigned_text));
                    // Reverses the early increment, and clearing signedToday reopens today's
                    // sign-in. The tile listener set by applyDayState is still in place, so the
                    // same tile or the button can try again.
                    continuousDays--;
                    signin0Text.setText("已经连续答到"+continuousDays+"天");
                    signedToday = 0;
                    AppUtils.showToast(getActivity(), "网络错误");
                });
            }
        });
    }

    /**
     * A new ad object is made on each loadInterstitialAd call, and the listener shows it as soon
     * as it has loaded.
     */
    private WMInterstitialAd interstitialAd;
    /**
     * Read from AppManager's config in onCreateView; only 1 loads the interstitial.
     */
    private int adSwitch;
    /**
     * Defaults that loadInterstitialAd overwrites before building the request.
     */
    private String placementId = "0";
    private String userIdStr = "123456789";
    /**
     * Builds the request from the configured interstitial placement and the current user id, with
     * the id also passed as the "user_id" option, then loads the ad. The listener shows the ad
     * from its load-success callback. Its other callbacks only log, so a load or play error leaves
     * the screen unchanged.
     */
    public void loadInterstitialAd() {
        placementId = String.valueOf(AdConfigManager.getInstance().getInterstitialPlacementId());
        Log.i("Dong_","----成功请求------插屏："+placementId);
        userIdStr = Integer.toString(UserManager.getInstance().getUserInfo().getUserId());
        Map<String,Object> options = new HashMap<>();
        options.put("user_id",userIdStr);
        interstitialAd = new WMInterstitialAd(getActivity(), new WMInterstitialAdRequest(placementId, userIdStr, options));
        if(interstitialAd!=null){
            Log.d("Dong_","----成功请求------进入："+interstitialAd);
            interstitialAd.loadAd();
        }
        interstitialAd.setInterstitialAdListener(new WMInterstitialAdListener() {
            @Override
            public void onInterstitialAdLoadSuccess(String placementId) {
                // 插屏广告加载成功回调
                Log.d("Dong_","----成功请求------拉起："+interstitialAd);
                // isReady is checked so that show is called only on an ad the ad library reports
                // as ready; the scene id and description go along as fixed show options.
                if (interstitialAd != null && interstitialAd.isReady()) {
                    HashMap<String, String> options1 = new HashMap<>();
                    options1.put("scene_id", "567");
                    options1.put("scene_desc", "转盘抽奖");

                    // 广告展示
                    interstitialAd.show(getActivity(), options1);
                }
            }

            @Override
            public void onInterstitialAdLoadError(WindMillError error, String placementId) {
                // 插屏广告加载错误回调
                Log.d("Dong_","------加载广告错误回调------adInfo："+error);
            }

            @Override
            public void onInterstitialAdPlayStart(AdInfo adInfo) {
                // 广告播放开始回调
                Log.d("Dong_","------播放------adInfo");
            }

            @Override
            public void onInterstitialAdPlayEnd(AdInfo adInfo) {
                // 广告播放结束回调
                Log.d("Dong_","------结果-----adInfo");
            }

            @Override
            public void onInterstitialAdPlayError(WindMillError error, String placementId) {
                // 广告播放错误回调
                Log.d("Dong_","------播放错误回调------error："+error);
            }

            @Override
            public void onInterstitialAdClicked(AdInfo adInfo) {
                // 广告点击回调
                Log.d("Dong_","------点击------adInfo：");
            }

            @Override
            public void onInterstitialAdClosed(AdInfo adInfo) {
                // 广告关闭回调
                Log.d("Dong_","------关闭------adInfo：");
            }
        });

    }

    /*广告看完获取广告数量-显示剩余次数*/
    private TextView adNumText, skitsNumText;

    /**
     * Runs two independent GET requests and updates each label on its own. From each JSON reply
     * only the "data" field is shown, though code and msg are read as well. For example, data "2"
     * with an ad limit of 10 gives "看广告 (2/10)". A failed request leaves its label as it was.
     * Called in onCreateView and again each time a reward ad closes, so the counts follow the ads
     * watched.
     */
    private void loadCounts() {
        ApiClient.get("/api/ad/Answer_number", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseData) {
                // 处理成功的事件
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(responseData, JsonObject.class);
                int code = jsonObject.get("code").getAsInt();
                String data = jsonObject.get("data").getAsString();
                String msg = jsonObject.get("msg").getAsString();
                // Update UI safely
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The right-hand number is the ad limit from AdConfigManager, read when
                        // the reply arrives.
                        adNumText.setText(String.format("看广告 (%s/%s)",data,AdConfigManager.getInstance().getAdLimit()));
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // 处理失败的事件
            }
        });

        ApiClient.get("/api/ad/skits_num", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseData) {
                // 处理成功的事件
                LogUtil.log(responseData);
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(responseData, JsonObject.class);
                int code = jsonObject.get("code").getAsInt();
                String data = jsonObject.get("data").getAsString();
                String msg = jsonObject.get("msg").getAsString();
                // Update UI safely
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The drama counter always shows 3 as its limit.
                        skitsNumText.setText(String.format("解锁短剧 (%s/%s)",data,3));
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // 处理失败的事件
            }
        });
    }

    /**
     * Set in onVideoRewarded and read in onVideoAdClosed. It holds the reward of the ad on screen,
     * and is null when that ad has given none.
     */
    private WMRewardInfo rewardInfo;

    /**
     * Static, so every instance of this fragment shares it. It stops a second reward-ad load from
     * starting while one is in progress: set on tap, and cleared when loading succeeds or fails
     * and again on close.
     */
    public static boolean adRunning = false;



    /**
     * Taken from AppManager's config in onCreateView before the first applyDayState call, then
     * sent with every sign-in and shown in the success toast.
     */
    private int shortVideoNum;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.activity_signin_user, container, false); // 使用 inflater 加载布局

        // Today as an int in the form y*10000 + m*100 + d, so two such values are equal only for
        // the same calendar day. Calendar.MONTH is 0-based, hence the +1.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1; // 月份从0开始，需要+1
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int currentDate = Integer.parseInt(String.format("%04d%02d%02d", year, month, day));
        Log.i("Dong_","获取当前时间："+currentDate);

        // 获取昨天的日期
        calendar.add(Calendar.DATE, -1); // 减去一天
        // Yesterday in the same yyyyMMdd layout, so it compares directly with currentDate and
        // datePast; calendar.add carries month and year changes. The calendar is reused afterwards
        // for the last sign-in time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        int yesterdayDate = Integer.parseInt(sdf.format(calendar.getTime()));
        Log.i("Dong_","获取昨天时间："+yesterdayDate);

        backIconLayout = rootView.findViewById(R.id.back_icon);

        signin1Layout = rootView.findViewById(R.id.signin1);
        signin2Layout = rootView.findViewById(R.id.signin2);
        signin3Layout = rootView.findViewById(R.id.signin3);
        signin4Layout = rootView.findViewById(R.id.signin4);
        signin5Layout = rootView.findViewById(R.id.signin5);
        signin6Layout = rootView.findViewById(R.id.signin6);
        signin7Layout = rootView.findViewById(R.id.signin7);

        signin0Text = rootView.findViewById(R.id.signin0_text);
        signin1Text = rootView.findViewById(R.id.signin1_text);
        signin2Text = rootView.findViewById(R.id.signin2_text);
        signin3Text = rootView.findViewById(R.id.signin3_text);
        signin4Text = rootView.findViewById(R.id.signin4_text);
        signin5Text = rootView.findViewById(R.id.signin5_text);
        signin6Text = rootView.findViewById(R.id.signin6_text);
        signin7Text = rootView.findViewById(R.id.signin7_text);

        signin1Image = rootView.findViewById(R.id.signin1_Image);
        signin2Image = rootView.findViewById(R.id.signin2_Image);
        signin3Image = rootView.findViewById(R.id.signin3_Image);
        signin4Image = rootView.findViewById(R.id.signin4_Image);
        signin5Image = rootView.findViewById(R.id.signin5_Image);
        signin6Image = rootView.findViewById(R.id.signin6_Image);
        signin7Image = rootView.findViewById(R.id.signin7_Image);

        // All tiles start out not clickable. Android's setOnClickListener makes a view clickable
        // again, so the only tile that responds is the one applyDayState arms.
        signin1Layout.setClickable(false);
        signin2Layout.setClickable(false);
        signin3Layout.setClickable(false);
        signin4Layout.setClickable(false);
        signin5Layout.setClickable(false);
        signin6Layout.setClickable(false);
        signin7Layout.setClickable(false);

        /*加载计数、文本*/
        adNumText = rootView.findViewById(R.id.ad_num);
        skitsNumText = rootView.findViewById(R.id.ep_id);

        /*插屏按钮开启关闭*/
        adSwitch = AppManager.getInstance().getConfig().getInterstitialSwitch();
        // The interstitial is loaded only when the remote config switch is 1.
        if (adSwitch == 1) {
            loadInterstitialAd();
        }

        /*开始 获取广告数量-赋值*/
        loadCounts();

        // Reward-ad task button. adRunning drops taps while a load is still in progress, and the
        // listener below reports rewards and refreshes the counters.
        rootView.findViewById(R.id.signin_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.log("广告任务去点击");
                if (adRunning) return;
                adRunning = true;
                new RewardAdLoader(getActivity(), getContext(), new WMRewardAdListener() {
                    @Override
                    public void onVideoAdLoadSuccess(String placementId) {//激励视频广告位拉取成功回调
                        // Loading has ended, so the button can start another load.
                        adRunning = false;
                    }

                    @Override
                    public void onVideoAdLoadError(WindMillError error, String placementId) {//激励视频广告位拉取失败回调
                        adRunning = false;
                    }

                    @Override
                    public void onVideoAdPlayStart(AdInfo info) {//视频广告开始播放回调
                    }

                    @Override
                    public void onVideoAdPlayError(WindMillError error, String placementId) {//视频广告播放错误回调
                        LogUtil.log(placementId);
                    }

                    @Override
                    public void onVideoAdPlayEnd(AdInfo info) {//视频广告播放结束回调
                    }

                    @Override
                    public void onVideoAdClicked(AdInfo info) {//视频广告点击回调

                    }

                    @Override
                    public void onVideoAdClosed(AdInfo info) {//视频广告关闭回调
                        // Refreshes the counters after the ad, then reports the close with the
                        // reward saved by onVideoRewarded. Clearing it afterwards means a later ad
                        // that gives no reward reports null and not an old reward.
                        loadCounts();// 重新加载计数、文本
                        // Passes the info saved by onVideoRewarded. If this ad gave no reward,
                        // that is null: it is cleared after each close.
                        RewardReporter.reportClose(rewardInfo, getContext(), null);
                        rewardInfo = null;
                        adRunning = false;
                    }

                    @Override
                    public void onVideoRewarded(AdInfo info, WMRewardInfo rewardInfo) {//激励视频广告收到奖励回调
                        // Reports the reward right away and keeps it, so that onVideoAdClosed can
                        // pass it on.
                        RewardReporter.reportReward(info, getContext(), rewardInfo, 0);
                        SigninUserFragment.this.rewardInfo = rewardInfo;
                    }
                });
            }
        });
        /*短剧点击*/
        rootView.findViewById(R.id.signin_djx).setOnClickListener(MainActivity.dramaClickListener);

        /*获取签到信息*/
        // 在开始签到前从用户管理器中获取已签到天数，显示出来
        continuousDays = UserManager.getInstance().getUserInfo().getSignDays();
        // 用户令牌
        userToken = UserManager.getInstance().getUserInfo().getToken();

        //先把之前签到天数显示出来
        signin0Text.setText("已经连续答到"+continuousDays+"天");
        // The count shown so far comes straight from the server; the date check below may reset it
        // to 0.
        Log.i("Dong_","最新签到天数："+continuousDays);

        /*获取最后一次签到时间*/
        lastSignTime = UserManager.getInstance().getUserInfo().getLastSignTime();
        // Cast to long before multiplying by 1000, because in int arithmetic any value above
        // 2,147,483 seconds would overflow past Integer.MAX_VALUE (2,147,483,647).
        calendar.setTimeInMillis((long)lastSignTime * 1000);
        // 获取年月日信息
        year = calendar.get(Calendar.YEAR);
        // Still 0-based here; the +1 is added in the format call below.
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // 最后一次签到的日期，只用到年月日，不使用时分秒
        int datePast = Integer.parseInt(String.format("%04d%02d%02d", year, month + 1, day));
        Log.i("Dong_","获取已签到时间："+datePast);
        // Three outcomes. Signed today: the streak is kept and signedToday becomes 1, so no tile
        // signs. Seven days done with the last one yesterday: the streak goes back to 0 to begin a
        // new cycle. Last sign-in neither today nor yesterday: the streak is broken and reset to
        // 0. When none applies (signed yesterday with fewer than 7 days), the streak carries on;
        // for example, 3 days leads to case 3, which arms tile 4.
        if(datePast==currentDate){
            Log.d("Dong_","已经签到过，无需再签到");
            signedToday = 1;  //已签到
        }else if(continuousDays==7 && yesterdayDate == datePast){//周期最后一天
            /*上次签到是昨天，且当前签到进度为已满7天，重置签到记录，重新开始七天签到*/
            Log.i("Dong_","已经签到七天：");
            continuousDays = 0;
        }else if(yesterdayDate != datePast){
            Log.i("Dong_","判断签到时间："+datePast);
            Log.i("Dong_","获取昨天时间："+yesterdayDate);
            continuousDays = 0;
            // Only this branch refreshes the label, because the count shown earlier is out of date
            // once the streak is broken.
            signin0Text.setText("已经连续答到"+continuousDays+"天");
        }

        // 随签到一并提交的短视频数量
        shortVideoNum = AppManager.getInstance().getConfig().getShortVideoNum();

        backIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Sign button. When today is unsigned it sets pendingSign and calls applyDayState with the
        // current streak, which signs tile continuousDays+1 at once. Otherwise it shows the
        // "already signed" toast, limited by canShowSignedToast.
        Button signInButton = rootView.findViewById(R.id.sign_btn);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击按钮时设置标记位
                if(signedToday == 0){
                    pendingSign = true;
                    applyDayState(continuousDays);
                }else if (canShowSignedToast) {
                    // The toast clears the flag; the second runnable is posted with a 3000 ms
                    // delay to set it again, so repeated taps within three seconds show no further
                    // toast.
                    Utils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.showToast(getActivity(), "已签到过");
                            canShowSignedToast = false;
                        }
                    });
                    // 3秒后重置标志位
                    Utils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            canShowSignedToast = true;
                        }
                    }, 3000L);
                }
                signedToday = 1;
            }
        });

        // The first draw. pendingSign is still false here, so this call only paints past days and
        // arms today's tile.
        applyDayState(continuousDays);

        // 返回根视图
        return rootView;
    }

    // 签到按钮触发的待处理签到标记
    private boolean pendingSign = false;



}
