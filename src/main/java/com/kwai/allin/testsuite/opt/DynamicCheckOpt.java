/*
 * performClick finds the activity behind the context and shows that activity's DynamicCheckDialog
 * unless it is already up. It then returns a one-line status for the log.
 */
package com.kwai.allin.testsuite.opt;

import android.app.Activity;
import android.content.Context;

import com.kwai.allin.testsuite.dynamiccheck.DynamicCheckDialog;
import com.kwai.allin.testsuite.dynamiccheck.DynamicCheckManager;
import com.kwai.allin.testsuite.utils.TestSuiteUtil;

/**
 * Opens the dynamic check: there the check is started and stopped, and its records are read.
 */
public class DynamicCheckOpt implements IOpt {

    @Override
    public String getText() {
        return "动态检测";
    }

    @Override
    public String performClick(Context context) {
        Activity activity = TestSuiteUtil.getActivity(context);
        // When no activity is found, nothing opens and only the reason goes back to the log.
        if (activity == null) {
            return "[" + getText() + "] 没有可用的界面";
        }
        DynamicCheckDialog dialog = DynamicCheckDialog.getInstance(activity);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        DynamicCheckManager manager = DynamicCheckManager.getInstance();
        // For example, no check running with 2 kept records gives "[动态检测] 未在检测，已记录 2 条".
        return "[" + getText() + "] " + (manager.isChecking() ? "检测中" : "未在检测")
                + "，已记录 " + manager.getRecords().size() + " 条";
    }
}
