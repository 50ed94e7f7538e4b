package com.kwai.common.plugins;

import android.content.Context;
import android.util.Xml;

import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.log.Flog;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads the plugin config from the assets (KwaiGameConstant.PLUGINS) and registers its plugins in
 * PluginsManager. The config lists one element per plugin:
 * <pre>
 * &lt;plugins&gt;
 *     &lt;plugin class="com.kwai.google.GoogleSDK"/&gt;
 * &lt;/plugins&gt;
 * </pre>
 * Each class is created through its public no-arg constructor, in config order. A class that is
 * missing from the build or cannot be created is logged and left out.
 */
public class SdkDataLoader {
    private static final String TAG = "SdkDataLoader";

    private static final String TAG_PLUGIN = "plugin";
    private static final String ATTR_CLASS = "class";

    private SdkDataLoader() {
    }

    /**
     * Needs GlobalData's context. Without the config file no plugin is registered.
     */
    public static void init() {
        Context context = GlobalData.getContext();
        if (context == null) {
            Flog.e(TAG, "no context, plugins not loaded");
            return;
        }
        List<Plugin> plugins = new ArrayList<>();
        for (String className : readClassNames(context)) {
            Object instance = create(className);
            if (instance != null) {
                plugins.add(new Plugin(className, instance));
            }
        }
        PluginsManager.getInstance().setPlugins(plugins);
    }

    private static Set<String> readClassNames(Context context) {
        Set<String> names = new LinkedHashSet<>();
        InputStream in = null;
        try {
            in = context.getAssets().open(KwaiGameConstant.PLUGINS);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && TAG_PLUGIN.equals(parser.getName())) {
                    String className = parser.getAttributeValue(null, ATTR_CLASS);
                    if (className != null && className.trim().length() > 0) {
                        names.add(className.trim());
                    } else {
                        Flog.e(TAG, "plugin without class at line " + parser.getLineNumber());
                    }
                }
            }
        } catch (Exception e) {
            Flog.e(TAG, "read " + KwaiGameConstant.PLUGINS + " failed: " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return names;
    }

    private static Object create(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            Flog.e(TAG, "plugin " + className + " not created: " + e);
            return null;
        }
    }
}
