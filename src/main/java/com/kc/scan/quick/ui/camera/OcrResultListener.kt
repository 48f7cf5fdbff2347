/*
 * Turns one OCR response into a single WordsResultBean appended to the activity's identifyText,
 * then passes the counting to OcrResultRunnable on the UI thread.
 */
package com.kc.scan.quick.ui.camera

import com.google.gson.Gson
import com.kc.scan.quick.bean.SupScanBean
import com.kc.scan.quick.bean.WordsResultBean
import com.kc.scan.quick.ui.zsscan.KJRecognizeServiceScan
import java.lang.reflect.Type

class OcrResultListener(val owner: OcrInitListener) : KJRecognizeServiceScan.ServiceListener {
    override fun onResult(result: String?) {
        // Every callback adds exactly one entry, empty for null, malformed or wordless results, so
        // the list grows once per finished request.
        try {
            val type: Type = SupScanBeanType().type
            // Gson returns null for a null result, and the access that follows throws, so the
            // catch below adds the empty entry.
            val resultBean = Gson().fromJson<SupScanBean>(result, type)
            if (resultBean.words_result == null || resultBean.words_result!!.isEmpty()) {
                owner.owner.activity.identifyText!!.add(WordsResultBean(""))
            } else {
                // Lines are joined with no separator, for example "ab" and "cd" give "abcd".
                val stringBuffer = StringBuffer()
                for (i in resultBean.words_result!!.indices) {
                    // Only each line's words field is used; everything else in the response is
                    // ignored.
                    stringBuffer.append(resultBean.words_result!![i].words)
                }
                owner.owner.activity.identifyText!!.add(WordsResultBean(stringBuffer.toString()))
            }
        } catch (e: java.lang.Exception) {
            owner.owner.activity.identifyText!!.add(WordsResultBean(""))
        }
        // Progress and the final dialog are handled on the UI thread.
        owner.owner.activity.runOnUiThread(OcrResultRunnable(this))
    }

}
