package com.pridarix.common.models;

import java.util.List;

public class Credits {
	
	private String balancePoints;
	private String referralCode;
	private List<Transaction> transactions;

	public String getBalancePoints() {
		return balancePoints;
	}
	public void setBalancePoints(String balancePoints) {
		this.balancePoints = balancePoints;
	}
	public String getReferralCode() {
		return referralCode;
	}
	public void setReferralCode(String referralCode) {
		this.referralCode = referralCode;
	}
	public List<Transaction> getTransactions() {
		return transactions;
	}
	public void setTransactions(List<Transaction> transactions) {
		this.transactions = transactions;
	}

}
