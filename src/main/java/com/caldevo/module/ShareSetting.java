/*
 * Holds two int settings with no logic; callers interpret each value.
 */
package com.caldevo.module;

public class ShareSetting {
    public int shareProduct;// 分享商品按钮设置
    public int shareInviteCode;// 分享邀请码按钮设置
}
