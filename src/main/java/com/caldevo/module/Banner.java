/*
 * Plain data holder pairing a banner image with its link URL, both strings.
 */
package com.caldevo.module;

/**
 * 首页广告——顶部
 */

public class Banner {
    public String bannerImage;
    public String bannerUrl;
}
