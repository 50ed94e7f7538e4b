package com.kwai.common.push.face;

import android.content.Context;

import com.kwai.common.task.AllInTaskListener;

/**
 * App icon badge of the launcher (loaded by name, com.kwai.sdk.push.badge.BadgeImpl).
 */
public interface IBadge {

    boolean isSupport(Context context);

    /**
     * Shows number on the app icon; the listener (may be null) hears the outcome. True when the
     * change was made.
     */
    boolean changeBadge(Context context, int number, AllInTaskListener listener);
}
