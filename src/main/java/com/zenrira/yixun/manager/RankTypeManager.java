/*
 * Holds one type and its name, which setType replaces together; until then the type is 1 with an
 * empty name.
 */
package com.zenrira.yixun.manager;

/**
 * The ranking type that RankTypeActivity shows; whoever opens that screen sets it first.
 */
public class RankTypeManager {
    private static final RankTypeManager instance = new RankTypeManager();
    private int type = 1;
    private String typeName = "";

    public static RankTypeManager getInstance() {
        return instance;
    }

    /**
     * One call sets both, so the type and the name shown with it stay paired.
     */
    public void setType(int type, String typeName) {
        this.type = type;
        this.typeName = typeName;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }
}
