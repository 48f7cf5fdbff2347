/*
 * Holds a card type name and whether it is chosen; both can be changed after creation.
 */
package com.kc.scan.quick.bean

data class KJCardTypeBean(var type: String? = null, var isChoose: Boolean = false)
