package com.kwai.common.permission;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.utils.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Decides which runtime permissions the SDK may ask for. A permission the player refused is not
 * asked again until the limit time has passed since that refusal; the refusal times are kept in
 * SharedPreferences across starts. A game may take the requests over with a proxy listener. In
 * the oversea environment login asks for no permission.
 */
public class PermissionLimitManager {
    private static final String TAG = "PermissionLimitManager";

    private static final String SP_NAME = "allin_permission_limit";
    private static final String KEY_REFUSE_TIME_PREFIX = "refuse_time_";

    /**
     * Two days, in milliseconds.
     */
    public static final long DEFAULT_LIMIT_TIME = 2L * 24 * 60 * 60 * 1000;

    private static final String PERMISSION_PHONE_STATE = "android.permission.READ_PHONE_STATE";

    private static final PermissionLimitManager INSTANCE = new PermissionLimitManager();

    private volatile long mLimitTime = DEFAULT_LIMIT_TIME;
    private volatile boolean mOverseaEnv = false;
    private volatile PermissionProxyListener mProxyListener;

    /**
     * Takes the SDK's permission requests over: the game asks for the permissions itself.
     */
    public interface PermissionProxyListener {
        void proxyPermission(int requestCode, String[] permissions);
    }

    private PermissionLimitManager() {
    }

    public static PermissionLimitManager getInstance() {
        return INSTANCE;
    }

    /**
     * How long, in milliseconds, a refused permission is not asked again.
     */
    public void setPermissionLimitTime(long limitTime) {
        Flog.d(TAG, "setPermissionLimitTime " + limitTime);
        mLimitTime = limitTime;
    }

    /**
     * The oversea rule: login asks for no permission, and a refused permission is not asked
     * again at all.
     */
    public void setOverseaPermissionLimitTime() {
        mOverseaEnv = true;
        mLimitTime = Long.MAX_VALUE;
    }

    public boolean isPermissionOverseaEnv() {
        return mOverseaEnv;
    }

    /**
     * Whether login has what it needs: always in the oversea environment, otherwise the phone
     * state permission.
     */
    public boolean checkLoginPermission() {
        return mOverseaEnv || PermissionUtil.checkPermission(PERMISSION_PHONE_STATE);
    }

    /**
     * The permissions of the list that may be asked now: those not granted yet and not refused
     * within the limit time.
     */
    public String[] getRequestPermission(String[] permissions) {
        List<String> result = new ArrayList<>();
        if (permissions == null) {
            return new String[0];
        }
        SharedPreferences sp = getPreferences();
        long now = System.currentTimeMillis();
        for (String permission : permissions) {
            if (permission == null || PermissionUtil.checkPermission(permission)) {
                continue;
            }
            long refuseTime = sp == null ? 0 : sp.getLong(KEY_REFUSE_TIME_PREFIX + permission, 0);
            if (refuseTime > 0 && now - refuseTime < mLimitTime) {
                Flog.d(TAG, permission + " refused recently, not asked");
                continue;
            }
            result.add(permission);
        }
        return result.toArray(new String[result.size()]);
    }

    public void setPermissionProxyListener(PermissionProxyListener listener) {
        mProxyListener = listener;
    }

    public boolean isPermissionProxy() {
        return mProxyListener != null;
    }

    /**
     * Hands the request to the game's proxy listener, when one is set.
     */
    public void permissionProxy(int requestCode, String[] permissions) {
        PermissionProxyListener listener = mProxyListener;
        if (listener != null) {
            listener.proxyPermission(requestCode, permissions);
        }
    }

    /**
     * Records the answer of a permission request: a refusal starts the limit time of that
     * permission, a grant clears it.
     */
    public void savePermissionRequestTime(String[] permissions, int[] grantResults) {
        SharedPreferences sp = getPreferences();
        if (sp == null || permissions == null || grantResults == null) {
            return;
        }
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = sp.edit();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (permissions[i] == null) {
                continue;
            }
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                editor.remove(KEY_REFUSE_TIME_PREFIX + permissions[i]);
            } else {
                editor.putLong(KEY_REFUSE_TIME_PREFIX + permissions[i], now);
            }
        }
        editor.apply();
    }

    private SharedPreferences getPreferences() {
        Context context = GlobalData.getContext();
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
