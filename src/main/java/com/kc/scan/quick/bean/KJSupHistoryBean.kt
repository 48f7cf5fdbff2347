/*
 * One history record with an image address, result text and time, plus a selection flag.
 */
package com.kc.scan.quick.bean

 class KJSupHistoryBean {
    var id: Int=0
    var imageUrl: String? = null
    var result: String? = null
    var time: String? = null
    /**
     * Nullable Boolean that defaults to false but can also hold null.
     */
    var isSelected:Boolean? = false

    /**
     * Lists every field under the label HistoryBeanScan.
     */
    override fun toString(): String {
        return "HistoryBeanScan(id=$id, imageUrl=$imageUrl, result=$result, time=$time, isSelected=$isSelected)"
    }


}
