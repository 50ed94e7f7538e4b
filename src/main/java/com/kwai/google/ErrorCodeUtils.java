/*
 * Converts third-party login error codes and messages into the form GoogleSDK passes to
 * AllInServer.onLoginFail.
 */
package com.kwai.google;

public class ErrorCodeUtils {

    public static String toAllInMsg(Object errorCode, String errorMsg){
        return "code:" + errorCode + "-msg:" + errorMsg;
    }

    /**
     * Any code not listed becomes 2002; -100300100 passes through unchanged.
     */
    public static int toAllInErrorCode(int thirdErrorCode){

        if (thirdErrorCode == 1001){
            return 1005;
        }

        if (thirdErrorCode == 1002){
            return 2007;
        }

        if (thirdErrorCode == 1004){
            return 2004;
        }

        if (thirdErrorCode == -100300100){
            return -100300100;
        }

        if (thirdErrorCode == -100300101){
            return 2007;
        }

        return 2002;
    }

}
