/*
 * Read-only rank, nickname and gold of one ranking row; RankAdapter shows all three as text.
 */
package com.zenrira.yixun.Item;

/**
 * One row of a ranking, as the server sends it.
 */
public class RankItem {
    private int rank;
    private String nickname;
    private int gold;

    public int getRank() {
        return rank;
    }

    public String getNickname() {
        return nickname;
    }

    public int getGold() {
        return gold;
    }
}
