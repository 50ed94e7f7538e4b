package com.kwai.common.plugins;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.plugins.interfaces.ISdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the plugins of this build. SdkDataLoader fills it from the plugin config
 * (KwaiGameConstant.PLUGINS). A lookup by type returns the first registered plugin that is an
 * instance of the type; when none is, the default creator (the mock plugins, set by
 * KwaiMockDataRegistry) is asked.
 */
public class PluginsManager {
    private static final String TAG = "PluginsManager";

    private static final PluginsManager sInstance = new PluginsManager();

    /**
     * Replaced as a whole by setPlugins, so readers iterate a list that never changes under them.
     */
    private volatile List<Plugin> mPlugins = Collections.emptyList();

    private volatile DefaultPluginCreator mDefaultPluginCreator;

    /**
     * Supplies a plugin for a type that no registered plugin implements; null when it has none.
     */
    public interface DefaultPluginCreator {
        Object getPlugin(Class<?> c);
    }

    private PluginsManager() {
    }

    public static PluginsManager getInstance() {
        return sInstance;
    }

    public void setDefaultPluginCreator(DefaultPluginCreator creator) {
        mDefaultPluginCreator = creator;
    }

    /**
     * Registers the plugins in config order, replacing any registered before.
     */
    void setPlugins(List<Plugin> plugins) {
        mPlugins = Collections.unmodifiableList(new ArrayList<>(plugins));
        Flog.d(TAG, "plugins: " + mPlugins);
    }

    /**
     * The registered plugins in config order; empty, never null, before the config is loaded.
     */
    public List<Plugin> getPluginList() {
        return mPlugins;
    }

    /**
     * Every registered plugin that is an instance of type, in config order. The default creator is
     * not asked. Empty, never null.
     */
    public <T> List<T> getPluginList(Class<T> type) {
        List<T> result = new ArrayList<>();
        if (type == null) {
            return result;
        }
        for (Plugin plugin : mPlugins) {
            if (type.isInstance(plugin.getInstance())) {
                result.add(type.cast(plugin.getInstance()));
            }
        }
        return result;
    }

    /**
     * The first registered plugin that is an instance of type, else the default creator's plugin
     * for it, else null.
     */
    public <T> T getPluginInstance(Class<T> type) {
        if (type == null) {
            return null;
        }
        for (Plugin plugin : mPlugins) {
            if (type.isInstance(plugin.getInstance())) {
                return type.cast(plugin.getInstance());
            }
        }
        DefaultPluginCreator creator = mDefaultPluginCreator;
        if (creator != null) {
            Object plugin = creator.getPlugin(type);
            if (type.isInstance(plugin)) {
                return type.cast(plugin);
            }
        }
        return null;
    }

    /**
     * The channel SDK plugin.
     */
    public ISdk getSdkImpl() {
        return getPluginInstance(ISdk.class);
    }
}
