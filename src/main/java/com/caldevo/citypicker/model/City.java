/*
 * Plain holder for a city's id, display name and pinyin; the list adapters group by the pinyin's
 * first letter, and a null or non-letter pinyin puts the city under "#".
 */
package com.caldevo.citypicker.model;

/**
 * 城市：id、名称和名称的拼音（按拼音首字母分组排序）
 */
public class City {
    private String id;
    private String name;
    private String pinyin;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
