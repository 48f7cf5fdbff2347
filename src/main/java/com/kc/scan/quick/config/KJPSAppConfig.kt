/*
 * Reads and saves the user's agreement flag through KJSPUtils under app_config; the token flag
 * lives only in memory.
 */
package com.kc.scan.quick.config

import com.kc.scan.quick.util.KJSPUtils

object KJPSAppConfig {

    const val CONFIG_NAME = "app_config"

    const val AGREEMENT_STATUS = "agreement_status"

    /**
     * Plain field, so it is false again after each process restart.
     */
    var gotTOKEN = false;

    fun isAgree() = KJSPUtils.getInstance(CONFIG_NAME).getBoolean(AGREEMENT_STATUS, false)
    fun saveAgreement(agreed: Boolean) = KJSPUtils.getInstance(CONFIG_NAME).put(AGREEMENT_STATUS, agreed)

    fun hasGotToken() = gotTOKEN

    fun setGotToken(gotToken: Boolean) {
        gotTOKEN = gotToken
    }

}
