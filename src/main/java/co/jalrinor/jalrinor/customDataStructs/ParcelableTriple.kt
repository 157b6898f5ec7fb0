/*
 * Carries three strings through a Parcel. writeToParcel writes first, second and third, and
 * Creator must read them back in that same order.
 */
package co.jalrinor.jalrinor.customDataStructs

import android.os.Parcel
import android.os.Parcelable

open class ParcelableTriple(val first: String, val second: String, val third: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(first)
        parcel.writeString(second)
        parcel.writeString(third)
    }

    class Creator : Parcelable.Creator<ParcelableTriple> {
        override fun createFromParcel(source: Parcel): ParcelableTriple {
            // The arguments are evaluated left to right, so each read lands in its matching field;
            // any null string throws on !!.
            return ParcelableTriple(source.readString()!!, source.readString()!!, source.readString()!!)
        }

        override fun newArray(size: Int): Array<ParcelableTriple?> {
            return arrayOfNulls(size)
        }
    }


    companion object{
        @JvmField val CREATOR = Creator()
    }

}
