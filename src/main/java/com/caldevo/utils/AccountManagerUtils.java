/*
 * Holds the app-wide signed-in MUser and the chosen TradeCity in one lazily created instance.
 * Callers check login state and read ids from it, and logging out clears only the user, not the
 * city.
 */
package com.caldevo.utils;

import com.caldevo.module.MUser;
import com.caldevo.module.TradeCity;

/***
 * 账户信息管理类
 */
public class AccountManagerUtils {
    private static AccountManagerUtils accountUtils;

    private MUser user;

    private TradeCity tradeCity;

    private AccountManagerUtils() {
    }

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static AccountManagerUtils getInstance() {
        if (accountUtils == null) {
            accountUtils = new AccountManagerUtils();
        }
        return accountUtils;
    }

    public boolean isLogin() {
        return user != null;
    }

    public MUser getUser() {
        return user;
    }

    /**
     * Gives "" rather than null while nobody is logged in, so callers always get a string.
     */
    public String getUserID() {
        return user == null ? "" : user.memberId;
    }

    /**
     * The picked trade city's id; "1" while none is picked.
     */
    public String getTradeCityID() {
        return tradeCity == null ? "1" : tradeCity.tradeCityId;
    }

    public void setUser(MUser user) {
        this.user = user;
    }

    public TradeCity getTradeCity() {
        return tradeCity;
    }

    public void setTradeCity(TradeCity tradeCity) {
        this.tradeCity = tradeCity;
    }

    /**
     * Only the user is cleared, so the trade city and its id survive a logout.
     */
    public void reset() {
        user = null;
    }
}
