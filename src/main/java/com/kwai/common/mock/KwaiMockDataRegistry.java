/*
 * Keeps one instance of each mock plugin and installs a default creator in PluginsManager. The
 * creator answers a plugin request with the first kept instance of the requested type, or null
 * when none matches.
 */
package com.kwai.common.mock;

import com.kwai.common.mock.push.KwaiMockPushImpl;
import com.kwai.common.mock.share.KwaiMockShareImpl;
import com.kwai.common.plugins.PluginsManager;

import java.util.ArrayList;
import java.util.List;

public class KwaiMockDataRegistry {
    /**
     * List order decides ties: if two entries both implement the requested type, the earlier one
     * is returned.
     */
    private static List<Object> sMockDataPlugins = new ArrayList<>();

    static {
        sMockDataPlugins.add(new KwaiMockUser());
        sMockDataPlugins.add(new KwaiMockPay());
        sMockDataPlugins.add(new KwaiMockSDK());
        sMockDataPlugins.add(new KwaiMockAddicted());
        sMockDataPlugins.add(new KwaiMockAutoRenewal());
        sMockDataPlugins.add(new KwaiMockShare());
        sMockDataPlugins.add(new KwaiMockShareImpl());
        sMockDataPlugins.add(new KwaiMockPushImpl());
    }

    public static void inject() {
        PluginsManager.getInstance().setDefaultPluginCreator(new PluginsManager.DefaultPluginCreator() {
            @Override
            public Object getPlugin(Class c) {
                // Each lookup returns the same shared object, not a fresh one.
                for (Object object : sMockDataPlugins) {
                    if (c.isInstance(object)) {
                        return object;
                    }
                }
                return null;
            }
        });
    }
}
