/*
 * Fans SDK lifecycle events out to every registered Task. Callers add tasks with addTask or
 * registerTask; each public on* method then walks the shared task list on a ThreadUtil executor
 * and calls the matching Task hook. A hook that throws is logged and skipped, so later tasks still
 * run. The static initializer, in the main process only, registers listeners for foreground
 * changes and permission results. Those listeners feed onForeground, onBackground,
 * onForegroundDelay20SecondMainProcess and onRequestPermissionsResult.
 */
package com.kwai.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.kwai.allin.annotation.Check;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.utils.AllInSdkUtil;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.NetworkUtil;
import com.kwai.common.utils.ThreadUtil;

import java.util.concurrent.CopyOnWriteArrayList;

public class TaskDespatchManager {
    private static final String TAG = "TaskDespatchManager";
    /**
     * 1 * 60 * 20 * 1000 = 1,200,000 ms, the minimum gap between foreground events for the delayed
     * foreground hook to fire.
     */
    private static final int INTERVAL = 1 * 60 * 20 * 1000; //20分钟
    /**
     * A copy-on-write list, so each dispatch loop iterates a snapshot. A task added while a loop
     * runs is seen only by the next dispatch, and registering the same task twice makes it fire
     * twice.
     */
    private static CopyOnWriteArrayList<Task> tasks = new CopyOnWriteArrayList();
    /**
     * Time of the previous foreground event. Because it starts at 0, the first foreground event
     * after class load always passes the INTERVAL check.
     */
    private static long sLastTime = 0;

    /**
     * Same effect as registerTask: appends without any duplicate check.
     */
    public static void addTask(Task task) {
        tasks.add(task);
    }

    /**
     * Returns the live shared list, not a copy, so changes made by the caller affect every later
     * dispatch.
     */
    public static CopyOnWriteArrayList<Task> getTasks() {
        return tasks;
    }

    /**
     * Unlike the other dispatchers, this one checks the process itself and does nothing outside
     * the main process.
     */
    public static void onAppStart() {
        if (!AllInSdkUtil.isMainProcess(GlobalData.getContext())) {
            return;
        }
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                for (Task task : tasks) {
                    try {
                        task.onAppStartMainProcess();
                    } catch (Throwable e) {
                        // Only the message is logged, so one failing task never stops the
                        // remaining tasks from receiving the event.
                        Flog.e(TAG, e.getMessage());
                    }
                }
            }
        });
    }

    public static void onBackground() {
        // Foreground and background hooks go through ThreadUtil.executeUI, while every other event
        // uses ThreadUtil.execute.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                for (Task task : tasks) {
                    try {
                        task.onBackground();
                    } catch (Throwable e) {
                        Flog.e(TAG, e.getMessage());
                    }
                }
            }
        });
    }

    public static void onConfigSync() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                for (Task task : tasks) {
                    try {
                        task.onConfigSync();
                    } catch (Throwable e) {
                        Flog.e(TAG, e.getMessage());
                    }
                }
            }
        });
    }

    public static void onForeground() {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                for (Task task : tasks) {
                    try {
                        task.onForeground();
                    } catch (Throwable e) {
                        Flog.e(TAG, e.getMessage());
                    }
                }
            }
        });
    }

    public static void onForegroundDelay20SecondMainProcess() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                for (Task task : tasks) {
                    try {
                        task.onForegroundDelay20SecondMainProcess();
                    } catch (Throwable e) {
                        Flog.e(TAG, e.getMessage());
                    }
                }
            }
        });
    }

    public static void onInitSuccess() {
        // Records a check entry synchronously, before the tasks are dispatched asynchronously.
        Check.write("{\"expect\":[\"init_success\"],\"current\":\"init_success\",\"_method\":\"onInitSuccess\",\"function\":\"init\",\"model\":\"\u521d\u59cb\u5316\"}");
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                for (Task task : tasks) {
                    try {
                        task.onInitSuccess();
                    } catch (Throwable e) {
                        Flog.e(TAG, e.getMessage());
                    }
                }
            }
        });
    }

    public static void onLoginFail(final int status, final String msg) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                for (Task task : tasks) {
                    try {
                        task.onLoginFail(status, msg);
                    } catch (Throwable e) {
                        Flog.e(TAG, e.getMessage());
                    }
                }
            }
        });
    }

    public static void onLoginSuccess() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                for (Task task : tasks) {
                    try {
                        task.onLoginSuccess();
                    } catch (Throwable e) {
                        Flog.e(TAG, e.getMessage());
                    }
                }
            }
        });
    }

    public static void onLogoff() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                for (Task task : tasks) {
                    try {
                        task.onLogout();
                    } catch (Throwable e) {
                        Flog.e(TAG, e.getMessage());
                    }
                }
            }
        });
    }

    public static void onNetworkConnect() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                for (Task task : tasks) {
                    try {
                        task.onNetworkConnectMaiProcess();
                    } catch (Throwable e) {
                        Flog.e(TAG, e.getMessage());
                    }
                }
            }
        });
    }

    public static void onPrivacyAgree() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                for (Task task : tasks) {
                    try {
                        task.onPrivacyAgree();
                    } catch (Throwable e) {
                        Flog.e(TAG, e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Refreshes the signal level on every call, but dispatches onNetworkConnect only when a
     * network is available and the context belongs to the main process.
     */
    public static void onReceive(Context context, Intent intent) {
        DataUtil.updateSignalLevel();
        if (NetworkUtil.hasNetwork(context)) {
            if (AllInSdkUtil.isMainProcess(context)) {
                onNetworkConnect();
            }
        }
    }

    public static void onRequestPermissionsResult(final Activity activity, final int requestCode, final String[] permissions, final int[] grantResults) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                for (Task task : tasks) {
                    try {
                        task.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
                    } catch (Throwable e) {
                        Flog.e(TAG, e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Each call creates and registers a fresh receiver for CONNECTIVITY_ACTION, so calling it
     * twice delivers each change to two receivers.
     */
    public static void registerNetworkStateReceiver(Context context) {
        NetworkStateReceiver networkStateReceiver = new NetworkStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkStateReceiver, filter);
    }

    public static void registerTask(Task task) {
        tasks.add(task);
    }

    /**
     * Every hook has an empty default body, so a subclass overrides only the events it cares
     * about.
     */
    public static abstract class Task {
        public void onAppStartMainProcess() {
        }

        public void onBackground() {

        }

        public void onConfigSync() {

        }

        public void onForeground() {

        }

        public void onForegroundDelay20SecondMainProcess() {

        }

        public void onInitSuccess() {

        }

        public void onLoginFail(int status, String msg) {

        }

        public void onLoginSuccess() {

        }

        public void onLogout() {

        }

        public void onNetworkConnectMaiProcess() {
        }

        public void onPrivacyAgree() {

        }

        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

        }
    }

    static {
        // Runs once, when the class is first used, and needs GlobalData.getContext() to be ready
        // by then. Other processes get no automatic foreground or permission dispatch.
        if (AllInSdkUtil.isMainProcess(GlobalData.getContext())) {
            AppForegroundStatusManager.getInstance().registerForegroundChangeListener(new AppForegroundStatusManager.AppForegroundChangeListener() {
                @Override
                public void onForegroundChanged(boolean foreground, int code, long timeInBack, Activity activity) {
                    if (foreground) {
                        long now = System.currentTimeMillis();
                        // sLastTime is updated on every foreground event, so the gap is measured
                        // from the last foreground, not from the last time this fired. With
                        // INTERVAL 1,200,000: returning after 5 minutes (300,000 ms) skips it, and
                        // returning after 25 minutes (1,500,000 ms) fires it, before the regular
                        // onForeground dispatch.
                        if (now - sLastTime > INTERVAL) {
                            onForegroundDelay20SecondMainProcess();
                        }
                        sLastTime = now;
                        TaskDespatchManager.onForeground();
                    } else {
                        TaskDespatchManager.onBackground();
                    }
                }
            });

            GlobalData.addActivityLifeCycleListener(new ActivityLifeCycleListenerImpl() {
                @Override
                public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
                    TaskDespatchManager.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
                }
            });
        }
    }
}
