/*
 * Builds and shows a blocking dialog that explains permissions, creating every view in code, and
 * gives control back to the caller's listener once the user confirms. The static entry point looks
 * up each permission's text in a built-in table first and in the caller's tips array second, so
 * the built-in wording wins when both exist. When there is no live activity the dialog is skipped
 * and the listener is called at once with a null view.
 */
package com.kwai.common.mock.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwai.common.GlobalData;
import com.kwai.common.permission.PermissionTipDialog;
import com.kwai.common.utils.KwaiUtil;

public class MockPermissionTipDialog extends PermissionTipDialog {

    /**
     * Only the storage-write permission has built-in text, which names the app through GlobalData.
     * An empty or any other permission returns an empty string, which makes the caller fall back
     * to its own tip.
     */
    private static String getPermissionTip(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            return "";
        }
        if (permission.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
            return String.format("%s需要储存权限来保存账号信息截图。", GlobalData.getAppName());
        }
        return "";
    }

    public static void showPermissionTipDialog(final Activity activity, String[] permissions, String[] tips, final View.OnClickListener confirmListener) {
        // A dialog cannot be attached without a live activity, so the confirm path runs right away
        // with a null view. Listeners must accept a null argument.
        if (activity == null || activity.isFinishing()) {
            if (confirmListener != null) {
                confirmListener.onClick(null);
            }
            return;
        }
        StringBuilder msgSb = new StringBuilder();
        // When tips is non-null it is indexed in step with permissions, so it must be at least as
        // long. A newline goes after every entry but the last, even an entry with no text: two
        // permissions where only the first has a tip give "tip1\n".
        for (int i = 0; i < permissions.length; i++) {
            String perTip = getPermissionTip(activity, permissions[i]);
            if (!TextUtils.isEmpty(perTip)) {
                msgSb.append(perTip);
            } else if (tips != null && !TextUtils.isEmpty(tips[i])) {
                msgSb.append(tips[i]);
            }
            if (i < permissions.length - 1) {
                msgSb.append("\n");
            }
        }

        final Dialog dialog = new Dialog(activity);
        // Outside taps and the back key are both disabled, so the confirm button is the only way
        // this code closes the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setTitle("权限申请:");
        LinearLayout lly = new LinearLayout(activity);
        int dp16 = KwaiUtil.dp2px(16);
        lly.setPadding(dp16, 0, dp16, dp16);
        lly.setOrientation(LinearLayout.VERTICAL);
        lly.setHorizontalGravity(Gravity.CENTER);
        // The content is fixed at 327dp wide, and its height follows the message.
        dialog.setContentView(lly, new LinearLayout.LayoutParams(KwaiUtil.dp2px(327), ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView message = new TextView(activity);
        message.setText(msgSb.toString());
        lly.addView(message);

        Button confirm = new Button(activity);
        confirm.setText("确认");
        confirm.setPadding(KwaiUtil.dp2px(16), 0, KwaiUtil.dp2px(16), 0);
        LinearLayout.LayoutParams paras = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        paras.setMargins(0, KwaiUtil.dp2px(16), 0, 0);
        lly.addView(confirm, paras);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already gone.
                dialog.dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });

        dialog.show();
    }

}
