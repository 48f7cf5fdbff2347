/*
 * Request carrying a channel name, app source and config key, each null until assigned.
 */
package com.kc.scan.quick.bean

class KJSupUpdateRequest {
    /**
     * 渠道名称
     */
    var channelName: String? = null

    /**
     * 应用来源
     */
    var appSource: String? = null

    /**
     * 配置key值
     */
    var configKey: String? = null
}
