package com.kwai.common.plugins.router;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.plugins.PluginsManager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of the dispatchers that stand in front of one plugin type T (the type argument of the
 * subclass, e.g. IUser for KwaiUserDispatcher). The plugin comes from PluginsManager: init looks
 * it up again, getPlugin looks it up while none has been found.
 */
public abstract class KwaiBaseDispatcher<T> {
    private static final String TAG = "KwaiBaseDispatcher";

    private final Class<T> mPluginType;
    private volatile T mPlugin;

    @SuppressWarnings("unchecked")
    protected KwaiBaseDispatcher() {
        Class<?> type = null;
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
            if (arg instanceof ParameterizedType) {
                arg = ((ParameterizedType) arg).getRawType();
            }
            if (arg instanceof Class) {
                type = (Class<?>) arg;
            }
        }
        mPluginType = (Class<T>) type;
    }

    /**
     * Looks the plugin up in PluginsManager, replacing the one found before.
     */
    public void init() {
        mPlugin = lookUp();
        Flog.d(TAG, getClass().getSimpleName() + " plugin: "
                + (mPlugin == null ? "none" : mPlugin.getClass().getName()));
    }

    /**
     * The plugin, or null when this build has none for T.
     */
    public T getPlugin() {
        if (mPlugin == null) {
            mPlugin = lookUp();
        }
        return mPlugin;
    }

    private T lookUp() {
        if (mPluginType == null) {
            Flog.e(TAG, getClass().getSimpleName() + " has no plugin type");
            return null;
        }
        return PluginsManager.getInstance().getPluginInstance(mPluginType);
    }
}
