package com.kwai.common;

import com.kwai.common.internal.config.CommonConfig;

/**
 * Game environment as reported with crash records: the role context kept by CommonConfig.
 */
public class GameEnvConfig {

    public static CommonConfig.Agent getKanasAgent() {
        return CommonConfig.getInstance().getKanasAgent();
    }
}
