// Small stand-in for the ShareSDK library (cn.sharesdk), written for this project: no network, no client apps.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Entry point: one Platform object per platform name, kept for the life of the process.
 */
public class ShareSDK {

    private static final Map<String, Platform> sPlatforms = new LinkedHashMap<String, Platform>();

    /** Registers the platforms; nothing here needs the context (there is no network or app to reach). */
    public static synchronized void initSDK(Context context) {
        if (sPlatforms.isEmpty()) {
            add(new Wechat());
            add(new WechatMoments());
            add(new QQ());
            add(new QZone());
            add(new SinaWeibo());
        }
    }

    private static void add(Platform platform) {
        sPlatforms.put(platform.getName(), platform);
    }

    /** The platform of that name, or null if the name is unknown or initSDK was not called. */
    public static synchronized Platform getPlatform(String name) {
        return sPlatforms.get(name);
    }
}
