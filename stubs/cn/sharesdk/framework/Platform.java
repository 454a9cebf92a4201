// Small stand-in for the ShareSDK library (cn.sharesdk), written for this project: no network, no client apps.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * A share/sign-in platform. Actions end on the main thread with a call to the listener:
 * showUser signs in (the platform becomes valid) and reports ACTION_USER_INFOR with the user's
 * details (none are known here, so the map is empty); share reports ACTION_SHARE, or an error when
 * the params hold nothing to share.
 */
public abstract class Platform {

    private static final int SHARE_TEXT = 1;
    public static final int SHARE_WEBPAGE = 4;

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    public static class ShareParams {
        String text;
        String title;
        String titleUrl;
        String site;
        String siteUrl;
        String url;
        int shareType = SHARE_TEXT;

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }

    private PlatformActionListener listener;
    private boolean valid;
    private boolean ssoDisabled;

    public abstract String getName();

    /** True once the user has signed in through this platform and not been removed since. */
    public boolean isValid() {
        return valid;
    }

    public void removeAccount(boolean removeCookie) {
        valid = false;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** disable true: sign in through the web page rather than the platform's installed app. */
    public void SSOSetting(boolean disable) {
        // Stored but never read here, so sign-in goes the same way whichever is set; ShareSDK then
        // authorizes through its web page.
        ssoDisabled = disable;
    }

    /** Signs in if needed and reports the user's details (account null: the signed-in user). */
    public void showUser(String account) {
        // Signs in at once with no prompt or network, where ShareSDK asks the user to authorize.
        valid = true;
        complete(ACTION_USER_INFOR, new HashMap<String, Object>());
    }

    public void share(ShareParams params) {
        if (params == null || (TextUtils.isEmpty(params.text) && TextUtils.isEmpty(params.title)
                && TextUtils.isEmpty(params.url) && TextUtils.isEmpty(params.titleUrl))) {
            error(ACTION_SHARE, new IllegalArgumentException(getName() + ": nothing to share"));
            return;
        }
        if (params.shareType == SHARE_WEBPAGE && TextUtils.isEmpty(params.url)) {
            error(ACTION_SHARE, new IllegalArgumentException(getName() + ": a web page share needs a url"));
            return;
        }
        complete(ACTION_SHARE, new HashMap<String, Object>());
    }

    private void complete(final int action, final HashMap<String, Object> res) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(Platform.this, action, res);
            }
        });
    }

    private void error(final int action, final Throwable t) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, action, t);
            }
        });
    }
}
