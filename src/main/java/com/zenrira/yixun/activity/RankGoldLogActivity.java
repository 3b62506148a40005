/*
 * Shows the gold log as a paged list that loads more as the user scrolls down. onCreate builds the
 * scroll listener, then setupRecyclerView attaches it together with an adapter over the shared
 * logs list, then loadLogs fetches page 1. The listener and the network callbacks share page,
 * loading and hasMore. The listener bumps page before calling loadLogs, and a failure steps it
 * back. Each successful page is appended to logs and rebound on the UI thread.
 */
package com.zenrira.yixun.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenrira.yixun.Item.GoldLogItem;
import com.zenrira.yixun.adapter.MarginItemDecoration;
import com.zenrira.yixun.adapter.RankGoldLogAdapter;
import com.zenrira.yixun.common.AppUtils;
import com.zenrira.yixun.curl.ApiClient;
import com.yxrj.lrsd.R;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RankGoldLogActivity extends AppCompatActivity {

    private RecyclerView goldLogList;
    private final String logTag="dong_金币明细";
    /**
     * Rows visible in one screen, measured once on the first drag or fling and reused after that
     * as the look-ahead distance.
     */
    private int visibleItemCount=0;
    private int pageSize=20,page=1,lastPage=1;
    /**
     * Turns false once a page comes back empty; after that, scrolling requests nothing more.
     */
    private Boolean hasMore=true;
    /**
     * True while a page that scrolling asked for is on its way; scrolling asks for no other until
     * it answers.
     */
    private boolean loading=false;

    private List<GoldLogItem> logs=new ArrayList<>();

    private RecyclerView.OnScrollListener scrollListener;

    /**
     * scrollListener must already be assigned here, because this method attaches it.
     */
    private void setupRecyclerView() {
        // 初始化RecyclerView
        goldLogList = findViewById(R.id.rank_goldlog);
        goldLogList.addOnScrollListener(scrollListener);
        goldLogList.setAdapter(new RankGoldLogAdapter(this, logs));

        // 获取边距尺寸并应用到RecyclerView
        int bottomMargin = getResources().getDimensionPixelSize(R.dimen.item_margin_bottom);
        int leftMargin = getResources().getDimensionPixelSize(R.dimen.item_margin_left);
        int rightMargin = getResources().getDimensionPixelSize(R.dimen.item_margin_right);
        goldLogList.addItemDecoration(new MarginItemDecoration(leftMargin, 0, rightMargin, bottomMargin));

    }

    /**
     * Requests the page held in the page field, so callers set page first.
     */
    public void loadLogs() {
        String url="/api/ad/rank_goldlog?limit="+pageSize+"&page="+page;
        ApiClient.get(url, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseBody) {
                Gson gson=new Gson();
                JsonObject object=gson.fromJson(responseBody,JsonObject.class);
                JsonObject data=object.get("data").getAsJsonObject();
                lastPage=data.get("last_page").getAsInt();
                JsonArray list=data.get("data").getAsJsonArray();
                Log.i(logTag, "onSuccess: list~~"+list);

                Type listType = new TypeToken<List<GoldLogItem>>(){}.getType();
                List<GoldLogItem> newLogs=gson.fromJson(list,listType);
                // Only an empty page ends paging. A short final page still allows one more
                // request, which returns empty.
                if(newLogs.size()==0){
                    hasMore=false;
                }
                Log.i(logTag, "newLogs: "+newLogs);

                // 更新RecyclerView
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each page is appended, on the UI thread, to the one shared list that the
                        // adapter is rebuilt from.
                        logs.addAll(newLogs);
                        Log.i(logTag, "log: "+logs);
                        loading=false;
                        goldLogList.setAdapter(new RankGoldLogAdapter(RankGoldLogActivity.this,logs));

                        // 计算底部间距（例如，使用dp值并转换为像素值）
                        int bottomMargin = getResources().getDimensionPixelSize(R.dimen.item_margin_bottom);
                        Log.i(logTag, "onSuccess: item_margin_bottom~~"+bottomMargin);

                        // 将MarginItemDecoration应用到RecyclerView
                        // With the first page only, so the spacing stays the same as pages load.
                        if (page == 1) goldLogList.addItemDecoration(new MarginItemDecoration(0, 0, 0, bottomMargin));
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The page was not fetched: step back so that the next scroll asks for it
                        // again.
                        if (page > 1) page--;
                        loading=false;
                        AppUtils.showToast(RankGoldLogActivity.this, "网络错误");
                    }
                });
            }

        });
    }

    @Override
    public void onBackPressed() {
        Log.i(logTag, "onBackPressed: 返回键");
        // Closes the page directly without calling super.
        finish();//返回上一页的方法
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_gold_log);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // 获取ActionBar并隐藏标题
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 自定义 ScrollListener
        scrollListener = new RecyclerView.OnScrollListener() {
            // Set from the sign of the latest onScrolled dy, so it reflects the direction of the
            // most recent scroll step.
            private boolean isScrollingDown = false;
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                Log.i(logTag, "onScrollStateChanged: 滚动数据了-----------------");
                // The check runs only when a drag or fling begins, not on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (visibleItemCount == 0) {
                        // Last minus first visible position. For example, rows 0–7 on screen give
                        // 7.
                        visibleItemCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition();
                    }

                    // 向下滚动且接近末尾的项已显示时
                    if (isScrollingDown && layoutManager.findViewByPosition(layoutManager.getItemCount() - 1 - visibleItemCount) != null) {
                        // 滚动到RecyclerView底部，加载更多数据
                        if(hasMore && !loading) {
                            // loading is set before the request and cleared in either callback, so
                            // only one page request is out at a time.
                            loading=true;
                            page++;
                            loadLogs();
                        }
                    }
                }
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                isScrollingDown = dy > 0;
            }
        };
        // This order is required: the listener is created first, then attached in
        // setupRecyclerView, then page 1 is requested.
        setupRecyclerView();
        loadLogs();

    }

}
