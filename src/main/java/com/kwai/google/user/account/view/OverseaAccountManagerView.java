/*
 * Runs the account-binding screen that links the signed-in game account to Facebook, Google, email
 * or Twitter, either as a full page of channel rows or as a one-shot bind, unbind or backup
 * request chosen by the launch bundle. attachActivity reads the bundle, builds one bind object per
 * channel, inflates the page and, when no page is wanted, dispatches the single operation at once.
 * Sign-in and email flows come back through onActivityResult by request code, where the bind
 * object finishes the server call. Each outcome is reported as an analytics event, sent as a JSON
 * callback through KwaiRouter and shown by refreshing the rows. The user type and operation type
 * are static, so they are shared by every instance. In single-operation mode each reported result
 * dismisses loading and finishes the view.
 */
package com.kwai.google.user.account.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwai.common.ActivityLifeCycleListenerImpl;
import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.KwaiGameSDK;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;
import com.kwai.common.internal.view.FrameView;
import com.kwai.common.internal.view.FrameViewContainer;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.user.AllInUserInfoListener;
import com.kwai.common.user.User;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.ThreadUtil;
import com.kwai.common.view.TipDialog;
import com.kwai.google.user.OverseaUserManager;
import com.kwai.google.user.account.view.email.BackUpAccountView;
import com.kwai.google.user.bind.EmailAccountBind;
import com.kwai.google.user.bind.FacebookAccountBind;
import com.kwai.google.user.bind.GoogleAccountBind;
import com.kwai.google.user.bind.IAccountBind;
import com.kwai.google.user.bind.IBindCallback;
import com.kwai.google.user.bind.OverseaAccountBindManager;
import com.kwai.google.user.bind.TwitterAccountBind;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OverseaAccountManagerView extends FrameView {
    private static final String TAG = "OverseaAccountManagerView";
	//用户可以单项操作，绑定、解绑
    private static final String KEY_USER_TYPE = "user_type";
    /**
     * Bundle key for the requested operation; only the exact value of OPERATE_UNBIND unbinds, so a
     * missing or unknown value is handled as a bind.
     */
    public final static String KEY_OPERATE_TYPE = "operate_type";
    private static final String OPERATE_BIND = "bind";
    private static final String OPERATE_UNBIND = "unbind";

    /**
     * Launch bundle kept from the constructor because initData runs only later, in attachActivity.
     */
    private Bundle mBundle;
    private View mRootView;
	private ImageView mFbNextImg;
    private TextView mFbBindTv;
    private View mFacebookView;
    private ImageView mGgNextImg;
    private TextView mGgBindTv;
    private View mGoogleView;
    private ImageView mEmailNextImg;
    private TextView mEmailBindTv;
    private View mEmailView;
	//twitter
	private TextView mTwitterBindTv;
    private ImageView mTwitterNextImg;
	private View mTwitterView;

    /**
     * One bind object per channel, created in attachActivity before initView. The click handlers,
     * refresh methods and result handlers all read these same instances, so their bind status is
     * the screen's state.
     */
    private FacebookAccountBind mFbAccountBind;
    private TwitterAccountBind mTwitterAccountBind;
    private GoogleAccountBind mGgAccountBind;
    private EmailAccountBind mEmailAccountBind;

    /**
     * Held in a field so the listener can remove itself after it has shown the deferred error
     * dialog.
     */
    private ActivityLifeCycleListenerImpl activityLifeCycleListener;
    /**
     * Static, so the value is shared by all instances and is overwritten by each initData call,
     * including one made for another instance.
     */
    private static String mUserType = "";
    private static String mOperateType = "";
    //是否要挂载到layout
    private boolean mNeedAddLayout;

    public OverseaAccountManagerView(Activity activity, Bundle bundle) {
        super(activity, bundle);
        this.mBundle = bundle;
    }

    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);
        initData(mBundle);
        mFbAccountBind = new FacebookAccountBind();
        mGgAccountBind = new GoogleAccountBind();
        mEmailAccountBind = new EmailAccountBind();
		mTwitterAccountBind = new TwitterAccountBind();

        initView();
        // Single-operation mode: the page is still inflated, but the request is dispatched at once
        // and the result handlers finish the view.
        if (!mNeedAddLayout) {
            // Opens the backup page in the current FrameViewContainer, creating one for this
            // activity if none is current; a backup success is handled under request code 6 in
            // onActivityResult.
            if (mUserType.equalsIgnoreCase("backUp")) {
                hideAddCacheViewList(this);
                Bundle backUpBundle = new Bundle();
                BackUpAccountView backUpAccountView = new
                        BackUpAccountView(getActivity(), backUpBundle);
                FrameViewContainer frameViewContainer =
                        FrameViewContainer.getCurrent();
                if (frameViewContainer == null) {
                    frameViewContainer =
                            FrameViewContainer.newInstance(getActivity());
                }
                frameViewContainer.addFrame(backUpAccountView);

            } else {
                // Anything other than the exact string "unbind", including "", goes to singleBind.
                if (mOperateType.equals(OPERATE_UNBIND)) {
                    singleUnBind();
                } else {
                    singleBind();
                }
            }
        }
    }

    @Override
    public void processIntent(Bundle bundle) {
        initData(bundle);
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public boolean neeAddToLayout() {
        return mNeedAddLayout;
    }

    // 读取渠道类型和操作类型，无渠道或 default 时挂载完整页面
    private void initData(Bundle bundle) {
        if (bundle != null) {
            // Both values are read from the given bundle, so processIntent applies the new
            // request. A missing key becomes ""
            // so later equals calls never see null.
            mUserType = bundle.getString(KEY_USER_TYPE);
            mOperateType = bundle.getString(KEY_OPERATE_TYPE);
            if (TextUtils.isEmpty(mUserType)) {
                mUserType = "";
            }
            if (TextUtils.isEmpty(mOperateType)) {
                mOperateType = "";
            }
            // Example: user_type "default" gives the full page; user_type "google" leaves the flag
            // false, so attachActivity runs singleBind or singleUnBind for Google. The flag is
            // only raised here, never cleared.
            if (TextUtils.isEmpty(mUserType) || "default".equals(mUserType)) {
                mNeedAddLayout = true;
            }

        }
    }

    @Override
    public void show() {
        super.show();

        refreshUser();
    }

    /**
     * Layout resource name resolved at runtime through ResourceManager.findLayoutByName.
     */
    private final String layoutId = "kwai_oversea_account_manager_view";

    /**
     * Each channel row gets a click handler that signs in through the channel when unbound and
     * otherwise asks to unbind. refreshUser at the end fills the rows, then the page-show
     * analytics event is sent.
     */
    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        mRootView = layoutInflater.inflate(ResourceManager.findLayoutByName(
                getActivity(), layoutId), null);
        ImageView closeBtn = mRootView.findViewById(ResourceManager
                .findIdByName(getActivity(), "close_btn"));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        /** Facebook **/
        mFacebookView = mRootView.findViewById(ResourceManager.findIdByName(
                getActivity(), "layout_account_manager_facebook"));
        mFbBindTv = mRootView.findViewById(ResourceManager.findIdByName(
                getActivity(), "layout_account_manager_facebook_tv"));
        mFbNextImg = mRootView.findViewById(ResourceManager.findIdByName(
                getActivity(), "layout_account_manager_facebook_next"));
        mFacebookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An unbound click starts the Facebook sign-in, which continues in
                // onActivityResult under request code 1, where bindThird completes the bind.
                if (!mFbAccountBind.isBindStatus()) {
                    mFbAccountBind.loginThird(OverseaAccountManagerView.this);
                } else {
                    showUnbindConfirmDialog(mFbAccountBind);
                }
            }
        });

        /** Google **/
        mGoogleView = mRootView.findViewById(ResourceManager.findIdByName(
                getActivity(), "layout_account_manager_google"));
        mGgBindTv = mRootView.findViewById(ResourceManager.findIdByName(
                getActivity(), "layout_account_manager_google_tv"));
        mGgNextImg = mRootView.findViewById(ResourceManager.findIdByName(
                getActivity(), "layout_account_manager_google_next"));
        mGoogleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as Facebook; the Google sign-in result is handled under request
                // code 2.
                if (!mGgAccountBind.isBindStatus()) {
                    mGgAccountBind.loginThird(OverseaAccountManagerView.this);
                } else {
                    showUnbindConfirmDialog(mGgAccountBind);
                }
            }
        });

        /** Email **/
        mEmailView = mRootView.findViewById(ResourceManager.findIdByName(
                getActivity(), "layout_account_manager_email"));
        mEmailBindTv = mRootView.findViewById(ResourceManager.findIdByName(
                getActivity(), "layout_account_manager_email_tv"));
        mEmailNextImg = mRootView.findViewById(ResourceManager.findIdByName(
                getActivity(), "layout_account_manager_email_next"));

        mEmailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Email differs from the other rows: unbinding skips the confirm dialog and calls
                // unBindEmail directly. Its outcome comes back as request code 4 when unbound or 5
                // when cancelled, and a finished email bind as code 3.
                if (!mEmailAccountBind.isBindStatus()) {
                    mEmailAccountBind.loginThird(OverseaAccountManagerView.this);
                } else {
                    mEmailAccountBind.unBindEmail(OverseaAccountManagerView
                            .this);
                }
            }
        });
		/** Twitter **/
        mTwitterView = mRootView.findViewById(ResourceManager.findIdByName(
                getActivity(), "layout_account_manager_twitter"));
        mTwitterBindTv = mRootView.findViewById(ResourceManager.findIdByName(
                getActivity(), "layout_account_manager_twitter_tv"));
        mTwitterNextImg = mRootView.findViewById(ResourceManager.findIdByName(
                getActivity(), "layout_account_manager_twitter_next"));

        mTwitterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same bind or unbind choice as the Facebook row, though refreshTwitterUI keeps
                // this row hidden on the page.
                if (!mTwitterAccountBind.isBindStatus()) {
                    mTwitterAccountBind.loginThird(OverseaAccountManagerView.this);
                } else {
                    showUnbindConfirmDialog(mTwitterAccountBind);
                }
            }
        });

        // Draws the rows from the cached bind status first, then again after the user-info query
        // returns.
        refreshUser();

        SDKReport.report("allin_sdk_account_mannagement_show", null);
    }
	
	/**
	 * Unlike the other rows, the Twitter row is set to GONE whenever the page is mounted, whatever
	 * its support or bind status.
	 */
	private void refreshTwitterUI() {
        if (!neeAddToLayout()) {
            return;
        }
        String unDisplay = ResourceManager.getString(getActivity(),
                "kwai_oversea_unbind");
        String haveBind = ResourceManager.getString(getActivity(),
                "kwai_oversea_have_bind");
		mTwitterView.setVisibility(View.GONE);
    }
	
	/**
	 * The row is visible only when the channel is supported. Label: bound with a user name shows
	 * the name, bound with an empty name shows the "have bind" text, and unbound shows the
	 * "unbind" text.
	 */
	private void refreshEmailUI() {
        if (!neeAddToLayout()) {
            return;
        }
        String unDisplay = ResourceManager.getString(getActivity(),
                "kwai_oversea_unbind");
        String haveBind = ResourceManager.getString(getActivity(),
                "kwai_oversea_have_bind");
		if (mEmailAccountBind != null) {
			mEmailView.setVisibility(mEmailAccountBind.isSupport() ? View.VISIBLE : View.GONE);
			mEmailBindTv.setText(mEmailAccountBind.isBindStatus() ?
					TextUtils.isEmpty(mEmailAccountBind.getUserName()) ?
							haveBind : mEmailAccountBind.getUserName() :
					unDisplay);
		}
    }
	
	/**
	 * Same visibility and label rules as refreshEmailUI, applied to Facebook; for example, bound
	 * with an empty user name gives the "have bind" text.
	 */
	private void refreshFacebookUI() {
        if (!neeAddToLayout()) {
            return;
        }
        String unDisplay = ResourceManager.getString(getActivity(),
                "kwai_oversea_unbind");
        String haveBind = ResourceManager.getString(getActivity(),
                "kwai_oversea_have_bind");
		FacebookAccountBind facebookAccountBind  = mFbAccountBind;
		if (facebookAccountBind != null) {
			mFacebookView.setVisibility(facebookAccountBind.isSupport() ? View
					.VISIBLE : View.GONE);
			mFbBindTv.setText(facebookAccountBind.isBindStatus() ?
					TextUtils.isEmpty(facebookAccountBind.getUserName()) ?
							haveBind : facebookAccountBind.getUserName() :
					unDisplay);
		}
    }
	
	/**
	 * Same visibility and label rules as refreshEmailUI, applied to Google.
	 */
	private void refreshGoogleUI() {
        if (!neeAddToLayout()) {
            return;
        }
        String unDisplay = ResourceManager.getString(getActivity(),
                "kwai_oversea_unbind");
        String haveBind = ResourceManager.getString(getActivity(),
                "kwai_oversea_have_bind");
		GoogleAccountBind googleAccountBind  = mGgAccountBind;
		if (googleAccountBind != null) {
			mGoogleView.setVisibility(googleAccountBind.isSupport() ? View
					.VISIBLE : View.GONE);
			mGgBindTv.setText(googleAccountBind.isBindStatus() ?
					TextUtils.isEmpty(googleAccountBind.getUserName()) ?
							haveBind : googleAccountBind.getUserName() :
					unDisplay);
		}
    }
	
	
    /**
     * Locks a social row when OverseaAccountBindManager reports its bind type as unique: the row
     * stops taking clicks and its arrow becomes INVISIBLE, which keeps the arrow's space in the
     * layout. The email row is not touched here.
     */
    private void refreshUI() {
        if (!neeAddToLayout()) {
            return;
        }
        boolean fbUnique = OverseaAccountBindManager.getInstance().isUnique(mFbAccountBind.getBindType());
        mFacebookView.setClickable(!fbUnique);
        mFbNextImg.setVisibility(fbUnique ? View.INVISIBLE :
                View.VISIBLE);

        boolean ggUnique = OverseaAccountBindManager.getInstance().isUnique(mGgAccountBind.getBindType());
        mGoogleView.setClickable(!ggUnique);
        mGgNextImg.setVisibility(ggUnique ? View.INVISIBLE :
                View.VISIBLE);

        boolean twitterUnique = OverseaAccountBindManager.getInstance().isUnique(mTwitterAccountBind.getBindType());
        mTwitterView.setClickable(!twitterUnique);
        mTwitterNextImg.setVisibility(twitterUnique ? View.INVISIBLE :
                View.VISIBLE);
    }

    private boolean isSupportBind() {
        return mFbAccountBind.getBindType().equals(mUserType) ||
                mGgAccountBind.getBindType().equals(mUserType)
                || mEmailAccountBind.getBindType().equals(mUserType)
				|| mTwitterAccountBind.getBindType().equals(mUserType);
    }

    /**
     * Picks the first bind object whose type equals mUserType, checking Facebook, Google, email
     * and Twitter in that order. No match reports 1019 and an unbound channel 1024, both through
     * onUnBindResult, which finishes the view in this mode. Example: user_type "google" with
     * Google not bound gives 1024 "channel unbind".
     */
    private void singleUnBind() {
        IAccountBind accountBind = null;
        if (mFbAccountBind.getBindType().equals(mUserType)) {
            accountBind = mFbAccountBind;
        } else if (mGgAccountBind.getBindType().equals(mUserType)) {
            accountBind = mGgAccountBind;
        } else if (mEmailAccountBind.getBindType().equals(mUserType)) {
            accountBind = mEmailAccountBind;
        } else if (mTwitterAccountBind.getBindType().equals(mUserType)) {
            accountBind = mTwitterAccountBind;
        }

        if (accountBind == null) {
            onUnBindResult(1019,
                    "channel unsupported", mUserType);
            return;
        }
        if (!accountBind.isBindStatus()) {
            onUnBindResult(1024,
                    "channel unbind", mUserType);
            return;
        }

        // Email unbinding runs its own flow and reports back through request codes 4 or 5; the
        // other channels use unBind and its server callback.
        if (accountBind instanceof EmailAccountBind) {
            ((EmailAccountBind) accountBind).unBindEmail(this);
        } else {
            unBind(accountBind);
        }
    }

    /**
     * Same channel matching as singleUnBind. An unbound channel starts loginThird and waits for
     * onActivityResult; an already bound one reports 1018, and no match reports 1019 "no support".
     * Both reports go through onBackResult, which finishes the view in this mode.
     */
    private void singleBind() {
        //绑定单个渠道，需要该渠道支持
        if (mFbAccountBind.getBindType().equals(mUserType)) {
            if (!mFbAccountBind.isBindStatus()) {
                mFbAccountBind.loginThird(this);
            } else {
                onBackResult(1018,
                        "account have bind", mFbAccountBind.getBindType());
            }
        } else if (mGgAccountBind.getBindType().equals(mUserType)) {
            if (!mGgAccountBind.isBindStatus()) {
                mGgAccountBind.loginThird(this);
            } else {
                onBackResult(1018,
                        "account have bind", mGgAccountBind.getBindType());
            }
        } else if (mEmailAccountBind.getBindType().equals(mUserType)) {
            if (!mEmailAccountBind.isBindStatus()) {
                mEmailAccountBind.loginThird(this);
            } else {
                onBackResult(1018,
                        "account have bind",
                        mEmailAccountBind.getBindType());
            }
        } else if (mTwitterAccountBind.getBindType().equals(mUserType)) {
            if (!mTwitterAccountBind.isBindStatus()) {
                mTwitterAccountBind.loginThird(this);
            } else {
                onBackResult(1018,
                        "account have bind", mTwitterAccountBind.getBindType());
            }
        } else {
            onBackResult(1019,
                    "no support", mUserType);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Flog.d(TAG, "onActivityResult：requestCode" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (mFbAccountBind != null) {
                showLoading();
                // Loading stays up until bindThird answers. On success the bind status is set
                // before the refresh so the row shows as bound, then 1017 is sent. On failure the
                // error dialog is shown and 1015 carries the channel's code and message, e.g.
                // "[-5002]:msg".
                mFbAccountBind.bindThird(data.getExtras(), new IBindCallback() {
                    @Override
                    public void onSuccess() {
                        Flog.d(TAG, "facebook bind success");
                        dismissLoading();
                        reportBindSuccess(mFbAccountBind.getBindType());
                        mFbAccountBind.setBindStatus(true);
                        refreshFacebookUI();
                        refreshUI();
                        onBackResult(1017,
                                "bind success", mFbAccountBind.getBindType());
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Flog.e(TAG, "facebook bind fail: code = " + code + "&msg=" + msg);
                        dismissLoading();
                        reportBindFail(mFbAccountBind.getBindType(), code, msg);
                        beginShowErrorDialog(code, msg);
                        onBackResult(1015,
                                "[" + code + "]:" + msg, mFbAccountBind.getBindType());
                    }
                });
            }
        } else if (requestCode == 2) {
            if (mGgAccountBind != null) {
                showLoading();
                mGgAccountBind.bindThird(data.getExtras(), new IBindCallback() {
                    @Override
                    public void onSuccess() {
                        Flog.d(TAG, "google bind success");
                        dismissLoading();
                        reportBindSuccess(mGgAccountBind.getBindType());
                        mGgAccountBind.setBindStatus(true);
                        refreshGoogleUI();
                        refreshUI();
                        onBackResult(1017,
                                "bind success", mGgAccountBind.getBindType());
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Flog.e(TAG, "google bind fail: code = " + code + "&msg=" + msg);
                        dismissLoading();
                        reportBindFail(mGgAccountBind.getBindType(), code, msg);
                        // Same outcome as the Facebook branch, except that the JSON callback is
                        // sent before the error dialog is started.
                        onBackResult(1015,
                                "[" + code + "]:" + msg, mGgAccountBind.getBindType());
                        beginShowErrorDialog(code, msg);
                    }
                });
            }
        } else if (requestCode == 3) {
            if (mEmailAccountBind != null) {
                mEmailAccountBind.setBindStatus(true);
                refreshEmailUI();
                refreshUI();
                onBackResult(1017,
                        "bind success", mEmailAccountBind.getBindType());
            }
        } else if (requestCode == 4) {
            if (mEmailAccountBind != null) {
                Flog.d(TAG,"unBind email success:"+mEmailAccountBind.getBindType());
                reportUnBindSuccess(mEmailAccountBind.getBindType());
                mEmailAccountBind.setBindStatus(false);
                refreshEmailUI();
                refreshUI();
                onUnBindResult(1020,
                        "unbind success", mEmailAccountBind.getBindType());
            }
        } else if (requestCode == 5) {
            // The reported result follows the requested operation. When the bundle gave no
            // operate_type the field is "", so a cancelled email flow is reported as a bind cancel
            // with code 1014.
            if (mOperateType.equals(OPERATE_UNBIND)) {
                reportUnBindFail(mEmailAccountBind.getBindType(), 1014, "cancel unbind");
                onUnBindResult(1014,
                        "[1014]:cancel unbind", mEmailAccountBind.getBindType());
            } else {
                reportBindFail(mEmailAccountBind.getBindType(), 1014, "cancel bind");
                onBackResult(1014,
                        "[1014]:cancel bind", mEmailAccountBind.getBindType());
            }
        } else if (requestCode == 6) {
            // A backup success triggers a fresh login and a "backup" callback with code 1023.
            onBackUpBackResult(1023, "backup success", data.getExtras());
        }
    }

    /**
     * Server-side unbind with loading shown until the callback arrives. Success clears the bind
     * status, refreshes the row whose type string is "facebook" or "google", re-evaluates the row
     * locks and reports 1020. Failure reports 1022 with "[code]:msg" and leaves the bind status as
     * it was.
     */
    private void unBind(final IAccountBind bindChannel) {
        if (bindChannel == null) {
            Flog.e(TAG, "unBind channel is null");
            return;
        }
        Flog.d(TAG, "unBind channel:" + bindChannel.getBindType());
        showLoading();
        bindChannel.unBindThird(new IBindCallback() {
            @Override
            public void onSuccess() {
                Flog.d(TAG,"unBind success:"+bindChannel.getBindType());
                dismissLoading();
                reportUnBindSuccess(bindChannel.getBindType());
                bindChannel.setBindStatus(false);
				if ("facebook".equals(bindChannel.getBindType())) {
					refreshFacebookUI();
				} else if ("google".equals(bindChannel.getBindType())) {
					refreshGoogleUI();
				}
                refreshUI();
                onUnBindResult(1020,
                        "unbind success", bindChannel.getBindType());
            }

            @Override
            public void onFail(int code, String msg) {
                Flog.e(TAG, "unBind fail: code=" + code + "&msg=" + msg);
                dismissLoading();
                reportUnBindFail(bindChannel.getBindType(), code, msg);
                onUnBindResult(1022,
                        "[" + code + "]:" + msg, bindChannel.getBindType());
            }
        });
    }

    /**
     * The confirm message is the localized template formatted with the bind type string. Both
     * buttons send a click event, "1" from the first listener and "0" from the second; only the
     * second goes on to unBind, and only when the clicked view is a TextView.
     */
    private void showUnbindConfirmDialog(final IAccountBind bindChannel) {
        SDKReport.report("allin_sdk_account_unbind_dialog_show", null);
        String message = String.format(ResourceManager.getString(getActivity(), "kwai_oversea_unbind_confirm_message"), bindChannel.getBindType());
        String mTitle = ResourceManager.getString(getActivity(), "kwai_oversea_hint_title");
        String cancelStr = ResourceManager.getString(getActivity(), "kwai_oversea_hint_cancel");
        String confirmStr = ResourceManager.getString(getActivity(), "kwai_oversea_cancel_bind");

        TipDialog.showTip(getActivity(), mTitle, message, cancelStr, confirmStr, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Map<String, String> params = new HashMap<>();
                        params.put("button","1");
                        SDKReport.report("allin_sdk_account_unbind_dialog_click", params);
                    }
                }
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!(view instanceof TextView)) {
                            return;
                        }
                        Map<String, String> params = new HashMap<>();
                        params.put("button","0");
                        SDKReport.report("allin_sdk_account_unbind_dialog_click", params);
                        unBind(bindChannel);
                    }
                });
    }

    /**
     * Codes -5001 and -1 map to the localized login-failure text, -5002 to the user-cancelled
     * text, and any other code shows msg unchanged. If the last activity is not this view's
     * activity, the dialog waits for this activity's next onResume through a listener that removes
     * itself.
     */
    private void beginShowErrorDialog(int code, String msg) {
        Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        final String finalMsg;
        if (code == -5001 || code == -1) {
            finalMsg = ResourceManager.getString(getActivity(), "kwai_oversea_login_fail");
        } else if (code == -5002) {
            finalMsg = ResourceManager.getString(getActivity(), "kwai_oversea_user_cancel_login");
        } else {
            finalMsg = msg;
        }
        if (activity.equals(getActivity())) {
            showErrorDialog(finalMsg);
        } else {
            activityLifeCycleListener = new ActivityLifeCycleListenerImpl() {
                @Override
                public void onResume(Activity activity) {
                    super.onResume(activity);
                    // This parameter shadows the outer local; it is matched against the view's own
                    // activity, so resumes of other activities are ignored and the listener stays
                    // registered until this one resumes.
                    if (activity.equals(getActivity())) {
                        showErrorDialog(finalMsg);
                        KwaiGameSDK.removeActivityLifeCycleListener(activityLifeCycleListener);
                    }
                }
            };
            KwaiGameSDK.addActivityLifeCycleListener(activityLifeCycleListener);
        }
    }

    /**
     * Single-button dialog with the localized title and acknowledgment text and no click listener.
     */
    private void showErrorDialog(String errorMsg) {
        String mTitle = ResourceManager.getString(getActivity(), "kwai_oversea_hint_title");
        String mContent = ResourceManager.getString(getActivity(), "kwai_oversea_i_know");
        TipDialog.showSimpleTip(getActivity(), mTitle, errorMsg, mContent, null);
    }

    /**
     * Sends a bind result as JSON, e.g. {"action":"bind","errorCode":1017,"message":"bind
     * success","channel":"google"}, through the account-manager route's callbackUnRemove. In
     * single-operation mode it then dismisses loading and finishes the view; on the full page the
     * view stays open. A JSONException prints its stack trace, and no callback is sent.
     */
    private void onBackResult(int code, String msg, String channel) {
        Flog.e(TAG, "code:" + code + " message:" + msg + " channel: " + channel);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "bind");
            jsonObject.put("errorCode", code);
            jsonObject.put("message", msg);
            jsonObject.put("channel", channel);
            KwaiRouter.getInstance().get(KwaiRouterCatalog.OVERSEA_VIEW_ACCOUNT_MANAGER)
                    .callbackUnRemove(jsonObject.toString());
            if (!neeAddToLayout()) {
                dismissLoading();
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same delivery and closing rules as onBackResult, with action "unbind" and the 1014, 1019,
     * 1020, 1022 or 1024 codes.
     */
    private void onUnBindResult(int code, String msg, String channel) {
        Flog.e(TAG, "onUnBindResult code:" + code + " message:" + msg + " channel: " + channel);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "unbind");
            jsonObject.put("errorCode", code);
            jsonObject.put("message", msg);
            jsonObject.put("channel", channel);
            KwaiRouter.getInstance().get(KwaiRouterCatalog.OVERSEA_VIEW_ACCOUNT_MANAGER)
                    .callbackUnRemove(jsonObject.toString());
            if (!neeAddToLayout()) {
                dismissLoading();
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The reported channel comes from DataUtil.getChannel, not from a bind type. login(null) is
     * posted to the UI thread before the "backup" callback is sent.
     */
    private void onBackUpBackResult(int code, String msg, Bundle data) {
        String channel = DataUtil.getChannel();
        Flog.e(TAG, "code:" + code + " message:" + msg + " channel: " + channel);
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                OverseaUserManager.getInstance().login(null);
            }
        });
        callBackWebView(code, msg, channel);
    }

    /**
     * Same JSON shape and closing rules as onBackResult, with action "backup".
     */
    private void callBackWebView(int code, String msg, String channel) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "backup");
            jsonObject.put("errorCode", code);
            jsonObject.put("message", msg);
            jsonObject.put("channel", channel);
            KwaiRouter.getInstance().get(KwaiRouterCatalog.OVERSEA_VIEW_ACCOUNT_MANAGER)
                    .callbackUnRemove(jsonObject.toString());
            if (!neeAddToLayout()) {
                dismissLoading();
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The rows are drawn from the cached status first. When the query returns, the User is handed
     * to KwaiUserDispatcher, each bind object reloads its user name, and the rows are drawn again.
     * refreshRootUI posts to the UI thread, so the views change there whichever thread delivers
     * onResult.
     */
    public void refreshUser() {
        refreshRootUI();
        KwaiUserDispatcher.getInstance().queryUserInfo(new AllInUserInfoListener() {
            @Override
            public void onResult(final User user) {
                KwaiUserDispatcher.getInstance().handleUserInfo(user);
                if (mEmailAccountBind != null) {
                    mEmailAccountBind.refreshUserName();
                }
                if (mGgAccountBind != null) {
                    mGgAccountBind.refreshUserName();
                }

                if (mFbAccountBind != null) {
                    mFbAccountBind.refreshUserName();
                }
                if (mTwitterAccountBind != null) {
                    mTwitterAccountBind.refreshUserName();
                }
                refreshRootUI();


            }
        });
    }

    /**
     * Row labels are set first, then refreshUI applies the row locks; each step returns early
     * unless the page is mounted.
     */
    private void refreshRootUI() {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                refreshFacebookUI();
                refreshGoogleUI();
                refreshEmailUI();
                refreshTwitterUI();
                refreshUI();
            }
        });
    }

    /**
     * Analytics event for a finished bind, tagged with the channel's bind type.
     */
    private void reportBindSuccess(String channel) {
        Map<String, String> params = new HashMap<>();
        params.put("channel", channel);
        SDKReport.report("allin_sdk_account_bind_successful", params);
    }

    /**
     * The numeric code is sent as its decimal string, e.g. -5001 becomes "-5001".
     */
    private void reportBindFail(String channel, int code, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("channel", channel);
        params.put("code", code + "");
        params.put("msg", msg);
        SDKReport.report("allin_sdk_account_bind_failed", params);
    }

    /**
     * Analytics event for a finished unbind, tagged with the channel's bind type.
     */
    private void reportUnBindSuccess(String channel) {
        Map<String, String> params = new HashMap<>();
        params.put("channel", channel);
        SDKReport.report("allin_sdk_account_unbind_successful", params);
    }

    /**
     * Same parameters as reportBindFail, under the unbind-failed event name.
     */
    private void reportUnBindFail(String channel, int code, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("channel", channel);
        params.put("code", code + "");
        params.put("msg", msg);
        SDKReport.report("allin_sdk_account_unbind_failed", params);
    }
}
