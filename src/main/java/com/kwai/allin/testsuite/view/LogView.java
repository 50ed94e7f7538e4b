/*
 * Shows a scrolling list of selectable log lines under a title row and a clear button, all built
 * in code. generateView creates the button and the list, and initView then wires the button to
 * clearLog and binds an adapter over mTexts. addItemLog and clearLog change mTexts and refresh the
 * adapter when one exists.
 */
package com.kwai.allin.testsuite.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LogView extends FrameLayout {

    private Button mClearBtn;
    private ListView mListView;
    private BaseAdapter mBaseAdapter;
    /**
     * Backing list for the adapter; rows appear in insertion order and getView reads them by
     * position.
     */
    private List<String> mTexts = new ArrayList<>();

    public LogView(Context context) {
        super(context);
        // generateView has to run first, because initView puts a listener on mClearBtn and an
        // adapter on mListView, and generateView creates both.
        addView(generateView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initView();
    }

    public LogView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public LogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView() {
        mClearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearLog();
            }
        });

        mListView.setDivider(null);
        mListView.setDividerHeight(1);
        mBaseAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return mTexts.size();
            }

            @Override
            public Object getItem(int position) {
                return mTexts.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is already a black, selectable TextView, so only a new row needs
                // that setup. Every row gets its text reset below.
                if (convertView == null) {
                    convertView = new TextView(parent.getContext());
                    ((TextView)convertView).setTextIsSelectable(true);
                    ((TextView)convertView).setTextColor(Color.BLACK);
                }
                ((TextView)convertView).setText(mTexts.get(position));
                return convertView;
            }
        };
        mListView.setAdapter(mBaseAdapter);
    }

    private void clearLog() {
        mTexts.clear();
        // The adapter is created only in initView, so this check keeps the refresh from failing
        // when it was never set up.
        if (mBaseAdapter != null) {
            mBaseAdapter.notifyDataSetChanged();
        }
    }

    public void addItemLog(String log) {
        // Null and empty strings are dropped, so no blank rows are ever added.
        if (TextUtils.isEmpty(log)) {
            return;
        }
        mTexts.add(log);
        if (mBaseAdapter != null) {
            mBaseAdapter.notifyDataSetChanged();
        }
    }

    private View generateView() {
        RelativeLayout rootLayout = new RelativeLayout(getContext());
        TextView titleTv = new TextView(getContext());
        titleTv.setText("Debug日志");
        titleTv.setTextColor(Color.BLACK);
        rootLayout.addView(titleTv);

        mClearBtn = new Button(getContext());
        mClearBtn.setText("清空日志");
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mClearBtn.setLayoutParams(lp);
        rootLayout.addView(mClearBtn);

        mListView = new ListView(getContext());
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The 60dp top margin pushes the list below the title and clear button; at a density of
        // 2.0 that is 120px.
        lp1.setMargins(0, dp2px(getContext(), 60), 0, 0);
        rootLayout.addView(mListView, lp1);
        return rootLayout;
    }

    public int dp2px(Context context, float dpVal) {
        // applyDimension multiplies by the display density and the cast truncates; for example,
        // 15dp at a density of 1.5 gives 22.5, returned as 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics());
    }
}
