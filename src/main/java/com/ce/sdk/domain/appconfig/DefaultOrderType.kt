/*
 * Holds an order type name with an optional active flag, read from JSON with unknown fields
 * ignored and passed between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order.
 */
package com.ce.sdk.domain.appconfig

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class DefaultOrderType(
    @JsonProperty("active")
    val isActive: Boolean?,
    @JsonProperty("orderType")
    val orderType: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 0 marks a null flag; otherwise 1 is followed by the flag value
        if (isActive == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isActive) 1 else 0)
        }
        parcel.writeString(orderType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DefaultOrderType> {
        override fun createFromParcel(parcel: Parcel): DefaultOrderType {
            return DefaultOrderType(
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DefaultOrderType?> {
            return arrayOfNulls(size)
        }
    }


}
