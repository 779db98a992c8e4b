/*
 * Gives Jackson models a Parcelable form, with one shared ObjectMapper. writeToParcel writes the
 * object as a single JSON string, and creator(type) builds a Creator that reads that string back
 * into the given class. Write and read have to use the same mapper settings for the round trip to
 * hold.
 */
package com.incentivio.sdk.data.jackson;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.reflect.Array;

/**
 * A model that travels in a Parcel as its JSON, as CatalogResponse does; each model names its
 * CREATOR with creator(Model.class).
 */
public abstract class JsonParcelable implements Parcelable {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		try {
			// writeToParcel cannot throw IOException, so a serialization failure is rethrown
			// unchecked.
			dest.writeString(MAPPER.writeValueAsString(this));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	protected static <T> Creator<T> creator(final Class<T> type) {
		return new Creator<T>() {
			@Override
			public T createFromParcel(Parcel in) {
				try {
					// The target class comes from the type passed to creator, not from the JSON,
					// so a subclass written here reads back as that type.
					return MAPPER.readValue(in.readString(), type);
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			public T[] newArray(int size) {
				// Array.newInstance gives an array whose runtime type really is T[], which a cast
				// of an Object[] would not.
				return (T[]) Array.newInstance(type, size);
			}
		};
	}
}
