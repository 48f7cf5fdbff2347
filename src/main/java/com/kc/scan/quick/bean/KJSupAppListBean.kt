package com.kc.scan.quick.bean

/**
 * Number fields start at 0 and text fields at null until they are set.
 */
class KJSupAppListBean {
  /**
   * id : 1
   * name : 证件识别_微信
   * channelName :
   * appSource : 1
   * buttonname : f
   * appSort : 1
   * appUrl : sad
   * iocUrl : sad
   * status : 1
   * remark : 嘎嘎水电费
   * description : asd
   * createTime
   * deleted : 0
   */
  var id = 0
  var name: String? = null
  var channelName: String? = null
  /**
   * appSource is kept as a String even when it holds a number.
   */
  var appSource: String? = null
  var buttonname: String? = null
  var appSort = 0
  var appUrl: String? = null
  var iocUrl: String? = null
  var status = 0
  var remark: String? = null
  var description: String? = null
  var createTime: String? = null
  var deleted = 0
}
