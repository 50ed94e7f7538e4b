package com.kwai.common.internal.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.kwai.common.GlobalData;
import com.kwai.common.utils.ThreadUtil;

/**
 * Shows the SDK's short toasts from any thread. A null context falls back to the application
 * context; an empty text shows nothing.
 */
public class ToastManager {

    private ToastManager() {
    }

    public static void showToast(Context context, final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        final Context ctx = context != null ? context : GlobalData.getContext();
        if (ctx == null) {
            return;
        }
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
