/*
 * Wraps a result as Success with data, Error with an exception, or ErrorMessage with text, for
 * callers to branch on with when.
 */
package com.kc.scan.quick.bean.base

sealed class KJResultDataSup<out T : Any>{
    data class Success<out T : Any>(val data: T) : KJResultDataSup<T>()
    data class Error(val exception: Exception) : KJResultDataSup<Nothing>()
    data class ErrorMessage(val message: String) : KJResultDataSup<Nothing>()

    /**
     * ErrorMessage prints only its message, with no type prefix, unlike the other two cases.
     */
    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            is ErrorMessage -> return "$message"
        }
    }
}
