package com.kwai.allin.testsuite;

import android.graphics.Color;

/**
 * Colours, sizes and texts shared by the test suite's views.
 */
public class TestSuiteConstant {

    /**
     * Fill of the floating button and of the panel's title bar.
     */
    public static final int COLOR_BUTTON_BG = Color.parseColor("#FF5000");

    /**
     * Background of the panel and its dialogs; their texts are black.
     */
    public static final int COLOR_PANEL_BG = Color.WHITE;

    /**
     * Diameter of the floating button.
     */
    public static final int FLOAT_SIZE_DP = 56;

    /**
     * Text on the floating button.
     */
    public static final String FLOAT_TEXT = "测试";

    /**
     * Share of the screen's width and height the panel and the dynamic check take.
     */
    public static final float DIALOG_SCREEN_RATIO = 0.9f;

    private TestSuiteConstant() {
    }
}
