/*
 * Custom RelativeLayout for the asset-download screen. It inflates a layout looked up by name into
 * itself and offers setters for a progress bar, a progress label and a speed label. Both
 * constructors run init, which inflates the layout, binds the four child views by ids resolved at
 * runtime and loads the background. The setters can be used as soon as construction returns.
 */
package com.kwai.common.assetsdownloader.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.manager.ResourceManager;

import java.io.InputStream;

/**
 * Desc : 游戏资源正在下载的界面
 */
public class KwaiDownloadingView extends RelativeLayout {
    private ImageView bgImv;
    private ProgressBar progressBar;
    private TextView progressTv;
    private TextView speedTv;


    public KwaiDownloadingView(Context context) {
        super(context);
        init(context);
    }

    public KwaiDownloadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int layoutId = ResourceManager.findLayoutByName(context, "layout_kwai_game_asset_downloading");
        // Passing this as the root attaches the inflated children directly to this view.
        inflate(context, layoutId, this);

        bgImv = findViewById(ResourceManager.findIdByName(context, "iv_bg"));
        progressBar = findViewById(ResourceManager.findIdByName(context, "progress_bar"));
        progressTv = findViewById(ResourceManager.findIdByName(context, "download_progress_tv"));
        speedTv = findViewById(ResourceManager.findIdByName(context, "download_speed_tv"));

        setBgImage();
    }

    /**
     * Tries the asset bitmap first. If opening or decoding throws, it falls back to the drawable
     * of the same base name when one exists. try-with-resources closes the stream either way.
     */
    private void setBgImage() {
        try {
            AssetManager assetManager = GlobalData.getContext().getAssets();
            try (InputStream inputStream = assetManager.open("allin_asset_process_default_bg.jpg")) {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                bgImv.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            int drawableId = ResourceManager.findDrawableByName(GlobalData.getContext(), "allin_asset_process_default_bg");
            if (drawableId != 0) {
                bgImv.setImageResource(drawableId);
            }
            e.printStackTrace();
        }
    }

    public void setProgress(int progress) {
        // Only the upper bound is clamped here: 130 becomes 100, while negative values reach the
        // ProgressBar unchanged.
        if (progress > 100) progress = 100;
        progressBar.setProgress(progress);
    }

    public void setProgressTxt(String progressTxt) {
        progressTv.setText(progressTxt);
    }

    public void setSpeedTxt(String speedTxt) {
        speedTv.setText(speedTxt);
    }
}
