package com.kwai.opensdk.kwaigame.internal.task;

import com.kwai.common.TaskDespatchManager;

/**
 * Background task of the share plugin's video downloads (domestic start only). Nothing in the SDK
 * names a video to download (the share APIs take local files) and the back end offers no path for
 * one, so this task hooks no event yet.
 */
public class KwaiShareVideoDownloadTask extends TaskDespatchManager.Task {
}
