/*
 * Lists the configured plugin classes, then one line per interface in PLUGIN_TYPES built by
 * describe. Each line names the plugins PluginsManager holds for that type, falling back to the
 * single instance it hands out. The map goes to TestSuiteUtil.showInfo.
 */
package com.kwai.allin.testsuite.opt;

import android.content.Context;

import com.kwai.allin.testsuite.utils.TestSuiteUtil;
import com.kwai.common.plugins.Plugin;
import com.kwai.common.plugins.PluginsManager;
import com.kwai.common.plugins.interfaces.IAddicted;
import com.kwai.common.plugins.interfaces.IAutoRenewal;
import com.kwai.common.plugins.interfaces.ICustomPlugin;
import com.kwai.common.plugins.interfaces.ICustomUI;
import com.kwai.common.plugins.interfaces.IGooglePay;
import com.kwai.common.plugins.interfaces.IKwaiShare;
import com.kwai.common.plugins.interfaces.IPay;
import com.kwai.common.plugins.interfaces.IPlugin;
import com.kwai.common.plugins.interfaces.ISdk;
import com.kwai.common.plugins.interfaces.IUser;
import com.kwai.common.plugins.interfaces.IUserV2;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The plugins of this build (the plugin config, in order), then for each plugin type the plugin
 * that serves it; "(默认)" marks the SDK's default (mock) plugin used where the config has none.
 */
public class PluginOpt implements IOpt {

    /**
     * These eleven types are shown in this order after the numbered plugins. Each is keyed by its
     * simple name; all eleven differ, and none clash with the "插件N" keys.
     */
    private static final Class<?>[] PLUGIN_TYPES = {
            ISdk.class, IUser.class, IUserV2.class, IPay.class, IGooglePay.class, IAddicted.class,
            IAutoRenewal.class, IKwaiShare.class, ICustomUI.class, IPlugin.class, ICustomPlugin.class
    };

    @Override
    public String getText() {
        return "Plugin";
    }

    @Override
    public String performClick(Context context) {
        PluginsManager manager = PluginsManager.getInstance();
        Map<String, String> info = new LinkedHashMap<>();
        List<Plugin> plugins = manager.getPluginList();
        for (int i = 0; i < plugins.size(); i++) {
            // Numbering starts at 1, so the third configured plugin is keyed "插件3"; the value is
            // the class name string from the config.
            info.put("插件" + (i + 1), plugins.get(i).clazz);
        }
        for (Class<?> type : PLUGIN_TYPES) {
            // A type with neither a listed plugin nor a default instance gets an empty string,
            // which shows as "(空)".
            info.put(type.getSimpleName(), describe(manager, type));
        }
        return TestSuiteUtil.showInfo(context, getText(), info);
    }

    /**
     * Joins the class names of the plugins registered for the type; two IPay plugins A and B give
     * "A, B".
     */
    private static String describe(PluginsManager manager, Class<?> type) {
        List<?> list = manager.getPluginList(type);
        StringBuilder builder = new StringBuilder();
        for (Object plugin : list) {
            // A separator goes only before the second and later names, so the line never starts
            // with a comma.
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(plugin.getClass().getName());
        }
        // The builder is empty only when the list is, since getName is never empty. So the default
        // is consulted, and marked, only when no plugin is listed.
        if (builder.length() == 0) {
            Object plugin = manager.getPluginInstance(type);
            if (plugin != null) {
                builder.append(plugin.getClass().getName()).append(" (默认)");
            }
        }
        return builder.toString();
    }
}
