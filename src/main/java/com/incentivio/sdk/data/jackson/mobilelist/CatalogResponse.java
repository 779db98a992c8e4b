/*
 * Holds one catalog with its groups and sends the whole object through a Parcel as a single JSON
 * string. writeToParcel serializes it with a shared ObjectMapper and CREATOR parses it back.
 * Unknown JSON properties are skipped on read, so the round trip keeps only the fields this class
 * maps.
 */
package com.incentivio.sdk.data.jackson.mobilelist;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

/**
 * One of a store's menus (catalogs). It travels in a Parcel as its JSON, the form it is cached in.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CatalogResponse implements Parcelable {

	/**
	 * One mapper serves every instance and the creator; ObjectMapper is thread-safe once
	 * configured, and nothing here reconfigures it.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();

	private String catalogId;
	private String name;
	private int displayRank;
	private boolean largeMenuMode;
	private List<GroupResponse> groups;

	public String getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDisplayRank() {
		return displayRank;
	}

	public void setDisplayRank(int displayRank) {
		this.displayRank = displayRank;
	}

	public boolean getLargeMenuMode() {
		return largeMenuMode;
	}

	public List<GroupResponse> getGroups() {
		return groups;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		try {
			// Serialization goes through the getters, so a field without one would be dropped from
			// the Parcel; every field here has a getter.
			dest.writeString(MAPPER.writeValueAsString(this));
		} catch (IOException e) {
			// Wraps the checked IOException because writeToParcel's signature cannot throw it.
			throw new IllegalStateException(e);
		}
	}

	public static final Creator<CatalogResponse> CREATOR = new Creator<CatalogResponse>() {
		@Override
		public CatalogResponse createFromParcel(Parcel in) {
			try {
				// Parsing builds fresh objects, so the restored groups are copies, not the
				// instances that were written.
				return MAPPER.readValue(in.readString(), CatalogResponse.class);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public CatalogResponse[] newArray(int size) {
			return new CatalogResponse[size];
		}
	};
}
