package com.kwai.common.internal.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;

/**
 * Finds the SDK's resources by name in the app's own package (Resources.getIdentifier), so the
 * SDK code needs no R class. Missing names give 0 (ids), "" (strings) or null (views). A null
 * context falls back to the application context.
 */
public class ResourceManager {
    private static final String TAG = "ResourceManager";

    private ResourceManager() {
    }

    public static int findLayoutByName(Context context, String name) {
        return findByName(context, name, "layout");
    }

    public static int findIdByName(Context context, String name) {
        return findByName(context, name, "id");
    }

    public static int findDrawableByName(Context context, String name) {
        return findByName(context, name, "drawable");
    }

    /**
     * The view with the id of that name inside root; null when either is missing.
     */
    public static View findViewByName(Context context, View root, String name) {
        if (root == null) {
            return null;
        }
        int id = findIdByName(context, name);
        return id == 0 ? null : root.findViewById(id);
    }

    public static String getString(Context context, String name) {
        Context ctx = usable(context);
        int id = findByName(ctx, name, "string");
        if (id == 0) {
            return "";
        }
        try {
            return ctx.getResources().getString(id);
        } catch (Exception e) {
            Flog.e(TAG, "string " + name + ": " + e);
            return "";
        }
    }

    private static int findByName(Context context, String name, String type) {
        Context ctx = usable(context);
        if (ctx == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        int id = ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
        if (id == 0) {
            Flog.w(TAG, "no " + type + " named " + name);
        }
        return id;
    }

    private static Context usable(Context context) {
        return context != null ? context : GlobalData.getContext();
    }
}
