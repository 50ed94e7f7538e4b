/*
 * Replaces the base reminder dialog's layout with a plain one built in code: a title, a scrollable
 * description and a row of two black buttons. The constructor makes the dialog non-cancelable.
 * initView assigns the inherited view fields instead of declaring its own, so whatever
 * RemindDialog does with those fields applies to these views.
 */
package com.kwai.common.mock.permission;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kwai.common.dialog.RemindDialog;
import com.kwai.common.utils.KwaiUtil;

public class MockRemindDialog extends RemindDialog {

    public MockRemindDialog(Context context) {
        super(context);
        // Both the back key and outside taps are disabled, which keeps the user on the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Mock privacy notice, prefixed with "mock ". Nothing in this class reads it.
     */
    public static final String DESC_TIP = "mock " +
            "亲爱的用户，感谢您一直以来的支持！" +
            "为了更好地保护您的权益，同时遵守相关监管要求，请您充分阅读并理解隐私权保护政策，具体隐私详情请分包后进行验证查看";

    @Override
    protected void initView(Context context) {
        LinearLayout lly = new LinearLayout(context);
        // This padding is in raw pixels, unlike the dp-converted sizes further down.
        lly.setPadding(20, 20, 20, 20);
        setContentView(lly);
        lly.setOrientation(LinearLayout.VERTICAL);

        setTitle("隐私");
        mTitleTV = new TextView(context);
        mScrollView = new ScrollView(context);
        mDescTV = new TextView(context);
        // The description sits inside the scroll view, so long text scrolls instead of making the
        // dialog taller.
        mScrollView.addView(mDescTV);

        LinearLayout bottomLly = new LinearLayout(context);
        bottomLly.setOrientation(LinearLayout.HORIZONTAL);
        bottomLly.setGravity(Gravity.CLIP_VERTICAL);
        mNegativeTV = new TextView(context);
        mNegativeTV.setWidth(KwaiUtil.dp2px(150));
        mNegativeTV.setTextSize(18);
        mNegativeTV.setGravity(Gravity.CENTER);
        mNegativeTV.setBackgroundColor(Color.BLACK);
        mNegativeTV.setTextColor(Color.WHITE);
        mNegativeTV.setPadding(20, 8, 8, 20);
        mPositiveTV = new TextView(context);

        mPositiveTV.setTextSize(18);
        mPositiveTV.setWidth(KwaiUtil.dp2px(150));
        mPositiveTV.setGravity(Gravity.CENTER);
        mPositiveTV.setBackgroundColor(Color.BLACK);
        mPositiveTV.setTextColor(Color.WHITE);
        mPositiveTV.setPadding(20, 8, 8, 20);
        bottomLly.addView(mNegativeTV);
        bottomLly.addView(mPositiveTV);

        lly.addView(mTitleTV);
        lly.addView(mScrollView);
        int dp5 = KwaiUtil.dp2px(5);
        bottomLly.setPadding(0, dp5, 0, dp5);
        // The row is fixed at 300dp by 44dp, and each button is 150dp wide, so the two buttons
        // fill the row's width exactly.
        lly.addView(bottomLly, new LinearLayout.LayoutParams(KwaiUtil.dp2px(300), KwaiUtil.dp2px(44)));
    }

}
