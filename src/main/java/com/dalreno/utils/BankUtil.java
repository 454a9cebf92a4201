/*
 * Checks the card with CheckBankCard first. A valid card's first six digits go to
 * BankData.getNameOfBank, and an invalid card returns null.
 */
package com.dalreno.utils;

/**
 * 获取银行卡名称
 */
public class BankUtil {

	public static String getBankName(String cardNumber) {
		String bankAbbr = null;
		if (!CheckBankCard.checkBank(cardNumber)) {
			System.out.println("卡无效");
		}else{
			 bankAbbr = cardNumber.substring(0, 6);
			 bankAbbr = (BankData.getNameOfBank(bankAbbr, 0));
		}
		return bankAbbr;
	}

}
