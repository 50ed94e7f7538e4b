/*
 * Draws a translucent filled circle centred in the view, with optional white text scaled to fill
 * most of its width. init sets up the two paints once. setText and setBgColor change that state
 * and call invalidate, so onDraw repaints with it.
 */
package com.kwai.allin.testsuite.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.kwai.allin.testsuite.TestSuiteConstant;

public class TestSuiteFloatView extends View {

    private Paint mPaint, mTextPaint;
    private int DEFAULT_TEXT_SIZE = 20;
    private String mText;

    public TestSuiteFloatView(Context context) {
        super(context);
        init();
    }

    public TestSuiteFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TestSuiteFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(TestSuiteConstant.COLOR_BUTTON_BG);
        // An alpha of 229 out of 255 makes the circle about 90% opaque.
        mPaint.setAlpha(229); //透明度
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(DEFAULT_TEXT_SIZE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the shorter side so the circle fits; a 200x120 view gets centre (100,
        // 60) and radius 60.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, Math.min(getWidth() / 2, getHeight() / 2), mPaint);
        drawTextWithCenterPoint(canvas, getWidth() / 2, getHeight() / 2, mText, mTextPaint);
    }

    /**
     * The text size rises one unit at a time from the default size until the text spans
     * getWidth() - 40, which leaves 20px on each side. A 200px view gives 160px.
     */
    private void drawTextWithCenterPoint(Canvas canvas, int centerX, int centerY, String text, Paint paint) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        //测量文本最大可显示区域
        int realDrawAreaMax = getWidth() - 40;
        //测量区域最大情况下，文本可以显示为多大
        paint.setTextSize(DEFAULT_TEXT_SIZE);
        // Resetting to the default size just above makes every redraw start again from 20, so the
        // size of the shared mTextPaint does not keep growing across redraws.
        while (paint.measureText(text) < realDrawAreaMax) {
            paint.setTextSize(paint.getTextSize() + 1);
        }
        //measureText能测得文本真实长宽，用以计算文本在view中居中的显示位置
        float fontWidth = paint.measureText(text);
        //用FontMetrics能测得文本在竖放下的真实尺寸
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float y = fontMetrics.bottom - fontMetrics.top;
        // The baseline is centerY + (bottom - top)/2 - bottom. With top -30 and bottom 8 that is
        // centerY + 11, which places the 38px font box evenly around the centre.
        canvas.drawText(text, centerX - fontWidth / 2.0f, centerY + y / 2.0f - fontMetrics.bottom, paint);
    }

    public void setText(String text) {
        this.mText = text;
        invalidate();
    }

    public void setBgColor(int color) {
        // setColor replaces the whole ARGB value, so the 229 alpha set in init gives way to the
        // alpha of the given color.
        mPaint.setColor(color);
        invalidate();
    }
}
