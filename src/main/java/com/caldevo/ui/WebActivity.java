package com.caldevo.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caldevo.R;
import com.caldevo.module.Constant;
import com.caldevo.network.NetWorkUtils;

import java.util.Locale;

/**
 * Shows a web page. Int extra "TYPE" is a Constant.WebType ordinal: BANNER loads the URL in the
 * String extra "STRING_EXTRA" and takes the page's own title; every other type loads the
 * server's rule page {@code /web/<type>.html} (e.g. /web/coupon.html).
 */
public class WebActivity extends TextHeaderActivity {

    /**
     * One title per Constant.WebType, in declaration order. A new type needs an entry here, or
     * TITLES[ordinal] goes out of bounds.
     */
    private static final int[] TITLES = {R.string.web_title_register, R.string.web_title_about,
            R.string.web_title_limite_sales, R.string.web_title_integral, R.string.web_title_coupon,
            R.string.web_title_banner};

    private Constant.WebType type;
    private WebView webView;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_web);
    }

    @Override
    protected void initTitleBar() {
        // A missing extra means BANNER.
        int ordinal = getIntent().getIntExtra("TYPE", Constant.WebType.BANNER.ordinal());
        Constant.WebType[] types = Constant.WebType.values();
        // An ordinal outside the enum also falls back to BANNER.
        type = ordinal >= 0 && ordinal < types.length ? types[ordinal] : Constant.WebType.BANNER;
        initHeaderStyle(HeaderStyle.LEFT, getString(TITLES[type.ordinal()]));
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.web_wv);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen instead of an outside browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        if (type == Constant.WebType.BANNER) {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    // A page without a <title> reports its URL, which keeps 详情 instead.
                    if (!TextUtils.isEmpty(title) && !title.equals(view.getUrl())) {
                        initHeaderStyle(HeaderStyle.LEFT, title);
                    }
                }
            });
            String url = getIntent().getStringExtra("STRING_EXTRA");
            if (!TextUtils.isEmpty(url)) {
                // Without a URL the page stays blank under the BANNER title.
                webView.loadUrl(url);
            }
        } else {
            // For example, COUPON loads <root>/web/coupon.html. Locale.US keeps the lowercasing
            // the same on every device locale.
            webView.loadUrl(NetWorkUtils.serverUrl(NetWorkUtils.BASEURLIMG) + "/web/"
                    + type.name().toLowerCase(Locale.US) + ".html");
        }
    }

    /**
     * Back steps through the pages opened here before it closes the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // webView is null if initView has not run; back then closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
