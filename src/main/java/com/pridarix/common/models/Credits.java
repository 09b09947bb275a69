/*
 * A user's credit balance and referral code with the list of Transaction entries. It has getters
 * only, and each value is null until filled.
 */
package com.pridarix.common.models;

import java.util.List;

public class Credits {
	
	private String balancePoints;
	private String referralCode;
	private List<Transaction> transactions;

	public String getBalancePoints() {
		return balancePoints;
	}
	public String getReferralCode() {
		return referralCode;
	}
	public List<Transaction> getTransactions() {
		return transactions;
	}

}
