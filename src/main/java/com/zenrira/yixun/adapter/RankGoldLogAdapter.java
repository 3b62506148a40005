/*
 * Binds gold records to item_gold_log views, showing memo, creation time and a signed amount; like
 * RankAdapter it keeps the caller's list and inflates from the context it was given.
 */
package com.zenrira.yixun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrira.yixun.Item.GoldLogItem;
import com.yxrj.lrsd.R;

import java.util.List;

public class RankGoldLogAdapter extends RecyclerView.Adapter<RankGoldLogAdapter.ViewHolder> {
    private final Context context;
    /**
     * Held as given; the caller must notify the adapter after changing it.
     */
    private final List<GoldLogItem> logs;

    public RankGoldLogAdapter(Context context, List<GoldLogItem> logs) {
        this.context = context;
        this.logs = logs;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, so RecyclerView adds the view itself while
        // the layout params still come from the parent.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_gold_log, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GoldLogItem log = logs.get(position);
        holder.memo.setText(log.getMemo());
        holder.time.setText(log.getCreatetime());
        // Only positive amounts get a plus: 5 shows +5, -5 shows -5 through its own sign, and 0
        // shows 0.
        holder.gold.setText(log.getGold() > 0 ? "+" + log.getGold() : String.valueOf(log.getGold()));
    }

    @Override
    public int getItemCount() {
        return logs.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView memo, time, gold;

        ViewHolder(View view) {
            super(view);
            memo = view.findViewById(R.id.log_memo);
            time = view.findViewById(R.id.log_time);
            gold = view.findViewById(R.id.log_gold);
        }
    }
}
