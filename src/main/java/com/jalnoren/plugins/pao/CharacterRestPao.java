package com.jalnoren.plugins.pao;

public class CharacterRestPao {

    // The character rest module is not part of this code base.
    public static void showRest(int type, int time, boolean forceRest, String clientInfo, String accessToken,
            String appId, long nightEndCountdown) {
    }

    // The character rest module is not part of this code base.
    public static void requestConfigImage(String appId, String clientInfo, String token, String babyId,
            String finish, String vipRemainDay, String buttonCallBackMethod) {
    }
}
