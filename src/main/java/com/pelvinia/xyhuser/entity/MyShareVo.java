/*
 * Holds six text values for one user's share screen: a username, a monthly membership value, a
 * headcount of people under the user, a recommended reward sum, a weekly consumption sum and a
 * team income. Each field has a plain getter and setter, and nothing is parsed, checked or
 * computed here.
 */
package com.pelvinia.xyhuser.entity;

public class MyShareVo {

	private String username;
	private String monthlyMembership;
	/**
	 * This count is stored as text, so any arithmetic on it must parse it first.
	 */
	private String myUnderPersonNumber;
	private String recommendedRewardSum;
	private String weekConsumptionSum;
	private String teamIncome;

	public String getTeamIncome() {
		return teamIncome;
	}

	public void setTeamIncome(String teamIncome) {
		this.teamIncome = teamIncome;
	}

	public String getMonthlyMembership() {
		return monthlyMembership;
	}

	public void setMonthlyMembership(String monthlyMembership) {
		this.monthlyMembership = monthlyMembership;
	}

	public String getMyUnderPersonNumber() {
		return myUnderPersonNumber;
	}

	public void setMyUnderPersonNumber(String myUnderPersonNumber) {
		this.myUnderPersonNumber = myUnderPersonNumber;
	}

	public String getRecommendedRewardSum() {
		return recommendedRewardSum;
	}

	public void setRecommendedRewardSum(String recommendedRewardSum) {
		this.recommendedRewardSum = recommendedRewardSum;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getWeekConsumptionSum() {
		return weekConsumptionSum;
	}

	public void setWeekConsumptionSum(String weekConsumptionSum) {
		this.weekConsumptionSum = weekConsumptionSum;
	}

}
