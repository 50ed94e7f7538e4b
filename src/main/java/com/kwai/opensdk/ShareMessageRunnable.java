package com.kwai.opensdk;

import android.app.Activity;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.plugins.PluginsManager;
import com.kwai.common.plugins.interfaces.IKwaiShare;

/**
 * shareMessageToBuddy on the UI thread: hands the message and its cover bytes (may be null) to the
 * share plugin, whose result reaches the listener added through addKwaiShareListener. Without a
 * share plugin nothing is shared.
 */
class ShareMessageRunnable implements Runnable {

    private static final String TAG = "AllInSDKClient";

    private final Activity mActivity;
    private final String mShareCallBackId;
    private final String mSummary;
    private final String mJumpUrlScheme;
    private final String mImageUrl;
    private final String mBigImageUrl;
    private final byte[] mCover;

    ShareMessageRunnable(AllInSDKClientImpl client, Activity activity, String shareCallBackId,
                         String summary, String jumpUrlScheme, String imageUrl, String bigImageUrl,
                         byte[] cover) {
        mActivity = activity;
        mShareCallBackId = shareCallBackId;
        mSummary = summary;
        mJumpUrlScheme = jumpUrlScheme;
        mImageUrl = imageUrl;
        mBigImageUrl = bigImageUrl;
        mCover = cover;
    }

    @Override
    public void run() {
        IKwaiShare share = PluginsManager.getInstance().getPluginInstance(IKwaiShare.class);
        if (share == null) {
            Flog.e(TAG, "shareMessageToBuddy: no share plugin");
            return;
        }
        share.shareMessage(mActivity, mShareCallBackId, mSummary, mJumpUrlScheme, mImageUrl,
                mBigImageUrl, mCover);
    }
}
