/*
 * Bundles type, data and translation strings with a nested ParcelableTriple named fakeData, so a
 * whole element can pass through a Parcel. The three strings go first, then fakeData is written as
 * its own Parcelable.
 */
package co.jalrinor.jalrinor.customDataStructs

import android.os.Parcel
import android.os.Parcelable

open class TestElement(val type: String, val data: String, val translation: String, val fakeData: ParcelableTriple) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(data)
        parcel.writeString(translation)
        // The caller's flags are passed on unchanged to the nested triple.
        parcel.writeParcelable(fakeData, flags)
    }

    class Creator : Parcelable.Creator<TestElement> {
        override fun createFromParcel(source: Parcel): TestElement {
            return TestElement(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readParcelable<ParcelableTriple>(TestElement::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<TestElement?> {
            return arrayOfNulls(size)
        }
    }


    companion object{
        @JvmField val CREATOR = Creator()
    }

}
