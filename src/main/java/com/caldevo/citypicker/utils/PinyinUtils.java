package com.caldevo.citypicker.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;
import net.sourceforge.pinyin4j.multipinyin.MultiPinyinConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 汉字转拼音
 */
public class PinyinUtils {

    static {
        // pinyin4j's phrase list lacks 长沙 and reads 朝阳 as zhaoyang, not as the place chaoyang; it
        // reads more phrases, over its own, from the file at multiPinyinPath
        try {
            // Written again on every class load; FileOutputStream overwrites any earlier copy.
            File phrases = new File(System.getProperty("java.io.tmpdir"), "city_multi_pinyin.txt");
            FileOutputStream out = new FileOutputStream(phrases);
            out.write("长沙 (chang2,sha1)\n朝阳 (chao2,yang2)\n".getBytes("UTF-8"));
            out.close();
            // Set in the static block, so it is in place before any getPinYin call converts a
            // phrase.
            MultiPinyinConfig.multiPinyinPath = phrases.getPath();
        } catch (IOException e) {
            // without the file 长沙 reads zhangsha and 朝阳 zhaoyang
        }
    }

    /**
     * 全拼，小写不带声调，如 "北京" → "beijing"；多音字按词取读音（"重庆" → "chongqing"），非汉字原样保留（转小写）
     */
    public static String getPinYin(String hanzi) {
        if (hanzi == null) {
            // A null input gives an empty string rather than throwing.
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            // The last argument true keeps characters that have no pinyin, which toLowerCase then
            // lowers; surrounding spaces are trimmed first.
            return PinyinHelper.toHanYuPinyinString(hanzi.trim(), format, "", true).toLowerCase();
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // the format above is a valid combination
            return "";
        }
    }
}
