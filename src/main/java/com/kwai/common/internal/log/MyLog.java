/*
 * Sends each message to a logcat tracer and a file tracer, each gated by its flag in MyLogConfig.
 * The constructor checks the config, picks a file suffix from the process name and builds both
 * tracers; it creates the log folder only in oversea mode or when storage permission is granted.
 * Priorities are 1, 2, 4, 8 and 16 for v, d, i, w and e. psInLevel and peInLevel time an action by
 * storing its start under a generated code in the static maps, then logging the elapsed
 * milliseconds.
 */
package com.kwai.common.internal.log;

import android.content.Context;
import android.text.TextUtils;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.model.FileTracer;
import com.kwai.common.internal.log.model.TraceFormat;
import com.kwai.common.utils.PermissionUtil;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * START_TIMES, ACTION_NAMES and the code generator are static and shared by every instance.
 */
public class MyLog {
    private MyLogConfig sConfig;
    /**
     * incrementAndGet makes 2 the first code handed out. Because the generator is shared, codes
     * from different instances never collide in the shared maps.
     */
    private static AtomicInteger sCodeGenerator = new AtomicInteger(1);
    private FileTracer sFileTracer;
    private LogcatTracer sLogcatTracer;
    private static ConcurrentMap<Integer, Long> START_TIMES = new ConcurrentHashMap<Integer, Long>(32);
    private static ConcurrentMap<Integer, String> ACTION_NAMES = new ConcurrentHashMap<Integer, String>(32);

    /**
     * 初始化 MyLog
     *
     * @param config          日志配置
     * @param ctx             useProcessNames 为 true 时不能为空
     * @param useProcessNames 是不是需要把进程名作为文件名
     */
    public MyLog(MyLogConfig config, Context ctx, boolean useProcessNames) {
        sConfig = config;
        init(config, ctx, useProcessNames);
    }

    /**
     * After the constructor succeeds, sConfig is never null, because init rejects a null config.
     */
    private void checkInited() {
        if (sConfig == null) {
            throw new IllegalArgumentException("WTF! sConfig is null, please call init()");
        }
    }

    /**
     * e.g:
     * <p/>
     * io.rong.push 返回 ""
     * io.rong.push:pushservice 返回 pushservice
     * io.rong.push:p1 返回 p1
     */
    private String getPrefixFromCurrentProcessName(Context ctx) {
        // A name without ':' gives lastIndexOf -1, so currentIndex is 0 and "" is returned; a
        // trailing ':' also yields "".
        String processName = Utils.getCurrentProcessName(ctx);
        if (!TextUtils.isEmpty(processName)) {
            int currentIndex = processName.lastIndexOf(":") + 1;
            if (currentIndex > 0) {
                return processName.substring(currentIndex);
            }
        }
        return "";
    }

    private void init(MyLogConfig config, Context ctx, boolean useProcessNames) {
        // Checks run in this order: config, then root folder, then context, where context is
        // required only when useProcessNames is true.
        if (config == null) {
            throw new IllegalArgumentException("WTF！MyLogConfig is null");
        }

        if (config.getLogFileRootFolder() == null) {
            throw new IllegalArgumentException("WTF！MyLogConfig.getLogFileRootFolder() is null");
        }

        if (useProcessNames && ctx == null) {
            throw new IllegalArgumentException("WTF！context is null");
        }

        sConfig = config;
        checkInited();

        String prefix = useProcessNames ? getPrefixFromCurrentProcessName(ctx) : "";
        // An empty prefix becomes "main", so the file extension passed on is "." + prefix +
        // getFileExt(); for a process "app:push" the prefix is "push".
        if (TextUtils.isEmpty(prefix)) {
            prefix = "main";
        }

        FileTracerConfig fileTracerConfig = new FileTracerConfig(sConfig.getLogFileRootFolder(), sConfig.getMaxFileBlockCount(), sConfig
                .getFileBlockSize(), sConfig.getFlushBuffSize(), "MyLog.FileTracer", sConfig.getFlushTimeThreshold(), 10,
                "." + prefix + sConfig.getFileExt(), sConfig.getFileKeepPeriod(), sConfig.getFileMaxSize());

        sFileTracer = new FileTracer(sConfig.getLogLevel(), sConfig.isEnableFileTracer(), TraceFormat.DEFAULT, fileTracerConfig);
        sLogcatTracer = new LogcatTracer(sConfig.getLogLevel(), sConfig.isEnableLogcatTracer(), sConfig.getLogcatTAG());

        // Both tracers are built whether or not the folder can be created here.
        boolean enableWriteToFile = GlobalData.isOverseaEnv() || PermissionUtil.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        if (enableWriteToFile) {
            if (!sConfig.getLogFileRootFolder().exists()) {
                sConfig.getLogFileRootFolder().mkdirs();
            }
        }
    }

    /**
     * 清楚所有非保留期的log
     */
    public void cleanAllNonRetentionLogs(int[] days) {
        checkInited();
        // Delegates to the file tracer, which decides what the given days keep.
        sFileTracer.cleanAllNonRetentionDays(days);
    }

    public void d(String msg) {
        log(2, "", msg, null);
    }

    public void e(String msg, Throwable tr) {
        log(16, "", msg, tr);
    }

    @Deprecated
    public void i(String msg) {
        log(4, "", msg, null);
    }

    void log(final int priority, final String tag, final String message, final Throwable tr) {
        checkInited();
        // The config flags are read on every call, so setEnableLogcatTracer takes effect at once.
        // Each tracer gets its own timestamp read.
        if (sConfig.isEnableLogcatTracer()) {
            sLogcatTracer.trace(priority, Thread.currentThread(), System.currentTimeMillis(), tag, message, tr);
        }
        if (sConfig.isEnableFileTracer()) {
            sFileTracer.trace(priority, Thread.currentThread(), System.currentTimeMillis(), tag, message, tr);
        }
    }

    void peInLevel(int priority, Integer code) {
        // An unknown or already-ended code logs nothing. Because the entries are removed, each
        // code can be ended only once.
        if (!START_TIMES.containsKey(code))
            return;
        long startTime = START_TIMES.remove(code);
        // For example, a start stored at 1000 ms and ended at 1250 ms logs "<action> ends in 250
        // ms" under tag "perf".
        log(priority, "perf", ACTION_NAMES.remove(code) + " ends in " + (System.currentTimeMillis() - startTime) + " ms", null);
    }

    @Deprecated
    public void pei(Integer code) {
        peInLevel(4, code);
    }

    @Deprecated
    public void pev(Integer code) {
        peInLevel(1, code);
    }

    Integer psInLevel(int priority, String action) {
        // The returned code must be passed to pei or pev. The start and end priorities are chosen
        // separately.
        Integer _code = sCodeGenerator.incrementAndGet();
        START_TIMES.put(_code, System.currentTimeMillis());
        ACTION_NAMES.put(_code, action);
        log(priority, "perf", action + " starts", null);
        return _code;
    }

    @Deprecated
    public Integer psi(String action) {
        return psInLevel(4, action);
    }

    @Deprecated
    public Integer psv(String action) {
        return psInLevel(1, action);
    }

    public void setEnableLogcatTracer(boolean enableLogcatTracer) {
        checkInited();
        // Updates both the config flag that log() checks and the tracer's own enabled state, so
        // the two stay in step.
        sConfig.setEnableLogcatTracer(enableLogcatTracer);
        sLogcatTracer.setEnabled(sConfig.isEnableLogcatTracer());
    }

    public void traceError(String tag, String msg, Throwable tr) {
        // Tag "net" becomes "[TRACE_ERROR][net]"; a null or empty tag gives "[TRACE_ERROR]", at
        // error priority 16.
        if (!TextUtils.isEmpty(tag)) {
            log(16, "[TRACE_ERROR][" + tag + "]", msg, tr);
        } else {
            log(16, "[TRACE_ERROR]", msg, tr);
        }
    }

    @Deprecated
    public void v(String msg) {
        log(1, "", msg, null);
    }

    public void w(String msg) {
        log(8, "", msg, null);
    }

    public void d(String tag, String msg) {
        log(2, tag, msg, null);
    }

    public void e(String tag, String msg, Throwable tr) {
        log(16, tag, msg, tr);
    }

    @Deprecated
    public void i(String tag, String msg) {
        log(4, tag, msg, null);
    }

    @Deprecated
    public void v(String tag, String msg) {
        log(1, tag, msg, null);
    }

    public void w(String tag, String msg) {
        log(8, tag, msg, null);
    }

    public void e(Throwable tr) {
        // Logs the throwable with an empty message and tag.
        log(16, "", "", tr);
    }

    @Deprecated
    public void v(Object[] array) {
        // Elements are joined with commas, so {1, "a"} is logged as "1,a".
        log(1, "", TextUtils.join(",", array), null);
    }

    public void e(String msg) {
        log(16, "", msg, null);
    }

    @Deprecated
    public void v(String tag, Object[] array) {
        log(1, tag, TextUtils.join(",", array), null);
    }

    public void e(String tag, String msg) {
        log(16, tag, msg, null);
    }
}
