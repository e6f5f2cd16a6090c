/*
 * Carries a phone region, its numeric code and a cell length limit that defaults to 8, and sends
 * them through an Android Parcel so the entity can travel between components.
 */
package com.zaldanex.allclass.lib_common.beans

import android.os.Parcel
import android.os.Parcelable

/**
 * 手机区域code
 */
data class PhoneAreaEntity(val region: String,
                           var code: Int,
                           var cell_limit: Int = 8) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PhoneAreaEntity> {
            override fun createFromParcel(parcel: Parcel): PhoneAreaEntity {
                // Reads region, code and then cell_limit, the same order writeToParcel writes
                // them; reordering either side would swap the two ints.
                return PhoneAreaEntity(parcel.readString(), parcel.readInt(), parcel.readInt())
            }

            override fun newArray(size: Int): Array<PhoneAreaEntity?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(region)
        parcel.writeInt(code)
        parcel.writeInt(cell_limit)
    }

    override fun describeContents(): Int {
        return 0
    }

}
