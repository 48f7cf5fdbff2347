package com.kc.scan.quick.ui.camera

import com.kc.scan.quick.util.KJToastUtils

class OcrResultRunnable(val owner: OcrResultListener) :
        Runnable {
    /**
     * Counting happens only here, and runOnUiThread runs these one at a time, so increments never
     * overlap.
     */
    override fun run() {
        // Runs once per result; when index reaches the photo count, for example 3 of 3, the
        // progress dialog closes and the text dialog or a no-result toast follows.
        owner.owner.index.element++
        owner.owner.owner.activity.updateProgress(owner.owner.index.element)
        // The check is for equality, so the final step runs exactly once when each path produces
        // one result.
        if (owner.owner.index.element == owner.owner.owner.activity.photos!!.paths!!.size) {
            if (null != owner.owner.owner.activity.dialog) {
                owner.owner.owner.activity.dialog!!.dismiss()
            }
            // Each result adds an entry, so by the last page the list holds one entry per page,
            // even if every entry is empty.
            if (owner.owner.owner.activity.identifyText != null && owner.owner.owner.activity.identifyText!!.size > 0) {
                owner.owner.owner.activity.showIdentifyTextDialog()
            } else {
                KJToastUtils.showShort("无识别结果")
            }
        }
    }

}
