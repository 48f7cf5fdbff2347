package com.kc.scan.quick.bean

/**
 * appSource is a String and stays null until set.
 */
class KJSupAppListRequest {
    /**
     * appSource : app证据来源：（流量分销方证据编号1 视频展示2 开屏3
     */
    var appSource: String? = null
}
