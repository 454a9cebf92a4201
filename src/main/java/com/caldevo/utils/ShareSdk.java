/*
 * Wraps ShareSDK for third-party login and content sharing through one lazily created instance;
 * initSDK must run before any platform is fetched. Login and share calls map a SharePlatform to a
 * ShareSDK platform, attach a listener and start the action. The listener keeps only results of
 * the matching action type and packs platform name, result and data into a Message. A Handler,
 * created with the listener on the calling thread, unpacks the Message and invokes the caller's
 * callback. Login passes the user-info map back; sharing passes only the platform name and result.
 */
package com.caldevo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ShareSdk {
    private static ShareSdk instance;

    public static ShareSdk getInstance() {
        if (instance == null) {
            instance = new ShareSdk();
        }
        return instance;
    }

    private ShareSdk() {

    }

    /**
     * 初始化
     *
     * @param context
     */
    public void initSDK(Context context) {
        ShareSDK.initSDK(context);
    }

    /**
     * 第三方登录
     *
     * @param pContext
     * @param pPlatform
     * @param pCallback
     */
    public void thirdAuthorizeLogin(Context pContext, SharePlatform pPlatform, OnThirdLoginCallback pCallback) {
        Platform platform = null;
        switch (pPlatform) {
            case WECHAT: {
                platform = ShareSDK.getPlatform(Wechat.NAME);
                break;
            }
            case QQ: {
                platform = ShareSDK.getPlatform(QQ.NAME);
                break;
            }
            case SINA: {
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                break;
            }
        }
        if (platform == null) {
            Log.d("ShareSdk", pPlatform.name() + "平台还未添加处理");
        } else {
            // An earlier valid authorization is removed first, so the user authorizes again
            // instead of the cached account being reused.
            if (platform.isValid()) {
                platform.removeAccount(true);
            }
            platform.setPlatformActionListener(new PrivateAuthActionListener(pCallback));
            platform.SSOSetting(true);
            // showUser(null) asks for the authorized user's own info, and its result arrives as
            // ACTION_USER_INFOR, the only action PrivateAuthActionListener passes on.
            platform.showUser(null);
        }
    }

    /**
     * 取消第三方登录
     *
     * @param pPlatform
     */
    public void removeAuthorizeLogin(SharePlatform pPlatform) {
        Platform platform = null;
        switch (pPlatform) {
            case WECHAT: {
                platform = ShareSDK.getPlatform(Wechat.NAME);
                break;
            }
            case QQ: {
                platform = ShareSDK.getPlatform(QQ.NAME);
                break;
            }
            case SINA: {
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                break;
            }
        }
        if (platform == null) {
            Log.d("ShareSdk", pPlatform.name() + "平台还未添加处理");
        } else {
            if (platform.isValid()) {
                platform.removeAccount(true);
            }
        }
    }

    /**
     * NONE matches no case, so nothing is shared and the callback is never called.
     */
    public void thirdShare(Context pContext, SharePlatform pPlatform, ShareObject pObject, OnThirdShareCallback pOnThirdShareCallback) {
        switch (pPlatform) {
            case WECHAT: {
                shareWechat(pObject, pOnThirdShareCallback);
                break;
            }
            case WECHATMOMENTS: {
                shareWechatMoments(pObject, pOnThirdShareCallback);
                break;
            }
            case QQ: {
                shareQQ(pObject, pOnThirdShareCallback);
                break;
            }
            case QZONE: {
                shareQzone(pObject, pOnThirdShareCallback);
                break;
            }
            case SINA: {
                shareSina(pObject, pOnThirdShareCallback);
                break;
            }
        }
    }

    /**
     * Sina receives only the content text; title and url are not sent.
     */
    private void shareSina(ShareObject pObject, OnThirdShareCallback pOnThirdShareCallback) {
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setText(pObject.getContent());
        Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
        sina.setPlatformActionListener(new PrivateShareActionListener(pOnThirdShareCallback));
        sina.share(sp);
    }

    /**
     * Qzone gets the title, content, and the url as both the title link and site fields.
     */
    private void shareQzone(ShareObject pObject, OnThirdShareCallback pOnThirdShareCallback) {
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.setTitle(pObject.getTitle());
        sp.setTitleUrl(pObject.getUrl());
        sp.setText(pObject.getContent());
        sp.setSite(pObject.getUrl());
        sp.setSiteUrl(pObject.getUrl());
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(new PrivateShareActionListener(pOnThirdShareCallback));
        qzone.share(sp);
    }

    /**
     * WeChat shares a web page from title and url alone; the content text is not used.
     */
    private void shareWechat(ShareObject pObject, final OnThirdShareCallback pOnThirdShareCallback) {
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(pObject.getTitle());
        sp.setUrl(pObject.getUrl());
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(new PrivateShareActionListener(pOnThirdShareCallback));
        wechat.share(sp);
    }

    private void shareWechatMoments(ShareObject pObject, OnThirdShareCallback pOnThirdShareCallback) {
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(pObject.getTitle());
        sp.setUrl(pObject.getUrl());
        Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
        wechat.setPlatformActionListener(new PrivateShareActionListener(pOnThirdShareCallback));
        wechat.share(sp);
    }

    private void shareQQ(ShareObject pObject, OnThirdShareCallback pOnThirdShareCallback) {
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setTitle(pObject.getTitle());
        sp.setTitleUrl(pObject.getUrl());
        sp.setText(pObject.getContent());
        sp.setSite(pObject.getUrl());
        sp.setSiteUrl(pObject.getUrl());
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(new PrivateShareActionListener(pOnThirdShareCallback));
        qq.share(sp);
    }

    /**
     * Forwards only ACTION_USER_INFOR results from showUser to the login handler as message 0.
     * Results of other actions are dropped.
     */
    private class PrivateAuthActionListener implements PlatformActionListener {
        private PrivateAuthHandler mHandler;
        private OnThirdLoginCallback callback;

        public PrivateAuthActionListener(OnThirdLoginCallback pCallback) {
            this.callback = pCallback;
            this.mHandler = new PrivateAuthHandler(pCallback);
        }

        @Override
        public void onComplete(Platform pPlatform, int action, HashMap<String, Object> pHashMap) {
            if (action == Platform.ACTION_USER_INFOR) {
                Message msg = new Message();
                msg.what = 0;
                // The array order is name, result, then the map, and PrivateAuthHandler reads it
                // back by position with casts, so both sides must change together.
                msg.obj = new Object[]{pPlatform.getName(), ShareResult.SUCCESS, pHashMap};
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onError(Platform pPlatform, int action, Throwable pThrowable) {
            if (action == Platform.ACTION_USER_INFOR) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = new Object[]{pPlatform.getName(), ShareResult.ERROR, null};
                mHandler.sendMessage(msg);
            }
            // The stack trace is printed for errors of any action, not just user info.
            pThrowable.printStackTrace();
        }

        @Override
        public void onCancel(Platform pPlatform, int action) {
            if (action == Platform.ACTION_USER_INFOR) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = new Object[]{pPlatform.getName(), ShareResult.CANCEL, null};
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Passes on the results of share(), which reports them as ACTION_SHARE.
     */
    private class PrivateShareActionListener implements PlatformActionListener {
        private PrivateShareHandler mHandler;
        private OnThirdShareCallback callback;

        public PrivateShareActionListener(OnThirdShareCallback pCallback) {
            this.callback = pCallback;
            this.mHandler = new PrivateShareHandler(pCallback);
        }

        @Override
        public void onComplete(Platform pPlatform, int action, HashMap<String, Object> pHashMap) {
            if (action == Platform.ACTION_SHARE) {
                Message msg = new Message();
                msg.what = 0;
                // The result map is packed here, but PrivateShareHandler does not pass it to the
                // share callback.
                msg.obj = new Object[]{pPlatform.getName(), ShareResult.SUCCESS, pHashMap};
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onError(Platform pPlatform, int action, Throwable pThrowable) {
            if (action == Platform.ACTION_SHARE) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = new Object[]{pPlatform.getName(), ShareResult.ERROR, null};
                mHandler.sendMessage(msg);
            }
            pThrowable.printStackTrace();
        }

        @Override
        public void onCancel(Platform pPlatform, int action) {
            if (action == Platform.ACTION_SHARE) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = new Object[]{pPlatform.getName(), ShareResult.CANCEL, null};
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Login handles only QQ, WECHAT and SINA; sharing handles every value except NONE.
     */
    public enum SharePlatform {
        NONE,
        QQ,
        QZONE,
        WECHATMOMENTS,
        WECHAT,
        SINA
    }

    /**
     * Shared by login and share results alike.
     */
    public enum ShareResult {
        SUCCESS,
        ERROR,
        CANCEL
    }

    public interface OnThirdLoginCallback {
        /**
         * pMap carries the platform's user info on SUCCESS and is null on ERROR and CANCEL.
         */
        void onThirdLoginCallback(String pPlatform, ShareResult isSuccess, HashMap<String, Object> pMap);
    }

    public interface OnThirdShareCallback {
        void onThirdShareCallback(String pPlatform, ShareResult isSuccess);
    }

    /**
     * Built through the no-argument Handler constructor, so messages are handled on the Looper of
     * the thread that called thirdAuthorizeLogin.
     */
    public class PrivateAuthHandler extends Handler {

        private OnThirdLoginCallback callback;

        public PrivateAuthHandler(OnThirdLoginCallback pCallback) {
            this.callback = pCallback;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Object[] objs = (Object[]) msg.obj;
            String platform = (String) objs[0];
            ShareResult result = (ShareResult) objs[1];
            HashMap<String, Object> res = (HashMap<String, Object>) objs[2];
            callback(platform, result, res);
        }

        /**
         * A null callback is only logged, so login can be started without anyone listening.
         */
        private void callback(String pPlatform, ShareResult isSuccess, HashMap<String, Object> map) {
            if (callback == null) {
                Log.d("ShareSdk", "没有注入第三方登录事件");
            } else {
                callback.onThirdLoginCallback(pPlatform, isSuccess, map);
            }
        }
    }

    /**
     * Mirrors PrivateAuthHandler for share results, on the Looper of the thread that called
     * thirdShare.
     */
    public class PrivateShareHandler extends Handler {

        private OnThirdShareCallback callback;

        public PrivateShareHandler(OnThirdShareCallback pCallback) {
            this.callback = pCallback;
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The array was packed by PrivateShareActionListener in name, result, map order. The
            // map is unpacked here but dropped below.
            Object[] objs = (Object[]) msg.obj;
            String platform = (String) objs[0];
            ShareResult result = (ShareResult) objs[1];
            HashMap<String, Object> res = (HashMap<String, Object>) objs[2];
            callback(platform, result, res);
        }

        private void callback(String pPlatform, ShareResult isSuccess, HashMap<String, Object> map) {
            if (callback == null) {
                Log.d("ShareSdk", "没有注入第三方登录事件");
            } else {
                callback.onThirdShareCallback(pPlatform, isSuccess);
            }
        }
    }
}
