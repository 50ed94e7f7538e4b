package com.kwai.allin.overseakanas;

import com.kwai.common.internal.config.CommonConfig;
import com.kwai.kanas.interfaces.Agent;

/**
 * The Kanas agent of the oversea log service: gives Kanas the game's current role context (role
 * id, level, server and zone) that CommonConfig keeps from reportExtraData, read anew for each
 * event.
 */
public class ConfigKanas {

    private static final Agent AGENT = new Agent() {
        @Override
        public String userId() {
            return CommonConfig.getInstance().getKanasAgent().userId();
        }

        @Override
        public String level() {
            return CommonConfig.getInstance().getKanasAgent().level();
        }

        @Override
        public String gameServerId() {
            return CommonConfig.getInstance().getKanasAgent().gameServerId();
        }

        @Override
        public String gameZoneId() {
            return CommonConfig.getInstance().getKanasAgent().gameZoneId();
        }
    };

    public static Agent getAgent() {
        return AGENT;
    }
}
