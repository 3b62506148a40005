/*
 * Shows one goods item whose title, price, sold count, store address, HTML description and
 * comma-separated image paths all arrive as Intent extras read in onCreate. The images fill a
 * ViewPager2 with TabLayout indicators, and a Runnable on the field handler advances them every 3
 * seconds between onResume and onPause. The redeem button opens a confirm dialog; confirming posts
 * goods_id to the buy endpoint. On a code of 1 the page waits one second, opens
 * GoodsFinishActivity and finishes. The server message passes from the network callback to the
 * main-thread toast through the message field.
 */
package com.zenrira.yixun.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenrira.yixun.MainActivity;
import com.zenrira.yixun.adapter.ImageSliderAdapter;
import com.zenrira.yixun.common.AppUtils;
import com.zenrira.yixun.curl.ApiClient;
import com.zenrira.yixun.manager.TabManager;
import com.yxrj.lrsd.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;

public class ProductDetailsActivity extends AppCompatActivity {
    private TextView goodsTitle;
    private TextView goodsPrice;
    private TextView goodsSold;
    private TextView goodsIdText;
    private TextView storesAddress;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private Button redeemButton;
    private String goodsId;
    private final String tag = "TAG";
    private ImageSliderAdapter imageSliderAdapter;
    /**
     * Built while the activity is constructed, so it posts to the main looper. It carries only the
     * auto-scroll task, which onPause removes by that same Runnable reference.
     */
    private Handler handler = new Handler();
    private Runnable autoScrollTask;
    /**
     * Index of the slide the timer last moved to. Each tick moves to (currentPage + 1) modulo the
     * image count.
     */
    private int currentPage = 0;
    private LinearLayout backIcon;
    private LinearLayout tabHome;


    /**
     * Confirming runs buyGoods with the goodsId read in onCreate. Cancelling only dismisses the
     * dialog, so no request is sent.
     */
    private void showRedeemDialog() {
        new AlertDialog.Builder(this)
                .setTitle("积分兑换")
                .setMessage("确认要兑换积分吗？")
                .setPositiveButton("确认支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buyGoods(goodsId);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }
    /**
     * Takes a View so it can serve as a click handler. It copies whatever text stores_address
     * holds at that moment as plain text, then toasts a confirmation.
     */
    public void copyToClipboard(View view) {
        // 获取文本视图中的文本
        TextView storesAddress = findViewById(R.id.stores_address);
        String addressToCopy = storesAddress.getText().toString();

        // 获取剪贴板管理器
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建一个新的剪贴板数据对象
        ClipData clip = ClipData.newPlainText("label", addressToCopy);
        // 将剪贴板数据设置到剪贴板
        clipboard.setPrimaryClip(clip);

        // 显示一条消息以确认地址已复制
        Toast.makeText(this, "地址已复制到剪贴板", Toast.LENGTH_SHORT).show();
    }
    /**
     * Sends goods_id as a form POST through ApiClient. The reply is parsed on the callback thread,
     * and every toast and navigation is posted to the main looper.
     */
    protected void buyGoods(String id) {

        String url = "/api/goods/buy_goods";
        Log.i(tag, "正在购买商品ID:" + id);

        FormBody formBody = new FormBody.Builder()
                .add("goods_id", id)
                .build();

        ApiClient.post(url, formBody, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseBody) {
                Gson gson = new Gson();
                JsonObject json = gson.fromJson(responseBody, JsonObject.class);
                Log.i(tag, "完成订单: " + json);

                // The reply must carry a numeric code and a string msg. msg goes into the message
                // field so the main-thread runnable below can show it whatever the code.
                int code = json.get("code").getAsInt();
                message = json.get("msg").getAsString();

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showToast(ProductDetailsActivity.this, message);
                        // Only code 1 counts as success. The toast shows first; a second later the
                        // result page opens and this page finishes, so Back skips it.
                        if (code == 1) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // On success, data must be a string; it is read only here,
                                    // inside the delayed runnable.
                                    String data = json.get("data").getAsString();
                                    Intent intent = new Intent(ProductDetailsActivity.this, GoodsFinishActivity.class);
                                    Log.i(tag, "完成订单:data " + data);
                                    // The value travels under the key spelled exactly "gooods_id",
                                    // so the receiving page must read that same spelling.
                                    intent.putExtra("gooods_id" , data);
                                    startActivity(intent);
                                    finish(); // 结束当前页面
                                }
                            }, 1000); // 1000 毫秒 = 1 秒
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure only shows a network-error toast; no retry is made and the
                // page stays open.
                runOnUiThread(() -> AppUtils.showToast(ProductDetailsActivity.this, "网络错误"));
            }
        });
    }

    private String message;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // 找到后退图标
        backIcon = findViewById(R.id.back_icon);
        // 设置后退图标的点击监听器
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 后退到上一页
                finish();
            }
        });
        tabHome = findViewById(R.id.tab_home);
        tabHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab 4 is chosen in the TabManager singleton before navigating, so MainActivity
                // can open on that tab.
                TabManager.getInstance().setCurrentTab(4);
                AppUtils.navigateTo(ProductDetailsActivity.this, MainActivity.class, true);
            }
        });
        goodsTitle = findViewById(R.id.goods_title);
        goodsPrice = findViewById(R.id.goods_price);
        goodsSold = findViewById(R.id.goods_sold);
        goodsIdText = findViewById(R.id.goods_id);
        storesAddress = findViewById(R.id.stores_address);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        WebView webView = findViewById(R.id.goods_context);
        webView.setBackgroundColor(Color.TRANSPARENT);

        redeemButton = findViewById(R.id.redeem_goods_id_button);
        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRedeemDialog();
            }
        });

        // 读取 Intent 传入的商品信息
        goodsId = getIntent().getStringExtra("goods_id");
        String goods_title = getIntent().getStringExtra("goods_title");
        String goods_price = getIntent().getStringExtra("goods_price");
        String address = getIntent().getStringExtra("stores_address");
        String goods_context = getIntent().getStringExtra("goods_context");
        String goods_images = getIntent().getStringExtra("goods_images");
        // The sold count is an int extra and reads as 0 when absent; the other extras are strings.
        int goods_sold = getIntent().getIntExtra("goods_sold", 0);


        // Each comma-separated path is trimmed and prefixed with the API base URL. For example,
        // "a.jpg, b.jpg" becomes base + "a.jpg" and base + "b.jpg".
        List<String> imageList = Arrays.asList(goods_images.split(","));
        // 图片地址前缀
        String prefix = ApiClient.getBaseUrl();

        // 创建一个新的 List<String> 来存储修改后的字符串
        List<String> modifiedImageList = new ArrayList<>();

        // 遍历原始的 imageList
        for (String image : imageList) {
            // 使用 trim() 去除字符串两端的空格
            String trimmedImage = image.trim();
            // 将前缀添加到每个字符串前面，并将新的字符串添加到 modifiedImageList 中
            modifiedImageList.add(prefix + trimmedImage);
        }

        goodsTitle.setText(goods_title);
        goodsPrice.setText("积分:" + goods_price);
        goodsSold.setText("已销量：" + goods_sold);
        // The address extra must be present. An empty one is replaced by a notice that the store
        // has no address.
        if (address.isEmpty())
            storesAddress.setText("该门店暂无地址，不可下单");
        else {
            storesAddress.setText(address);
        }

        webView.setWebViewClient(new WebViewClient());



        // The description is wrapped in a page whose CSS scales images to the view width and hides
        // horizontal overflow. With no description, a placeholder body is loaded instead.
        if (!goods_context.isEmpty())
        {
            String dataUrl = "<html><head><style>body { overflow-x: hidden; } img { max-width: 100%; height: auto; }</style></head><body>" + goods_context + "</body></html>";
            webView.loadDataWithBaseURL(null, dataUrl, "text/html", "utf-8", null);
        }
        else {
            String defaultDataUrl = "<html><head><style>body { overflow-x: hidden; } img { max-width: 100%; height: auto; }</style></head><body>暂无介绍</body></html>";
            webView.loadDataWithBaseURL(null, defaultDataUrl, "text/html", "utf-8", null);
        }

        // 初始化ImageSliderAdapter
        imageSliderAdapter = new ImageSliderAdapter(modifiedImageList);
        viewPager.setAdapter(imageSliderAdapter);

        // 连接TabLayout与ViewPager2
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            // 不设置标签文字
        }).attach();

        // 自动滚动的任务，每3秒滚动一次
        autoScrollTask = new Runnable() {
            @Override
            public void run() {
                // The modulo wraps the slides. With 3 images the timer goes 0→1→2→0. With none it
                // moves nothing but still reschedules.
                if(imageSliderAdapter.getItemCount() > 0) {
                    currentPage = (currentPage + 1) % imageSliderAdapter.getItemCount();
                    viewPager.setCurrentItem(currentPage, true);
                }
                // The task posts itself again, so it runs until onPause removes it.
                handler.postDelayed(this, 3000); // 3秒后再次执行
            }
        };
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Stops the chain while the page is hidden. Without this, each onResume would start one
        // more chain and speed up the scrolling.
        handler.removeCallbacks(autoScrollTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts a single chain after a 2-second delay, matched by the removal in
        // onPause.
        handler.postDelayed(autoScrollTask, 2000); // 首次启动延时2秒
    }


}
