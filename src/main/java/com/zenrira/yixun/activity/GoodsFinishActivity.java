/*
 * Shows the order number read from the intent's gooods_id extra, under the shared back button and
 * status bar set-up; without that extra the text reads null after the label.
 */
package com.zenrira.yixun.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrira.yixun.common.AppUtils;
import com.yxrj.lrsd.R;

/**
 * The result of a redemption: the order number ProductDetailsActivity hands on.
 */
public class GoodsFinishActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_finish);
        AppUtils.initPage(this);
        ((TextView) findViewById(R.id.order_no)).setText("订单号：" + getIntent().getStringExtra("gooods_id"));
    }
}
