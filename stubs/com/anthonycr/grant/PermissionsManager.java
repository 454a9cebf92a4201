// Small stand-in for the Grant library (com.anthonycr.grant), written for this project.
package com.anthonycr.grant;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks Android for permissions that are not granted yet and reports the outcome to a
 * PermissionsResultAction. The outcome is read when the activity comes back to the front after
 * the system's permission dialog.
 */
public class PermissionsManager {

    private static final int REQUEST_CODE = 1;

    private static PermissionsManager sInstance;

    public static synchronized PermissionsManager getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionsManager();
        }
        return sInstance;
    }

    private PermissionsManager() {
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                                    PermissionsResultAction action) {
        if (activity == null) {
            return;
        }
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (action != null) {
                action.onGranted();
            }
            return;
        }
        PendingRequest request = new PendingRequest(activity, permissions, action);
        // The outcome is read with checkSelfPermission when the activity resumes after a pause, so
        // the activity passes nothing on from onRequestPermissionsResult, unlike Grant, where it
        // must hand the results to notifyPermissionsChange.
        activity.getApplication().registerActivityLifecycleCallbacks(request);
        activity.requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CODE);
    }

    private class PendingRequest implements Application.ActivityLifecycleCallbacks {
        private final Activity activity;
        private final String[] permissions;
        private final PermissionsResultAction action;
        private boolean paused;

        PendingRequest(Activity activity, String[] permissions, PermissionsResultAction action) {
            this.activity = activity;
            this.permissions = permissions;
            this.action = action;
        }

        /** Reports granted if every permission is granted now, else the first one that is not. */
        void finishFromCurrentState() {
            String denied = null;
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    denied = permission;
                    break;
                }
            }
            finish(denied);
        }

        void finish(String deniedPermission) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            if (action == null) {
                return;
            }
            if (deniedPermission == null) {
                action.onGranted();
            } else {
                action.onDenied(deniedPermission);
            }
        }

        @Override
        public void onActivityPaused(Activity a) {
            if (a == activity) {
                paused = true;
            }
        }

        @Override
        public void onActivityResumed(Activity a) {
            // Back in front after the permission dialog covered it.
            if (a == activity && paused) {
                finishFromCurrentState();
            }
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            if (a == activity) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }

        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }
    }
}
