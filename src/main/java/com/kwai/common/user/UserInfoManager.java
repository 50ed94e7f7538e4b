package com.kwai.common.user;

import android.text.TextUtils;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.mock.user.request.UserInfoRequest;
import com.kwai.common.utils.DataUtil;

/**
 * Queries the user info of a logged-in game account from the user server (UserInfoRequest,
 * /user_info on the user host).
 */
public class UserInfoManager {
    private static final String TAG = "UserInfoManager";

    private UserInfoManager() {
    }

    /**
     * Blocking request with app_id, game_id and game_token, so it must run off the main thread.
     * Returns the parsed User, which may carry a server error (isSuccess() false); null when
     * gameId or gameToken is empty, or on a network, HTTP or parse failure.
     */
    public static User queryUserInfo(String gameId, String gameToken) {
        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(gameToken)) {
            Flog.e(TAG, "queryUserInfo: gameId or gameToken is empty");
            return null;
        }
        User user = KwaiHttp.ins().create(UserInfoRequest.class)
                .requestUserInfo(DataUtil.getAppId(), gameId, gameToken)
                .requestSync();
        if (user == null) {
            Flog.e(TAG, "queryUserInfo: request failed");
        } else if (!user.isSuccess()) {
            Flog.e(TAG, "queryUserInfo result:" + user.getResult() + " " + user.getError_msg());
        }
        return user;
    }
}
