package com.kc.scan.quick.bean

 class KJSupUpdateInfoBean {
    /**
     * downloadUrl
     * mustUpdate : false
     * versionBody : 测试测试
     * versionId : 1.1.3
     */
    var downloadUrl: String? = null
    /**
     * mustUpdate is text, so test it against the string "false", not a Boolean.
     */
    var mustUpdate: String? = null
    var versionBody: String? = null
    var versionId: String? = null
}
