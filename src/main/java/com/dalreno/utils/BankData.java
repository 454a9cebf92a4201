/*
 * Fixed table mapping six-digit bin prefixes to bank names, searched in order. getNameOfBank takes
 * the six characters starting at offset and returns the first matching name, or null when the
 * string is null, too short or unknown.
 */
package com.dalreno.utils;

/**
 * 卡号前六位（发卡行识别码）对应的银行
 */
public class BankData {

	private static final String[][] BANKS = {
			{"622202", "工商银行"},
			{"622848", "农业银行"},
			{"621700", "建设银行"},
			{"621661", "中国银行"},
			{"622588", "招商银行"},
	};

	/**
	 * bin 中从 offset 起的六位对应的银行名称；不认识时为 null
	 */
	public static String getNameOfBank(String bin, int offset) {
		if (bin == null || bin.length() < offset + 6) {
			return null;
		}
		String key = bin.substring(offset, offset + 6);
		for (String[] bank : BANKS) {
			if (bank[0].equals(key)) {
				return bank[1];
			}
		}
		return null;
	}
}
