/*
 * Keeps one lazily created holder for the signed-in UserInfo and a TradeCity. Login state is
 * simply whether a user is set, and reset clears only the user.
 */
package com.caldevo.utils;

import com.caldevo.module.TradeCity;
import com.caldevo.module.myant.UserInfo;

/***
 * 账户信息管理类
 */
public class NewAccountManagerUtils {
    private static NewAccountManagerUtils accountUtils;

    private UserInfo user;

    private TradeCity tradeCity;

    private NewAccountManagerUtils() {
    }

    public static NewAccountManagerUtils getInstance() {
        if (accountUtils == null) {
            accountUtils = new NewAccountManagerUtils();
        }
        return accountUtils;
    }

    public boolean isLogin() {
        return user != null;
    }

    public UserInfo getUser() {
        return user;
    }

    /**
     * The id handed out is the user's user_name field, or "" while logged out.
     */
    public String getUserID() {
        return user == null ? "" : user.getUser_name();
    }

    /**
     * Always "1", whatever trade city has been set through setTradeCity.
     */
    public String getTradeCityID() {
        return "1";
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public TradeCity getTradeCity() {
        return tradeCity;
    }

    public void setTradeCity(TradeCity tradeCity) {
        this.tradeCity = tradeCity;
    }

    public void reset() {
        user = null;
    }
}
