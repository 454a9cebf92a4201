/*
 * Plain data holder for a trade city's id, address, name and pinyin text. Each field is public and
 * also has a getter and setter that only read and assign it.
 */
package com.caldevo.module;

public class TradeCity {
    public String tradeCityId;
    public String tradeCityAddress;
    public String tradeCityName;
    /**
     * Kept as given; nothing here derives it from tradeCityName.
     */
    public String pinyin;

    public String getTradeCityId() {
        return tradeCityId;
    }

    public void setTradeCityId(String tradeCityId) {
        this.tradeCityId = tradeCityId;
    }


    public String getTradeCityAddress() {
        return tradeCityAddress;
    }

    public void setTradeCityAddress(String tradeCityAddress) {
        this.tradeCityAddress = tradeCityAddress;
    }

    public String getTradeCityName() {
        return tradeCityName;
    }

    public void setTradeCityName(String tradeCityName) {
        this.tradeCityName = tradeCityName;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
