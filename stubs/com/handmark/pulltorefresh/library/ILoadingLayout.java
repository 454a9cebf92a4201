// Small stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), written for this project.
package com.handmark.pulltorefresh.library;

/**
 * The texts a header or footer shows while it is pulled, ready to be released, and refreshing.
 */
public interface ILoadingLayout {

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
