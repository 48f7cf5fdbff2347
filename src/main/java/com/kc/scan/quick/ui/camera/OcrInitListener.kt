/*
 * Receives the OCR setup result. On success it sends one basic recognition request per photo path,
 * each with its own OcrResultListener linked back here for the shared counter.
 */
package com.kc.scan.quick.ui.camera

import com.kc.scan.quick.ui.zsscan.KJRecognizeServiceScan
import com.kc.scan.quick.ui.zsscan.OcrUtilSup
import kotlin.jvm.internal.Ref

class OcrInitListener(val owner: CompleteEvent, val index: Ref.IntRef) : OcrUtilSup.InitListener {
    override fun onResult(success: Boolean?) {
        // identifyText is replaced on every result, so text from an earlier run never mixes in.
        owner.activity.identifyText = java.util.ArrayList()
        // success must be non-null; when false, no requests are sent, the list stays empty and the
        // progress dialog is closed.
        if (success!!) {
            // Requests go out in page order, but identifyText gets its entries in the order the
            // callbacks arrive.
            for (i in owner.activity.photos!!.paths!!.indices) {
                KJRecognizeServiceScan.recGeneralBasic(
                        owner.activity, owner.activity.photos!!.paths!![i],
                        OcrResultListener(this)
                )
            }
        } else {
            // The dismiss is posted through runOnUiThread, the same way the result path updates
            // the screen.
            owner.activity.runOnUiThread { owner.activity.dialog?.dismiss() }
        }
    }

}
