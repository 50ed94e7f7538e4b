/*
 * Builds a debug control panel with a title chosen by GlobalData.isOverseaEnv(), a checkbox that
 * switches the stored SDK environment, a checkbox for call logging, and a list of IOpt buttons
 * laid out two per row. The single-argument constructor builds everything through generateView,
 * which wires both checkboxes and then fills the list through initListView and addOpt. A button
 * click runs its IOpt and passes the returned text to showLog. showLog reaches the IShowLog set by
 * setIShowLog only while the static invkeFlag is on. Switching environment asks for confirmation,
 * then logs off and ends the process.
 */
package com.kwai.allin.testsuite.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kwai.allin.testsuite.opt.AccountOpt;
import com.kwai.allin.testsuite.opt.ChannelOpt;
import com.kwai.allin.testsuite.opt.DeviceOpt;
import com.kwai.allin.testsuite.opt.DynamicCheckOpt;
import com.kwai.allin.testsuite.opt.IOpt;
import com.kwai.allin.testsuite.opt.OptionsOpt;
import com.kwai.allin.testsuite.opt.PackageOpt;
import com.kwai.allin.testsuite.opt.PluginOpt;
import com.kwai.allin.testsuite.opt.SDKInfoOpt;
import com.kwai.allin.testsuite.opt.SdkVersionOpt;
import com.kwai.allin.testsuite.opt.ServerOpt;
import com.kwai.allin.testsuite.opt.UniapiOpt;
import com.kwai.allin.testsuite.utils.TestSuiteUtil;
import com.kwai.common.GlobalData;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.utils.EnvSpUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import java.util.ArrayList;
import java.util.List;

public class TestSuiteView extends FrameLayout {

    private ListView mListView;
    /**
     * Each inner list is one row of at most COUNT options; addOpt keeps every row except the last
     * one full.
     */
    private List<List<IOpt>> mOperations = new ArrayList<>(); //每一项放两个按钮
    private static final int COUNT = 2;
    private BaseAdapter mBaseAdapter;
    private IShowLog mShowLog;
    private CheckBox mCheckBox;
    private CheckBox mInvokeCheckBox;
    /**
     * Static, so the logging switch is shared by every panel instance and keeps its value for
     * panels built later in the same process. It gates showLog and the message replay in
     * initListView.
     */
    public static boolean invkeFlag = false;

    public TestSuiteView(Context context) {
        super(context);
        // Only this constructor builds the panel. generateView also sets up both checkboxes and
        // the option list.
        addView(generateView());
    }

    public TestSuiteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestSuiteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initListView() {
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mBaseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mOperations.size();
            }

            @Override
            public Object getItem(int position) {
                return mOperations.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Every call builds a fresh row and holder instead of reusing convertView, so the
                // row always has the two-button layout from getItemView.
                ViewHolder viewHolder = new ViewHolder();
                convertView = getItemView(viewHolder);
                final List<IOpt> itemList = mOperations.get(position);
                viewHolder.btn1.setVisibility(View.VISIBLE);
                viewHolder.btn2.setVisibility(View.VISIBLE);
                // A row with one option shows only btn1; btn2 is hidden here and shown again below
                // only when the row is full. With the eleven options added in initListView, the
                // rows are five pairs plus a last row holding only OptionsOpt.
                if (itemList.size() > 0) {
                    viewHolder.btn1.setText(itemList.get(0).getText());
                    viewHolder.btn1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // performClick receives the clicked view's context, and the string it
                            // returns becomes the log line.
                            String log = itemList.get(0).performClick(v.getContext());
                            showLog(log);
                        }
                    });
                    viewHolder.btn2.setVisibility(View.GONE);
                }

                if (itemList.size() == COUNT) {
                    viewHolder.btn2.setVisibility(View.VISIBLE);
                    viewHolder.btn2.setText(itemList.get(1).getText());
                    viewHolder.btn2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String log = itemList.get(1).performClick(v.getContext());
                            showLog(log);
                        }
                    });
                }

                return convertView;
            }

            View getItemView(ViewHolder viewHolder) {
                LinearLayout linearLayout = new LinearLayout(getContext());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                linearLayout.setLayoutParams(layoutParams);

                Button btn1 = new Button(getContext());
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                btn1.setLayoutParams(layoutParams1);
                viewHolder.btn1 = btn1;
                linearLayout.addView(btn1);

                Button btn2 = new Button(getContext());
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                btn2.setLayoutParams(layoutParams2);
                viewHolder.btn2 = btn2;
                linearLayout.addView(btn2);

                return linearLayout;
            }
        };
        mListView.setAdapter(mBaseAdapter);
        // The order of these calls is the display order, filled left to right, two per row.
        addOpt(new DynamicCheckOpt());  // 动态检测结果
        addOpt(new UniapiOpt());  // UniAPI测试
        addOpt(new SdkVersionOpt());  // SDK Version
        addOpt(new SDKInfoOpt());   // SDKInfo
        addOpt(new ServerOpt());   // Server Domain
        addOpt(new DeviceOpt());   // Device ID
        addOpt(new ChannelOpt());    // ChannelID
        addOpt(new AccountOpt());   // 账号相关
        addOpt(new PackageOpt());   // Package
        addOpt(new PluginOpt());   // Plugin
        addOpt(new OptionsOpt());   // sdkOptions
        // The adapter was attached before the options were added, so it has to be told the data
        // changed.
        mBaseAdapter.notifyDataSetChanged();
        if (invkeFlag) {
            // Holds the lock on TestSuiteUtil.saveBridgeMsg while iterating, so other code that
            // synchronizes on it cannot change it mid-loop. Each stored message goes through
            // showLog in order.
            synchronized (TestSuiteUtil.saveBridgeMsg) {
                if (TestSuiteUtil.saveBridgeMsg.size() > 0) {
                    for (String str : TestSuiteUtil.saveBridgeMsg) {
                        showLog(str);
                    }
                }
            }
        }
    }

    private void addOpt(IOpt opt) {
        if (opt == null) {
            return;
        }
        // Starts a new row when there is none yet or the last row already has COUNT options;
        // otherwise it fills the last row. For example, the third option finds row 0 full and
        // opens row 1.
        int size = mOperations.size();
        if (size == 0) {
            List<IOpt> optList = new ArrayList<>(COUNT);
            optList.add(opt);
            mOperations.add(optList);
        } else {
            List<IOpt> tempList = mOperations.get(size - 1);
            if (tempList.size() == COUNT) {
                List<IOpt> optList = new ArrayList<>(COUNT);
                optList.add(opt);
                mOperations.add(optList);
            } else {
                tempList.add(opt);
            }
        }
    }

    public void showLog(String log) {
        // Nothing is forwarded while no IShowLog is set or logging is off.
        if (mShowLog != null && invkeFlag) {
            mShowLog.showLog(log);
        }
    }

    private void addEnvSwitch() {
        // The stored state is applied before the listener is attached, so setting it here does not
        // open the restart dialog.
        mCheckBox.setChecked(EnvSpUtil.isTestEnv(getContext()));
        mCheckBox.setOnCheckedChangeListener(checkedListener);
    }

    private void addInvokeEnvSwitch() {
        mInvokeCheckBox.setChecked(invkeFlag);
        mInvokeCheckBox.setOnCheckedChangeListener(invokeCheckedListener);
    }

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            showQuitDialog(isChecked);
        }
    };

    private CompoundButton.OnCheckedChangeListener invokeCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only the flag changes; rows that are already built read it on each click through
            // showLog.
            invkeFlag = isChecked;
        }
    };

    private void showQuitDialog(final boolean isChecked) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("切换环境需要重启");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Checked stores STAGING_TEST and unchecked stores ONLINE, before the logoff and
                // process exit below.
                if (isChecked) {
                    EnvSpUtil.setAllInEnv(getContext(), EnvSpUtil.AllInEnv.STAGING_TEST);
                } else {
                    EnvSpUtil.setAllInEnv(getContext(), EnvSpUtil.AllInEnv.ONLINE);
                }

                // 切到测试环境后，将隐私协议同意状态置 false
                if (isChecked) {
                    PermissionRemindManager.getInstance().setPrivacyAgreeState(false);
                }

                // Logs off with a null callback before the process is ended.
                AllInSDKClient.logoff(null);
                // The 500ms delay comes after the logoff call and before the task is sent to the
                // background and the process killed. A no-argument Handler posts to the looper of
                // the thread that creates it, here the one running the click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = GlobalData.getMainActivity();
                        if (activity != null) {
                            activity.moveTaskToBack(true);
                        }
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                }, 500);
            }
        });
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener is detached while the box is reverted; otherwise restoring the old
                // state would fire checkedListener and open this dialog again.
                mCheckBox.setOnCheckedChangeListener(null);
                mCheckBox.setChecked(!isChecked);
                mCheckBox.setOnCheckedChangeListener(checkedListener);
            }
        });
        // Not cancelable, so the dialog closes only through one of its two buttons, and the
        // checkbox change is always either applied or reverted.
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void setIShowLog(IShowLog showLog) {
        mShowLog = showLog;
    }

    public interface IShowLog {
        void showLog(String log);
    }

    /**
     * Carries the two buttons made by getItemView to getView, which sets their text, visibility
     * and click handling.
     */
    public class ViewHolder {
        public Button btn1;
        public Button btn2;
    }

    /**
     * Adds the title, environment checkbox, logging checkbox and list in that vertical order.
     * mListView must exist before initListView runs, because it sets the adapter on it.
     */
    private ViewGroup generateView() {
        LinearLayout rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView textView = new TextView(getContext());

        textView.setGravity(Gravity.CENTER_HORIZONTAL);

        textView.setTextColor(Color.BLACK);
        textView.setText(GlobalData.isOverseaEnv() ? "操作面板(海外SDK)" : "操作面板(国内SDK)");
        rootLayout.addView(textView);

        mCheckBox = new CheckBox(getContext());
        mCheckBox.setText("测试环境");
        mCheckBox.setTextColor(Color.BLACK);
        addEnvSwitch();
        rootLayout.addView(mCheckBox);

        mInvokeCheckBox = new CheckBox(getContext());
        mInvokeCheckBox.setText("接口调用日志");
        mInvokeCheckBox.setTextColor(Color.BLACK);
        addInvokeEnvSwitch();
        rootLayout.addView(mInvokeCheckBox);

        mListView = new ListView(getContext());
        initListView();
        rootLayout.addView(mListView);
        return rootLayout;
    }
}
