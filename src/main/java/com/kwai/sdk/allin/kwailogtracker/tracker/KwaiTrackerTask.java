/*
 * Background HandlerThread that stores tracker events in a local database and uploads them in
 * batches. Public methods only post messages to the thread's handler, so inserts, deletes and
 * batch queries run on this one thread in queue order. An upload is posted when the insert count
 * reaches the configured batch size, and also by a self-rescheduling interval message first fired
 * ten seconds after the looper starts. Each batch is sent through KwaiHttp with up to three
 * retries. Rows the server accepts are deleted, and the uploading flag keeps a second batch from
 * being sent while one is in flight.
 */
package com.kwai.sdk.allin.kwailogtracker.tracker;

import android.content.ContentValues;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.sdk.allin.kwailogtracker.tracker.bean.ResponseBean;
import com.kwai.sdk.allin.kwailogtracker.tracker.bean.TrackerBean;
import com.kwai.sdk.allin.kwailogtracker.tracker.db.DBHelper;
import com.kwai.sdk.allin.kwailogtracker.tracker.network.KwaiTrackerUploadRequest;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KwaiTrackerTask extends HandlerThread implements Handler.Callback {

    private static final int UPLOAD = 1;
    private static final int INTERVAL = 2;
    private static final int INSERT = 3;
    private static final int DELETE = 4;

    /**
     * Null until the looper is prepared; every public method checks it and drops the request with
     * a log line while it is still null.
     */
    private Handler mHandler;

    /**
     * Counts inserts since the last upload was triggered; it is only touched on the handler
     * thread.
     */
    private AtomicInteger insertCount = new AtomicInteger(0);

    /**
     * True from sending a batch until its rows are deleted or its retries end, so that no other
     * upload sends the same rows meanwhile.
     */
    private volatile boolean uploading;

    private KwaiTrackerTaskListener mKwaiTrackerTaskListener;

    public interface KwaiTrackerTaskListener{
        void onLooperPrepared();
    }

    public KwaiTrackerTask() {
        super("kwai_tracker_log_task");
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // The handler is bound to this thread's looper, so each message runs here in order.
        mHandler = new Handler(getLooper(), this);

        // The first periodic upload waits ten seconds; intervalImpl then reschedules with the
        // configured interval.
        interval(10 * 1000);

        if(mKwaiTrackerTaskListener != null){
            mKwaiTrackerTaskListener.onLooperPrepared();
        }

    }

    public void setKwaiTrackerTaskListener(KwaiTrackerTaskListener listener){
        this.mKwaiTrackerTaskListener = listener;
    }

    public void delete(List<Long> successList) {
        if(mHandler == null){
            Flog.d(KwaiLogTracker.TAG, "delete handler is null");
            return;
        }
        Message message = mHandler.obtainMessage(DELETE);
        message.obj = successList;
        mHandler.sendMessage(message);
    }

    public void insert(TrackerBean trackerBean) {
        if(mHandler == null){
            Flog.d(KwaiLogTracker.TAG, "insert handler is null");
            return;
        }
        Message message = mHandler.obtainMessage(INSERT);
        message.obj = trackerBean;
        mHandler.sendMessage(message);
    }

    public void upload() {
        if(mHandler == null){
            Flog.d(KwaiLogTracker.TAG, "upload handler is null");
            return;
        }
        // Removing a pending UPLOAD first keeps at most one queued, so a burst of triggers
        // collapses into one batch.
        if (mHandler.hasMessages(UPLOAD)) {
            mHandler.removeMessages(UPLOAD);
        }
        Message msg = mHandler.obtainMessage(UPLOAD);
        mHandler.sendMessage(msg);
    }

    /**
     * 上传间隔执行任务
     */
    public void interval(long delayTime) {
        if(mHandler == null){
            Flog.d(KwaiLogTracker.TAG, "interval handler is null");
            return;
        }
        // INTERVAL collapses the same way: a new call replaces the pending one and restarts the
        // delay.
        if (mHandler.hasMessages(INTERVAL)) {
            mHandler.removeMessages(INTERVAL);
        }
        Message msg = mHandler.obtainMessage(INTERVAL);
        mHandler.sendMessageDelayed(msg, delayTime);
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case UPLOAD:
                uploadImpl();
                break;
            case INTERVAL:
                intervalImpl();
                break;
            case INSERT:
                TrackerBean trackerBean = (TrackerBean) msg.obj;
                insertImpl(trackerBean);
                break;
            case DELETE:
                List<Long> successList = (List<Long>) msg.obj;
                deleteImpl(successList);
                break;
            default:
                break;
        }
        return true;
    }

    private void insertImpl(TrackerBean trackerBean) {
        // The upload is only posted, so it runs after this insert returns and the current row is
        // part of the batch. With a count of 50, the 50th insert posts it and resets the counter
        // to 0.
        insertCount.getAndIncrement();
        if (insertCount.get() >= KwaiLogTracker.get().getKwaiTrackerConfig().getReportCount()) {
            upload();
            insertCount.set(0);
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("time_stamp", System.currentTimeMillis());
        String eventName = trackerBean.getEvent_package().getAction();
        contentValues.put("event", eventName);
        JSONObject json = trackerBean.toJSON();
        contentValues.put("data", json.toString());
        // DBHelper returns -1 on failure; the event is then only logged and lost.
        long result = DBHelper.getInstance().insert(contentValues);
        if (result == -1) {
            Flog.d(KwaiLogTracker.TAG, String.format("数据插入失败：%s", eventName));
        }
    }

    private void deleteImpl(List<Long> successList) {
        // The in-flight flag is cleared before deleting, so an upload posted right after this
        // delete can send the next batch.
        uploading = false;
        if (successList != null && successList.size() > 0) {
            DBHelper.getInstance().delete(successList);
        }
    }

    private void uploadImpl() {
        if (uploading) {
            return;
        }
        // The batch size is the fixed constant 50, not the configured report count.
        List<ContentValues> trackerContents = DBHelper.getInstance().query(TrackerConstant.LOG_REPORT_COUNT);
        JSONArray array = new JSONArray();
        for (ContentValues values : trackerContents) {
            try {
                // Each row is tagged with its database _id so the server's fail list and the
                // delete step can refer to it. A row that fails to parse is skipped and stays in
                // the database.
                long recordId = values.getAsLong("_id");
                String data = values.getAsString("data");
                JSONObject jsonObject = new JSONObject(data);
                jsonObject.put(TrackerConstant.TRACKER_CLIENT_INCREMENT_ID, recordId);
                // Stamped with the send time at upload, not the event time.
                jsonObject.put(TrackerConstant.TRACKER_CLIENT_TIMESTAMP, System.currentTimeMillis());
                array.put(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        uploadTrackerData(array);
    }

    private void intervalImpl() {
        // Posts an upload and reschedules itself, which forms the periodic loop.
        upload();
        interval(KwaiLogTracker.get().getKwaiTrackerConfig().getReportInterval());
    }

    /**
     * 上传数据
     */
    public void uploadTrackerData(JSONArray array) {
        if (array == null) {
            return;
        }
        // The start time serves as the batch ID in log lines across all its retries.
        retryUploadTrackerData(array, System.currentTimeMillis(), 0);
    }

    private void retryUploadTrackerData(final JSONArray jsonArray, final long uploadTimesTamp, final int retryTimes) {

        // An empty batch returns before the flag is set and leaves it untouched.
        if (jsonArray == null || jsonArray.length() <= 0) {
            Flog.d(KwaiLogTracker.TAG, String.format("日志上传id:%s 上传数据为空,等待下次上传", uploadTimesTamp));
            return;
        }

        // retryTimes runs from 0 to 3 before this gives up, so a batch is sent at most four times.
        // Afterwards the flag is cleared and the rows stay in the database for a later upload.
        if (retryTimes > TrackerConstant.LOG_REPORT_RETRY_TIMES) {
            Flog.d(KwaiLogTracker.TAG, String.format("日志上传id:%s 结束重试", uploadTimesTamp));
            uploading = false;
            return;
        }

        if (retryTimes > 0) {
            Flog.d(KwaiLogTracker.TAG, String.format("日志上传id:%s 开始重试：%s", uploadTimesTamp, retryTimes));
        }

        Flog.d(KwaiLogTracker.TAG, String.format("日志上传id:%s 开始上传日志：日志条数：%s", uploadTimesTamp, jsonArray.length()));


        // Set before the request, so any upload message handled meanwhile is skipped.
        uploading = true;
        KwaiHttp.ins().create(KwaiTrackerUploadRequest.class)
                .uploadTrackerData(KwaiLogTracker.get().getKwaiTrackerConfig().getAppId(), jsonArray)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<ResponseBean>() {
                    @Override
                    public void onResponse(ResponseBean response) {
                        Flog.d(KwaiLogTracker.TAG, String.format("日志上传id:%s 日志上传结果%s", uploadTimesTamp, response.getJson()));

                        List<Long> failIdList = response.getFailList();
                        // Counts as success when status is 1 and at least one row was not listed
                        // as failed. A batch of 50 with fail list [7] deletes the other 49 rows
                        // and leaves the row with _id 7 for a later batch.
                        if (response.getStatus() == 1 && failIdList.size() < jsonArray.length()) {
                            /**
                             * 上传成功
                             */
                            List<Long> successList = new LinkedList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    long clientIncrementId = jsonArray.getJSONObject(i).optLong(TrackerConstant.TRACKER_CLIENT_INCREMENT_ID, 0);
                                    if (failIdList.size() > 0) {
                                        if (!failIdList.contains(clientIncrementId)) {
                                            successList.add(clientIncrementId);
                                        }
                                    } else {
                                        successList.add(clientIncrementId);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // delete() is posted before upload(), so deleteImpl clears the flag
                            // and removes the sent rows before the next uploadImpl queries.
                            delete(successList);

                            /**
                             * 判断上传数据数据是否已经是最大条数，如果等于最大条数，上传成功后立即执行下次上传
                             */
                            if (jsonArray.length() >= KwaiLogTracker.get().getKwaiTrackerConfig().getReportCount()) {
                                // A full batch suggests more stored rows, so the next batch is
                                // sent at once instead of waiting for the interval.
                                upload();
                            }
                        } else {
                            /**
                             * 上传失败
                             */
                            retryUploadTrackerData(jsonArray, uploadTimesTamp, retryTimes + 1);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Flog.d(KwaiLogTracker.TAG, String.format("日志上传id:%s 日志上传结果 onFailure：%s", uploadTimesTamp, e.getMessage()));
                        // Network failures and rejected responses both retry at once with no
                        // delay, reusing the same array and ID while the flag stays set.
                        retryUploadTrackerData(jsonArray, uploadTimesTamp, retryTimes + 1);
                    }
                });
    }
}
