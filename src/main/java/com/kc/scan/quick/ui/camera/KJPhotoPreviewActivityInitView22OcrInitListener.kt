package com.kc.scan.quick.ui.camera

import com.kc.scan.quick.ui.zsscan.KJRecognizeServiceScan
import com.kc.scan.quick.ui.zsscan.OcrUtilSup
import u9dd9u9f98.u7cf4u7c72u8c9cu9c45u9c45u7ac8u8836.u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u7c3eu9f47u7675

class KJPhotoPreviewActivityInitView22OcrInitListener(val owner: KJPhotoPreviewActivityInitView22, val index: u7c3eu9f47u7675) : OcrUtilSup.InitListener {
    override fun onResult(b: Boolean?) {
        // identifyText is replaced on every result, so text from an earlier run never mixes in.
        owner.activity.identifyText = java.util.ArrayList()
        // b must be non-null; when false, no requests are sent and the list stays empty.
        if (b!!) {
            for (i in owner.activity.photos!!.paths!!.indices) {
                KJRecognizeServiceScan.recGeneralBasic(
                        owner.activity, owner.activity.photos!!.paths!![i],
                        KJPhotoPreviewActivityInitView22OcrResultListener(this)
                )
            }
        }
    }

}
