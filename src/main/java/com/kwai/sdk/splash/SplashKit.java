/*
 * Helpers for a splash-screen activity: they make its window transparent, edge-to-edge and
 * immersive, build a full-screen view of a splash.png asset, and hand control to the game.
 * frameLayout returns null when splash.png is missing or unreadable, so the caller must cope with
 * having no view. launchGame forwards the splash intent's extras to the game.action.Main activity
 * in the same package, then finishes the splash activity with a fade-out.
 */
package com.kwai.sdk.splash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class SplashKit {

    public static void launchGame(Activity activity) {
        Intent intent =  new Intent();
        intent.putExtras(activity.getIntent());
        // Limiting the intent to this package means only an activity of this app can receive the
        // game.action.Main action.
        intent.setPackage(activity.getPackageName());
        intent.setAction("game.action.Main");
        intent.addFlags(0x00010000);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, android.R.anim.fade_out);
        activity.finish();
    }

    public static void handleWindow(Window window) {
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            hideNavigation(window);
            // layoutInDisplayCutoutMode exists only from API 28, so older devices skip the cutout
            // setting.
            if (Build.VERSION.SDK_INT >= 28) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
            }
        }
    }

    public static FrameLayout frameLayout(Activity activity) {
        Bitmap bitmap = bitmap(activity);
        if (bitmap == null) {
            return null;
        }

        FrameLayout flyt = new FrameLayout(activity);
        ViewGroup.LayoutParams flyp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        flyt.setLayoutParams(flyp);

        ImageView iv = new ImageView(activity);
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setBackgroundColor(0xffffffff);
        // CENTER_CROP fills the view and keeps the aspect ratio by cropping the overflowing edges;
        // the white background shows only through transparent areas of the image.
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setImageBitmap(bitmap);

        flyt.addView(iv);
        return flyt;
    }
    private static Bitmap bitmap(Activity activity) {
        try {
            // Only the top level of the assets folder is listed, so a splash.png in a subfolder is
            // not found.
            String fileNames[] = activity.getResources().getAssets().list("");
            for (String fileName : fileNames) {
                if (fileName.equals("splash.png")) {
                    InputStream imgin = activity.getResources().getAssets().open(fileName);
                    // decodeStream returns null for data it cannot decode, which frameLayout then
                    // treats the same as a missing file.
                    Bitmap bitmap = BitmapFactory.decodeStream(imgin);
                    imgin.close();
                    return bitmap;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void hideNavigation(Window window) {
        if (window != null) {
            View view = window.getDecorView();
            int uioptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE;
            view.setSystemUiVisibility(uioptions);
        }
    }
}
