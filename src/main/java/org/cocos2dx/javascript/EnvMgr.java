package org.cocos2dx.javascript;

import com.calranor.airfighter.BuildConfig;

/**
 * The game's environment code for its reports: 0 for a release build, 1 for any other.
 */
public class EnvMgr {

    public static int GetEnvCode() {
        return "release".equals(BuildConfig.BUILD_TYPE) ? 0 : 1;
    }
}
