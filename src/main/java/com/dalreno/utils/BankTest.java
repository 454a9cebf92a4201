/*
 * Prints the bank name that BankUtil finds for a sample card number.
 */
package com.dalreno.utils;

public class BankTest {

	public static void main(String[] args) {
		String cardNumber = "6225881289142969";
		System.out.println(BankUtil.getBankName(cardNumber));
	}
	
}
