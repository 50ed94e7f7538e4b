/*
 * Checks the plugins the app's start read from its plugin config: the Google SDK, user and pay
 * plugins stand for their interfaces, and the user and pay dispatchers hand out those same
 * plugins. Asking for every IPlugin gives exactly the remote config and active monitor plugins, in
 * that order, and an interface the config leaves out gets its mock default.
 */
package com.kwai.common.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kwai.allin.remoteconfig.RemoteConfigImpl;
import com.kwai.allinsdk.baseactivemonitor.ActiveMonitorPluginImpl;
import com.kwai.common.mock.KwaiMockShare;
import com.kwai.common.plugins.interfaces.IKwaiShare;
import com.kwai.common.plugins.interfaces.IPay;
import com.kwai.common.plugins.interfaces.IPlugin;
import com.kwai.common.plugins.interfaces.ISdk;
import com.kwai.common.plugins.interfaces.IUser;
import com.kwai.common.plugins.router.KwaiPayDispatcher;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.google.GoogleSDK;
import com.kwai.google.GoogleUser;
import com.kwai.google.pay.GooglePay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The app's start has read assets/allin_plugin_config.xml. */
@RunWith(RobolectricTestRunner.class)
public class PluginsManagerTest {

    @Test
    public void pluginsOfTheConfigAreHandedOutForTheirInterfacesAndMocksFillTheRest() {
        // PluginsManager is a process-wide singleton, so these answers depend on the config read
        // when the app started, not on anything this test sets up.
        PluginsManager plugins = PluginsManager.getInstance();
        assertTrue(plugins.getPluginInstance(ISdk.class) instanceof GoogleSDK);
        assertTrue(plugins.getPluginInstance(IUser.class) instanceof GoogleUser);
        assertTrue(plugins.getPluginInstance(IPay.class) instanceof GooglePay);
        // the dispatchers reach the same plugins
        assertTrue(KwaiUserDispatcher.getInstance().getPlugin() instanceof GoogleUser);
        assertTrue(KwaiPayDispatcher.getInstance().getPlugin() instanceof GooglePay);

        List<IPlugin> list = plugins.getPluginList(IPlugin.class);
        // Exactly two IPlugin entries, so the SDK, user and pay plugins are not counted in this
        // list.
        assertEquals(2, list.size());
        assertTrue(list.get(0) instanceof RemoteConfigImpl);
        assertTrue(list.get(1) instanceof ActiveMonitorPluginImpl);

        // no share plugin in the config: the mock default answers
        assertTrue(plugins.getPluginInstance(IKwaiShare.class) instanceof KwaiMockShare);
    }
}
