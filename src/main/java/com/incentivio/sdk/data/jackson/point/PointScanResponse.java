package com.incentivio.sdk.data.jackson.point;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * What a scanned code earned: the points it added and the user's balance after.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class PointScanResponse implements Serializable {

	private int pointsAdded;
	private int pointBalance;

	public int getPointsAdded() {
		return pointsAdded;
	}

	public int getPointBalance() {
		return pointBalance;
	}
}
