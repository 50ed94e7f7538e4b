package com.kwai.opensdk;

import android.app.Activity;

import com.kwai.common.internal.log.Flog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

/**
 * shareMessageToBuddy with a cover path, off the UI thread: reads the cover (a file path or an
 * http(s) address) into bytes and shares through the byte[] overload. A cover that can't be read
 * is shared as none.
 */
class ShareImageLoadRunnable implements Runnable {

    private static final String TAG = "AllInSDKClient";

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
                mImageUrl, mBigImageUrl, readCover());
    }

    private byte[] readCover() {
        InputStream in = null;
        try {
            String lower = mCover.toLowerCase(Locale.ROOT);
            if (lower.startsWith("http://") || lower.startsWith("https://")) {
                in = new URL(mCover).openStream();
            } else {
                in = new FileInputStream(mCover);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Flog.e(TAG, "shareMessageToBuddy: cover " + mCover + " not read: " + e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // the bytes are already read
                }
            }
        }
    }
}
