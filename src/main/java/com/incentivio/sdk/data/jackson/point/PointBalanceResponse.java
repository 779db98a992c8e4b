package com.incentivio.sdk.data.jackson.point;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * The signed-in user's confirmed points and loyalty tier; asked with details, also the program's
 * tiers, its milestones and the user's point history.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PointBalanceResponse implements Serializable {

	private int confirmedPoints;
	private int punches;
	private int punchesForReward;
	private String loyaltyTierId;
	private String tierBasedOnType;
	private Double currentLoyaltyTierBasedValue;
	private double numOfTypeRequiredForNextTier;
	private LoyaltyTier currentLoyaltyTier;
	private LoyaltyTier nextLoyaltyTier;
	private List<LoyaltyTier> loyaltyTiers;
	private List<Milestone> milestones;
	private List<PointHistory> pointHistory;

	public int getConfirmedPoints() {
		return confirmedPoints;
	}

	/** The punches on the user's punch card, and how many fill it. */
	public int getPunches() {
		return punches;
	}

	public int getPunchesForReward() {
		return punchesForReward;
	}

	public String getLoyaltyTierId() {
		return loyaltyTierId;
	}

	public String getTierBasedOnType() {
		return tierBasedOnType;
	}

	public Double getCurrentLoyaltyTierBasedValue() {
		return currentLoyaltyTierBasedValue;
	}

	public void setCurrentLoyaltyTierBasedValue(Double currentLoyaltyTierBasedValue) {
		this.currentLoyaltyTierBasedValue = currentLoyaltyTierBasedValue;
	}

	public double getNumOfTypeRequiredForNextTier() {
		return numOfTypeRequiredForNextTier;
	}

	public LoyaltyTier getCurrentLoyaltyTier() {
		return currentLoyaltyTier;
	}

	public LoyaltyTier getNextLoyaltyTier() {
		return nextLoyaltyTier;
	}

	public List<LoyaltyTier> getLoyaltyTiers() {
		return loyaltyTiers;
	}

	public List<Milestone> getMilestones() {
		return milestones;
	}

	public List<PointHistory> getPointHistory() {
		return pointHistory;
	}

	/** A tier of the program, reached from its lower boundary on. */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class LoyaltyTier implements Serializable {
		private String name;
		private double lowerBoundary;

		public String getName() {
			return name;
		}

		public double getLowerBoundary() {
			return lowerBoundary;
		}
	}

	/** A reward of the program at a number of points, and whether the user has reached it. */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Milestone implements Serializable {
		private String name;
		private int points;
		private boolean reached;

		public String getName() {
			return name;
		}

		public int getPoints() {
			return points;
		}

		public boolean isReached() {
			return reached;
		}
	}

	/** Points the user earned, when and for what. */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class PointHistory implements Serializable {
		private String date;
		private String description;
		private int points;

		public String getDate() {
			return date;
		}

		public String getDescription() {
			return description;
		}

		public int getPoints() {
			return points;
		}
	}
}
