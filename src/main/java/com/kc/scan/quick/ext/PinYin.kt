/*
 * Builds a sort key by asking pinyin4j for the readings of each character in turn.
 */
package com.kc.scan.quick.ext

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType

/**
 * The text with each Chinese character written as its pinyin (lower case, no tones), so titles
 * sort by how they are read; other characters stay as they are.
 */
fun getPinYin(text: String): String {
    val format = HanyuPinyinOutputFormat()
    format.caseType = HanyuPinyinCaseType.LOWERCASE
    format.toneType = HanyuPinyinToneType.WITHOUT_TONE
    val builder = StringBuilder()
    for (c in text) {
        val pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format)
        // Non-Chinese characters yield no readings and are copied unchanged. For example, "中a"
        // becomes "zhonga".
        if (pinyins.isNullOrEmpty()) {
            builder.append(c)
        } else {
            // For a character with several readings only the first is used, so the sort can follow
            // a reading other than the one the title intends.
            builder.append(pinyins[0])
        }
    }
    return builder.toString()
}
