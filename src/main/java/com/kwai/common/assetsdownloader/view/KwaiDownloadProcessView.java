/*
 * Shows a full-screen progress overlay while assets download, updates its percentage text, and
 * removes it again. showProcessView builds the overlay once and keeps it in two static fields,
 * processChange writes into the text view held there, and dismissProcessView detaches the overlay
 * and clears both fields. Each of the three hands its view work to ThreadUtil.executeUI instead of
 * touching views directly. The overlay comes from a named layout resource when one is found,
 * otherwise from a FrameLayout built in code with a background bitmap read from the app's assets.
 */
package com.kwai.common.assetsdownloader.view;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.GlobalData;
import com.kwai.common.assetsdownloader.KwaiAssetsDownloaderManager;
import com.kwai.common.assetsdownloader.bean.KwaiAssetFileBean;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.utils.KwaiUtil;
import com.kwai.common.utils.ThreadUtil;
import com.kwai.common.view.ViewManager;

import java.io.InputStream;

/**
 * 资源下载进度中的提示页面
 */

public class KwaiDownloadProcessView {

    /**
     * Non-null while an overlay is built and attached; showProcessView checks it so a second
     * overlay is never stacked on the first, and dismissProcessView resets it.
     */
    private static ViewGroup rootView;
    /**
     * Receives the percentage text; while it is null, before the overlay is built or after
     * dismissal, processChange does nothing.
     */
    private static TextView processTV;

    public static void dismissProcessView(){
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {

                if(rootView != null){
                    ViewManager.getInstance().detachedActivity(null, rootView);
                    // Clearing both fields lets a later showProcessView build a fresh overlay, and
                    // it turns later processChange calls into no-ops.
                    rootView = null;
                    processTV = null;
                }

            }
        });
    }

    /**
     * Returns null when opening or decoding throws, and BitmapFactory also yields null for data it
     * can't decode. The finally block closes the stream on both paths, and a failure to close is
     * only printed.
     */
    public static Bitmap getAssetsBitmap(String fileName){

        InputStream inputStream = null;
        try {
            AssetManager assetManager = GlobalData.getContext().getAssets();
            inputStream = assetManager.open(fileName);

            return BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public static void processChange(final long soFarBytes, final long totalBytes){
        ThreadUtil.executeUI(new Runnable() {

            @Override
            public void run() {

                if(processTV != null){

                    // Multiplying by 100 twice, rounding, then dividing by 100 keeps two decimals:
                    // 1234 of 5000 bytes gives 0.2468 × 10000 = 2468, then 24.68, shown as
                    // 进度:24.68%.
                    float percent = Math.round((float)soFarBytes / (float)totalBytes * 100.0f * 100.0f) / 100.0f;

                    processTV.setText("进度:"+percent+"%");
                }
            }
        });
    }

    public static void showProcessView(final KwaiAssetFileBean bean){

        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if(rootView == null){
                    // Prefers the main activity and falls back to the most recently tracked one;
                    // with neither, only a log line is written and no overlay appears.
                    Activity activity = GlobalData.getMainActivity();
                    if(activity == null){
                        activity = ActivityLifeCycleManager.getInstance().getLastActivity();
                    }
                    if(activity == null){
                        KwaiAssetsDownloaderManager.getInstance().log("showProcessView: activity is null");
                        return;
                    }
                    int layoutId = ResourceManager.findLayoutByName(activity, "allin_asset_download_process_layout");
                    ImageView processView;

                    // A zero id means the named layout wasn't found, so the overlay is assembled
                    // in code: a full-screen image with the default asset background, and a white
                    // 25sp label pinned bottom centre, 50dp above the edge.
                    if(layoutId == 0){
                        KwaiAssetsDownloaderManager.getInstance().log("showProcessView: layout is null");
                        rootView = new FrameLayout(activity);
                        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        processView = new ImageView(activity);
                        processView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Bitmap bitmap = getAssetsBitmap("allin_asset_process_default_bg.jpg");
                        if (bitmap != null) {
                            processView.setImageBitmap(bitmap);
                        }
                        rootView.addView(processView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));


                        processTV = new TextView(activity);
                        processTV.setText("进度");
                        processTV.setTextColor(Color.WHITE);
                        processTV.setTextSize(25);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        layoutParams.setMargins(0,0,0, KwaiUtil.dp2px(50));
                        rootView.addView(processTV,layoutParams);
                    }else{
                        rootView = (ViewGroup) LayoutInflater.from(activity).inflate(layoutId, null);
                        processView = (ImageView)rootView.findViewById(ResourceManager.findIdByName(activity,"iv_process"));
                        processTV = (TextView)rootView.findViewById(ResourceManager.findIdByName(activity,"tv_process"));
                    }

                    // When this named drawable exists it replaces whatever the image already
                    // shows, including the asset bitmap set in the fallback branch.
                    int drawableId = ResourceManager.findDrawableByName(activity,"allin_asset_download_process_bg");
                    KwaiAssetsDownloaderManager.getInstance().log(("showProcessView: allin_asset_download_process_bg id:"+drawableId));
                    if(drawableId != 0){
                        processView.setImageResource(drawableId);
                    }

                    ViewManager.getInstance().attachActivity(activity,rootView);
                }
            }
        });
    }
}
