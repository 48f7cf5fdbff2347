/*
 * Any Exception thrown by call becomes an Error result; results that call returns are passed
 * through unchanged.
 */
package com.kc.scan.quick.util

import com.kc.scan.quick.bean.base.KJResultDataSup

/**
 * 执行网络请求，抛出的异常转为 Error
 */
suspend fun <T : Any> safeApiCall(call: suspend () -> KJResultDataSup<T>): KJResultDataSup<T> {
    return try {
        call()
    } catch (e: Exception) {
        KJResultDataSup.Error(e)
    }
}
