package com.kwai.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Base of the SDK's remind dialogs (privacy prompt, login confirmation): a title, a scrolling
 * description and a negative and a positive button. A subclass builds its views in initView,
 * which runs from this constructor, and assigns the fields below; this class then wires the
 * buttons. The positive button closes the dialog and runs its listener; the negative button runs
 * its listener, after closing the dialog when setNegativeClickHideDialog(true) was set.
 */
public abstract class RemindDialog extends Dialog {

    protected TextView mTitleTV;
    protected ScrollView mScrollView;
    protected TextView mDescTV;
    protected TextView mNegativeTV;
    protected TextView mPositiveTV;

    private boolean mNegativeClickHideDialog;
    private View.OnClickListener mPositiveListener;
    private View.OnClickListener mNegativeListener;

    public RemindDialog(Context context) {
        super(context);
        initView(context);
        if (mPositiveTV != null) {
            mPositiveTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mPositiveListener != null) {
                        mPositiveListener.onClick(v);
                    }
                }
            });
        }
        if (mNegativeTV != null) {
            mNegativeTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNegativeClickHideDialog) {
                        dismiss();
                    }
                    if (mNegativeListener != null) {
                        mNegativeListener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * Builds the content (setContentView) and assigns the view fields.
     */
    protected abstract void initView(Context context);

    public RemindDialog setNegativeClickHideDialog(boolean hide) {
        mNegativeClickHideDialog = hide;
        return this;
    }

    public RemindDialog setPositiveListener(View.OnClickListener listener) {
        mPositiveListener = listener;
        return this;
    }

    public RemindDialog setNegativeListener(View.OnClickListener listener) {
        mNegativeListener = listener;
        return this;
    }
}
