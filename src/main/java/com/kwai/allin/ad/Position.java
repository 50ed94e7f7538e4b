package com.kwai.allin.ad;

import android.view.Gravity;

/**
 * Where a banner sits on the screen: gravity, margins in pixels and, when both are above 0, the
 * size wanted instead of the ad's own. A new Position is bottom-centre with no margins.
 */
public class Position {

    public int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private int expertWidth;
    private int expertHeight;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    public int getExpertWidth() {
        return expertWidth;
    }

    public int getExpertHeight() {
        return expertHeight;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginBottom() {
        return marginBottom;
    }
}
