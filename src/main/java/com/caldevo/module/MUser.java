package com.caldevo.module;

/**
 * 个人信息
 */

public class MUser {
    public String memberId;
    public String nickname;
    public String username;
    public String avatar;
    public int gender;
    public String email;
    public String birthday;

    public String inviteCode;// 邀请码  分享
    public int point;// 积分Integer
    public int quantity;// 优惠券数量
    /**
     * Whole numbers only; fractional amounts are cut off.
     */
    public int balance;// 余额
    /**
     * True when the member has set a payment password.
     */
    public boolean hasPayPassword;
    public boolean hasInviteCode;// 是否有填写过邀请码 true: 填写过 false: 未填写过
    public String rank;// 会员等级
}
