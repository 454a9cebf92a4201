package com.caldevo.module;

public class TradeCity {
    public String tradeCityId;
    public String tradeCityAddress;
    public String tradeCityName;
    /**
     * Pinyin of the city name.
     */
    public String pinyin;

    /**
     * Getter and setter both use the field tradeCityId despite the lower-case "id" in their names.
     */
    public String getTradeCityid() {
        return tradeCityId;
    }

    public void setTradeCityid(String tradeCityid) {
        this.tradeCityId = tradeCityid;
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
