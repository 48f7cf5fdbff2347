/*
 * Album image entry whose chosen flag starts off and whose chosen state is shown by default.
 */
package com.kc.scan.quick.bean

class KJPhotoAlbumBean {
  /**
   * 图片完整路径
   */
  var path: String? = null
  /**
   * 是否是选中的
   */
  var isChoose = false
  /**
   * 是否显示选中状态
   */
  var isShowChoose = true
}
