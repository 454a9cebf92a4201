/*
 * Plain data holder for a member's id, nickname, birthday, sex code, picture, telephone and
 * password flag.
 */
package com.caldevo.module;

/**
 * 基本信息
 */

public class MUserProfile {
    public String memberId;
    public String nickname;
    public String birthday;
    public int sex;// 性别
    public String picture;// 头像
    public String telephone;
    public boolean hasPassword;
}
