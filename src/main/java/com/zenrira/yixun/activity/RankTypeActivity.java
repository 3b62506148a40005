/*
 * Shows one kind of ranking. The type and its display name come from the RankTypeManager singleton
 * in onCreate, and the whole list for that type is fetched in a single request of up to 2000
 * entries. The reply is parsed on the callback thread into rankItems, then a new RankTypeAdapter
 * and a bottom-margin decoration are set on the UI thread. A failed request is ignored, so the
 * list stays empty.
 */
package com.zenrira.yixun.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenrira.yixun.Item.RankTypeItem;
import com.zenrira.yixun.adapter.MarginItemDecoration;
import com.zenrira.yixun.adapter.RankTypeAdapter;
import com.zenrira.yixun.common.AppUtils;
import com.zenrira.yixun.curl.ApiClient;
import com.zenrira.yixun.manager.RankTypeManager;
import com.yxrj.lrsd.R;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RankTypeActivity extends AppCompatActivity {

    public TextView rankTypeText;
    private RecyclerView rankList;
    private List<RankTypeItem> rankItems=new ArrayList<RankTypeItem>();
    /**
     * type defaults to 1 but is replaced in onCreate before loadRanks builds the URL from it.
     */
    private int pageSize=2000,page=1,type=1;

    public void loadRanks() {
        // For type 3 this gives "/api/ad/rank?limit=2000&page=1&type=3". Requesting 2000 rows on
        // one page gets the whole list at once.
        String url="/api/ad/rank?limit="+pageSize+"&page="+page+"&type="+type;
        ApiClient.get(url, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseBody) {
                Log.i("TAG", "onSuccess: "+responseBody);
                Gson gson=new Gson();
                JsonObject object=gson.fromJson(responseBody,JsonObject.class);
                Log.i("TAG", "onSuccess: "+object);
                // Here the entries are directly the top-level data array, with no nested data
                // object around them.
                JsonArray list=object.get("data").getAsJsonArray();
                Log.i("TAG", "list: list"+list);
                Type listType = new TypeToken<List<RankTypeItem>>(){}.getType();
                List<RankTypeItem> ranks=gson.fromJson(list,listType);
                rankItems.addAll(ranks);
                Log.i("TAG", "ranks: "+rankItems);
                // 更新RecyclerView
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A fresh adapter is set over the whole list, followed by the converted
                        // bottom margin.
                        rankList.setAdapter(new RankTypeAdapter(RankTypeActivity.this,rankItems));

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
        super.onBackPressed();
        finish();//返回上一页的方法
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_type);
        AppUtils.initPage(this);

        rankTypeText=findViewById(R.id.rank_type_text);
        // The heading text and the type value both come from the same singleton, so they match as
        // long as it was set before this page opened.
        rankTypeText.setText(RankTypeManager.getInstance().getTypeName());
        //rank的type 排行类型
        type= RankTypeManager.getInstance().getType();
        Log.i("TAG", "onCreate: type:::"+type);
        rankList=findViewById(R.id.rank_list);

        loadRanks();

    }

}
