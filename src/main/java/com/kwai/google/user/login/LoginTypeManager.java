/*
 * Collects sub login options from registered IAddSubLoginListener providers and orders them by the
 * configured login order. getSubLoginTypes rebuilds the list on each call by asking the providers
 * in registration order. It then passes the list through checkLoginOrder, which reorders it only
 * when the configured order is a complete, valid match. The returned list is the manager's own
 * field, so a later call or clearSubLoginType changes what earlier callers hold.
 */
package com.kwai.google.user.login;

import android.text.TextUtils;

import com.kwai.common.utils.ThreadUtil;
import com.kwai.google.AllinApiProxy;
import com.kwai.google.user.login.logintype.BaseLoginType;
import com.kwai.google.user.login.logintype.IAddSubLoginListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class LoginTypeManager {

    private List<IAddSubLoginListener> subLoginListeners = new LinkedList<>();

    private List<BaseLoginType> subLoginTypes = new ArrayList<>();

    private LoginTypeManager() {
    }

    public static LoginTypeManager getInstance() {
        return LoginTypeManager.LoginTypeManagerHolder.INSTANCE;
    }

    public List<BaseLoginType> getSubLoginTypes(BaseLoginView baseLoginView) {
        // Each call starts from an empty list, so providers are asked afresh and nothing builds up
        // across calls.
        subLoginTypes.clear();
        //子登录类型内部按顺序展示
        for (IAddSubLoginListener loginTypeListener : subLoginListeners) {
            List<BaseLoginType> list = loginTypeListener.getSubLoginTypes(baseLoginView);
            subLoginTypes.addAll(list);
        }
        //加入校验顺序
        subLoginTypes = checkLoginOrder(subLoginTypes);
        return subLoginTypes;
    }


    /**
     * 安照给定的loginOrder顺序返回sub登录选项
     */
    private List<BaseLoginType> checkLoginOrder(List<BaseLoginType> subLoginTypes) {
        // Returns the input unchanged unless the comma-separated order names every type exactly
        // once. Example: types keyed x and y with order "y,x" give [y, x]; "y" (too few keys),
        // "y,y" (a duplicate) or "y,x,z" (z matches nothing) each return [x, y] as given.
        if (subLoginTypes == null) {
            return null;
        }
        if (subLoginTypes.size() == 0) {
            return subLoginTypes;
        }

        String loginOrder = AllinApiProxy.getLoginOrder();
        if (TextUtils.isEmpty(loginOrder)) {
            return subLoginTypes;
        }
        List<String> typesKeys = new ArrayList<>(Arrays.asList(loginOrder.split(",")));
        // An order made only of commas splits into an empty array.
        if (typesKeys.size() == 0) {
            return subLoginTypes;
        }
        //校验typekeys合法性，重复、不存在key、不包含value均为不合法
        Set<String> typeSet = new HashSet<>(typesKeys);
        if (typesKeys.size() != typeSet.size()) {
            //存在重复值
            return subLoginTypes;
        }
        // Fewer distinct keys than types would leave some type out, so ordering is skipped.
        if (typeSet.size() < subLoginTypes.size()) {
            return subLoginTypes;
        }
        boolean isContains = false;
        List<BaseLoginType> checkRet = new ArrayList<>();
        for (String typeKey : typesKeys) {
            isContains = false;
            for (BaseLoginType type : subLoginTypes) {
                // Keys are matched against each type's getLoginOrder().value(), not its
                // getLoginType().
                if (type.getLoginOrder().value().equals(typeKey)) {
                    isContains = true;
                    checkRet.add(type);
                    break;
                }
            }
            if (!isContains) {
                //存在非法字段
                return subLoginTypes;
            }
        }
        return checkRet;
    }

    public void registerAddLoginTypeListener(final IAddSubLoginListener loginTypeListener) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (loginTypeListener != null) {
                    if (subLoginListeners.contains(loginTypeListener)) {
                        return;
                    }
                    subLoginListeners.add(loginTypeListener);
                }
            }
        });

    }

    public void unRegisterAddLoginTypeListener(final IAddSubLoginListener loginTypeListener) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (loginTypeListener != null) {
                    if (subLoginListeners.contains(loginTypeListener)) {
                        subLoginListeners.remove(loginTypeListener);
                    }
                }
            }
        });

    }

    /**
     * LoginView.finish calls this; it empties the list that getSubLoginTypes last returned.
     */
    public void clearSubLoginType() {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                subLoginTypes.clear();
            }
        });

    }


    private static class LoginTypeManagerHolder {
        private static LoginTypeManager INSTANCE = new LoginTypeManager();
    }
}
