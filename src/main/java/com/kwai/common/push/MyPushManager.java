/*
 * Keeps a set of push channels and fans out register, unregister and topic calls to each of them.
 * It also manages the mid-platform push passport credentials (uid, sid and service token) in
 * multi-process MMKV. requestAndRefreshPushToken fetches the credentials over KwaiHttp, stores
 * them and asks every IZtPush channel to refresh its token. A logout task registered in the
 * constructor clears them and triggers the same refresh. The callbacks and debug flag are only
 * stored here, for other code to read.
 */
package com.kwai.common.push;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import com.kwai.common.GlobalData;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.mock.login.bean.PassportInfoBean;
import com.kwai.common.push.face.IPush;
import com.kwai.common.push.face.IPushCallback;
import com.kwai.common.push.face.IPushMessageCallback;
import com.kwai.common.push.face.IZtPush;
import com.kwai.common.utils.DataUtil;
import com.tencent.mmkv.MMKV;

/**
 * 多种推送全集成在这里
 */
public class MyPushManager
{
    /**
     * 是否需要开启推送调试
     */
    private boolean mPushDebug;
    /**
     * Next key handed out by addPush. It only grows, so a removed key is never given to a new
     * channel.
     */
    private volatile int mIndex = 0;
    /**
     * Counts delayed retries of the passport request. Success never resets it, so all calls share
     * one budget of five retries.
     */
    private int retryTimes;
    private IPushCallback mPushCallback;
    /**
     * Cache for isZTPushEnabled: -1 means not yet computed, 1 means enabled, 0 means disabled.
     */
    private int ZT_PUSH_ENABLE_STATUS = -1;
    /**
     * Channels keyed by the index returned from addPush; iteration follows ascending key order.
     */
    private SparseArray<IPush> mPushMap = new SparseArray<>();
    private static volatile MyPushManager sInstance;
    private IPushMessageCallback mPushMessageCallback;

    public static MyPushManager getInstance()
    {
        if (sInstance == null)
        {
            synchronized (MyPushManager.class)
            {
                if (sInstance == null)
                {
                    sInstance = new MyPushManager();
                }
            }
        }
        return sInstance;
    }

    private MyPushManager()
    {
        try
        {
            // MMKV must be initialised before the getters below call defaultMMKV. If this throws,
            // the catch also skips registering the logout task.
            MMKV.initialize(GlobalData.getContext());
            TaskDespatchManager.addTask(new TaskDespatchManager.Task()
            {
                @Override
                public void onLogout()
                {
                    // On logout, stored credentials are cleared and ZT channels are told to
                    // refresh.
                    refreshZTPushToken();
                }
            });
        } catch (Throwable e)
        {

        }
    }

    public IPushCallback getPushCallback()
    {
        return mPushCallback;
    }

    public IPushMessageCallback getPushMessageCallback()
    {
        return mPushMessageCallback;
    }

    /**
     * The tag is ignored; every caller gets the same global flag.
     */
    public boolean debug(String tag)
    {
        return mPushDebug;
    }

    private void refreshZTPushToken()
    {
        // Does nothing unless ZT push is enabled. The stored values are cleared before any IZtPush
        // refreshToken call, so a channel reading the getters then sees empty strings.
        if (!isZTPushEnabled()) return;
        resetZTPushToken();
        for (int i = 0; i < mPushMap.size(); i++)
        {
            IPush iPush = mPushMap.valueAt(i);
            if (iPush instanceof IZtPush)
            {
                ((IZtPush) iPush).refreshToken();
            }
        }
    }

    /**
     * Returns "" when the key was never written or MMKV fails; getZTPushSid and
     * getZTPushServiceToken work the same way with their own keys.
     */
    public String getZTPushUid()
    {
        String value = "";
        try
        {
            MMKV mmkv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
            value = mmkv.decodeString("push_uid", "");
        } catch (Throwable e)
        {
            Flog.e("push", "kv 获取 uid 失败, msg = " + e.getMessage());
        }
        return value;
    }

    public String getZTPushSid()
    {
        String value = "";
        try
        {
            MMKV mmkv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
            value = mmkv.decodeString("push_sid", "");
        } catch (Throwable e)
        {
            Flog.e("push", "kv 获取 sid 失败, msg = " + e.getMessage());
        }
        return value;
    }

    public String getZTPushServiceToken()
    {
        String value = "";
        try
        {
            MMKV mmkv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
            value = mmkv.decodeString("push_service_token", "");
        } catch (Throwable e)
        {
            Flog.e("push", "kv 获取 service token 失败, msg = " + e.getMessage());
        }
        return value;
    }

    /**
     * Writes "" rather than removing the keys, so the getters return "" afterwards either way.
     */
    public void resetZTPushToken()
    {
        try
        {
            MMKV mmkv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
            mmkv.encode("push_uid", "");
            mmkv.encode("push_sid", "");
            mmkv.encode("push_service_token", "");
        } catch (Throwable e)
        {
            Flog.e("push", "passport 重置 kv 失败, msg = " + e.getMessage());
        }
    }

    /**
     * @return 中台推送是否开启
     */
    public boolean isZTPushEnabled()
    {
        if (ZT_PUSH_ENABLE_STATUS == -1)
        {
            // Evaluated only once; later changes in PushImpl.isZtPushEnable are not seen by this
            // instance.
            ZT_PUSH_ENABLE_STATUS = PushImpl.isZtPushEnable() ? 1 : 0;
        }
        return ZT_PUSH_ENABLE_STATUS == 1;
    }

    public void log(String info)
    {
        Log.d("Push", info);
    }

    /**
     * 延迟 1 秒后重新请求
     */
    private void retryRequestAndRefreshPushToken(final String gameId, final String gameToken)
    {
        // Posts to the main looper, so each retry starts from the main thread 1000 ms after the
        // failure.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                retryTimes++;
                requestAndRefreshPushToken(gameId, gameToken);
            }
        }, 1000);
    }

    /**
     * 请求中台 passport 信息，成功后刷新 token，失败最多重试 5 次
     */
    public void requestAndRefreshPushToken(final String gameId, final String gameToken)
    {
        KwaiHttp.ins().create(PushPassportRequest.class)
                .requestPassportInfo(gameId, gameToken, DataUtil.getAppId())
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<PassportInfoBean>()
                {
                    @Override
                    public void onFailure(Exception e)
                    {
                        Flog.e("push", "中台passport请求成功失败，msg = " + e.getMessage());
                        // The check happens before the delayed increment. With retryTimes starting
                        // at 0, failures at counts 0 through 4 schedule a retry, and the failure
                        // at count 5 stops. That gives at most six requests in total.
                        if (retryTimes < 5)
                        {
                            // 重连一下
                            retryRequestAndRefreshPushToken(gameId, gameToken);
                        }
                    }

                    @Override
                    public void onResponse(PassportInfoBean data)
                    {
                        try
                        {
                            // The new credentials are written first so that refreshToken reads
                            // them. The refresh still runs even if writing to MMKV failed.
                            MMKV mmkv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
                            mmkv.encode("push_uid", data.getUid());
                            mmkv.encode("push_sid", data.getSid());
                            mmkv.encode("push_service_token", data.getService_token());
                        } catch (Throwable e)
                        {
                            Flog.e("push", "passport 写入 kv 失败，msg = " + e.getMessage());
                        }
                        for (int i = 0; i < mPushMap.size(); i++)
                        {
                            IPush iPush = mPushMap.valueAt(i);
                            if (iPush instanceof IZtPush)
                            {
                                ((IZtPush) iPush).refreshToken();
                            }
                        }
                        Flog.i("Push", "中台passport请求成功，"
                                + "uid = " + data.getUid()
                                + " sid = " + data.getSid()
                        );
                    }
                });
    }

    public void setPushCallback(IPushCallback callback)
    {
        mPushCallback = callback;
    }

    public void setPushMessageCallback(IPushMessageCallback callback)
    {
        mPushMessageCallback = callback;
    }

    public void setPushDebug(boolean debug)
    {
        mPushDebug = debug;
    }

    /**
     * 添加push
     */
    public synchronized int addPush(IPush push)
    {
        // A null push is not stored and yields -1; otherwise the current mIndex becomes its key,
        // e.g. 0, 1, 2 in call order.
        int resultIndex = -1;
        if (push != null)
        {
            resultIndex = mIndex;
            mPushMap.put(resultIndex, push);
            mIndex++;
        }
        return resultIndex;
    }

    /**
     * 移除push
     */
    public synchronized boolean removePush(int index)
    {
        boolean result = false;
        // Any non-negative index reports true, even if no channel was stored under it; -1 from a
        // failed addPush reports false.
        if (index > -1)
        {
            mPushMap.delete(index);
            result = true;
        }
        return result;
    }

    /**
     * 移除全部push
     */
    public synchronized void removeAllPush()
    {
        mPushMap.clear();
    }

    /**
     * 注册push设备
     */
    public synchronized void register(Application application)
    {
        // Channels receive the Application itself, while unregister and the topic methods below
        // pass context.getApplicationContext().
        if (application != null)
        {
            for (int i = 0; i < mPushMap.size(); i++)
            {
                IPush iPush = mPushMap.valueAt(i);
                iPush.register(application);
            }
        }
    }

    /**
     * 取消注册push设备
     */
    public synchronized void unregister(Context context)
    {
        if (context != null)
        {
            for (int i = 0; i < mPushMap.size(); i++)
            {
                IPush iPush = mPushMap.valueAt(i);
                iPush.unregister(context.getApplicationContext());
            }
        }
    }

    /**
     * 订阅主题
     */
    public synchronized void subscribeTopic(Context context, String topicCode)
    {
        if (context != null)
        {
            for (int i = 0; i < mPushMap.size(); i++)
            {
                IPush iPush = mPushMap.valueAt(i);
                // topicCode is passed to every channel unchanged, including null.
                iPush.subscribeTopic(context.getApplicationContext(), topicCode);
            }
        }
    }

    /**
     * 取消订阅主题
     */
    public synchronized void unsubscribeTopic(Context context, String topicCode)
    {
        if (context != null)
        {
            for (int i = 0; i < mPushMap.size(); i++)
            {
                IPush iPush = mPushMap.valueAt(i);
                iPush.unsubscribeTopic(context.getApplicationContext(), topicCode);
            }
        }
    }
}
