/*
 * Bean with four private string fields for user name, mobile, group id and nick name. Each has a
 * plain getter and setter that store and return the value unchanged. toString lists all four
 * fields in declaration order.
 */
package com.caldevo.module.myant;

/**
 * 我蚁的model
 */

public class UserInfo {
    private String user_name;
    private String mobile;
    private String group_id;
    private String nick_name;

    /**
     * Values are quoted as they are, so a field that was never set shows as 'null', and group_id
     * stays a string, not a number.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "user_name='" + user_name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", group_id='" + group_id + '\'' +
                ", nick_name='" + nick_name + '\'' +
                '}';
    }



    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getNick_name() {
        return nick_name;
    }


    public String getUser_name() {
        return user_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getGroup_id() {
        return group_id;
    }


    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }
}
