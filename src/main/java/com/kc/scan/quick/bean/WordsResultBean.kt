/*
 * Wraps a single words string so it can pass through a Parcel: writeToParcel writes it, and
 * CREATOR rebuilds the object through the Parcel constructor.
 */
package com.kc.scan.quick.bean

import android.os.Parcel
import android.os.Parcelable

data class WordsResultBean(var words: String? = null) : Parcelable {
  /**
   * Reads back the one string writeToParcel wrote; read order must match write order.
   */
  constructor(parcel: Parcel) : this(
    parcel.readString()
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(words)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<WordsResultBean> {
    override fun createFromParcel(parcel: Parcel): WordsResultBean {
      return WordsResultBean(parcel)
    }

    override fun newArray(size: Int): Array<WordsResultBean?> {
      return arrayOfNulls(size)
    }
  }
}
