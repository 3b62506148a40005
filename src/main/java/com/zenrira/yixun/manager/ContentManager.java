/*
 * Keeps one id and text pair; each setContent replaces both, so only the latest stored agreement
 * can be shown.
 */
package com.zenrira.yixun.manager;

/**
 * Keeps the text that ContentActivity shows next, with the id it was stored under.
 */
public class ContentManager {
    private static final ContentManager instance = new ContentManager();
    private String id;
    private String content;

    public static ContentManager getInstance() {
        return instance;
    }

    /**
     * Both are set together so the title chosen from the id matches the text.
     */
    public void setContent(String id, String content) {
        this.id = id;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
