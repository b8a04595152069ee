/*
 * Wraps a single Int icon id and makes it Parcelable. writeToParcel and createFromParcel write and
 * read that one Int, so both must keep the same field order if fields are added.
 */
package com.dormevo.memo.strsky.ui.home

import android.os.Parcel
import android.os.Parcelable

class SkyIconBean : Parcelable {

    var iconId = 0

    constructor(iconId: Int = 0) {
        this.iconId = iconId
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(iconId)
    }

    override fun describeContents(): Int {
        // Returning 0 means the parcel holds no special objects such as file descriptors.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SkyIconBean> {
        override fun createFromParcel(parcel: Parcel): SkyIconBean {
            return SkyIconBean(parcel.readInt())
        }

        /**
         * Slots start out null and are filled by the caller.
         */
        override fun newArray(size: Int): Array<SkyIconBean?> {
            return arrayOfNulls(size)
        }
    }

}
