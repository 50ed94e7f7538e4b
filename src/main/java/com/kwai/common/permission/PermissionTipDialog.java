package com.kwai.common.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.manager.ResourceManager;

/**
 * Explains to the player why the SDK is about to ask for runtime permissions, before the system
 * asks. The dialog has one button and cannot be cancelled, so the confirm listener always runs.
 */
public class PermissionTipDialog {

    protected PermissionTipDialog() {
    }

    /**
     * The SDK's own explanation of a permission, or "" when it has none.
     */
    private static String getPermissionTip(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            return "";
        }
        String name;
        if (permission.equals("android.permission.READ_PHONE_STATE")) {
            name = "allin_permission_tip_phone_state";
        } else if (permission.equals("android.permission.WRITE_EXTERNAL_STORAGE")
                || permission.equals("android.permission.READ_EXTERNAL_STORAGE")) {
            name = "allin_permission_tip_storage";
        } else {
            return "";
        }
        String tip = ResourceManager.getString(context, name);
        return TextUtils.isEmpty(tip) ? "" : String.format(tip, GlobalData.getAppName());
    }

    /**
     * Shows one line per permission: the SDK's own explanation, else the caller's tip at the same
     * index. With no live activity, or nothing to explain, the confirm listener runs at once with
     * a null view.
     */
    public static void showPermissionTipDialog(final Activity activity, String[] permissions, String[] tips, final View.OnClickListener confirmListener) {
        StringBuilder msgSb = new StringBuilder();
        if (activity != null && permissions != null) {
            for (int i = 0; i < permissions.length; i++) {
                String perTip = getPermissionTip(activity, permissions[i]);
                if (TextUtils.isEmpty(perTip) && tips != null && i < tips.length && !TextUtils.isEmpty(tips[i])) {
                    perTip = tips[i];
                }
                if (!TextUtils.isEmpty(perTip)) {
                    if (msgSb.length() > 0) {
                        msgSb.append("\n");
                    }
                    msgSb.append(perTip);
                }
            }
        }
        if (activity == null || activity.isFinishing() || msgSb.length() == 0) {
            if (confirmListener != null) {
                confirmListener.onClick(null);
            }
            return;
        }

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        View root = LayoutInflater.from(activity).inflate(ResourceManager.findLayoutByName(activity, "allin_permission_tip_dialog"), null);
        dialog.setContentView(root);

        TextView message = (TextView) root.findViewById(ResourceManager.findIdByName(activity, "allin_permission_tip_message"));
        message.setText(msgSb.toString());
        View confirm = root.findViewById(ResourceManager.findIdByName(activity, "allin_permission_tip_confirm"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
        dialog.show();
    }
}
