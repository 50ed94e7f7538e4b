package com.kwai.common.testsuite;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.utils.AllInSdkUtil;
import com.kwai.common.utils.ThreadUtil;

import org.json.JSONObject;

/**
 * Entry of the SDK core to the test suite. The suite (TestSuiteImpl of the test suite module) is
 * made by class name the first time it is needed, so a build without that module runs with every
 * call here doing nothing (showTestSuite answers false). Each call is safe before init.
 */
public class TestSuiteManager {

    private static final String TAG = "TestSuiteManager";

    private static final String TEST_SUITE_IMPL = "com.kwai.allin.testsuite.TestSuiteImpl";

    private static final TestSuiteManager sInstance = new TestSuiteManager();

    private volatile ITestSuite mTestSuite;

    private boolean mLoaded;

    private boolean mInited;

    private TestSuiteManager() {
    }

    public static TestSuiteManager getInstance() {
        return sInstance;
    }

    /**
     * The suite, made on first use; null when the module is not in the build.
     */
    private synchronized ITestSuite getTestSuite() {
        if (!mLoaded) {
            mLoaded = true;
            mTestSuite = AllInSdkUtil.getImpl(TEST_SUITE_IMPL, ITestSuite.class);
            Flog.d(TAG, mTestSuite == null ? "test suite not in this build" : "test suite loaded");
        }
        return mTestSuite;
    }

    /**
     * Runs the suite's init once per process, with the main activity, or the application when
     * there is no activity yet. A later call (the game may call the SDK's init again) does nothing.
     */
    public void init(Activity activity) {
        Context context = activity != null ? activity : GlobalData.getContext();
        ITestSuite testSuite;
        synchronized (this) {
            if (mInited || context == null) {
                Flog.d(TAG, mInited ? "already inited" : "init without context");
                return;
            }
            testSuite = getTestSuite();
            if (testSuite == null) {
                return;
            }
            mInited = true;
        }
        testSuite.init(context);
    }

    /**
     * Opens the test panel (or the dynamic check while one runs). The panel is a dialog, so a call
     * from another thread (e.g. the game bridge) opens it on the main thread and answers true
     * when there is a suite and a context. False without the test suite module.
     */
    public boolean showTestSuite(final Context context) {
        final ITestSuite testSuite = getTestSuite();
        if (testSuite == null) {
            Flog.e(TAG, "showTestSuite: no test suite in this build");
            return false;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return testSuite.showTestSuite(context);
        }
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                testSuite.showTestSuite(context);
            }
        });
        return context != null;
    }

    /**
     * False while no suite exists.
     */
    public boolean isDynamicChecking() {
        ITestSuite testSuite = mTestSuite;
        return testSuite != null && testSuite.isDynamicChecking();
    }

    /**
     * Hands a record of a facade call to the running dynamic check; dropped while no suite exists.
     */
    public void dynamicCheck(JSONObject checkLogJSON) {
        ITestSuite testSuite = mTestSuite;
        if (testSuite != null && checkLogJSON != null) {
            testSuite.dynamicCheck(checkLogJSON);
        }
    }

    /**
     * Tells an inited suite that the player logged in or out.
     */
    public void loginStatusChange() {
        ITestSuite testSuite;
        synchronized (this) {
            testSuite = mInited ? mTestSuite : null;
        }
        if (testSuite != null) {
            testSuite.loginStatusChange();
        }
    }
}
