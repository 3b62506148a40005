/*
 * Registers a user with a phone number, a password entered twice and an invitation code. Nothing
 * is checked or sent unless the agreement box is ticked. Validation stops at the first failing
 * field with a toast; only after all fields pass is the loading dialog shown and the form posted.
 * The two agreement links store content through ContentManager under ids from AgreementManager,
 * then open ContentActivity to display it.
 */
package com.zenrira.yixun.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrira.yixun.common.AppUtils;
import com.zenrira.yixun.config.LoadingDialog;
import com.zenrira.yixun.curl.ApiClient;
import com.zenrira.yixun.manager.AgreementManager;
import com.zenrira.yixun.manager.ContentManager;
import com.yxrj.lrsd.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;

public class RegisterActivity extends AppCompatActivity {

    private CheckBox agreeCheckBox;
    private Button loginButton,registerButton;
    private EditText username,password,repassword,invitationCode;
    public LoadingDialog loadingDialog;
    private void goToLogin(View view) {
        AppUtils.navigateTo(this,LoginActivity.class, true);
    }
    private void openPrivacyPolicy(View view) {
        // The id comes from AgreementManager, and the string resource is stored with it in
        // ContentManager before ContentActivity opens.
        String itemId = AgreementManager.getInstance().getPrivacyPolicyId();
        ContentManager.getInstance().setContent(itemId, getResources().getString(R.string.user_privacycontent));
        AppUtils.navigateTo(this,ContentActivity.class, false);
    }

    private void openMainContent(View view) {
        String itemId = AgreementManager.getInstance().getMainContentId();
        ContentManager.getInstance().setContent(itemId, getResources().getString(R.string.user_maincontent));
        AppUtils.navigateTo(this,ContentActivity.class, false);
    }

    /**
     * Checks run in a fixed order and stop at the first failure. For example, a 10-character
     * number gets the phone toast even if the passwords also differ.
     */
    private void register(View view) {
        if(agreeCheckBox.isChecked()) {

            String u = username.getText().toString();
            String psw = password.getText().toString();
            String repsw = repassword.getText().toString();
            String icode = invitationCode.getText().toString();

            if (TextUtils.isEmpty(u)) {
                AppUtils.showToast(this, "手机号不能为空");
                return;
            } else if (u.length() != 11) {
                AppUtils.showToast(this, "请输入正确的手机号");
                return;
            } else if (TextUtils.isEmpty(psw)) {
                AppUtils.showToast(this, "密码不能为空");
                return;
            } else if (TextUtils.isEmpty(repsw)) {
                AppUtils.showToast(this, "确认密码不能为空");
                return;
            } else if (!(psw.equals(repsw))) {
                AppUtils.showToast(this, "密码和确认密码不同");
                return;
            } else if (TextUtils.isEmpty(icode)) {
                AppUtils.showToast(this, "邀请码不能为空");
                return;
            }

            // The dialog is shown before the request. The failure callback closes it; the success
            // path leaves the page instead.
            loadingDialog.show();

            FormBody formBody = new FormBody.Builder()
                    .add("username", u)
                    .add("password", psw)
                    .add("code", icode)
                    .build();

            // The form fields are username, password and code; the invitation code travels under
            // the name "code".
            ApiClient.post("/api/user/register", formBody, new ApiClient.ApiCallback() {
                @Override
                public void onSuccess(String responseBody) {
                    // 处理成功响应
                    Log.i("TAG", "登录成功" + responseBody);
                    // Any reply that reaches onSuccess leads to the login page; the body is only
                    // logged and never checked.
                    AppUtils.navigateTo(RegisterActivity.this, LoginActivity.class, true);
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    // On a transport failure the dialog closes and the user stays on the form,
                    // with no message shown.
                    loadingDialog.dismiss(); // 关闭加载对话框
                }
            });

        }else {
            AppUtils.showToast(this, "请勾选同意用户协议");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        loginButton = findViewById(R.id.Log_in);
        // 设置登录按钮的点击事件
        loginButton.setOnClickListener((view)->{
            goToLogin(view);
        });

        // Created in onCreate before any button can trigger register, which shows and dismisses
        // it.
        loadingDialog = new LoadingDialog(this);


        // 获取隐私政策和主要内容的TextView
        TextView privacyPolicyTextView = findViewById(R.id.privacy_policy);
        TextView mainContentTextView = findViewById(R.id.maincontent);

        // 设置隐私政策的点击事件
        privacyPolicyTextView.setOnClickListener(view -> {
            openPrivacyPolicy(view);
        });

        // 设置主要内容的点击事件
        mainContentTextView.setOnClickListener(view -> {
            openMainContent(view);
        });

        // The layout's checkbox must carry this id, or isChecked() fails on null.
        agreeCheckBox = findViewById(R.id.checkbox);

        registerButton = findViewById(R.id.register_phone);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        repassword = findViewById(R.id.repassword);
        invitationCode = findViewById(R.id.invitation_code);
        registerButton.setOnClickListener(view -> {
            register(view);
        });

    }

}
