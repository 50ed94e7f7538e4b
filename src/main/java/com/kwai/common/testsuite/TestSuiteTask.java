package com.kwai.common.testsuite;

import com.kwai.common.TaskDespatchManager;

/**
 * Background task of the test suite: after each login and logout the suite decides again whether
 * this player may open it (the developer white list is asked by device id, then by game id).
 */
public class TestSuiteTask extends TaskDespatchManager.Task {

    @Override
    public void onLoginSuccess() {
        TestSuiteManager.getInstance().loginStatusChange();
    }

    @Override
    public void onLogout() {
        TestSuiteManager.getInstance().loginStatusChange();
    }
}
