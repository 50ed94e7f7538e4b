/*
 * Defines the contract that LogImpl and each reflectively loaded backend implement, together with
 * constant keys, action names, schedule states, crash categories and platform codes. LogImpl keeps
 * a list of ILog backends and forwards these calls to them. A backend is kept only when the device
 * API level is at least its getMinSupport() value. ICrash adds crash-specific calls that LogImpl
 * invokes on backends by method name.
 */
package com.kwai.common.internal.log;

import android.app.Application;

import com.kwai.common.internal.report.IReportData;
import com.kwai.common.internal.report.model.ReportModel;

import java.util.Map;

public interface ILog {

    /**
     * 上报Crash类型
     */
    interface CrashType {
        String CRASHTYPE_JAVA_CRASH = "CRASHTYPE_JAVA";
        String CRASHTYPE_JAVA_CATCH = "CRASHTYPE_JAVA_CATCH";
        String CRASHTYPE_ANR = "CRASHTYPE_ANR";
        String CRASHTYPE_NATIVE = "CRASHTYPE_NATIVE";
        String CRASHTYPE_U3D = "CRASHTYPE_U3D";
        String CRASHTYPE_COCOS2DX_JS = "CRASHTYPE_COCOS2DX_JS";
        String CRASHTYPE_COCOS2DX_LUA = "CRASHTYPE_COCOS2DX_LUA";
        String CRASHTYPE_UNKOWN = "CRASHTYPE_UNKOWN";
    }

    interface CrashPlatform {
        int SDK_ERROR = 404;
        int U3D = 4;
        int COCOS2DX_JS = 5;
        int COCOS2DX_LUA = 6;
        int H5 = 8;
    }

    // 配置参数的Key
    public static interface KEY {
        String RESULT = "RESULT";
        String USER_ID = "USER_ID";
        String CHANNEL_KEY = "CHANNEL";
        String DEVICE = "DEVICE";
        String SCHEDULE = "SCHEDULE";
        String SWITCH_COUNT = "SWITCH_COUNT";
        String CODE_ERROR = "CODE_ERROR";
        String MSG = "MSG";
    }

    // 配置Action
    public static interface ACTION {
        String APP_START = "APP_START";
        String APP_EXIT = "APP_EXIT";
        String LOGIN = "LOGIN";
        String LOGIN_OUT = "LOGIN_OUT";
        String PAY = "PAY";
        String ERROR = "APP_ERROR";
    }

    public static interface SCHEDULE {
        String START = "START";
        String FINISH = "FINISH";
        String ERROR = "ERROR";
        String CANCEL = "CANCEL";
    }

    // 日志级别
    enum LogLevel {
        /**
         * The numbers are what LogImpl.log switches on: 0 maps to Log.v, 1 to Log.d, and so on up
         * to 5, which maps to Log.wtf.
         */
        VERSION(0),
        DEBUG(1),
        INFO(2),
        WARN(3),
        ERROR(4),
        ASSERT(5);

        private final int level;

        LogLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }
    }

    // 初始化统计
    void onAppCreate(Application context, String channel);

    // 设置服务器地址
    void setServerUrl(String server_url);

    // 统计支付
    void logPay(String event_name, Map<String, String> params);

    // 统计登陆
    void logLogin(String event_name, Map<String, String> params);

    // 统计自定义事件
    void logCustom(String event_name, Map<String, String> params);

    /**
     * LogImpl.initDialog calls this on fresh instances of the listed backend classes, not on the
     * ones already held in its list.
     */
    void initSdk(boolean isOversea);

    void onLogin(String gId);

    /**
     * 开始支持的SDK版本
     */
    int getMinSupport();

    /**
     * data add into third log service
     */
    void report(IReportData data);

    /**
     * 上报一些额外的数据
     */
    void reportExtraData(ReportModel kwaiReportData);

    /**
     * LogImpl forwards this to each backend and catches per-backend failures, so one failing
     * backend does not stop the rest.
     */
    void logException(Thread thread, Throwable throwable);

    /**
     * LogImpl implements crashLog, testNative and the five-argument logException by calling
     * methods of the same name on each backend, because ILog itself does not declare them;
     * testJava and testANR act directly in LogImpl.
     */
    public interface ICrash {
        void logException(int platform, String exceptionName, String msg, String crashType,
                                     Map<String, String> customMsgs);

        void crashLog(ILog.LogLevel level, String msg);

        void testNative();

        void testJava();

        void testANR();

    }
}
