/*
 * Routes the game's account calls to a user plugin that the base dispatcher holds, through one
 * shared instance. Most public operations first ask isSupport whether the plugin offers the method
 * by name. If it does, they run the plugin call through ThreadUtil.executeUI; if not, they report
 * error 1004 to the stored user listener or, when there is none, to the global SDK listener. Login
 * state lives in fields that login, logoff and the queries share: game token, user info, passport
 * info, login flag and status. The last listener passed in replaces the earlier one for later
 * callbacks. Login may first detour through a permission request that re-enters login via
 * onRequestPermissionsResult, and inside a parasitic game it exchanges the stored token over HTTP
 * instead of calling the plugin.
 */
package com.kwai.common.plugins.router;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.GlobalData;
import com.kwai.common.ICallback;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.antiaddict.AllInRealNameListener;
import com.kwai.common.antiaddict.CertificationInfo;
import com.kwai.common.communityrn.CommunityRNManager;
import com.kwai.common.internal.AllInImeiPermissionRequestActivity;
import com.kwai.common.internal.event.KwaiEventCenter;
import com.kwai.common.internal.event.event.GamePurchaseEvent;
import com.kwai.common.internal.event.event.LogoutEvent;
import com.kwai.common.internal.gson.Gson;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.log.LogImpl;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.internal.upgrade.UpdateManager;
import com.kwai.common.login.GameLoginResponse;
import com.kwai.common.login.GameToken;
import com.kwai.common.mock.dynamiccheck.MockDynamicIntercept;
import com.kwai.common.mock.login.bean.GameLoginBean;
import com.kwai.common.mock.login.request.KwaiLoginRequest;
import com.kwai.common.pay.model.ProductDetail;
import com.kwai.common.pay.model.QueryProductListResult;
import com.kwai.common.pay.request.IQueryProductList;
import com.kwai.common.permission.PermissionLimitManager;
import com.kwai.common.plugins.IUserImpl;
import com.kwai.common.plugins.interfaces.IPlugins;
import com.kwai.common.plugins.interfaces.IUser;
import com.kwai.common.plugins.interfaces.IUserV2;
import com.kwai.common.user.AllInExtendListener;
import com.kwai.common.user.AllInUserInfoListener;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.PassportInfo;
import com.kwai.common.user.User;
import com.kwai.common.user.UserInfoManager;
import com.kwai.common.user.UserType;
import com.kwai.common.user.account.AccountModel;
import com.kwai.common.user.gift.KwaiGameCertListener;
import com.kwai.common.user.login.model.BlackTagLoginToken;
import com.kwai.common.user.login.model.LoginStatusType;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.NoneUtil;
import com.kwai.common.utils.PermissionUtil;
import com.kwai.common.utils.PreferenceUtil;
import com.kwai.common.utils.ThreadUtil;
import com.kwai.opensdk.MultiGame;
import com.kwai.opensdk.kwaigame.client.feedback.AllInFeedBackClient;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class KwaiUserDispatcher extends KwaiBaseDispatcher<IUser> implements IPlugins, IUserV2 {

    /**
     * Eagerly created instance returned by getInstance, so the fields below act as process-wide
     * state shared by every caller of getInstance.
     */
    private static KwaiUserDispatcher sInstance = new KwaiUserDispatcher();
    /**
     * Token from the last login. When it is null, getGameToken, getGameId, isNewUser and
     * getKwaiLoginType fall back to "", "", false and "-1".
     */
    private GameToken mGameToken;
    private User mUser = new User();
    private BlackTagLoginToken mBlackTokenToken;
    private static final String TAG = "User";

    /**
     * Set only by loginSuccess and cleared only by logoff; queryProductList refuses to send its
     * server request while it is false.
     */
    private boolean mLoginSuccess = false;

    /**
     * Becomes LOGINING inside the runnable that starts a plugin login after the update check;
     * otherwise it changes only through setLoginStatusType.
     */
    private LoginStatusType loginStatusType = LoginStatusType.NONE_LOGIN;
    /**
     * Single listener for login, logoff, account and most error callbacks. Each method that stores
     * a listener overwrites it, so the latest caller receives later results, including those of
     * the parasitic login request.
     */
    private AllInUserListener userListener;
    private AllInRealNameListener realNameListener;
    /**
     * Login retry waiting for a permission result. Login sets it when it opens the permission
     * activity, and onRequestPermissionsResult schedules it, after which it clears itself.
     */
    private Runnable mPendingRunnable = null;

    /**
     * Role level from the last reportExtraData call, read back through getGameRoleLevel.
     */
    private String mGameRoleLevel;
    private PassportInfo mPassportInfo = new PassportInfo();
    private String mGameUserId = "";
    private KwaiGameCertListener kwaiGameCertListener;

    private ReportModel mReportModel;

    public static KwaiUserDispatcher getInstance() {
        return sInstance;
    }

    public void setPassportInfo(PassportInfo passportInfo) {
        mPassportInfo = passportInfo;
    }

    public PassportInfo getPassportInfo() {
        return mPassportInfo;
    }

    public void setKwaiGameCertListener(KwaiGameCertListener kwaiGameCertListener) {
        this.kwaiGameCertListener = kwaiGameCertListener;
    }

    public KwaiGameCertListener getKwaiGameCertListener() {
        return this.kwaiGameCertListener;
    }

    /**
     * Without a plugin the answer is false. With one, an empty name counts as supported, an
     * IUserImpl decides from its own list, and any other plugin type is taken to support
     * everything. Most dispatch methods below gate on this, so false here turns a call into error
     * 1004 or into a silent no-op.
     */
    public boolean isMethodSupport(String method) {
        IUser plugin = getPlugin();
        if (plugin == null) {
            return false;
        }

        if (TextUtils.isEmpty(method)) {
            return true;
        }

        // 如果要支持的方法list属性是空的，则默认说明增量插件之前的版本，直接返回true
        if (plugin instanceof IUserImpl) {
            return ((IUserImpl) plugin).isMethodSupport(method);
        }

        return true;
    }

    @Override
    public boolean isSupport(String methodName) {
        return isMethodSupport(methodName);
    }


    /**
     * 登录SDK
     *
     * @param listener 登录结果回调
     */
    public void login(AllInUserListener listener, boolean needCheckPermission) {
        // Passes a null login type, which skips the v2 branch of login and goes to the plain
        // plugin login when that is supported.
        login(listener, null, needCheckPermission);
    }


    /**
     * Resets token, user, passport and login flag to their empty states; the listener, status
     * type, role level and report model are kept.
     */
    public void logoff() {
        mGameToken = null;
        mUser = new User();
        mPassportInfo = new PassportInfo();
        mLoginSuccess = false;
    }

    /**
     * Marks the session as logged in, which unlocks queryProductList, and registers the feedback
     * client.
     */
    public void loginSuccess() {
        mLoginSuccess = true;
        AllInFeedBackClient.registerFeedBack();
    }

    public boolean isLoginSuccess() {
        return mLoginSuccess;
    }

    /**
     * Stores the token without marking the session as logged in; loginSuccess has to be called on
     * its own for that.
     */
    public void handleGameToken(GameToken gameToken) {
        mGameToken = gameToken;
    }

    public GameToken getLoginGameToken() {
        return mGameToken;
    }

    public String getGameToken() {
        return mGameToken == null ? "" : mGameToken.getGameToken();
    }

    public String getGameId() {
        return mGameToken == null ? "" : mGameToken.getGameId();
    }

    public boolean isNewUser() {
        return mGameToken != null && mGameToken.isNewUser();
    }

    public String getKwaiLoginType() {
        return mGameToken == null ? "-1" : mGameToken.getKwaiLoginType();
    }

    /**
     * A null user is stored as it is, so getUserInfo then returns null; only a non-null user sets
     * the crash-report user id.
     */
    public void handleUserInfo(User userInfo) {
        this.mUser = userInfo;
        if (userInfo != null) {
            LogImpl.getInstance().addCrashReportParam(LogImpl.KEY_USERID, mUser.getGame_id());
        }
    }

    /**
     * Clears the same state as logoff and then notifies TaskDespatchManager, which therefore runs
     * after the fields are already empty.
     */
    public void cleanUserInfoWhenLogoff() {
        mGameToken = null;
        logoff();
        TaskDespatchManager.onLogoff();
    }

    public User getUserInfo() {
        return mUser;
    }

    public void setLoginStatusType(LoginStatusType loginStatusType) {
        this.loginStatusType = loginStatusType;
    }

    public LoginStatusType getLoginStatusType() {
        return loginStatusType;
    }

    /**
     * Error 1023, used by parasiticGameLogin when no host token is stored; without a listener the
     * error is dropped.
     */
    public void callLoginErrorHostGameNotLogin() {
        if (userListener != null) {
            userListener.onError(1023, "host game need login");
        }
    }

    public AllInUserListener getListener() {
        return userListener;
    }

    /**
     * Returns whether a login was started. It may first send the user to a permission screen and
     * return false, and onRequestPermissionsResult later replays the same call with checkImei
     * false. Otherwise a supported no-UI v2 login, or else the plain plugin login, runs after
     * UpdateManager's update check. Inside a parasitic game the stored token is exchanged instead.
     */
    @Override
    public boolean login(AllInUserListener listener, UserType.Login loginType, boolean checkImei) {
        Flog.d(TAG, "开始登录流程:" + loginType);

        // The wrapped listener is stored before any other check, so even an aborted login replaces
        // the previous listener. A null result throws InvalidParameterException instead of going
        // on without a callback.
        userListener = getWrapperListener(listener);
        if (userListener == null) {
            Flog.d(TAG, "userListener is null");
            throw new InvalidParameterException("userListener is null");
        }

        //  直接检查登陆的时候获取imei的权限
        boolean hasPermission = PermissionLimitManager.getInstance().checkLoginPermission();
        Flog.d("login", "hasPermission:" + hasPermission + " need check:" + checkImei);
        boolean skip_login_permission =
                "true".equalsIgnoreCase(GlobalData.getPropertieByKey("skip_login_permission", "false"));
        Flog.d(TAG, "skip_login_permission:" + skip_login_permission);

        // Collects the permissions still missing, and only outside the oversea environment. Phone
        // state is added unless the skip_login_permission property is "true"; storage is added
        // whatever that property says. Example: phone state missing and storage granted gives just
        // READ_PHONE_STATE and switches requestCode to that type's code, while only storage
        // missing keeps requestCode at the storage code.
        List<String> permissionList = new ArrayList<>();
        int requestCode = PermissionUtil.PermissionType.READ_WRITE_EXTERNAL_STORAGE.getRequestCode();

        if (!PermissionLimitManager.getInstance().isPermissionOverseaEnv() && !skip_login_permission && !PermissionUtil.checkPermission("android.permission.READ_PHONE_STATE")) {
            permissionList.add("android.permission.READ_PHONE_STATE");
            requestCode = PermissionUtil.PermissionType.READ_PHONE_STATE.getRequestCode();
        }

        if (!PermissionLimitManager.getInstance().isPermissionOverseaEnv() && !PermissionUtil.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }

        String[] allPermissions = permissionList.toArray(new String[permissionList.size()]);

        // The filtered array decides whether to wait, but the full unfiltered list is what gets
        // requested, both by the proxy and by the permission activity.
        String[] requestPermission = PermissionLimitManager.getInstance().getRequestPermission(allPermissions);
        boolean proxy = PermissionLimitManager.getInstance().isPermissionProxy();
        // In proxy mode the request is handed to PermissionLimitManager, and the wait condition
        // below is then false, so login carries on at once.
        if (proxy) {
            PermissionLimitManager.getInstance().permissionProxy(requestCode, allPermissions);
        }
        final String[] finalAllPermissions = allPermissions;
        final int finalRequestCode = requestCode;
        // Waits only when the skip property and the proxy are off, something is left to request,
        // the login permission check failed, the caller asked for the check, and mLoginTime is
        // below 3. Example: a third unreplayed wait raises mLoginTime to 3 and logs an exception;
        // a further call then finds 3 and goes straight on to the plugin.
        if (!skip_login_permission && !proxy && requestPermission.length > 0 && !hasPermission
                && checkImei && mLoginTime < 3) {

            Flog.d("login", "wait Permission callBack");
            Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
            // Without a last activity, or below API 23, no permission screen is shown and login
            // falls through to the plugin in this same call.
            if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mPendingRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // Clearing the field first stops a second permission result from replaying
                        // this login again. The decrement undoes the increment below, and passing
                        // false for checkImei keeps the replay out of the waiting branch.
                        mPendingRunnable = null;

                        mLoginTime--;

                        login(listener, loginType, false);
                    }
                };

                // Counts waits that have not yet been replayed; reaching 3 means two earlier waits
                // never came back, and that is logged as an exception.
                mLoginTime++;
                if (mLoginTime > 2) {
                    // 当前game没有覆写onRequestPermissionsResult，该Activity无法接受授权回调
                    Flog.logException(new IllegalStateException(
                            " This method \"onRequestPermissionsResult\" is not implemented on the " +
                                    "activity"));
                }
                AllInImeiPermissionRequestActivity.startActivityForRequestPermission(
                        activity,
                        finalAllPermissions,
                        finalRequestCode);
                // False tells the caller that the login has not started yet and will resume after
                // the permission result.
                return false;
            }
        }

        IUser plugin = getPlugin();
        // The v2 path needs a login type, the "login-v2" capability and a plugin that implements
        // IUserV2. It returns the plugin's no-UI support for that type; when that is false,
        // nothing starts and no error is sent, so the caller has to act on false.
        if (loginType != null && isSupport("login-v2") && plugin instanceof IUserV2) {
            Flog.d("login", "v2 login");
            boolean support = ((IUserV2) plugin).isSupportLoginWithoutUi(loginType);
            if (support) {
                if (isParasiticGameLogin()) {
                    parasiticGameLogin();
                } else {
                    UpdateManager.getInstance().checkUpdateWithTimeOut(new Runnable() {
                        @Override
                        public void run() {
                            // The status is set inside the runnable, so it stays as it was until
                            // the update check lets the login go ahead.
                            loginStatusType = LoginStatusType.LOGINING;
                            ((IUserV2) plugin).login(listener, loginType, checkImei);
                        }
                    });
                }
            }
            return support;
        }
        // The legacy plugin login takes no arguments, so the listener stored above is the only one
        // this dispatcher holds for its outcome.
        if (isSupport("login")) {
            Flog.d(TAG, "call sdk login support");
            if (isParasiticGameLogin()) {
                parasiticGameLogin();
            } else {
                UpdateManager.getInstance().checkUpdateWithTimeOut(new Runnable() {
                    @Override
                    public void run() {
                        loginStatusType = LoginStatusType.LOGINING;
                        plugin.login();
                    }
                });
            }
        } else {
            Flog.d(TAG, "sdk not support");
            // An unsupported login reports 1004 and still returns true.
            userListener.onError(1004, "This method does not support");
        }
        return true;
    }

    public AllInRealNameListener getRealNameListener() {
        return realNameListener;
    }

    /**
     * Every stored user listener passes through MockDynamicIntercept, so callbacks reach the
     * object it returns, not necessarily the caller's own.
     */
    private AllInUserListener getWrapperListener(AllInUserListener listener) {
        return MockDynamicIntercept.getInstance().getAllinUserListenerWrapper(listener);
    }

    /**
     * 退出登录,清除游戏账号信息
     *
     * @param listener 清除信息结果回调
     */
    public void logoff(AllInUserListener listener) {
        // A null listener keeps the previous one, so an unsupported call reports to the earlier
        // caller, or to the global SDK listener if none was ever set.
        if (listener != null) {
            this.userListener = getWrapperListener(listener);
        }
        if (isSupport("logoff")) {
            final IUser plugin = getPlugin();
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    plugin.logoff();
                }
            });
        } else {
            if (userListener != null) {
                userListener.onError(1004, "This method does not support");
            } else {
                GlobalData.getAllInSdkListener().onError(1004, "This method does " +
                        "not support");
            }
        }
        // 埋点
        KwaiEventCenter.getInstance().post(LogoutEvent.class).logout();
        // The logout event is posted and the cached user reset whether or not the plugin supports
        // logoff. Token, passport and login flag are left for logoff() or cleanUserInfoWhenLogoff
        // to clear.
        mUser = new User();
    }

    /**
     * 退出游戏账号,清除游戏账号信息
     *
     * @param listener 清除信息结果回调
     */
    public void logoffAccount(AllInUserListener listener) {
        // Same listener and error handling as logoff, but no logout event is posted and the cached
        // user is kept.
        if (listener != null) {
            this.userListener = getWrapperListener(listener);
        }
        if (isSupport("logoffAccount")) {
            final IUser plugin = getPlugin();
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    plugin.logoffAccount();
                }
            });
        } else {
            if (userListener != null) {
                userListener.onError(1004, "This method does not support");
            } else {
                GlobalData.getAllInSdkListener().onError(1004,
                        "This method does " +
                                "not support");
            }

        }
    }

    /**
     * 账户中心入口
     *
     * @param activity 落地Activity
     */
    public void showAccountCenter(final Activity activity) {
        // The plugin is fetched before the support check and captured by the runnable. An
        // unsupported call falls back to the stored user listener, then to the global listener.
        final IUser plugin = getPlugin();
        if (isSupport("showAccountCenter")) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    plugin.showAccountCenter(activity);
                }
            });
        } else {
            if (userListener != null) {
                userListener.onError(1004, "This method does not support");
            } else {
                GlobalData.getAllInSdkListener().onError(1004,
                        "This method does " +
                                "not support");
            }
        }
    }

    /**
     * 显示悬浮窗
     */
    public void showFloat(final Activity activity) {
        // Unlike showAccountCenter, the plugin is looked up again inside the runnable, at the
        // moment it runs.
        if (isSupport("showFloat")) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    getPlugin().showFloat(activity);
                }
            });
        } else {
            if (userListener != null) {
                userListener.onError(1004, "This method does not support");
            } else {
                GlobalData.getAllInSdkListener().onError(1004,
                        "This method does " +
                                "not support");
            }
        }
    }

    /**
     * 隐藏悬浮窗
     */
    public void hideFloat(final Activity activity) {
        if (isSupport("hideFloat")) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    getPlugin().hideFloat(activity);
                }
            });
        } else {
            if (userListener != null) {
                userListener.onError(1004, "This method does not support");
            } else {
                GlobalData.getAllInSdkListener().onError(1004,
                        "This method does " +
                                "not support");
            }
        }
    }

    @Override
    public void closeFloat() {
        final IUser plugin = getPlugin();
        // Needs both the "close_float" capability and an IUserV2 plugin; otherwise the call does
        // nothing and reports no error.
        if (isSupport("close_float") && plugin instanceof IUserV2) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                   ((IUserV2)plugin).closeFloat();
                }
            });
        }
    }

    /**
     * 注册实名认证监听
     */
    public void registerRealNameListener(AllInRealNameListener realNameListener) {
        // Only stores the listener; queryAntiAddiction and realNameRegister replace it too.
        this.realNameListener = realNameListener;
    }

    /**
     * 查询是否通过实名
     */
    public void queryAntiAddiction(AllInRealNameListener realNameListener) {
        // The listener is replaced even when it is null. In that case an unsupported call sends
        // its error to the global SDK listener.
        this.realNameListener = realNameListener;
        if (isSupport("queryAntiAddiction")) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    getPlugin().queryAntiAddiction();
                }
            });
        } else {
            if (this.realNameListener != null) {
                this.realNameListener.onError(1004,
                        "This method does not support");
            } else {
                GlobalData.getAllInSdkListener().onError(1004,
                        "This method does " +
                                "not support");
            }
        }
    }

    /**
     * 跳转到实名认证页面
     */
    public void realNameRegister(AllInRealNameListener realNameListener) {
        this.realNameListener = realNameListener;
        if (isSupport("realNameRegister")) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    getPlugin().realNameRegister();
                }
            });
        } else {
            if (this.realNameListener != null) {
                this.realNameListener.onError(1004,
                        "This method does not support");
            } else {
                GlobalData.getAllInSdkListener().onError(1004,
                        "This method does " +
                                "not support");
            }
        }
    }

    /**
     * 上报游戏角色信息
     */
    public void reportExtraData(ReportModel model) {
        // Role level and model are recorded before the support check, so getGameRoleLevel and
        // getReportModel reflect the last report even when the plugin cannot take it. A null model
        // throws here.
        mGameRoleLevel = model.getRoleLevel();
        mReportModel = model;
        if (isSupport("reportExtraData")) {
            // Only on a supported call is the community module restarted and the model passed on
            // to LogImpl as well as to the plugin.
            CommunityRNManager.getInstance().reStartWithGameInfo();
            final ReportModel reportModel = model;
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    getPlugin().reportExtraData(reportModel);
                }
            });

            LogImpl.getInstance().reportExtraData(mReportModel);

        }
    }

    /**
     * 切换账号
     */
    public void switchLogin() {
        // Needs a prior login: a game id that NoneUtil.isValidString rejects answers error 2011
        // and never reaches the plugin.
        if (isSupport("switchLogin")) {
            if (!NoneUtil.isValidString(getGameId())) {
                if (userListener != null) {
                    userListener.onError(2011, "need login first");
                } else {
                    GlobalData.getAllInSdkListener().onError(2011, "need login first");
                }
                return;
            }
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    IUser plugin = getPlugin();
                    plugin.switchLogin();
                }
            });
        } else {
            if (userListener != null) {
                userListener.onError(1004, "This method does not support");
            } else {
                GlobalData.getAllInSdkListener().onError(1004,
                        "This method does " +
                                "not support");
            }
        }
    }

    public ReportModel getReportModel() {
        return mReportModel;
    }

    /**
     * Falls back to "0" when no role level was reported or the reported one was empty.
     */
    public String getGameRoleLevel() {
        return TextUtils.isEmpty(mGameRoleLevel) ? "0" : mGameRoleLevel;
    }

    // 等待权限回调的登录次数
    private static int mLoginTime = 0;

    /**
     * 检查是否寄生游戏的登录
     * true -> 寄生登录
     */
    private boolean isParasiticGameLogin() {
        // Parasitic login applies only inside a parasitic game whose channel is not "ks", compared
        // ignoring case.
        if (MultiGame.getInstance().isInParasiticGame()) {
            return !"ks".equalsIgnoreCase(DataUtil.getChannel());
        }
        return false;
    }

    /**
     * 宿主登录
     */
    private void parasiticGameLogin() {
        // Exchanges the stored token for one belonging to the current parasitic app through the
        // "pack_token_conv" request. Without a stored token it reports error 1023 and sends no
        // request.
        Flog.d(TAG, "parasiticGameLogin start......");
        if (getInstance().getLoginGameToken() == null) {
            callLoginErrorHostGameNotLogin();
            return;
        }
        KwaiLoginRequest request = KwaiHttp.ins().create(KwaiLoginRequest.class);
        request.login("pack_token_conv", MultiGame.getInstance().getCurrentParasiticAppId(),
                getInstance().getGameId(), getInstance().getGameToken())
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<GameLoginBean>() {
                    @Override
                    public void onFailure(Exception e) {
                        // 寄生游戏登录失败
                        e.printStackTrace();
                        // A request failure maps to error 1008 carrying the exception message.
                        Flog.d(TAG, "onFailure: " + e.getMessage());
                        if (userListener != null) {
                            userListener.onError(1008, e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(GameLoginBean bean) {
                        // A result other than success is the server's refusal: no token is cached.
                        if (!bean.isSuccess()) {
                            if (userListener != null) {
                                userListener.onError(bean.getResult(), bean.getErrorMsg());
                            }
                            return;
                        }
                        // Builds the new token from the response, attaches certification details
                        // when they are present, and caches it with MultiGame; this dispatcher's
                        // own mGameToken is not replaced.
                        GameToken gameToken =
                                new GameToken(
                                        bean.getGame_id(), bean.getGame_token(), bean.getToken_sign(),
                                        false,
                                        false, false, bean.isNew_user());
                        GameLoginBean.CertificationBean certification = bean.getCertification();
                        if (certification != null) {
                            CertificationInfo certificationInfo = new CertificationInfo();
                            certificationInfo.setCanClose(certification.isCanClose());
                            certificationInfo.setMessage(certification.getMessage());
                            certificationInfo.setCertificate((certification.isCertificate()));
                            certificationInfo.setRemind((certification.isRemind()));
                            gameToken.setCertificationInfo(certificationInfo);
                        }
                        gameToken.setUid(bean.getUid());
                        MultiGame.getInstance().cacheParasiticGameToken(gameToken);

                        GameLoginResponse response = new GameLoginResponse();
                        response.setErrorCode(bean.getResult());
                        response.setErrorMsg(bean.getErrorMsg());

                        response.setGameToken(gameToken);
                        response.setSwitchAccount(false);
                        response.setCommand("kwai.localtoken.login");
                        // The listener receives an AccountModel with the new game id, token, sign
                        // and new-user flag; the full token JSON is attached only when DEBUG is
                        // set.
                        AccountModel accountModel = new AccountModel();
                        accountModel.setSdkUserId(gameToken.getGameId());
                        accountModel.setSdkToken(gameToken.getGameToken());
                        accountModel.setSdkTokenSign(gameToken.getTokenSign());
                        accountModel.setNewUser(gameToken.isNewUser());
                        if (KwaiGameConstant.DEBUG) {
                            accountModel.setExtension(gameToken.toJSON());
                        }
                        // Success reaches the listener only if an earlier login call set one.
                        if (userListener != null) {
                            userListener.onSuccess(accountModel);
                        }
                    }
                });
    }

    /**
     * 缓存计费点列表
     */
    private void cacheProductList(String json) {
        // Stamps the server JSON with the current time in milliseconds and keeps it under
        // "product_list" in the GlobalData properties. JSON that fails to parse is printed, and
        // nothing is stored.
        try {
            JSONObject jsonObject = new JSONObject(json);
            jsonObject.put("timestamp", System.currentTimeMillis());
            GlobalData.getProperties().put("product_list", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as cacheProductList but under "product_detail_list"; both product query paths write
     * here.
     */
    private void cacheProductDetailList(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            jsonObject.put("timestamp", System.currentTimeMillis());
            GlobalData.getProperties().put("product_detail_list", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean isSupportLoginWithoutUi(UserType.Login loginType) {
        // A pure query: false unless the plugin supports "login-v2", implements IUserV2 and
        // accepts the given type.
        IUser plugin = getPlugin();
        if (isSupport("login-v2") && plugin instanceof IUserV2) {
            return ((IUserV2) plugin).isSupportLoginWithoutUi(loginType);
        }
        return false;
    }


    @Override
    public void switchLogin(final UserType.Login loginType) {
        // The capability name here is "SWITCH_ACCOUNT", and unlike switchLogin() no prior-login
        // check is made.
        final IUser plugin = getPlugin();
        if (isSupport("SWITCH_ACCOUNT") && plugin instanceof IUserV2) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    ((IUserV2) plugin).switchLogin(loginType);
                }
            });
        } else {
            if (userListener != null) {
                userListener.onError(1004, "This method does not support");
            } else {
                GlobalData.getAllInSdkListener().onError(1004, "This method does " +
                        "not support");
            }
        }
    }

    @Override
    public boolean bind(final UserType.Login loginType) {
        final IUser plugin = getPlugin();
        // Returns true once the bind is scheduled, not when it completes; an unsupported call
        // reports 1004 and returns false.
        if (isSupport("bind_v2") && plugin instanceof IUserV2) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    ((IUserV2) plugin).bind(loginType);
                }
            });
            return true;
        } else {
            if (userListener != null) {
                userListener.onError(1004, "This method does not support");
            } else {
                GlobalData.getAllInSdkListener().onError(1004, "This method does " +
                        "not support");
            }
            return false;
        }
    }

    @Override
    public boolean bind() {
        final IUser plugin = getPlugin();
        // Unlike bind(loginType), an unsupported call returns false without reporting any error.
        if (isSupport("bind") && plugin instanceof IUserV2) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    ((IUserV2) plugin).bind();
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void gameExtend(final String channelId, final String extendMethod, final String dataJson, final AllInExtendListener
            extendListener) {
        Flog.d("KwaiUserDispatcher", "call gameExtend:");
        final IUser plugin = getPlugin();
        // Errors go only to the global SDK listener. extendListener is handed to the plugin and
        // hears nothing when the method is unsupported.
        if (isSupport("GAME_EXTEND") && plugin instanceof IUserV2) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    ((IUserV2) plugin).gameExtend(channelId, extendMethod, dataJson, extendListener);
                }
            });
        } else {
            GlobalData.getAllInSdkListener().onError(1004, "This " +
                    "method 'gameExtend' does not support");
        }
    }

    @Override
    public boolean refreshToken(final AllInUserListener listener) {
        // The stored listener is replaced even if the plugin cannot refresh, and the plugin
        // receives the caller's own listener, not the wrapped one.
        userListener = getWrapperListener(listener);
        final IUser plugin = getPlugin();
        if (isSupport("REFRESH_TOKEN") && plugin instanceof IUserV2) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    ((IUserV2) plugin).refreshToken(listener);
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void reportGameConsumption(double amount) {
        Flog.d("KwaiUserDispatcher", "call reportGameConsumption:");
        // Only posts a purchase event; no plugin call and no support check are involved.
        KwaiEventCenter.getInstance().post(GamePurchaseEvent.class).gameConsumption(amount);
    }


    @Override
    public void queryProductDetails(final List<String> subscribeList, final boolean isSubscribe, final String data, final ICallback<List<ProductDetail>> listener) {
        Flog.d("KwaiUserDispatcher", "call queryProductDetails:");
        final IUser plugin = getPlugin();
        // With "projectDetails" support on an IUserV2 plugin, the details come from the plugin.
        // Otherwise they come from the server through queryProductList, which needs a completed
        // login.
        if (isSupport("projectDetails") && plugin instanceof IUserV2) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    ((IUserV2) plugin).queryProductDetails(subscribeList, isSubscribe, data, new ICallback<List<ProductDetail>>() {
                        @Override
                        public void onSuccess(List<ProductDetail> obj) {
                            // Each detail is indexed under its own currency code: the price string
                            // goes in the currency map, and micros_price divided by 10000 goes in
                            // the number map. Example: micros 60000 becomes 6, undoing
                            // queryProductList's multiplication by 10000. An exception stops the
                            // indexing and caching, but the listener still gets the list.
                            if (obj != null) {
                                try {
                                    for (int j = 0; j < obj.size(); j++) {
                                        ProductDetail productDetail = obj.get(j);
                                        productDetail.getCurrencyMap().put(productDetail.getPrice_currency_code(), productDetail.getPrice());
                                        productDetail.getCurrencyNumberMap().put(productDetail.getPrice_currency_code(), (int) (productDetail.getMicros_price() / 10000L));
                                    }
                                    // An empty list is passed on but not cached, so an earlier
                                    // cached list stays in place.
                                    if (obj.size() > 0) {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("data", new Gson().toJson(obj));
                                        cacheProductDetailList(jsonObject.toString());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (listener != null) {
                                listener.onSuccess(obj);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            if (listener != null) {
                                listener.onError(errorCode, message);
                            }
                        }
                    });
                }
            });
        } else {
            queryProductList(listener);
        }
    }

    /**
     * 查询计费点列表
     */
    private void queryProductList(final ICallback<List<ProductDetail>> listener) {
        // The server query requires loginSuccess to have been called; otherwise error 2004 is
        // reported and no request is made.
        if (!isLoginSuccess()) {
            if (listener != null) {
                listener.onError(2004, "not login");
            }
            Flog.d(TAG, "queryProductList not login");
        } else {
            String gameId = getGameId();
            String gameToken = getGameToken();

            IQueryProductList request = KwaiHttp.ins().create(IQueryProductList.class);
            request.queryProductList(DataUtil.getAppId(), gameId, gameToken).subscribe(new KwaiHttp.KwaiHttpSubscriber<QueryProductListResult>() {
                @Override
                public void onFailure(Exception e) {
                    Flog.d(TAG, "queryProductList onFailure: " + e.getMessage());
                    if (listener != null) {
                        listener.onError(1008, e.getMessage());
                    }
                }

                @Override
                public void onResponse(QueryProductListResult result) {
                    // Optional filter: when "product_list_pay_plugin" is set, entries whose pay
                    // channel is not a substring of it are dropped. When the property is absent,
                    // every entry is kept.
                    String plugins = GlobalData.getProperties().getProperty("product_list_pay_plugin");
                    Flog.d(TAG, "queryProductList onResponse: code:" + result.getCode() + " msg:" + result.getMessage()
                            + " payPlugin:" + plugins);
                    if (result.isSuccess()) {
                        cacheProductList(result.getJson());
                        List<QueryProductListResult.DataBean> list = result.getData();
                        List<ProductDetail> productDetails = new LinkedList<>();
                        Map<String, ProductDetail> productDetailMap = new HashMap<>();
                        for (QueryProductListResult.DataBean dataBean : list) {
                            if (plugins != null && !plugins.contains(dataBean.getPayChannel())) {
                                Flog.d(TAG, "计费点支付渠道:" + dataBean.getPayChannel() + " 插件未集成");
                            } else {
                                String productId = dataBean.getProductId();
                                List<QueryProductListResult.ChannelWorth> channelWorths = dataBean.getChannelWorthList();
                                ProductDetail detail;
                                // Entries that share a product id merge into one detail. The first
                                // entry sets title, description, price and currency, with
                                // micros_price at money times 10000, and later ones only add
                                // channel prices.
                                if (!productDetailMap.containsKey(productId)) {
                                    detail = new ProductDetail();
                                    detail.setDes(dataBean.getProductDesc());
                                    detail.setProductId(productId);
                                    detail.setPrice(dataBean.getMoney() + "");
                                    detail.setPrice_currency_code(dataBean.getCurrency());
                                    detail.setMicros_price(dataBean.getMoney() * 10000);
                                    detail.setTitle(dataBean.getProductName());
                                    detail.setRawData(new Gson().toJson(dataBean));
                                    productDetailMap.put(productId, detail);
                                    productDetails.add(detail);
                                } else {
                                    detail = productDetailMap.get(productId);
                                }
                                if (detail != null) {
                                    // Each channel price is stored twice: as display text, with
                                    // the amount divided by 100 and shown to two decimals, and as
                                    // the raw integer. Example: channel "X" with moneyChannel 650
                                    // gives "X 6.50" and 650. The first value seen for a channel
                                    // wins.
                                    for (int i = 0; i < channelWorths.size(); i++) {
                                        QueryProductListResult.ChannelWorth channelWorth = channelWorths.get(i);
                                        Map<String, String> currencyMap = detail.getCurrencyMap();
                                        String channel = channelWorth.getCurrencyChannel();
                                        if (!currencyMap.containsKey(channel)) {
                                            currencyMap.put(channel, channelWorth.getCurrencyChannel() + String.format(" %.2f", channelWorth.getMoneyChannel() / 100f));
                                        }
                                        Map<String, Integer> currencyNumMap = detail.getCurrencyNumberMap();
                                        if (!currencyNumMap.containsKey(channel)) {
                                            currencyNumMap.put(channel, channelWorth.getMoneyChannel());
                                        }
                                    }
                                }
                            }
                        }
                        // Only a non-empty result is cached. On success the caller receives the
                        // list, possibly empty; otherwise it gets the server's code and message.
                        if (productDetails.size() > 0) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("data", new Gson().toJson(productDetails));
                                cacheProductDetailList(jsonObject.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (listener != null) {
                            listener.onSuccess(productDetails);
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(result.getCode(), result.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * 请求权限回调
     */
    public void onRequestPermissionsResult(final Activity activity, int requestCode,
                                           String[] permissions, int[] grantResults) {
        Flog.d(TAG, "onRequestPermissionsResult:" + requestCode + "/" + Arrays.deepToString(permissions));

        // Only the two login permission codes trigger the pending login replay. grantResults is
        // not examined, so the replay is scheduled through executeUIDelay with 300 ms whether or
        // not permission was granted.
        boolean imeiPermissionRequest =
                requestCode == PermissionUtil.PermissionType.READ_WRITE_EXTERNAL_STORAGE.getRequestCode() ||
                        requestCode == PermissionUtil.PermissionType.READ_PHONE_STATE.getRequestCode();
        if (imeiPermissionRequest) {
            if (mPendingRunnable != null) {
                ThreadUtil.executeUIDelay(mPendingRunnable, 300);
            }
        }
    }

    public String getGameUserId() {
        return mGameUserId;
    }

    public void setGameUserId(String mGameUserId) {
        this.mGameUserId = mGameUserId;
    }

    @Override
    public void queryUserInfo(final AllInUserInfoListener infoUserListener) {
        Flog.d("KwaiUserDispatcher", "call queryUserInfo:");
        // A null listener ends the call with no work done.
        if (infoUserListener == null) {
            return;
        }
        // Token lookup and the user query run off the calling thread through AsyncTask.execute.
        // The empty-User answers are given on that background thread, while a real result is
        // posted to the UI thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                String gameId = "";
                String gameToken = "";

                boolean inParasiticGame = MultiGame.getInstance().isInParasiticGame();
                // In a parasitic game the host token from MultiGame is used instead of mGameToken,
                // and a missing host token leaves both id and token empty.
                if (inParasiticGame) {
                    // 这里读取宿主的登录信息
                    gameId = MultiGame.getInstance().getParasiticGameToken() == null ? "" :
                            MultiGame.getInstance().getParasiticGameToken().getGameId();
                    gameToken = MultiGame.getInstance().getParasiticGameToken() == null ? "" :
                            MultiGame.getInstance().getParasiticGameToken().getGameToken();
                } else {
                    if (mGameToken == null) {
                        Flog.e(TAG, "current mGameToken is empty!");
                        infoUserListener.onResult(new User());
                        return;
                    }
                    gameId = mGameToken.getGameId();
                    gameToken = mGameToken.getGameToken();
                }
                // An empty id or token yields an empty User rather than an error callback.
                if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(gameToken)) {
                    Flog.e(TAG, "current gameId or gameToken is empty!");
                    infoUserListener.onResult(new User());
                    return;
                }
                // UserInfoManager.queryUserInfo is called directly on this background thread, and
                // only its result is handed over to the UI thread.
                final User user = UserInfoManager.queryUserInfo(gameId, gameToken);
                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        infoUserListener.onResult(user);
                    }
                });
            }
        });
    }

    public BlackTagLoginToken getBlackTagToken() {
        // Lazily reads the token from preferences through the main activity. A null result is not
        // remembered, so each call reads again until a token is cached.
        if (mBlackTokenToken == null) {
            mBlackTokenToken = PreferenceUtil.getBlackTagToken(GlobalData.getMainActivity());
        }
        return mBlackTokenToken;
    }

    /**
     * Updates memory and preferences together, so the in-memory copy and the stored one agree for
     * later reads.
     */
    public void cacheBlackTagToken(BlackTagLoginToken blackTokenToken) {
        this.mBlackTokenToken = blackTokenToken;
        PreferenceUtil.saveBlackTagToken(GlobalData.getMainActivity(), mBlackTokenToken);
    }
}
