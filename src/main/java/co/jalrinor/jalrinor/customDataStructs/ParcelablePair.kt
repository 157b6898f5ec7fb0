/*
 * Carries two strings through a Parcel. writeToParcel writes first and then second, and Creator
 * reads them back in that order, so the two methods must stay in step.
 */
package co.jalrinor.jalrinor.customDataStructs

import android.os.Parcel
import android.os.Parcelable

open class ParcelablePair(var first: String, var second: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(first)
        parcel.writeString(second)
    }

    class Creator : Parcelable.Creator<ParcelablePair> {
        override fun createFromParcel(source: Parcel): ParcelablePair {
            // Kotlin evaluates arguments left to right, so the first read fills first; a null
            // string in the parcel throws on !!.
            return ParcelablePair(source.readString()!!, source.readString()!!)
        }

        override fun newArray(size: Int): Array<ParcelablePair?> {
            return arrayOfNulls(size)
        }
    }


    companion object{
        @JvmField val CREATOR = Creator()
    }

}
