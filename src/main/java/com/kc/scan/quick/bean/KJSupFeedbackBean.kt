package com.kc.scan.quick.bean

/**
 * feedbackType defaults to 1, the first listed type, and the text fields start as null.
 */
class KJSupFeedbackBean {
    /**
     * feedbackType : 1（问题反馈类型：1 APP主题功能 2 APP显示样式 3 VIP功能 4其他
     * appSource : app来源
     * appVersion : app版本号
     * deviceId : 移动设备ID
     * content : 问题反馈内容
     * contactInformation : 联系方式
     */
    var feedbackType = 1
    var appSource: String? = null
    var appVersion: String? = null
    var deviceId: String? = null
    var content: String? = null
    var contactInformation: String? = null
}
