/*
 * Holds one past challenge's year, uri and UserChallenge, and makes them Parcelable so they can be
 * placed in a Bundle. Reading must follow the write order: int, then string, then serializable.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge

import android.os.Parcel
import android.os.Parcelable
import com.amazon.kindle.grok.UserChallenge

data class PastReadingChallenge(
    val year: Int,
    val uri: String,
    val userChallenge: UserChallenge
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(year)
        parcel.writeString(uri)
        // Written with Java serialization, so UserChallenge must be Serializable.
        parcel.writeSerializable(userChallenge)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PastReadingChallenge> {
        override fun createFromParcel(parcel: Parcel): PastReadingChallenge {
            return PastReadingChallenge(parcel.readInt(), parcel.readString()!!, parcel.readSerializable() as UserChallenge)
        }

        override fun newArray(size: Int): Array<PastReadingChallenge?> {
            return arrayOfNulls(size)
        }
    }
}
