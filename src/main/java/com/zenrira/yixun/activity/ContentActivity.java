/*
 * Shows one stored agreement: the title comes from comparing ContentManager's id with the privacy
 * policy id, and the text is whatever was stored with it, so the caller must call setContent
 * before opening this screen.
 */
package com.zenrira.yixun.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrira.yixun.common.AppUtils;
import com.zenrira.yixun.manager.AgreementManager;
import com.zenrira.yixun.manager.ContentManager;
import com.yxrj.lrsd.R;

/**
 * Shows the agreement text stored last in ContentManager, under the title its id names.
 */
public class ContentActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        AppUtils.initPage(this);
        ContentManager content = ContentManager.getInstance();
        // Any other id, null included, gets the user agreement title, because equals is called on
        // the fixed id.
        boolean privacy = AgreementManager.getInstance().getPrivacyPolicyId().equals(content.getId());
        ((TextView) findViewById(R.id.content_title)).setText(privacy ? "隐私政策" : "用户协议");
        ((TextView) findViewById(R.id.content_text)).setText(content.getContent());
    }
}
