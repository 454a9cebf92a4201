/*
 * Luhn check for bank card numbers; checkBankCard only forwards to checkBank.
 */
package com.dalreno.utils;

/**
 * 校验银行卡卡号（Luhn 校验）
 */
public class CheckBankCard {

	public static boolean checkBankCard(String cardId) {
		return checkBank(cardId);
	}

	/**
	 * 卡号为 12 到 19 位数字，且末位是按前面各位算出的校验位
	 */
	public static boolean checkBank(String cardId) {
		if (cardId == null || !cardId.matches("\\d{12,19}")) {
			return false;
		}
		int sum = 0;
		boolean twice = false;
		for (int i = cardId.length() - 1; i >= 0; i--) {
			int digit = cardId.charAt(i) - '0';
			// Every second digit from the right is doubled, and 9 is subtracted when the result
			// exceeds 9: 7 becomes 14, then 5.
			if (twice) {
				digit *= 2;
				if (digit > 9) {
					digit -= 9;
				}
			}
			sum += digit;
			twice = !twice;
		}
		// Example: "4111111111111111" sums to 30, so it passes.
		return sum % 10 == 0;
	}
}
