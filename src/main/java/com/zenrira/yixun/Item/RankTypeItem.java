package com.zenrira.yixun.Item;

/**
 * One row of a typed ranking: gold is what the user earned of that type.
 */
public class RankTypeItem extends RankItem {
}
