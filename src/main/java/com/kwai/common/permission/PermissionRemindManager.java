package com.kwai.common.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.GlobalData;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.dialog.RemindDialog;
import com.kwai.common.internal.AllInImeiPermissionRequestActivity;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.web.KwaiWebViewActivity;
import com.kwai.common.mock.permission.MockRemindDialog;
import com.kwai.common.utils.ThreadUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Privacy consent of the SDK. The consent is kept in SharedPreferences across starts: the oversea
 * state in the oversea environment, the domestic state otherwise. Until the player agrees, work
 * that needs consent waits as agree listeners; agreeing (in the SDK's prompt or through
 * setOverseaPrivacyState / setPrivacyAgreeState) saves the state and calls every waiting listener
 * once: the SDK's own first, then the game's.
 * <p>
 * The oversea prompt shows when the game enables it with enableOverseaPrivacy(true) and the player
 * has not agreed yet; the domestic prompt shows at SDK init unless the config turns it off or the
 * game runs its own consent before app create (delayed app create). Refusing asks once more; the
 * player may go back to the prompt or leave the game.
 */
public class PermissionRemindManager {
    private static final String TAG = "PermissionRemindManager";

    private static final String SP_NAME = "allin_sdk_privacy";
    private static final String KEY_OVERSEA_PRIVACY_STATE = "oversea_privacy_state";
    private static final String KEY_PRIVACY_AGREE_STATE = "privacy_agree_state";

    /**
     * Developer config key: "true" when the game asks for consent itself and calls the SDK's
     * onAppCreate only after the player agreed.
     */
    public static final String KEY_DELAY_APP_CREATE = "kwai_delay_app_create";

    public static final String PROTOCOL_POLICY = "policy";
    public static final String PROTOCOL_PRIVACY = "privacy";

    private static final PermissionRemindManager INSTANCE = new PermissionRemindManager();

    /**
     * Called when the player agrees to the privacy protocols.
     */
    public interface PermissionAgreeClickListener {
        void onAgree();
    }

    private final Object mLock = new Object();
    private final List<PermissionAgreeClickListener> mPrivacyAgreeListeners = new ArrayList<>();
    private final List<PermissionAgreeClickListener> mAllinPrivacyAgreeListeners = new ArrayList<>();

    private volatile boolean mOverseaPrivacyEnabled = false;
    private volatile boolean mSdkIsInit = false;
    private volatile boolean mDelayRequestPhoneState = false;

    /**
     * A prompt is on screen or about to be; touched on the UI thread only.
     */
    private boolean mPromptShowing = false;

    private PermissionRemindManager() {
    }

    public static PermissionRemindManager getInstance() {
        return INSTANCE;
    }

    /**
     * Whether work that needs consent may run: the oversea state in the oversea environment, the
     * domestic state otherwise.
     */
    public static boolean isPrivacyEnable() {
        return getInstance().getPrivacyAgreeState();
    }

    private static SharedPreferences getPreferences(Context context) {
        Context ctx = context != null ? context : GlobalData.getContext();
        return ctx == null ? null : ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public boolean getOverseaPrivacyState(Context context) {
        SharedPreferences sp = getPreferences(context);
        return sp != null && sp.getBoolean(KEY_OVERSEA_PRIVACY_STATE, false);
    }

    /**
     * Saves the oversea state. Going from not agreed to agreed calls the waiting listeners.
     */
    public void setOverseaPrivacyState(Context context, boolean state) {
        Flog.d(TAG, "setOverseaPrivacyState " + state);
        saveState(context, KEY_OVERSEA_PRIVACY_STATE, state);
    }

    public boolean getPrivacyAgreeState() {
        if (GlobalData.isOverseaEnv()) {
            return getOverseaPrivacyState(GlobalData.getContext());
        }
        SharedPreferences sp = getPreferences(null);
        return sp != null && sp.getBoolean(KEY_PRIVACY_AGREE_STATE, false);
    }

    /**
     * Saves the state of the current environment (the oversea state in the oversea environment).
     * Going from not agreed to agreed calls the waiting listeners.
     */
    public void setPrivacyAgreeState(boolean state) {
        Flog.d(TAG, "setPrivacyAgreeState " + state);
        if (GlobalData.isOverseaEnv()) {
            saveState(GlobalData.getContext(), KEY_OVERSEA_PRIVACY_STATE, state);
        } else {
            saveState(GlobalData.getContext(), KEY_PRIVACY_AGREE_STATE, state);
        }
    }

    private void saveState(Context context, String key, boolean state) {
        SharedPreferences sp = getPreferences(context);
        if (sp == null) {
            Flog.e(TAG, "no context, privacy state not saved");
            return;
        }
        List<PermissionAgreeClickListener> sdkListeners = null;
        List<PermissionAgreeClickListener> gameListeners = null;
        synchronized (mLock) {
            boolean before = sp.getBoolean(key, false);
            sp.edit().putBoolean(key, state).apply();
            if (state && !before) {
                sdkListeners = new ArrayList<>(mPrivacyAgreeListeners);
                mPrivacyAgreeListeners.clear();
                gameListeners = new ArrayList<>(mAllinPrivacyAgreeListeners);
                mAllinPrivacyAgreeListeners.clear();
            }
        }
        if (sdkListeners != null) {
            onPrivacyAgreed(sdkListeners, gameListeners);
        }
    }

    private void onPrivacyAgreed(List<PermissionAgreeClickListener> sdkListeners,
                                 List<PermissionAgreeClickListener> gameListeners) {
        Flog.d(TAG, "privacy agreed, listeners: " + sdkListeners.size() + " + " + gameListeners.size());
        for (PermissionAgreeClickListener listener : sdkListeners) {
            callAgree(listener);
        }
        TaskDespatchManager.onPrivacyAgree();
        if (mDelayRequestPhoneState) {
            mDelayRequestPhoneState = false;
            Activity activity = findActivity();
            if (activity != null) {
                AllInImeiPermissionRequestActivity.startActivityForRequestPermission(activity);
            }
        }
        for (PermissionAgreeClickListener listener : gameListeners) {
            callAgree(listener);
        }
    }

    private static void callAgree(PermissionAgreeClickListener listener) {
        try {
            listener.onAgree();
        } catch (Throwable e) {
            Flog.e(TAG, "agree listener failed: " + e.getMessage());
        }
    }

    /**
     * Adds an SDK listener that runs once when the player agrees; when consent is already given
     * it runs at once.
     */
    public void setPrivacyAgreeListener(PermissionAgreeClickListener listener) {
        addListener(mPrivacyAgreeListeners, listener);
    }

    /**
     * Adds a game listener, run once after the SDK's listeners when the player agrees; when
     * consent is already given it runs at once.
     */
    public void setAllinPrivacyAgreeListener(PermissionAgreeClickListener listener) {
        addListener(mAllinPrivacyAgreeListeners, listener);
    }

    private void addListener(List<PermissionAgreeClickListener> listeners, PermissionAgreeClickListener listener) {
        if (listener == null) {
            return;
        }
        boolean agreed;
        synchronized (mLock) {
            agreed = getPrivacyAgreeState();
            if (!agreed) {
                listeners.add(listener);
            }
        }
        if (agreed) {
            callAgree(listener);
        }
    }

    /**
     * With true, the oversea prompt shows now (when the player has not agreed yet), or at SDK
     * init when no activity is there yet.
     */
    public void enableOverseaPrivacy(boolean isEnable) {
        Flog.d(TAG, "enableOverseaPrivacy " + isEnable);
        mOverseaPrivacyEnabled = isEnable;
        if (isEnable) {
            showPrivacyPrompt(true);
        }
    }

    /**
     * Called at SDK init: shows the oversea prompt the game enabled, or in the domestic
     * environment the domestic prompt (or, when the config turns it off, takes consent as given).
     */
    public void setSdkIsInit(boolean isInit) {
        mSdkIsInit = isInit;
        if (!isInit) {
            return;
        }
        if (GlobalData.isOverseaEnv()) {
            if (mOverseaPrivacyEnabled) {
                showPrivacyPrompt(true);
            }
        } else if (!isDelayAppCreate() && !getPrivacyAgreeState()) {
            if (ConfigTask.isShowPrivacyDialog()) {
                showPrivacyPrompt(false);
            } else {
                setPrivacyAgreeState(true);
            }
        }
    }

    public boolean isDelayAppCreate() {
        return "true".equalsIgnoreCase(GlobalData.getPropertieByKey(KEY_DELAY_APP_CREATE, "false"));
    }

    /**
     * Asks for the phone state permission as soon as the player agrees.
     */
    public void setDelayRequestPhoneStatePermission(boolean delay) {
        mDelayRequestPhoneState = delay;
    }

    private static Activity findActivity() {
        Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (activity == null || activity.isFinishing()) {
            activity = GlobalData.getMainActivity();
        }
        return activity == null || activity.isFinishing() ? null : activity;
    }

    /**
     * Shows the privacy prompt on the UI thread unless one is up or consent is given. Agree saves
     * the oversea or domestic state; Disagree asks again whether to go back or leave the game.
     */
    private void showPrivacyPrompt(final boolean oversea) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (mPromptShowing) {
                    return;
                }
                boolean agreed = oversea ? getOverseaPrivacyState(GlobalData.getContext()) : getPrivacyAgreeState();
                if (agreed) {
                    return;
                }
                final Activity activity = findActivity();
                if (activity == null) {
                    Flog.d(TAG, "no activity for the privacy prompt" + (mSdkIsInit ? "" : ", shown at init"));
                    return;
                }
                mPromptShowing = true;
                final RemindDialog dialog = getPermissionRemindDialog(activity);
                dialog.setNegativeClickHideDialog(true).setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPromptShowing = false;
                        if (oversea) {
                            setOverseaPrivacyState(activity, true);
                        } else {
                            setPrivacyAgreeState(true);
                        }
                    }
                }).setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showConfirmDialog(activity, dialog, false, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mPromptShowing = false;
                                ActivityLifeCycleManager.getInstance().exitApp();
                            }
                        });
                    }
                });
                if (dialog instanceof PermissionProtocolDialog) {
                    ((PermissionProtocolDialog) dialog).showDialogAfterProtocolCallback();
                } else {
                    dialog.show();
                }
            }
        });
    }

    /**
     * The SDK's privacy prompt for this activity, not shown yet: the mock one in mock mode.
     */
    public RemindDialog getPermissionRemindDialog(Activity activity) {
        if (AllInSDKClient.isMock) {
            return new MockRemindDialog(activity);
        }
        return new PermissionProtocolDialog(activity);
    }

    /**
     * Asks a player who refused the prompt once more. Back shows the prompt again (then
     * backListener, may be null); the other button runs exitListener: log out when isLogin,
     * leave the game otherwise.
     */
    public void showConfirmDialog(final Activity activity, final RemindDialog remindDialog, boolean isLogin,
                                  final View.OnClickListener backListener, final View.OnClickListener exitListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        View root = LayoutInflater.from(activity).inflate(ResourceManager.findLayoutByName(activity, "allin_privacy_dialog"), null);
        dialog.setContentView(root);

        ((TextView) root.findViewById(ResourceManager.findIdByName(activity, "allin_privacy_title")))
                .setText(ResourceManager.getString(activity, "allin_privacy_confirm_title"));
        String desc = ResourceManager.getString(activity, isLogin ? "allin_privacy_confirm_login_desc" : "allin_privacy_confirm_desc");
        ((TextView) root.findViewById(ResourceManager.findIdByName(activity, "allin_privacy_desc")))
                .setText(String.format(desc, GlobalData.getAppName()));
        root.findViewById(ResourceManager.findIdByName(activity, "allin_privacy_links")).setVisibility(View.GONE);

        TextView back = (TextView) root.findViewById(ResourceManager.findIdByName(activity, "allin_privacy_positive"));
        back.setText(ResourceManager.getString(activity, "allin_privacy_confirm_back"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (remindDialog != null) {
                    remindDialog.show();
                }
                if (backListener != null) {
                    backListener.onClick(v);
                }
            }
        });
        TextView exit = (TextView) root.findViewById(ResourceManager.findIdByName(activity, "allin_privacy_negative"));
        exit.setText(ResourceManager.getString(activity, isLogin ? "allin_privacy_confirm_logout" : "allin_privacy_confirm_exit"));
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (exitListener != null) {
                    exitListener.onClick(v);
                }
            }
        });
        dialog.show();
    }

    /**
     * Opens the privacy policy page.
     */
    public void showPrivacyPolicy(Context context) {
        openProtocol(context, PROTOCOL_PRIVACY);
    }

    /**
     * Opens the user agreement page.
     */
    public void showUserAgreement(Context context) {
        openProtocol(context, PROTOCOL_POLICY);
    }

    /**
     * Opens a protocol page over the current screen: a protocol type ("allin", "policy",
     * "privacy", "privacy_child", "third_part", or another the config names), or a page's own
     * http(s) address.
     */
    public void showPrivacyProtocol(String protocol) {
        if (TextUtils.isEmpty(protocol)) {
            return;
        }
        Context context = findActivity();
        if (context == null) {
            context = GlobalData.getContext();
        }
        openProtocol(context, protocol);
    }

    private void openProtocol(Context context, String protocol) {
        Context ctx = context != null ? context : GlobalData.getContext();
        if (ctx == null) {
            Flog.e(TAG, "no context to open " + protocol);
            return;
        }
        String url;
        String title;
        if (protocol.startsWith("http://") || protocol.startsWith("https://")) {
            url = protocol;
            title = "";
        } else {
            url = ConfigTask.getProtocolUrl(protocol);
            title = ResourceManager.getString(ctx, "allin_protocol_title_" + protocol);
        }
        Flog.d(TAG, "open protocol " + protocol + ": " + url);
        Intent intent = new Intent(ctx, KwaiWebViewActivity.class);
        intent.putExtra(KwaiWebViewActivity.EXTRA_URL, url);
        intent.putExtra(KwaiWebViewActivity.EXTRA_NEED_SHOW_TITLE, true);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(KwaiWebViewActivity.EXTRA_TITLE, title);
        }
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }
}
