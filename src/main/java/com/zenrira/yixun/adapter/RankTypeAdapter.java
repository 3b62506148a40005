/*
 * Binds typed ranking rows exactly as RankAdapter does; it only fixes the list type to
 * RankTypeItem.
 */
package com.zenrira.yixun.adapter;

import android.content.Context;

import com.zenrira.yixun.Item.RankTypeItem;

import java.util.List;

public class RankTypeAdapter extends RankAdapter {
    public RankTypeAdapter(Context context, List<RankTypeItem> items) {
        super(context, items);
    }
}
