package com.kc.scan.quick.bean

 /**
  * Number fields start at 0 and text fields at null until they are set.
  */
 class KJSupUpdateBean {
    /**
     * id : 1
     * channelName : null
     * appSource : 1
     * name : appv
     * type : 2
     * configKey : appv
     * configValue : 1.1.1
     * lastValues : 1.1.1
     * status : 1
     * remark : appv （app版本号）
     * createTime
     * updateTime
     * deleted : 0
     */
    var id = 0
    var channelName: String? = null
    var appSource: String? = null
    var name: String? = null
    var type = 0
    var configKey: String? = null
    /**
     * Holds the value for configKey, for example 1.1.1 for appv in the sample.
     */
    var configValue: String? = null
    var lastValues: String? = null
    var status = 0
    var remark: String? = null
    var createTime: String? = null
    var updateTime: String? = null
    var deleted = 0
}
