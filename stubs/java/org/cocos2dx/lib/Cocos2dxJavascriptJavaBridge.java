package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Cocos2d-x engine's script bridge: the engine would run the string as script
 * source; here each one is printed on its own line and kept, in order, for whoever reads them.
 */
public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> EVALUATED = new CopyOnWriteArrayList<>();

    public static void evalString(String value) {
        EVALUATED.add(value);
        System.out.println("evalString: " + value);
    }
}
