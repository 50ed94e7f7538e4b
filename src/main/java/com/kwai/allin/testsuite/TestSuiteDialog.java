package com.kwai.allin.testsuite;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.kwai.allin.testsuite.utils.TestSuiteUtil;
import com.kwai.allin.testsuite.view.LogView;
import com.kwai.allin.testsuite.view.TestSuiteView;
import com.kwai.common.internal.log.Flog;

import java.util.ArrayList;
import java.util.List;

/**
 * The test panel: the operations (TestSuiteView) beside the debug log (LogView), side by side in
 * landscape and one above the other in portrait. One dialog per activity; the log keeps its lines
 * while the dialog is closed and opened again. Main thread only.
 */
public class TestSuiteDialog extends Dialog {

    private static final String TAG = "TestSuiteDialog";

    private static TestSuiteDialog sInstance;

    private final Activity mActivity;
    private TestSuiteView mTestSuiteView;
    private LogView mLogView;

    /**
     * The panel of this activity, made anew when the activity changed or was finished.
     */
    public static TestSuiteDialog getInstance(Activity activity) {
        if (sInstance == null || sInstance.mActivity != activity || activity.isFinishing()) {
            sInstance = new TestSuiteDialog(activity);
        }
        return sInstance;
    }

    private TestSuiteDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(generateView());
    }

    private ViewGroup generateView() {
        LinearLayout rootLayout = new LinearLayout(getContext());
        boolean landscape = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        rootLayout.setOrientation(landscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

        mTestSuiteView = new TestSuiteView(getContext());
        mLogView = new LogView(getContext());
        mTestSuiteView.setIShowLog(new TestSuiteView.IShowLog() {
            @Override
            public void showLog(String log) {
                mLogView.addItemLog(log);
            }
        });

        LinearLayout.LayoutParams weightParams = landscape
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
        rootLayout.addView(mTestSuiteView, weightParams);
        LinearLayout.LayoutParams logParams = landscape
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
        rootLayout.addView(mLogView, logParams);
        return rootLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TestSuiteUtil.fitDialogWindow(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        showSavedBridgeMsg();
    }

    /**
     * The bridge messages kept while the panel was closed go to the log now that the log view
     * listens (the operations view replays them in its constructor, before it has a listener).
     * They are shown and dropped only while the call log switch is on; otherwise they stay kept.
     */
    private void showSavedBridgeMsg() {
        if (!TestSuiteView.invkeFlag) {
            return;
        }
        List<String> messages;
        synchronized (TestSuiteUtil.saveBridgeMsg) {
            messages = new ArrayList<>(TestSuiteUtil.saveBridgeMsg);
            TestSuiteUtil.saveBridgeMsg.clear();
        }
        Flog.d(TAG, "show " + messages.size() + " kept bridge messages");
        for (String message : messages) {
            mTestSuiteView.showLog(message);
        }
    }

    /**
     * A line for the log; shown while the call log switch is on.
     */
    public void showLog(String message) {
        mTestSuiteView.showLog(message);
    }
}
