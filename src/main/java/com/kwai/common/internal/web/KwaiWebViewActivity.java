/*
 * Hosts a BaseWebView in a full-screen activity and loads the page named by the launching intent.
 * It finishes at once when that intent carries no URL. onCreate inflates the layout by resource
 * name and shows or hides the title bar from the intent. A fixed title, when one is passed, makes
 * onTitleChanged ignore the page's titles. As the page's listener, the activity finishes on a
 * close request and puts page titles in the bar. Back walks the web history before leaving, and
 * onDestroy releases the web view.
 */
package com.kwai.common.internal.web;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ResourceManager;

/**
 * Full-screen web page of the SDK (user center, questionnaires, protocols). Extras: extra_url (the
 * page), extra_need_show_title (show the title bar with Back and Close), extra_title (a fixed
 * title; without it the page's own title is shown), extra_request_code (logged with the page).
 */
public class KwaiWebViewActivity extends Activity implements BaseWebView.WebPageListener {
    private static final String TAG = "KwaiWebViewActivity";

    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_NEED_SHOW_TITLE = "extra_need_show_title";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_REQUEST_CODE = "extra_request_code";

    protected BaseWebView mWebView;
    private TextView mTitleTV;
    private boolean mFixedTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and ids are resolved by name at runtime; each name must match a view in this
        // layout, since the views are used below without null checks.
        setContentView(ResourceManager.findLayoutByName(this, "allin_webview_activity"));

        View titleBar = findViewById(ResourceManager.findIdByName(this, "allin_web_title_bar"));
        mTitleTV = (TextView) findViewById(ResourceManager.findIdByName(this, "allin_web_title"));
        View backView = findViewById(ResourceManager.findIdByName(this, "allin_web_back"));
        View closeView = findViewById(ResourceManager.findIdByName(this, "allin_web_close"));
        FrameLayout container = (FrameLayout) findViewById(ResourceManager.findIdByName(this, "allin_web_container"));

        titleBar.setVisibility(needShowTitle() ? View.VISIBLE : View.GONE);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // An empty or missing extra counts as no fixed title, so page titles reach the bar
        // instead.
        mFixedTitle = !TextUtils.isEmpty(title);
        if (mFixedTitle) {
            mTitleTV.setText(title);
        }
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through onBackPressed so it walks web history first, while Close
                // finishes outright.
                onBackPressed();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView = new BaseWebView(this);
        // The listener is set before any load, so titles and close requests from the first page
        // are caught.
        mWebView.setWebPageListener(this);
        container.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        String url = getPageUrl();
        Flog.d(TAG, "open " + url + " request code " + getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0));
        // Checked after the web view exists, so even an empty URL leaves mWebView for onDestroy to
        // release.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        beforeLoad(url);
        mWebView.loadUrl(url);
    }

    /**
     * Subclasses can override this and needShowTitle to take the URL or bar choice from elsewhere.
     */
    protected String getPageUrl() {
        return getIntent().getStringExtra(EXTRA_URL);
    }

    protected boolean needShowTitle() {
        return getIntent().getBooleanExtra(EXTRA_NEED_SHOW_TITLE, false);
    }

    /**
     * Runs after the web view exists and before the page is loaded.
     */
    protected void beforeLoad(String url) {
    }

    @Override
    public void onCloseRequested() {
        finish();
    }

    @Override
    public void onTitleChanged(String title) {
        // The null check on the title keeps a null title from reaching setText.
        if (!mFixedTitle && mTitleTV != null && title != null) {
            mTitleTV.setText(title);
        }
    }

    @Override
    public void onBackPressed() {
        // goBack returning true means the press was used to go back in the page history.
        if (mWebView != null && mWebView.goBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
            // Clearing the field makes any later onBackPressed fall through to the default
            // behaviour.
            mWebView = null;
        }
        super.onDestroy();
    }
}
