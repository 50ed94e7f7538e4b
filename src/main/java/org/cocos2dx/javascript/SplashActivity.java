/*
 * A launcher screen that applies the splash window settings, shows the splash layout when one is
 * available, and after a fixed delay hands over to the game. The pending hand-over is cancelled if
 * the screen is destroyed before the delay ends.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.kwai.sdk.splash.SplashKit;

/**
 * The launcher: shows assets/splash.png for a moment, then hands over to the game's activity.
 */
public class SplashActivity extends Activity {
    /**
     * 1500 ms, that is one and a half seconds, from the end of onCreate until launchGame.
     */
    private static final long SPLASH_MILLIS = 1500;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SplashKit.handleWindow(getWindow());
        FrameLayout splash = SplashKit.frameLayout(this);
        // When no layout is returned, no content view is set and the window stays as the theme
        // leaves it.
        if (splash != null) {
            setContentView(splash);
        }
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashKit.launchGame(SplashActivity.this);
            }
        }, SPLASH_MILLIS);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // A null token removes every pending message, including the delayed launch, so a
            // splash closed early never opens the game.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
