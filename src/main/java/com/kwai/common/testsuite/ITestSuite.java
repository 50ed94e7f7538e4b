package com.kwai.common.testsuite;

import android.content.Context;

import org.json.JSONObject;

/**
 * The developer test suite (shake panel, floating button, dynamic check), as the SDK core sees it.
 * The suite lives in its own module and is found by TestSuiteManager by class name.
 */
public interface ITestSuite {

    /**
     * Decides whether the suite may open on this device and, when it may, starts listening for the
     * shake (or shows the floating button in mock builds).
     */
    void init(Context context);

    /**
     * Whether this device and channel may open the suite.
     */
    boolean isSupport();

    /**
     * Opens the test panel, or the dynamic check while one runs.
     */
    boolean showTestSuite(Context context);

    /**
     * Whether a dynamic check is recording the facade calls.
     */
    boolean isDynamicChecking();

    /**
     * Hands one record of a facade call or callback to the running dynamic check.
     */
    void dynamicCheck(JSONObject checkLogJSON);

    /**
     * Shows a line in the panel's log (kept while the panel is closed).
     */
    void showLog(String message);

    /**
     * The player logged in or out: whether the suite may open is decided again.
     */
    void loginStatusChange();
}
