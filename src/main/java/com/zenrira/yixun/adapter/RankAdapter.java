/*
 * Binds ranking rows to item_rank views, writing rank, nickname and gold as text. It keeps the
 * list it is given, so changes to that list show only after the adapter is notified.
 */
package com.zenrira.yixun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrira.yixun.Item.RankItem;
import com.yxrj.lrsd.R;

import java.util.List;

/**
 * Accepts a list of RankItem or any subclass, so RankTypeAdapter can pass its typed rows
 * unchanged.
 */
public class RankAdapter extends RecyclerView.Adapter<RankAdapter.ViewHolder> {
    private final Context context;
    private final List<? extends RankItem> items;

    public RankAdapter(Context context, List<? extends RankItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rank, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RankItem item = items.get(position);
        // Numbers go through String.valueOf because setText with an int would look the value up as
        // a string resource.
        holder.rankNo.setText(String.valueOf(item.getRank()));
        holder.rankName.setText(item.getNickname());
        holder.rankGold.setText(String.valueOf(item.getGold()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView rankNo, rankName, rankGold;

        ViewHolder(View view) {
            super(view);
            rankNo = view.findViewById(R.id.rank_no);
            rankName = view.findViewById(R.id.rank_name);
            rankGold = view.findViewById(R.id.rank_gold);
        }
    }
}
