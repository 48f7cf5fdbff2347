/*
 * Collects text in one SpannableStringBuilder through chained append calls. Nothing reaches the
 * TextView until create sets the builder on it and returns it.
 */
package com.kc.scan.quick.util

import android.text.SpannableStringBuilder
import android.widget.TextView

/**
 * 拼接文字后一次设置给 TextView
 */
class KJSpanUtils private constructor(private val textView: TextView) {

    private val builder = SpannableStringBuilder()

    companion object {
        fun with(textView: TextView) = KJSpanUtils(textView)
    }

    fun append(text: CharSequence): KJSpanUtils {
        builder.append(text)
        return this
    }

    fun create(): SpannableStringBuilder {
        textView.text = builder
        return builder
    }
}
