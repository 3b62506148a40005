/*
 * Keeps one tab index, which is 0 until set; MainActivity only logs it when it starts.
 */
package com.zenrira.yixun.manager;

/**
 * The tab that MainActivity opens on.
 */
public class TabManager {
    private static final TabManager instance = new TabManager();
    private int currentTab;

    public static TabManager getInstance() {
        return instance;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }
}
