/*
 * Application singleton that sets up the image loader at start and keeps a list of activities to
 * close when the user returns home. It also resets both account managers on logout.
 */
package com.caldevo.ui;

import android.app.Activity;
import android.app.Application;

import com.caldevo.utils.AccountManagerUtils;
import com.caldevo.utils.ImageLoaderUtils;
import com.caldevo.utils.NewAccountManagerUtils;

import java.util.ArrayList;
import java.util.List;

public class MApplication extends Application {
    private static MApplication instance;
    private final List<Activity> activities = new ArrayList<>();

    /**
     * Null until onCreate has run.
     */
    public static MApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoaderUtils.initImageLoader(this);
    }

    /**
     * 记录从首页打开的页面，回到首页时一起关闭
     */
    public void addCurrentActivity(Activity activity) {
        activities.add(activity);
    }

    public void backHome() {
        for (Activity activity : activities) {
            // Activities already finishing are skipped, and the list is cleared once all are
            // handled.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public void logout() {
        NewAccountManagerUtils.getInstance().reset();
        AccountManagerUtils.getInstance().reset();
    }
}
