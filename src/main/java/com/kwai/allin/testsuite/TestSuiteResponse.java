/*
 * Models the whitelist reply: membership counts only when result equals 1 and status is true.
 */
package com.kwai.allin.testsuite;

public class TestSuiteResponse {

    // 返回结果是否成功
    public int result;

    // 是否在白名单中
    public boolean status;

    public int level;

    public boolean isSuccess() {
        return result == 1;
    }

    public boolean isInWhiteList() {
        if (!isSuccess()) {
            return false;
        }
        return status;
    }
}
