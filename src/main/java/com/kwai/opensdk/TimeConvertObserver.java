package com.kwai.opensdk;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.mock.login.bean.TimeConvertBean;
import com.kwai.common.user.TimeConvertListener;

/**
 * Answers getTimeStamp from the server's UTC time: result 1 gives the listener the timestamp in
 * milliseconds; another result gives that code and the server's message, a failed request -1 and
 * the error.
 */
class TimeConvertObserver implements KwaiHttp.KwaiHttpSubscriber<TimeConvertBean> {

    private static final String TAG = "AllInSDKClient";

    private final TimeConvertListener mListener;

    TimeConvertObserver(AllInSDKClientImpl client, TimeConvertListener listener) {
        mListener = listener;
    }

    @Override
    public void onResponse(TimeConvertBean response) {
        if (mListener == null) {
            return;
        }
        if (response.isSuccess()) {
            mListener.onSuccess(response.getTimestamp());
        } else {
            Flog.e(TAG, "getCurrentUTCTime: " + response.getResult() + " " + response.getError_msg());
            mListener.onFailed(response.getResult(), response.getError_msg());
        }
    }

    @Override
    public void onFailure(Exception e) {
        Flog.e(TAG, "getCurrentUTCTime failed: " + e.getMessage());
        if (mListener != null) {
            mListener.onFailed(-1, e.getMessage());
        }
    }
}
