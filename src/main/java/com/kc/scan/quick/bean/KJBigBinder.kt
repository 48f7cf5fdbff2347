/*
 * Binder carrying a byte array; reading bytes throws if setBigBinder was never called.
 */
package com.kc.scan.quick.bean

import android.os.Binder

class KJBigBinder: Binder() {
  /**
   * 设置的内容
   */
  lateinit var bytes: ByteArray

  /**
   * 设置的代码
   */
  fun setBigBinder(bytes: ByteArray) {
    this.bytes = bytes
  }
}
