package com.kwai.allin.testsuite.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kwai.allin.testsuite.TestSuiteConstant;
import com.kwai.common.GlobalData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the test suite: the buffer of game bridge messages received while the panel is
 * closed, and the small pieces the panel's screens share.
 */
public class TestSuiteUtil {

    /**
     * Bridge messages kept while the panel is closed; shown when it opens. Synchronized on the
     * list itself, so a block that locks the list sees no change while it iterates.
     */
    public static final List<String> saveBridgeMsg = Collections.synchronizedList(new ArrayList<String>());

    private TestSuiteUtil() {
    }

    /**
     * The activity behind a view's or dialog's context; the main activity when there is none.
     */
    public static Activity getActivity(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return GlobalData.getMainActivity();
    }

    /**
     * Lines "name: value", one per entry in the map's order; an empty value shows as "(空)".
     */
    public static String formatInfo(Map<String, ?> info) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, ?> entry : info.entrySet()) {
            if (builder.length() > 0) {
                builder.append('\n');
            }
            Object value = entry.getValue();
            String text = value == null ? "" : String.valueOf(value);
            builder.append(entry.getKey()).append(": ").append(TextUtils.isEmpty(text) ? "(空)" : text);
        }
        return builder.toString();
    }

    /**
     * Shows the entries (formatInfo) in a dialog titled with the operation's name and returns the
     * same text, headed by the title, for the panel's log.
     */
    public static String showInfo(Context context, String title, Map<String, ?> info) {
        String content = formatInfo(info);
        showInfoDialog(context, title, content);
        return "[" + title + "]\n" + content;
    }

    /**
     * Shows the text (selectable, so an id can be copied) in a dialog with the given title. Must
     * run on the main thread.
     */
    public static void showInfoDialog(Context context, String title, String content) {
        if (context == null) {
            return;
        }
        TextView textView = new TextView(context);
        textView.setTextColor(Color.BLACK);
        textView.setTextIsSelectable(true);
        int padding = dp2px(context, 16);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(content);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(textView);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(scrollView)
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * Sizes a dialog's window to TestSuiteConstant.DIALOG_SCREEN_RATIO of the screen, on a white
     * background. Call after setContentView.
     */
    public static void fitDialogWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        DisplayMetrics metrics = dialog.getContext().getResources().getDisplayMetrics();
        window.setBackgroundDrawable(new ColorDrawable(TestSuiteConstant.COLOR_PANEL_BG));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (metrics.widthPixels * TestSuiteConstant.DIALOG_SCREEN_RATIO);
        params.height = (int) (metrics.heightPixels * TestSuiteConstant.DIALOG_SCREEN_RATIO);
        window.setAttributes(params);
    }

    public static int dp2px(Context context, float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics());
    }
}
