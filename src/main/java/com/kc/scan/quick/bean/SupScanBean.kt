/*
 * Data class; equals and hashCode compare log id, count, direction and word list.
 */
package com.kc.scan.quick.bean

data class SupScanBean(
    var log_id: Long = 0,
    var words_result_num: Int = 0,
    var direction: Int = 0,
    var words_result: List<WordsResultBean>? = null
)
