// Small stand-in for the ShareSDK library (cn.sharesdk), written for this project: no network, no client apps.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Told how an action (Platform.ACTION_*) on a platform ended.
 */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
