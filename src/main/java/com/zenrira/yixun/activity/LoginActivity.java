/*
 * Checks that neither phone nor password is empty, then posts them as account and password to the
 * login endpoint. On a code of 1 it stores the answer's userinfo in UserManager and opens
 * MainActivity, closing this screen. Any other code shows the server's msg, and a failed request
 * shows a network error. The register link opens RegisterActivity on top of this screen.
 */
package com.zenrira.yixun.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenrira.yixun.MainActivity;
import com.zenrira.yixun.common.AppUtils;
import com.zenrira.yixun.curl.ApiClient;
import com.zenrira.yixun.manager.UserManager;
import com.yxrj.lrsd.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;

/**
 * The launcher: logs in with phone and password and opens MainActivity; links to registration.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText phone, password;

    private void login() {
        String u = phone.getText().toString();
        String psw = password.getText().toString();
        // The phone is checked first, so with both fields empty only the phone message shows.
        if (TextUtils.isEmpty(u)) {
            AppUtils.showToast(this, "手机号不能为空");
            return;
        } else if (TextUtils.isEmpty(psw)) {
            AppUtils.showToast(this, "密码不能为空");
            return;
        }
        FormBody formBody = new FormBody.Builder()
                .add("account", u)
                .add("password", psw)
                .build();
        ApiClient.post("/api/user/login", formBody, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseBody) {
                Gson gson = new Gson();
                JsonObject json = gson.fromJson(responseBody, JsonObject.class);
                if (json.get("code").getAsInt() == 1) {
                    JsonObject userinfo = json.getAsJsonObject("data").getAsJsonObject("userinfo");
                    // The user, with its token, is stored before navigating, so MainActivity's
                    // config request already carries the token header.
                    UserManager.getInstance().setUserInfo(gson.fromJson(userinfo, UserManager.UserInfo.class));
                    // No runOnUiThread is needed here because navigateTo moves to the main thread
                    // itself; finishing this screen keeps back from returning to the login.
                    AppUtils.navigateTo(LoginActivity.this, MainActivity.class, true);
                } else {
                    String msg = json.get("msg").getAsString();
                    // The toast needs the main thread, and this callback runs on OkHttp's thread.
                    runOnUiThread(() -> AppUtils.showToast(LoginActivity.this, msg));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> AppUtils.showToast(LoginActivity.this, "网络错误"));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        phone = findViewById(R.id.login_phone);
        password = findViewById(R.id.login_password);
        findViewById(R.id.login_btn).setOnClickListener(view -> login());
        findViewById(R.id.go_register).setOnClickListener(view -> AppUtils.navigateTo(this, RegisterActivity.class, false));
    }
}
