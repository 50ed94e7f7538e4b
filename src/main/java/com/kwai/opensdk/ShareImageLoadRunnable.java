package com.kwai.opensdk;

import android.app.Activity;

import com.kwai.common.utils.FileUtil;

/**
 * shareMessageToBuddy with a cover path, off the UI thread: reads the cover (a file path or an
 * http(s) address) into bytes and shares through the byte[] overload. A cover that can't be read
 * is shared as none.
 */
class ShareImageLoadRunnable implements Runnable {

    private final AllInSDKClientImpl mClient;
    private final String mCover;
    private final Activity mActivity;
    private final String mShareCallBackId;
    private final String mSummary;
    private final String mJumpUrlScheme;
    private final String mImageUrl;
    private final String mBigImageUrl;

    ShareImageLoadRunnable(AllInSDKClientImpl client, String cover, Activity activity,
                           String shareCallBackId, String summary, String jumpUrlScheme,
                           String imageUrl, String bigImageUrl) {
        mClient = client;
        mCover = cover;
        mActivity = activity;
        mShareCallBackId = shareCallBackId;
        mSummary = summary;
        mJumpUrlScheme = jumpUrlScheme;
        mImageUrl = imageUrl;
        mBigImageUrl = bigImageUrl;
    }

    @Override
    public void run() {
        mClient.shareMessageToBuddy(mActivity, mShareCallBackId, mSummary, mJumpUrlScheme,
                mImageUrl, mBigImageUrl, FileUtil.readBytes(mCover));
    }
}
