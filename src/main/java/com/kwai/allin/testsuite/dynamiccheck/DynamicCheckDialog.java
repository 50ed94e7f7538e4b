/*
 * The layout is built in code when the dialog is made. On each start the dialog registers as
 * DynamicCheckManager's record listener and redraws through refresh, and on stop it unregisters.
 * Every refresh rebuilds the list from nothing: the manager's summary lines first, then one
 * formatRecord line per record, with the status text and the toggle label reset. The buttons only
 * call the manager or dismiss, and the screen learns their effect through the listener.
 */
package com.kwai.allin.testsuite.dynamiccheck;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kwai.allin.testsuite.utils.TestSuiteUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The dynamic check's screen: whether a check runs, a button that starts or stops it, one that
 * clears the records and one that closes the screen (the check goes on). Below, a line per
 * feature the game used (calls and callbacks counted), then every record in order. While it is
 * shown, new records appear at once. One per activity. Main thread only.
 */
public class DynamicCheckDialog extends Dialog {

    /**
     * Static, so it holds the screen of the last activity asked for until getInstance sees a
     * different one.
     */
    private static DynamicCheckDialog sInstance;

    private final Activity mActivity;
    private TextView mStatusTv;
    private Button mCheckBtn;
    private ArrayAdapter<String> mAdapter;

    /**
     * Kept as a field so onStart and onStop set and clear the same object; the manager holds a
     * single listener, and setting another one replaces this one.
     */
    private final DynamicCheckManager.OnRecordChangeListener mRecordChangeListener = new DynamicCheckManager.OnRecordChangeListener() {
        @Override
        public void onRecordChange() {
            refresh();
        }
    };

    /**
     * The screen of this activity, made anew when the activity changed or was finished.
     */
    public static DynamicCheckDialog getInstance(Activity activity) {
        // A finishing activity gets a new dialog instead of reusing the one bound to that
        // activity's window.
        if (sInstance == null || sInstance.mActivity != activity || activity.isFinishing()) {
            sInstance = new DynamicCheckDialog(activity);
        }
        return sInstance;
    }

    private DynamicCheckDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(generateView());
    }

    private View generateView() {
        LinearLayout rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        TextView titleTv = new TextView(getContext());
        titleTv.setText("动态检测");
        titleTv.setTextColor(Color.BLACK);
        titleTv.setGravity(Gravity.CENTER_HORIZONTAL);
        rootLayout.addView(titleTv);

        mStatusTv = new TextView(getContext());
        mStatusTv.setTextColor(Color.BLACK);
        rootLayout.addView(mStatusTv);

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Starts with empty text, which refresh fills in from the manager's state. The click
        // toggles by that same state, read again, so the label and the action agree.
        mCheckBtn = addButton(buttons, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicCheckManager manager = DynamicCheckManager.getInstance();
                if (manager.isChecking()) {
                    manager.stopCheck();
                } else {
                    manager.startCheck();
                }
            }
        });
        addButton(buttons, "清空", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicCheckManager.getInstance().clear();
            }
        });
        addButton(buttons, "关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rootLayout.addView(buttons);

        ListView listView = new ListView(getContext());
        // Backed by a new mutable list, because refresh clears and refills the adapter, and an
        // adapter over a fixed array would not allow that.
        mAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 is a single TextView, so the cast holds. The text is made
                // black and selectable so that records can be copied.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(Color.BLACK);
                view.setTextIsSelectable(true);
                return view;
            }
        };
        listView.setAdapter(mAdapter);
        // Zero height with weight 1 lets the list take the space left below the title, status and
        // buttons.
        rootLayout.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        return rootLayout;
    }

    private Button addButton(LinearLayout parent, String text, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        return button;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TestSuiteUtil.fitDialogWindow(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Calling refresh right after registering draws records that arrived while the screen was
        // stopped, since no listener heard them then.
        DynamicCheckManager.getInstance().setOnRecordChangeListener(mRecordChangeListener);
        refresh();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the manager's listener so records arriving while the screen is hidden do not
        // redraw it.
        DynamicCheckManager.getInstance().setOnRecordChangeListener(null);
    }

    private void refresh() {
        DynamicCheckManager manager = DynamicCheckManager.getInstance();
        List<JSONObject> records = manager.getRecords();
        boolean checking = manager.isChecking();
        mStatusTv.setText((checking ? "检测中" : "未在检测") + "，已记录 " + records.size() + " 条");
        mCheckBtn.setText(checking ? "结束检测" : "开始检测");

        List<String> lines = new ArrayList<>(manager.getSummary());
        for (JSONObject record : records) {
            lines.add(formatRecord(record));
        }
        mAdapter.clear();
        mAdapter.addAll(lines);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * E.g. "12:00:01.250 调用 登录(login) {"listener":false}" or "12:00:02.010 回调 登录(login)
     * onSuccess() {...}".
     */
    private static String formatRecord(JSONObject record) {
        StringBuilder builder = new StringBuilder();
        // A record without "time" gives 0, shown as the epoch's time of day in the device's zone,
        // e.g. "00:00:00.000" in UTC.
        builder.append(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date(record.optLong("time"))));
        // Any type other than "call", including a missing one, is shown as a callback.
        builder.append("call".equals(record.optString("type")) ? " 调用 " : " 回调 ");
        builder.append(record.optString("name")).append('(').append(record.optString("feature")).append(')');
        String method = record.optString("method");
        // optString gives "" for a missing method, so a call without one adds no extra space.
        if (method.length() > 0) {
            builder.append(' ').append(method);
        }
        JSONObject params = record.optJSONObject("params");
        // Missing or empty params are left out; otherwise the object is appended in its compact
        // JSON form.
        if (params != null && params.length() > 0) {
            builder.append(' ').append(params.toString());
        }
        return builder.toString();
    }
}
