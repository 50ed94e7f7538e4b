package org.cocos2dx.lib;

/**
 * Stand-in for the Cocos2d-x engine's script bridge: the engine would run the string as script
 * source; here each one is printed on its own line.
 */
public class Cocos2dxJavascriptJavaBridge {

    public static void evalString(String value) {
        System.out.println("evalString: " + value);
    }
}
