/*
 * Top-level mutable scan values shared across the process rather than fields of any class.
 */
package com.kc.scan.quick.bean

var log_id: Long = 0
var words_result_num: Int = 0
var direction: Int = 0
var words_result: List<WordsResultBean>? = null
