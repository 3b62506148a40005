/*
 * Fetches one page of the rank list and shows it in a RecyclerView. onCreate calls loadRanks once.
 * The reply is parsed on the callback thread into rankItems, then a new RankAdapter and a
 * bottom-margin decoration are set on the UI thread. A failed request is ignored, so the list
 * stays empty and no message appears.
 */
package com.zenrira.yixun.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenrira.yixun.Item.RankItem;
import com.zenrira.yixun.adapter.MarginItemDecoration;
import com.zenrira.yixun.adapter.RankAdapter;
import com.zenrira.yixun.common.AppUtils;
import com.zenrira.yixun.curl.ApiClient;
import com.yxrj.lrsd.R;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RankActivity extends AppCompatActivity {

    private RecyclerView rankList;
    private List<RankItem> rankItems=new ArrayList<RankItem>();
    /**
     * With these values a single request asks for the first 20 entries, and page never changes
     * afterwards.
     */
    private int pageSize=20,page=1;

    public void loadRanks() {
        // Builds a relative path such as "/api/ad/rank?limit=20&page=1", which ApiClient resolves.
        String url="/api/ad/rank?limit="+pageSize+"&page="+page;
        ApiClient.get(url, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseBody) {
                Log.i("Rank", "onSuccess: "+responseBody);
                Gson gson=new Gson();
                JsonObject object=gson.fromJson(responseBody,JsonObject.class);
                // The entries sit two levels deep: the top-level data object holds its own data
                // array.
                JsonObject data=object.get("data").getAsJsonObject();
                Log.i("Rank", "onSuccess: data"+data);
                JsonArray list=data.get("data").getAsJsonArray();

                Type listType = new TypeToken<List<RankItem>>(){}.getType();
                List<RankItem> ranks=gson.fromJson(list,listType);
                // Entries are appended to the shared list that the adapter below is built from.
                rankItems.addAll(ranks);
                Log.i("Rank", "ranks: "+rankItems);
                // 更新RecyclerView
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A fresh adapter is set over the whole list each time, and the margin
                        // resource is converted to pixels before being applied.
                        rankList.setAdapter(new RankAdapter(RankActivity.this,rankItems));

                        // 计算底部间距（例如，使用dp值并转换为像素值）
                        int bottomMargin = getResources().getDimensionPixelSize(R.dimen.item_margin_bottom);
                        // 将MarginItemDecoration应用到RecyclerView
                        rankList.addItemDecoration(new MarginItemDecoration(0, 0, 0, bottomMargin));
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }

        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already closes the activity; finish afterwards asks for the same
        // thing again.
        super.onBackPressed();
        finish();//返回上一页的方法
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        AppUtils.initPage(this);

        rankList=findViewById(R.id.rank_list);

        loadRanks();

    }

}
