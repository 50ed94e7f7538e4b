/*
 * Groups names of SDK operations into three enums, for user account actions, other pages and
 * plugins, with no values or behavior attached to the names.
 */
package com.kwai.common;

public interface ApiCode {

    enum user {
        logoff,
        logoffAccount,
        switchLogin,
        showAccountCenter,
        showFloat,
        hideFloat,
        realNameRegister,
        queryAntiAddiction,
        close_float,
        bind,
        bind_v2,
        REFRESH_TOKEN, //SDK刷新Token
        GAME_EXTEND,
        SWITCH_ACCOUNT, //账号切换入口
        projectDetails  // 跳转项目详情
    }
    enum other{
        showCustomServicePage,
        showAccountManager,
        bindUserAccount
    }

    enum plugin {
        AutoRenewal,
        KBox,
        ShareImpl,
        ShareManager,
        AdImpl,
        PushImpl,
    }

}
