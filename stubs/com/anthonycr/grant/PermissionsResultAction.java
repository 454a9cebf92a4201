// Small stand-in for the Grant library (com.anthonycr.grant), written for this project.
package com.anthonycr.grant;

/**
 * What to do once the requested permissions are known: onGranted when all are granted, otherwise
 * onDenied with the first one that is not.
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
