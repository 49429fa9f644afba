package com.jalnoren.plugin.magicview.littlefriends.recommendapp;

public class RecommendAppManager {
    private static final RecommendAppManager INSTANCE = new RecommendAppManager();

    public static RecommendAppManager getInstance() {
        return INSTANCE;
    }

    /**
     * The backend recommendation feed is not part of this code base, so there is no app to gift.
     */
    public LittleFriendsRecommendAppBean getRecommendApp() {
        return null;
    }
}
