/*
 * Agreement config whose four fields, including the numeric protocol type, all start null until
 * set.
 */
package com.kc.scan.quick.bean

class KJSupAgreementConfig {
    /**
     * appSource : 0
     * channel : 0
     * protocolType : 1
     * protocolUrl
     */
    var appSource: String? = null
    var channel: String? = null
    var protocolType: Int? = null
    var protocolUrl: String? = null
}
