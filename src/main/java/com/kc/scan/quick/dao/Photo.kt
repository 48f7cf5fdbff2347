/*
 * Parcelable holder for paths, type, title, card type, creation time, optional KJBigBinder images
 * and QR text. writeToParcel and createFromParcel must handle the fields in the same order to
 * rebuild a Photo.
 */
package com.kc.scan.quick.dao

import android.os.Parcel
import android.os.Parcelable
import com.kc.scan.quick.bean.KJBigBinder

data class Photo(
    var paths: MutableList<String>?= null,
    var type: String="",
    var title:String="",
    var cardType:String="",
    var creatTime:Long=0,
    var images: MutableList<KJBigBinder>?=null,
    var qrtext:String?=null
) :Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Order here is paths, three strings, creatTime, images block, qrtext, matching the
     * constructor arguments read in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(paths)

        parcel.writeString(type)
        parcel.writeString(title)
        parcel.writeString(cardType)
        parcel.writeLong(creatTime)
       // A 1 marks a list and is followed by its size and binders; a 0 marks null. For example,
       // two images write 1, 2, binder, binder.
       if (this.images != null) {
            parcel.writeInt(1)
            parcel.writeInt(images!!.size)
            for (binder in images!!) {
                parcel.writeStrongBinder(binder)
            }
        } else {
            parcel.writeInt(0)
        }

        parcel.writeString(qrtext)
    }

    companion object CREATOR : Parcelable.Creator<Photo> {
        override fun createFromParcel(parcel: Parcel): Photo {
            // The !! reads fail if type, title or cardType were written as null, though these
            // fields are non-null here.
            return Photo(
                parcel.createStringArrayList(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                if (parcel.readInt() != 0) {
                    // Reads exactly as many binders as were counted on write, casting each back to
                    // KJBigBinder.
                    val size = parcel.readInt()
                    val list = ArrayList<KJBigBinder>(size)
                    for (i in 0 until size) {
                        val binder = parcel.readStrongBinder()
                        list.add(binder as KJBigBinder)
                    }
                    list
                } else null,
                parcel.readString())
        }

        override fun newArray(size: Int): Array<Photo?> {
            return arrayOfNulls(size)
        }
    }
}
