/*
 * performClick reads the current state from KwaiUserDispatcher into an ordered map. It adds the
 * token and user fields only when those objects exist, then passes the map, titled with the button
 * text, to TestSuiteUtil.showInfo and returns its string.
 */
package com.kwai.allin.testsuite.opt;

import android.content.Context;

import com.kwai.allin.testsuite.utils.TestSuiteUtil;
import com.kwai.common.login.GameToken;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.user.User;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The logged-in account as the SDK holds it: login state, game id and token, login type, and the
 * user info last fetched.
 */
public class AccountOpt implements IOpt {

    @Override
    public String getText() {
        return "账号相关";
    }

    @Override
    public String performClick(Context context) {
        KwaiUserDispatcher dispatcher = KwaiUserDispatcher.getInstance();
        // A LinkedHashMap keeps the rows in the order they are put, so the shown list follows this
        // code.
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("已登录", dispatcher.isLoginSuccess());
        info.put("登录状态", dispatcher.getLoginStatusType());
        info.put("Game ID", dispatcher.getGameId());
        info.put("Game Token", dispatcher.getGameToken());
        info.put("登录方式", dispatcher.getKwaiLoginType());
        info.put("新用户", dispatcher.isNewUser());
        GameToken gameToken = dispatcher.getLoginGameToken();
        // When the dispatcher has no game token or no user info, those rows are left out rather
        // than shown empty.
        if (gameToken != null) {
            info.put("游客", gameToken.isTourist());
            info.put("登录类型", gameToken.getLoginType());
        }
        User user = dispatcher.getUserInfo();
        if (user != null) {
            info.put("用户名", user.getUser_name());
            info.put("UID", user.getUid());
            info.put("已绑定", user.getBind_channel());
        }
        return TestSuiteUtil.showInfo(context, getText(), info);
    }
}
