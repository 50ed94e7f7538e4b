package com.kwai.opensdk.allin.internal.log;

import com.kwai.common.internal.log.Flog;

/**
 * Another name of Flog for the opensdk parts: Log.d(tag, msg) is Flog.d(tag, msg).
 */
public class Log extends Flog {
}
