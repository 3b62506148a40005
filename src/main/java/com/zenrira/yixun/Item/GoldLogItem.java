/*
 * Read-only holder of one gold record's memo, signed gold amount and creation time string, which
 * RankGoldLogAdapter shows with a sign.
 */
package com.zenrira.yixun.Item;

/**
 * One gold record: what it was for, the gold it added (negative when spent) and when.
 */
public class GoldLogItem {
    private String memo;
    private int gold;
    private String createtime;

    public String getMemo() {
        return memo;
    }

    public int getGold() {
        return gold;
    }

    public String getCreatetime() {
        return createtime;
    }
}
